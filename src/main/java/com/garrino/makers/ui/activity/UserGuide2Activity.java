/*
 * Shows a guide screen filled in from a UserInfo passed in the intent under "userInfo": one lit
 * icon per usable unit, plus received, given and balance totals. The next and skip buttons both
 * close it. ButterKnife.bind must run after setContentView and before bindUserInfo, because
 * bindUserInfo writes into the bound views.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.model.UserInfo;

public class UserGuide2Activity extends BaseActivity {

    @BindView(R.id.fever_iv_above)
    public TextView feverIvAbove;
    @BindView(R.id.fever_iv_1)
    public ImageView feverIv1;
    @BindView(R.id.fever_iv_2)
    public ImageView feverIv2;
    @BindView(R.id.fever_iv_3)
    public ImageView feverIv3;
    @BindView(R.id.fever_iv_4)
    public ImageView feverIv4;
    @BindView(R.id.fever_iv_5)
    public ImageView feverIv5;
    @BindView(R.id.fever_iv)
    public LinearLayout feverIv;
    @BindView(R.id.to_fever_invite)
    public TextView toFeverInvite;
    @BindView(R.id.head_view)
    public RelativeLayout headView;
    @BindView(R.id.rl_all_info)
    public LinearLayout rlAllInfo;
    @BindView(R.id.mTvSkip)
    public TextView mTvSkip;
    @BindView(R.id.mGuide1)
    public TextView mGuide1;
    @BindView(R.id.fever_get_count)
    public TextView feverGetCount;
    @BindView(R.id.fever_get)
    public TextView feverGet;
    @BindView(R.id.fever_give_count)
    public TextView feverGiveCount;
    @BindView(R.id.fever_give)
    public TextView feverGive;
    @BindView(R.id.fever_balance_count)
    public TextView feverBalanceCount;
    @BindView(R.id.fever_balance)
    public TextView feverBalance;
    @BindView(R.id.mTvGuide2)
    public View mTvGuide2;
    @BindView(R.id.mGuide3)
    public TextView mGuide3;
    @BindView(R.id.mGuide4)
    public TextView mGuide4;
    @BindView(R.id.mTvNext)
    public TextView mTvNext;
    @BindView(R.id.count_view)
    public LinearLayout countView;

    /**
     * Taken from the intent in onCreate. It must be present, since bindUserInfo reads its fields
     * without a null check.
     */
    public UserInfo userInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide2);
        ButterKnife.bind(this);
        userInfo = getIntent().getParcelableExtra("userInfo");
        bindUserInfo();
    }

    /**
     * Next and skip do the same thing here: they close the guide.
     */
    @OnClick({R.id.mTvNext, R.id.mTvSkip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvNext:
            case R.id.mTvSkip:
                finish();
                break;
        }
    }

    private void bindUserInfo() {
        String avatar = userInfo.avatar;
        String name = userInfo.name;
        // 按可用数量点亮图标，故意贯穿
        switch (userInfo.useableFever) {
            // With useableFever 3, entry is at case 3 and falls through to light icons 3, 2 and 1.
            // A value above 5 or below 1 matches no case and lights none.
            case 5:
                feverIv5.setImageResource(R.drawable.my_fever_ed);
            case 4:
                feverIv4.setImageResource(R.drawable.my_fever_ed);
            case 3:
                feverIv3.setImageResource(R.drawable.my_fever_ed);
            case 2:
                feverIv2.setImageResource(R.drawable.my_fever_ed);
            case 1:
                feverIv1.setImageResource(R.drawable.my_fever_ed);
        }
        // Appending "" turns each total into a String, so setText shows the number itself rather
        // than, for an int, looking it up as a string resource id.
        feverGetCount.setText(userInfo.totalReceived + "");
        feverGiveCount.setText(userInfo.totalPresent + "");
        feverBalanceCount.setText(userInfo.balance + "");
    }
}
