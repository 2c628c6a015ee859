/*
 * Shows the final exchange-guide page. Both of its buttons simply close it, which ends the guide
 * flow.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;

public class MyFeverExchangeGuide3Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_guide3);

        ButterKnife.bind(this);
    }

    @OnClick({R.id.mTvSkip, R.id.mTvNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvSkip:
                finish();
                break;
            // This is the last step, so Next has nowhere further to go and behaves the same as
            // Skip.
            case R.id.mTvNext:
                finish();
                break;
            default:
                break;
        }
    }
}
