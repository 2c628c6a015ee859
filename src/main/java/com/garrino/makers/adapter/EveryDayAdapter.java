/*
 * Binds each EveryDayMissBean to an everyday_item row. The title, summary and fever count go in as
 * text, and the picture loads through Glide with the Activity passed in. A divider shows on every
 * row but the last, and the count text gets a vertical gradient. The isAccomplishMission flag
 * decides whether the row shows the fever icon with its count or the status image.
 */
package com.garrino.makers.adapter;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.EveryDayMissBean;

public class EveryDayAdapter extends BaseQuickAdapter<EveryDayMissBean, BaseViewHolder> {
    public EveryDayAdapter(Activity mContext) {
        super(R.layout.everyday_item);
        this.mContext=mContext;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, EveryDayMissBean item) {
        helper.setText(R.id.tv_item_title, item.name)
                .setText(R.id.tv_item_content, item.summary)
                .setText(R.id.tv_item_fever_num, item.feverNum + "");
        ImageView ivImg = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(item.pic).into(ivImg);
        // Views are recycled, so both branches set visibility; otherwise a row once bound last
        // would keep its divider hidden at another position. Example: with 5 items, only position
        // 4 hides it.
        if(helper.getLayoutPosition()==mData.size()-1){
            helper.getView(R.id.view_line).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
        TextView textView=helper.getView(R.id.tv_item_fever_num);
        int publishingOrangeColor=mContext.getResources().getColor(R.color.color_FF7823);
        int pinkColor=mContext.getResources().getColor(R.color.color_FF176D);
        // The gradient runs from y=0 to y=30 pixels, top to bottom; CLAMP extends the end colors,
        // so anything below 30px stays pink.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, 30, publishingOrangeColor, pinkColor, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);

        // Only the value 1 counts as done; any other value shows the fever icon and count.
        if(item.isAccomplishMission==1){
            helper.getView(R.id.iv_fever).setVisibility(View.GONE);
            helper.getView(R.id.tv_item_fever_num).setVisibility(View.GONE);
            helper.getView(R.id.iv_item_status).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.iv_fever).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_item_fever_num).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_item_status).setVisibility(View.GONE);
        }

    }
}
