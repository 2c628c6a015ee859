/*
 * Binds topic rows with up to three rounded preview images from the topic's media list, the name
 * and counts, and a follow button styled by followStatus. Follow taps reach the host as child
 * clicks. updateFollowStatus sets one model's status and rebinds only that row, so the button
 * changes. clearData empties the list and redraws it.
 */
package com.garrino.makers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.TopicModel;

import app.ui.CornerTransform;
import app.util.StringUtil;
import com.bumptech.glide.request.RequestOptions;

public class RecommenTopicListAdapter2 extends BaseQuickAdapter<TopicModel, BaseViewHolder> {
    public Context context;
    public ImageView topicView1;
    public ImageView topicView2;
    public ImageView topicView3;
    public TextView nameView;
    public TextView numView;
    public TextView followView;

    public RecommenTopicListAdapter2(Context context) {
        super(R.layout.recommen_topic_item2);
        this.context = context;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void convert(final BaseViewHolder helper, TopicModel data) {
        nameView = helper.getView(R.id.tv_item_name);
        numView = helper.getView(R.id.tv_item_num_mc_join);
        followView = helper.getView(R.id.tv_to_follow);
        topicView1 = helper.getView(R.id.iv_topic_1);
        topicView2 = helper.getView(R.id.iv_topic_2);
        topicView3 = helper.getView(R.id.iv_topic_3);
        // Grouping the three views lets the loop below address slot i directly.
        ImageView[] topics = new ImageView[]{topicView1, topicView2, topicView3};

        nameView.setText(data.content);
        numView.setText(String.format("%d条动态 %d人参与", data.numMediacontent, data.numParticipation));

        helper.addOnClickListener(R.id.tv_to_follow);
        RequestOptions requestOptions = new RequestOptions().transform(new CornerTransform(context, 4));
        // A null media list is treated as empty, so all three slots show the placeholder.
        int size = 0;
        if (data.mcList != null)
            size = data.mcList.size();

        // Slots past the end of the list get the placeholder. With two media items, slots 0 and 1
        // load their covers and slot 2 falls back. Items after the third are never shown.
        for (int i = 0; i < 3; i++) {
            if (i < size) {
                MCModel model = data.mcList.get(i);
                // A null item and an empty cover are handled the same way: cancel any pending load
                // into the view, then show the placeholder.
                if (model != null) {
                    if (!StringUtil.isEmpty(model.cover)) {
                        com.bumptech.glide.Glide.with(context)
                                .load(model.cover)
                                .apply(requestOptions)
                                .into(topics[i]);
                    } else {
                        com.bumptech.glide.Glide.with(context).clear(topics[i]);
                        topics[i].setImageResource(R.mipmap.pic_default_radius);
                    }
                } else {
                    com.bumptech.glide.Glide.with(context).clear(topics[i]);
                    topics[i].setImageResource(R.mipmap.pic_default_radius);
                }
            } else {
                topics[i].setImageResource(R.mipmap.pic_default_radius);
            }
        }

        // Any non-zero status counts as followed. Only 0 shows the follow prompt, with white text
        // on the topic follow background.
        if (data.followStatus != 0) {
            followView.setText(R.string.follow_1);
            followView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
            followView.setBackgroundResource(R.drawable.follow_ed);
        } else {
            followView.setText(R.string.to_follow);
            followView.setTextColor(context.getResources().getColor(R.color.white));
            followView.setBackgroundResource(R.mipmap.follow_topic);
        }
    }

    public void clearData() {
        this.getData().clear();
        notifyDataSetChanged();
    }

    /**
     * position indexes getData() and must be in range, because get runs before the model changes.
     * notifyItemChanged then reruns convert for that row alone.
     */
    public void updateFollowStatus(int position, int followStatus) {
        TopicModel topicModel = this.getData().get(position);
        topicModel.followStatus = followStatus;
        notifyItemChanged(position);
    }
}
