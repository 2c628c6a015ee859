/*
 * Binds topic rows. Each row gets a rounded cover from the first comma-separated URL, the
 * formatted topic text, participant and post counts, and a tag shown for only one remark value.
 * Views are looked up again on each convert, so the fields hold the row bound last. clearData
 * empties the list and refreshes all of it.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.TopicModel;

import app.ui.CornerTransform;
import app.util.StringUtil;
import com.bumptech.glide.request.RequestOptions;

public class MyTopicListAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {
    public Context context;
    public ImageView coverView;

    public TextView nameView;
    public TextView participationView;
    public TextView tagView;

    public MyTopicListAdapter(Context context) {
        super(R.layout.my_topic_item);
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, TopicModel data) {
        coverView = helper.getView(R.id.item_img);
        nameView = helper.getView(R.id.item_name);
        participationView = helper.getView(R.id.item_remark);
        tagView = helper.getView(R.id.is_sage);
        // The tag is hidden up front, so every path leaves it in a known state before the remark
        // check.
        tagView.setVisibility(View.GONE);

        String cover = data.cover;
        if (!StringUtil.isEmpty(cover)) {
            // only the first of several comma-separated covers is shown
            if (cover.contains(",")) {
                // "a.jpg,b.jpg" becomes "a.jpg". A single URL with no comma passes through
                // unchanged.
                cover = cover.substring(0, cover.indexOf(","));
            }

            RequestOptions requestOptions = new RequestOptions().transform(new CornerTransform(context, 3));
            com.bumptech.glide.Glide.with(context)
                    .load(cover)
                    .apply(requestOptions)
                    .into(coverView);
        } else {
            // Clearing cancels a pending load into the recycled view, so that load cannot
            // overwrite the placeholder.
            com.bumptech.glide.Glide.with(context).clear(coverView);
            coverView.setImageResource(R.drawable.pic_default);
        }

        nameView.setText(StringUtil.formatTopic(data.content));
        // With 8 participants and 3 posts this reads "8人正在参与\t3条动态", with a tab between the two
        // counts.
        participationView.setText(data.numParticipation + "人正在参与\t" + data.numMediacontent + "条动态");

        // The tag appears only when explainRemark equals "达人". A null, empty or different remark
        // hides it.
        if (!StringUtil.isEmpty(data.explainRemark)) {
            if ("达人".equals(data.explainRemark)) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    public void clearData() {
        this.getData().clear();
        notifyDataSetChanged();
    }
}
