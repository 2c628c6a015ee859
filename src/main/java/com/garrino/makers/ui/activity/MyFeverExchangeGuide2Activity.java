/*
 * Shows the second page of the exchange guide and handles its two buttons. Skip closes the guide.
 * Next opens the third guide page and closes this one, so Back from the third page does not return
 * here.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;

public class MyFeverExchangeGuide2Activity extends BaseActivity {

    @BindView(R.id.mGuide2)
    public TextView mGuide2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_guide2);

        ButterKnife.bind(this);
    }

    @OnClick({R.id.mTvSkip, R.id.mTvNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvSkip:
                finish();
                break;
            case R.id.mTvNext:
                Intent it = new Intent(this, MyFeverExchangeGuide3Activity.class);
                // The no-animation flag, together with overridePendingTransition(0,0) after
                // finish, makes the change from step two to step three appear instant, with no
                // enter or exit animation.
                it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(it);
                finish();
                overridePendingTransition(0,0);
                break;
            default:
                break;
        }
    }
}
