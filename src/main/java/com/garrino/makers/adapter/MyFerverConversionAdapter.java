/*
 * Binds each conversion activity card from the parsed JSON list. A card shows a rounded cover
 * image, title, summary, fever count, activity period, participant count and a status badge. The
 * adapter takes its list at construction and uses the base adapter's mContext for image loading.
 */
package com.garrino.makers.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.json.FerverConversionJson;

import app.ui.CornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyFerverConversionAdapter extends BaseQuickAdapter<FerverConversionJson.ContentBean.PageBean.ListBean,BaseViewHolder> {

    public MyFerverConversionAdapter(@Nullable List<FerverConversionJson.ContentBean.PageBean.ListBean> data) {
        super(R.layout.my_ferver_conversion_item_hb, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FerverConversionJson.ContentBean.PageBean.ListBean item) {

        // Uses the base adapter's mContext, since this adapter keeps no context of its own.
        RequestOptions options = new RequestOptions().transform(new CornerTransform(mContext, 8));
        Glide.with(mContext).load(item.getTitlePic()).apply(options).into((ImageView) helper.getView(R.id.my_fever_image));

        helper.setText(R.id.my_fever_title,item.getTitle());
        helper.setText(R.id.my_fever_signature,item.getSummary());
        helper.setText(R.id.my_fever_num,item.getFeverNum()+"");
        // Keeps the first ten characters of each date string, so both strings must be at least ten
        // characters long or substring throws.
        helper.setText(R.id.tv_my_fever_time,"活动时间："+item.getStartDate().substring(0,10)+" - "+item.getEndDate().substring(0,10));
        helper.setText(R.id.my_fever_personnum_hb, "参与人数：" + item.getJoinNum());

        //status:   0:即将开始  1：热播中 2:已结束
        if (item.getStatus()==0) {
            // Each known status picks one badge. Any other status sets none, leaving whatever
            // image the recycled view held.
            helper.setImageResource(R.id.my_fever_image_hb_image,R.mipmap.myferveritem_about);
        }
        if (item.getStatus() == 2) {
            helper.setImageResource(R.id.my_fever_image_hb_image,R.mipmap.myferveritem_end);
        }
        if (item.getStatus() == 1) {
            helper.setImageResource(R.id.my_fever_image_hb_image,R.mipmap.myferveritem_huobao);
        }
    }
}
