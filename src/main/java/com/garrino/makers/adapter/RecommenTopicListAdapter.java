/*
 * Binds recommended topic rows. Each row gets the name, a post and participant count line, and a
 * rounded background from the cover of the topic's first media item, with a default picture as
 * fallback.
 */
package com.garrino.makers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.TopicModel;

import app.ui.CornerTransform;
import app.util.StringUtil;
import com.bumptech.glide.request.RequestOptions;

public class RecommenTopicListAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {
    public Context context;
    public ImageView bgView;
    public TextView nameView;
    public TextView numView;

    public RecommenTopicListAdapter(Context context) {
        super(R.layout.recommen_topic_item);
        this.context = context;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void convert(final BaseViewHolder helper, TopicModel data) {
        bgView = helper.getView(R.id.iv_item_topic_bg);
        nameView = helper.getView(R.id.tv_item_name);
        numView = helper.getView(R.id.tv_item_num_mc_join);

        nameView.setText(data.content);
        // %d is formatted with the default locale, which is why the lint warning is suppressed. 12
        // posts and 5 participants give "12条动态 5人参与".
        numView.setText(String.format("%d条动态 %d人参与", data.numMediacontent, data.numParticipation));

        RequestOptions requestOptions = new RequestOptions().transform(new CornerTransform(context, 2));
        // Each check guards the next. A null list, an empty list, a null first item or an empty
        // cover all lead to the placeholder.
        if (data.mcList != null && !data.mcList.isEmpty() && data.mcList.get(0) != null
                && !StringUtil.isEmpty(data.mcList.get(0).cover)) {
            com.bumptech.glide.Glide.with(context)
                    .load(data.mcList.get(0).cover)
                    .apply(requestOptions)
                    .into(bgView);
        } else {
            // Clearing stops a pending load from replacing the placeholder on a recycled row.
            com.bumptech.glide.Glide.with(context).clear(bgView);
            bgView.setImageResource(R.mipmap.pic_default_radius);
        }
    }

}
