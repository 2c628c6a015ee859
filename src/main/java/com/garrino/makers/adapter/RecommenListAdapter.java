/*
 * Binds recommended-user rows for a dialog. Each row gets a circle avatar, name, recommendation
 * reason, a reason background for masters, and a follow button styled by follow status. Taps on
 * the follow button and the avatar are passed as child clicks to whatever listener the host
 * registers. updateFollowStatus changes one model and rebinds only that row, so the button
 * restyles after a follow change.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.UserInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.StringUtil;
import com.bumptech.glide.request.RequestOptions;

public class RecommenListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public Context context;
    public CircleImageView avatarView;
    public ImageView reasonBgView;
    public TextView nameView;
    public TextView reasonView;
    public TextView followView;

    public RecommenListAdapter(Context context) {
        super(R.layout.dialog_recommen_item);
        this.context = context;
    }

    /**
     * Uses the second row layout. The type argument is not stored or read anywhere in this class.
     */
    public RecommenListAdapter(Context context, int type) {
        super(R.layout.dialog_recommen_item2);
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, UserInfo data) {
        avatarView = helper.getView(R.id.item_avatar);
        reasonBgView = helper.getView(R.id.item_reason_bg);
        nameView = helper.getView(R.id.item_name);
        reasonView = helper.getView(R.id.item_remark);
        followView = helper.getView(R.id.to_follow);

        // Registering these ids sends the taps to the adapter's item-child click listener rather
        // than the row click.
        helper.addOnClickListener(R.id.to_follow);
        helper.addOnClickListener(R.id.item_avatar);

        String avatarUrl = data.avatar;
        if (!StringUtil.isEmpty(avatarUrl)) {
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            com.bumptech.glide.Glide.with(context)
                    .load(avatarUrl)
                    .apply(requestOptions)
                    .into(avatarView);
        } else {
            // Clearing first cancels a pending load, so it cannot replace the default avatar
            // later.
            com.bumptech.glide.Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }
        nameView.setText(data.name);
        reasonView.setText(data.recommendReason);

        reasonBgView.setVisibility(data.isMaster == 1 ? View.VISIBLE : View.GONE);

        // 0 shows the white follow button. 1 and 2 both use the followed background with dark text
        // and differ only in their label. Any other value leaves the button as it was last styled.
        switch (data.followStatus) {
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
        notifyDataSetChanged();
    }

    /**
     * position indexes getData(), and an out-of-range position fails in get before anything
     * changes. notifyItemChanged reruns convert for that row, which restyles the button from
     * followStatus.
     */
    public void updateFollowStatus(int position, int followStatus) {
        UserInfo userInfo = this.getData().get(position);
        userInfo.followStatus = followStatus;
        notifyItemChanged(position);
    }

}
