/*
 * Renders each chosen topic or @ user as a chip with a trailing cross, and picks the chip's
 * leading icon and background from isTopic and isHot. Taps are reported as child clicks, and the
 * screen handles them.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.TopicOrAtBean;

/**
 * Removable chips of the chosen topics or @ users on the publish screen. A tap on a chip is a child
 * click on R.id.tv_item_at, which the screen takes as "remove".
 */
public class AtFriendAdapter extends BaseQuickAdapter<TopicOrAtBean, BaseViewHolder> {

    public Context context;

    public AtFriendAdapter(Context context) {
        super(R.layout.home_atfriend_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, TopicOrAtBean bean) {
        TextView atView = helper.getView(R.id.tv_item_at);
        Drawable drawable;
        // There are three looks: a topic with isHot 1 gets the official background and icon, any
        // other topic gets the plain topic look, and an @ user gets the plain background with the
        // @ icon.
        if (bean.isTopic) {
            if (bean.isHot == 1) {
                atView.setBackground(context.getResources().getDrawable(R.drawable.shape_official_topic));
                drawable = context.getResources().getDrawable(R.mipmap.icon_topic_official);
            } else {
                atView.setBackground(context.getResources().getDrawable(R.drawable.shape_topic));
                drawable = context.getResources().getDrawable(R.mipmap.icon_topic);
            }
        } else {
            atView.setBackground(context.getResources().getDrawable(R.drawable.shape_topic));
            drawable = context.getResources().getDrawable(R.mipmap.icon_at);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its natural size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        atView.setCompoundDrawables(drawable, null, null, null);
        atView.setText(bean.name + "  ×");
        helper.addOnClickListener(R.id.tv_item_at);
    }
}
