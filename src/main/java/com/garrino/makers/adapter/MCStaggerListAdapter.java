/*
 * Feeds a two-column staggered grid of MCModel covers with a fever badge. Each bind sizes the
 * image from the model's width/height ratio in scale. While scale is 0, the cover is first fetched
 * as a bitmap by ScaleTarget, which stores the ratio and later rebinds the same position so the
 * sized branch runs. The badge has three looks driven by feverStatus and numFever, and
 * updateFeverStatus edits those fields and rebinds one row. Taps on both fever layouts reach the
 * base adapter's child-click listener.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;

import app.ui.CornerTransform;
import app.util.AppPrefs;
import app.util.ScreenUtils;
import app.util.StringUtil;

public class MCStaggerListAdapter extends BaseQuickAdapter<MCModel, BaseViewHolder> {
    public Context context;
    public ImageView itemImage;
    public LinearLayout feverNumLayout;
    public TextView feverNumText;
    public ImageView feverNumIcon;
    public LinearLayout feverLayout;
    public ImageView feverIcon;

    public MCStaggerListAdapter(Context context) {
        super(R.layout.mc_stagger_img_new);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, MCModel item) {
        itemImage = helper.getView(R.id.item_img);
        helper.addOnClickListener(R.id.ll_fever);
        helper.addOnClickListener(R.id.ll_fever_num);
        feverNumLayout = helper.getView(R.id.ll_fever_num);
        feverNumText = helper.getView(R.id.tv_fever_num);
        feverNumIcon = helper.getView(R.id.iv_fever_num);
        feverLayout = helper.getView(R.id.ll_fever);
        feverIcon = helper.getView(R.id.iv_fever);
        // Clearing the recycled image first means a row waiting for its ratio shows nothing rather
        // than an earlier item's cover.
        itemImage.setImageResource(0);

        if (item.scale == 0) {
            loadCoverScale(helper.getLayoutPosition(), item);
        } else {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) itemImage.getLayoutParams();
            // Two columns with three 12dp gaps; height follows the cover's aspect ratio
            linearParams.height = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(12.0F) * 3) / 2 / item.scale);
            itemImage.setLayoutParams(linearParams);
            RequestOptions options = new RequestOptions().transform(new CornerTransform(context, 6));
            String cover = item.cover;
            if (!StringUtil.isEmpty(cover)) {
                Glide.with(context).load(cover).apply(options).into(itemImage);
            } else {
                // Clearing cancels any request still aimed at this recycled view, so a late load
                // cannot replace the default picture.
                Glide.with(context).clear(itemImage);
                itemImage.setImageResource(R.drawable.pic_default);
            }
        }
        AppPrefs.getAppInt(context, "fever");
        if (item.feverStatus == 0) {//不是FEVER状态
            if (item.numFever > 0) {//有FEVER数量
                feverNumLayout.setVisibility(View.VISIBLE);
                feverLayout.setVisibility(View.GONE);
                feverNumText.setText(StringUtil.formatCount(item.numFever));
                feverNumIcon.setImageResource(R.mipmap.fever_no);
                // The shader must be cleared because a recycled row may still carry the gradient
                // from the fevered branch, which would paint over the white text color.
                feverNumText.getPaint().setShader(null);
                feverNumText.setTextColor(context.getResources().getColor(R.color.white));
            } else {//没有FEVER数量
                // With no fevers counted, only the bare fever icon shows, without a number.
                feverNumLayout.setVisibility(View.GONE);
                feverLayout.setVisibility(View.VISIBLE);
                feverIcon.setImageResource(R.mipmap.fever_no);
            }
        } else {
            //是FEVER状态
            feverNumLayout.setVisibility(View.VISIBLE);
            feverLayout.setVisibility(View.GONE);
            feverNumText.setText(StringUtil.formatCount(item.numFever));
            feverNumIcon.setImageResource(R.mipmap.fever_yes);
            int publishingOrangeColor = context.getResources().getColor(R.color.color_FF7823);
            int pinkColor = context.getResources().getColor(R.color.color_FF176D);
            LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, 20, publishingOrangeColor, pinkColor, Shader.TileMode.CLAMP);
            feverNumText.getPaint().setShader(mLinearGradient);

        }
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Only status 1 marks the item fevered and adds one to numFever; any other status leaves the
     * model as it was but still rebinds the row. Example: numFever 9 with status 1 becomes 10,
     * feverStatus 1.
     */
    public void updateFeverStatus(int status, int position) {
        MCModel model = getData().get(position);
        if (status == 1) {
            int count = model.numFever + 1;
            model.feverStatus = status;
            model.numFever = count;
        }
        setData(position, model);
    }

    // Loads the cover as a bitmap to measure its aspect ratio, then rebinds the item
    private void loadCoverScale(int position, MCModel model) {
        // The position is captured now, and the rebind later happens only while this item still
        // sits at that index.
        Glide.with(context).asBitmap().load(model.cover).into(new ScaleTarget(this, model, position));
    }
}
