/*
 * Binds each comment notification row: the commenter's avatar, name, text and relative date, a
 * master badge, and a preview of the related item with its cover, issuer name and content. convert
 * fills one row's layout from a MessageModel. Clicks on the avatar, name, reply button and preview
 * are registered with the base adapter, which hands them to the owner's item-child click listener.
 * mode is fixed at construction and only decides whether the reply button may show.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.MessageModel;

import app.ui.CornerTransform;
import app.util.DateUtils;
import app.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class MessageCommentListAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public Context context;

    /**
     * These view fields are reassigned on every convert call, so between binds they point at the
     * views of the row bound last.
     */
    public ImageView avatarView;

    public TextView nameView;
    public TextView commentView;
    public ImageView coverView;
    public TextView mcNameView;
    public TextView mcContentView;
    public TextView dateView;
    public TextView mcDeleteView;
    public TextView toCommentView;


    public int mode;

    public MessageCommentListAdapter(Context context, int mode) {
        super(R.layout.fragment_message_comment_item);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageModel item) {

        avatarView = helper.getView(R.id.item_avatar);
        nameView = helper.getView(R.id.item_name);
        commentView = helper.getView(R.id.item_comment);
        toCommentView = helper.getView(R.id.to_comment);
        // Hidden first so a recycled row never keeps the button; it is shown again below only when
        // a related item exists and mode is 0.
        toCommentView.setVisibility(View.GONE);


        coverView = helper.getView(R.id.item_cover);
        mcNameView = helper.getView(R.id.item_mc_name);
        mcContentView = helper.getView(R.id.item_mc_content);
        mcDeleteView = helper.getView(R.id.item_mc_delete);
        dateView = helper.getView(R.id.item_date);

        helper.addOnClickListener(R.id.item_avatar, R.id.item_name, R.id.to_comment, R.id.item_mc_view);

        String mAvatar = item.commentUserAvatar;
        nameView.setText(item.commentUserName);
        commentView.setText(item.comment);
        // For an empty avatar URL, any pending Glide load on the recycled view is cleared before
        // the default avatar is set, so an earlier request cannot overwrite it.
        if (!StringUtil.isEmpty(mAvatar)) {
            Glide.with(context).load(mAvatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
            Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }

        // The badge shows only when feverUserIsMaster is exactly 1.
        helper.setVisible(R.id.mIsMasterIv, item.feverUserIsMaster == 1);

        dateView.setText(DateUtils.formatRelativeTime(item.createDate));

        final MCModel relatedMc = item.relatedMc;
        // A null relatedMc turns the preview into a deleted notice: the delete text shows, name
        // and content hide, and the cover falls back to the default picture.
        if (relatedMc != null) {
            mcDeleteView.setVisibility(View.GONE);
            mcContentView.setVisibility(View.VISIBLE);
            mcNameView.setVisibility(View.VISIBLE);

            String cover = relatedMc.cover;
            if (!StringUtil.isEmpty(cover)) {
                RequestOptions imageOptions = new RequestOptions().transform(new CornerTransform(context, 5));
                Glide.with(context).load(cover).apply(imageOptions).into(coverView);
            } else {
                Glide.with(context).clear(coverView);
                coverView.setImageResource(R.drawable.pic_default);
            }
            mcNameView.setText(relatedMc.issuerName);
            mcContentView.setText(relatedMc.content);
            // mode 0 shows the reply button; any other mode keeps it hidden.
            if (mode != 0){
                toCommentView.setVisibility(View.GONE);
            }else{
                toCommentView.setVisibility(View.VISIBLE);
            }
        } else {
            mcDeleteView.setVisibility(View.VISIBLE);
            mcContentView.setVisibility(View.GONE);
            mcNameView.setVisibility(View.GONE);
            Glide.with(context).clear(coverView);
            coverView.setImageResource(R.drawable.pic_default);
        }

    }

    /**
     * Empties the backing list and redraws the whole list.
     */
    public void clearData() {
        this.getData().clear();
        this.notifyDataSetChanged();
    }

}
