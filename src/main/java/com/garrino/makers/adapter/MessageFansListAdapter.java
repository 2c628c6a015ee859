/*
 * Binds each new-follower row: the follower's avatar, name, introduction and a follow button
 * styled by the follower's status. convert reads the follower from MessageModel.fans, and taps on
 * the button go to the base adapter's item-child click listener. After the owner changes a follow
 * state, updateFollowStatus writes the new status into the stored item and rebinds that row so the
 * button is restyled.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.model.UserInfo;

import app.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MessageFansListAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public Context context;

    public MessageFansListAdapter(Context context) {
        super(R.layout.fragment_message_fans_item);
        this.context = context;
    }

    /**
     * Reassigned on every convert call, so these hold the views of the row bound last.
     */
    public ImageView avatarView;
    public TextView nameView;
    public TextView introView;
    public TextView followView;

    @Override
    public void convert(BaseViewHolder helper, MessageModel item) {
        avatarView = helper.getView(R.id.item_avatar);
        nameView = helper.getView(R.id.item_name);
        introView = helper.getView(R.id.item_introduce);
        followView = helper.getView(R.id.to_follow);

        helper.addOnClickListener(R.id.to_follow);

        UserInfo mFans = item.fans;
        // Without fans the row shows the default avatar, empty text and no follow button.
        if (mFans == null) {
            Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
            nameView.setText("");
            introView.setText("");
            helper.setVisible(R.id.to_follow, false);
            return;
        }
        // Shown again because a recycled row may have had it hidden by the null-fans branch.
        helper.setVisible(R.id.to_follow, true);

        String mAvatar = mFans.avatar;
        if (!StringUtil.isEmpty(mAvatar)) {
            Glide.with(context).load(mAvatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
            Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }
        // The badge shows only when feverUserIsMaster is exactly 1.
        helper.setVisible(R.id.mIsMasterIv, item.feverUserIsMaster == 1);

        nameView.setText(mFans.name);
        introView.setText(mFans.intro);

        // 0 gives the filled follow button; 1 and 2 give the outlined one with different labels.
        // Any other status leaves the button as the recycled row had it.
        switch (mFans.followStatus) {
            case 0:
                followView.setText(R.string.to_follow);
                followView.setTextColor(context.getResources().getColor(R.color.white));
                followView.setBackgroundResource(R.drawable.follow);
                break;
            case 1:
                followView.setText(R.string.follow_1);
                followView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                followView.setBackgroundResource(R.drawable.follow_ed);
                break;
            case 2:
                followView.setText(R.string.follow_2);
                followView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                followView.setBackgroundResource(R.drawable.follow_ed);

                break;
        }

    }

    public void clearData() {
        this.getData().clear();
        this.notifyDataSetChanged();
    }

    /**
     * position indexes getData() and that item's fans must be non-null. setData replaces the item
     * and notifies its row so convert runs again; for example updateFollowStatus(3, 1) makes row 3
     * show the follow_1 label.
     */
    public void updateFollowStatus(int position,int status){
        MessageModel data = this.getData().get(position);
        data.fans.followStatus = status;
        this.setData(position,data);
    }

}
