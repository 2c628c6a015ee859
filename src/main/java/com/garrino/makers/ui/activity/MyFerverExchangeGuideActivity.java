/*
 * Runs the two-step first-use guide laid over the Fever exchange page. onCreate binds the views,
 * shows the balance from the "feverExchange" extra, and stores false under IS_FIRST_FEVER_EXCHANGE
 * so the exchange page does not open the guide again. Skip closes it. Next first swaps the first
 * hint for the second, then opens MyFeverExchangeGuide2Activity and closes this one.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.json.FeverExchangeJson;

import app.util.AppPrefs;

public class MyFerverExchangeGuideActivity extends BaseActivity {

    @BindView(R.id.mGuide2)
    public TextView mGuide2;
    @BindView(R.id.mTvGuide)
    public LinearLayout mTvGuide;
    @BindView(R.id.mGuide1)
    public TextView mGuide1;
    @BindView(R.id.my_fever_balance)
    public TextView myFeverBalance;
    @BindView(R.id.mLLGuide2)
    public LinearLayout mLLGuide2;
    /**
     * Is 0 while the first hint shows and 1 after the first Next; it decides whether Next advances
     * in place or leaves the page.
     */
    public int step;
    public FeverExchangeJson.Content ferverExchange;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_guide);
        ButterKnife.bind(this);
        // The extra has to be present: without it getParcelableExtra returns null and the balance
        // line throws a NullPointerException.
        ferverExchange = getIntent().getParcelableExtra("feverExchange");
        myFeverBalance.setText("" + ferverExchange.balance);
        AppPrefs.setAppBoolean(this, "IS_FIRST_FEVER_EXCHANGE", false);

    }


    @OnClick({R.id.mTvSkip, R.id.mTvNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvSkip://跳过
                finish();
                break;
            case R.id.mTvNext:
                if (step == 0) {
                    mGuide2.setVisibility(View.VISIBLE);
                    mLLGuide2.setVisibility(View.VISIBLE);
                    mTvGuide.setVisibility(View.GONE);
                    mGuide1.setVisibility(View.GONE);
                    step++;
                } else {
                    // On the second Next, opens the next guide page without animation and finishes
                    // this one, so Back does not return to it.
                    Intent intent = new Intent(this, MyFeverExchangeGuide2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    this.overridePendingTransition(0, 0);
                }

                break;
        }
    }
}
