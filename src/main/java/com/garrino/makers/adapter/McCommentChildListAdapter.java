/*
 * Binds reply comments inside a parent comment's nested list. Mode 1 gives a white background with
 * darker text; any other mode gives a dark background with light text. Avatar and name open the
 * author's detail page directly. Taps on the content and long presses on the avatar or content
 * area leave through the base adapter's child listeners so the parent adapter can handle them. The
 * content text ends with the relative creation time in the mode's own color.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.CommentModel;
import com.garrino.makers.ui.activity.DetailUserActivity;

import app.util.DateUtils;
import app.util.StringUtil;

public class McCommentChildListAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {
    public Context context;
    public int mode;
    public ImageView avatarView;
    public TextView nameView;
    public TextView dateView;
    public int textColor;
    public View rootView;

    public McCommentChildListAdapter(Context context, int mode) {
        super(R.layout.mc_comment_item_item);
        this.context = context;
        this.mode = mode;
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, CommentModel item) {
        avatarView = helper.getView(R.id.item_avatar);
        nameView = helper.getView(R.id.item_name);
        dateView = helper.getView(R.id.item_content_date);
        rootView = helper.getView(R.id.mRootView);
        helper.addOnClickListener(R.id.item_content_date);
        // These IDs must match the cases in the parent adapter's long-click switch, which reacts
        // to item_avatar and rl_content.
        helper.addOnLongClickListener(R.id.item_avatar,R.id.rl_content);
        // textColor is stored here because the date span below reads it, so this branch must run
        // before the date is appended.
        if (this.mode == 1) {
            textColor = context.getResources().getColor(R.color.color_666666);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            nameView.setTextColor(textColor);
            dateView.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else {
            textColor = context.getResources().getColor(R.color.white_40);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.color_262628));
            nameView.setTextColor(context.getResources().getColor(R.color.white_60));
            dateView.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Setting a listener replaces the one left on the recycled view, so each tap uses the
        // userId of the item from the latest bind.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailUserActivity.goDetail(context, item.userId);
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailUserActivity.goDetail(context, item.userId);
            }
        });
        String avatar = item.avatar;
        // Clearing on an empty avatar stops a pending load for a previous reply from landing in
        // this recycled view.
        if (!StringUtil.isEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
            Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }

        nameView.setText(item.name);
        dateView.setText(item.comment);
        // If formatRelativeTime returns T, the text becomes the comment, a space, then T, with
        // only the appended part colored; an empty result leaves the comment alone.
        String date = DateUtils.formatRelativeTime(item.createDate);
        if (!StringUtil.isEmpty(date)) {
            date = " " + date;
            SpannableString span = new SpannableString(date);
            span.setSpan(new ForegroundColorSpan(textColor), 0, date.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            dateView.append(span);
        }
        // LinkMovementMethod lets clickable spans in this text respond to taps.
        dateView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
