/*
 * Binds TopicModel items to topic rows showing a cover image, formatted content text and a remark.
 * The public view fields are reassigned on every bind, so they only refer to the row bound last.
 * clearData empties the backing list and redraws the whole list.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.TopicModel;

import app.util.StringUtil;

public class HomeInterestTopicListAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {

    public Context context;
    public ImageView coverImage;
    public TextView contentText;
    public TextView remarkText;

    public HomeInterestTopicListAdapter(Context context) {
        super(R.layout.fragment_home_interest_topic_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, TopicModel item) {
        coverImage = helper.getView(R.id.item_cover);
        contentText = helper.getView(R.id.item_content);
        remarkText = helper.getView(R.id.item_remark);
        String cover = item.cover;
        // A null or empty cover (per StringUtil.isEmpty) loads the bundled pic_default, so a
        // recycled row never keeps another topic's picture.
        if (!StringUtil.isEmpty(cover)) {
            // Only the first of several comma-separated covers is shown
            if (cover.contains(",")) {
                // Example: "a.jpg,b.jpg" becomes "a.jpg"; a value with no comma is used as is.
                cover = cover.substring(0, cover.indexOf(","));
            }
            Glide.with(context).load(cover).into(coverImage);
        } else {
            Glide.with(context).load(R.drawable.pic_default).into(coverImage);
        }
        contentText.setText(StringUtil.formatTopic(item.content));
        remarkText.setText(item.explainRemark);
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }
}
