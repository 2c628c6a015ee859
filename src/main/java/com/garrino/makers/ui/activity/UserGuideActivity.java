/*
 * Shows a guided overlay on a profile screen filled from a UserInfo passed in the launching Intent
 * under "userInfo". onCreate binds the views, sets the "IS_FIRST_USER_CENTER" preference to false,
 * reads the parcel and hands it to bindUserInfo. The Skip button closes the screen. Next works in
 * two presses tracked by step: the first swaps which guide views are visible, and the second opens
 * UserGuide2Activity with the same UserInfo and closes this screen.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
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
import app.util.StringUtil;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class UserGuideActivity extends BaseActivity {
    @BindView(R.id.cover_img)
    public ImageView coverImg;
    @BindView(R.id.avatar_img)
    public ImageView avatarImg;
    @BindView(R.id.nick_name)
    public TextView nickName;
    @BindView(R.id.user_id)
    public TextView userId;
    @BindView(R.id.introduce_info)
    public TextView introduceInfo;
    @BindView(R.id.post_count)
    public TextView postCount;
    @BindView(R.id.post_view)
    public LinearLayout postView;
    @BindView(R.id.follow_count)
    public TextView followCount;
    @BindView(R.id.follow_view)
    public LinearLayout followView;
    @BindView(R.id.fans_count)
    public TextView fansCount;
    @BindView(R.id.fans_view)
    public LinearLayout fansView;
    @BindView(R.id.count_view)
    public LinearLayout countView;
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
    @BindView(R.id.rl_all_info)
    public LinearLayout rlAllInfo;
    @BindView(R.id.to_user_setting)
    public ImageView toUserSetting;
    @BindView(R.id.mTvGuide2)
    public View mTvGuide2;
    @BindView(R.id.mGuide1)
    public TextView mGuide1;
    @BindView(R.id.mGuide2)
    public TextView mGuide2;
    @BindView(R.id.mTvGuide)
    public TextView mTvGuide;
    @BindView(R.id.mTvSkip)
    public TextView mTvSkip;
    @BindView(R.id.mTvNext)
    public TextView mTvNext;

    public String name_str;
    public UserInfo user_info;
    /**
     * Starts at 0 and becomes 1 after the first Next press; the next press leaves the screen, so 1
     * is the highest value it reaches.
     */
    public int step = 0;


    /**
     * Copies user_info into the bound views, so user_info must be set and ButterKnife.bind must
     * have run before this is called.
     */
    private void bindUserInfo() {

        String user_cover = user_info.cover;

        // An empty cover URL falls back to the bundled my_bg drawable instead of leaving the
        // previous image in place.
        if (!StringUtil.isEmpty(user_cover)) {
            Glide.with(this).load(user_cover).into(coverImg);
        } else {
            coverImg.setImageResource(R.drawable.my_bg);
        }

        String user_avatar = user_info.avatar;
        if (!StringUtil.isEmpty(user_avatar)) {
            // circleCropTransform gives a round avatar; with no avatar URL the default avatar
            // drawable is shown instead.
            Glide.with(this).load(user_avatar).apply(RequestOptions.circleCropTransform()).into(avatarImg);
        } else {
            avatarImg.setImageResource(R.drawable.avatar);
        }

        name_str = user_info.name;
        // When StringUtil.isEmpty reports the name empty, an empty string is used, and name_str is
        // kept on the instance afterwards.
        if (StringUtil.isEmpty(name_str)) {
            name_str = "";
        }

        nickName.setText(name_str);
        introduceInfo.setText(user_info.intro);

        // Appending "" makes each count a String, so the text overload of setText is used rather
        // than the overload that takes a resource id.
        postCount.setText(user_info.numMediacontent + "");
        followCount.setText(user_info.numFollow + "");
        fansCount.setText(user_info.numFans + "");

        // light up one fever icon per usable fever, falling through to the lower ones
        int userFever = user_info.useableFever;
        // A value outside 1 to 5, such as 0 or 7, matches no case, so no icon is changed; 3 lights
        // icons 3, 2 and 1.
        switch (userFever) {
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

        feverGetCount.setText(user_info.totalReceived + "");
        feverGiveCount.setText(user_info.totalPresent + "");
        feverBalanceCount.setText(user_info.balance + "");

        // The ID line goes into mTvGuide, the first guide text, not into the userId view.
        mTvGuide.setText("Makers ID : " + user_info.id);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        ButterKnife.bind(this);
        // The flag is written as soon as the screen is created, so it is stored whether the user
        // later skips, presses Next or leaves with Back.
        SPUtils.getInstance().put("IS_FIRST_USER_CENTER", false);

        // The key must match the one used by the launcher; the same key is used again when the
        // parcel is passed on at the second Next press.
        user_info = getIntent().getParcelableExtra("userInfo");
        bindUserInfo();
    }


    @OnClick({R.id.mTvSkip, R.id.mTvNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTvSkip:
                finish();
                break;
            case R.id.mTvNext:
                if (step == 0) {
                    // First press: show the second guide views and hide the first guide and its ID
                    // text.
                    mGuide2.setVisibility(View.VISIBLE);
                    mTvGuide2.setVisibility(View.VISIBLE);

                    mTvGuide.setVisibility(View.GONE);
                    mGuide1.setVisibility(View.GONE);
                    step++;
                } else {


                    Intent intent = new Intent(this, UserGuide2Activity.class);
                    intent.putExtra("userInfo", user_info);
                    // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation, so the
                    // second guide screen replaces this one without an animated switch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);


                    // Finishing here keeps Back on the second guide screen from returning to this
                    // one.
                    finish();
                }
                break;
        }
    }
}
