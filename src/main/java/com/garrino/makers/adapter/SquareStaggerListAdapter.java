/*
 * Binds cards for a two-column staggered grid of media items and sizes each cover from the item's
 * stored width-to-height ratio. While that ratio is 0, convert shows a 200dp placeholder and
 * starts a bitmap load through CoverLoadTarget. That target records the ratio and posts
 * CoverScaleUpdateRunnable, which rebinds the row so it takes the sized path and makes rootView
 * visible. updateFever and dealUpdate change models in place after fever, like or notlike actions
 * and rebind the affected rows with setData.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;

import app.ui.CornerTransform;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.StringUtil;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SquareStaggerListAdapter extends BaseQuickAdapter<MCModel, BaseViewHolder> {

    public Context context;
    public LinearLayout feverNumLayout;
    public LinearLayout feverLayout;
    public TextView feverNumView;
    public ImageView feverNumIcon;
    public ImageView feverIcon;
    public ImageView coverView;
    public ImageView likeIcon;

    /**
     * Reassigned in every convert, so it points at the root of the row bound most recently, not at
     * the row of any particular item.
     */
    public View rootView;

    public SquareStaggerListAdapter(Context context) {
        super(R.layout.square_stagger_item);
        this.context = context;
    }

    /**
     * Static accessor read by CoverScaleUpdateRunnable. It returns null until the first convert
     * has run.
     */
    public static View getRootView(SquareStaggerListAdapter adapter) {
        return adapter.rootView;
    }

    public void clearData() {
        this.getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void convert(final BaseViewHolder helper, MCModel data) {
        coverView = helper.getView(R.id.item_img);
        likeIcon = helper.getView(R.id.to_like);

        helper.addOnClickListener(R.id.to_like);
        helper.addOnClickListener(R.id.item_avatar);
        helper.addOnClickListener(R.id.ll_fever);
        helper.addOnClickListener(R.id.ll_fever_num);

        feverNumLayout = helper.getView(R.id.ll_fever_num);
        feverNumView = helper.getView(R.id.tv_fever_num);
        feverNumIcon = helper.getView(R.id.iv_fever_num);

        feverLayout = helper.getView(R.id.ll_fever);
        feverIcon = helper.getView(R.id.iv_fever);

        rootView = helper.getView(R.id.mItemRootView);
        // The row is hidden while it is filled and shown again at the end of convert.
        rootView.setVisibility(View.GONE);
        helper.setText(R.id.like_num, StringUtil.formatCount(data.numLike));

        // without a known aspect ratio the cover is loaded first to measure it
        if (data.scale == 0) {
            FrameLayout.LayoutParams defaultParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            // 200dp, the cover height the row layout starts with
            defaultParams.height = ScreenUtils.dpToPx(200);
            coverView.setLayoutParams(defaultParams);
            com.bumptech.glide.Glide.with(context).clear(coverView);
            coverView.setImageResource(R.drawable.pic_default);
            // The layout position lets the runnable rebind only if the same model is still at that
            // position when the bitmap arrives.
            loadCover(helper.getLayoutPosition(), data);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            // Two columns share three 12dp gaps. On a 1080px screen at 3x density the gaps take
            // 108px, so each column is 486px wide, and a scale of 0.75 gives a 648px-high cover.
            int width = ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(12) * 3) / 2);
            int height = (int) (width / data.scale);
            layoutParams.height = height;
            coverView.setLayoutParams(layoutParams);

            RequestOptions requestOptions = new RequestOptions().transform(new CornerTransform(context, 6, true));
            String cover = data.cover;
            if (!StringUtil.isEmpty(cover)) {
                com.bumptech.glide.Glide.with(context)
                        .load(cover)
                        .apply(requestOptions)
                        .into(coverView);
            } else {
                com.bumptech.glide.Glide.with(context).clear(coverView);
                coverView.setImageResource(R.drawable.pic_default);
            }
        }

        com.bumptech.glide.Glide.with(context)
                .load(data.issuerAvatar)
                .into((ImageView) helper.getView(R.id.item_avatar));

        AppPrefs.getAppInt(context, "fever");
        // Status 0 with no fevers shows only the fever icon. Status 0 with some fevers, or any
        // non-zero status, shows the count.
        if (data.feverStatus == 0) {
            if (data.numFever > 0) {
                feverNumLayout.setVisibility(View.VISIBLE);
                feverLayout.setVisibility(View.GONE);
                feverNumView.setText(StringUtil.formatCount(data.numFever));
                feverNumIcon.setImageResource(R.mipmap.fever_no);

                // Removing the shader drops any gradient that a recycled view still carries from a
                // fevered item.
                feverNumView.getPaint().setShader(null);
                feverNumView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                feverNumLayout.setVisibility(View.GONE);
                feverLayout.setVisibility(View.VISIBLE);
                feverIcon.setImageResource(R.mipmap.fever_no);
            }
        } else {
            feverNumLayout.setVisibility(View.VISIBLE);
            feverLayout.setVisibility(View.GONE);
            feverNumView.setText(StringUtil.formatCount(data.numFever));
            feverNumIcon.setImageResource(R.mipmap.fever_yes);

            int color0 = context.getResources().getColor(R.color.color_FF7823);
            int color1 = context.getResources().getColor(R.color.color_FF176D);
            // The gradient runs vertically from y 0 to 20 pixels, and CLAMP keeps color1 below
            // that.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, 20, color0, color1, Shader.TileMode.CLAMP);
            feverNumView.getPaint().setShader(linearGradient);
        }

        helper.setText(R.id.nick_name, data.issuerName);
        if (data.likeStatus != 0)
            likeIcon.setImageResource(R.drawable.mc_like_ed);
        else
            likeIcon.setImageResource(R.drawable.mc_like);

        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Only status 1 changes the model, adding one fever, so 4 fevers become 5. Any other status
     * rebinds the row unchanged. setData writes the model back at pos and refreshes that row.
     */
    public void updateFever(int feverStatus, int pos) {
        MCModel mcModel = getData().get(pos);
        if (feverStatus == 1) {
            mcModel.feverStatus = feverStatus;
            mcModel.numFever += 1;
        }
        this.setData(pos, mcModel);
    }

    /**
     * Items are matched by comparing mcId with the model id as text, so mcId must not be null, and
     * every matching item is updated. pType 3 sets likeStatus and moves numLike by one: a non-zero
     * status adds one and 0 subtracts one. pType 4 does the same for notlikeStatus and numNotlike.
     * Other types change nothing.
     */
    public void dealUpdate(int pType, int status, String mcId) {
        Logger2.logDebug("jsmith", "dealUpdate mc_id = " + mcId);
        List<MCModel> modelList = getData();
        for (int i = 0; i < modelList.size(); i++) {
            MCModel model = modelList.get(i);
            if (mcId.equals(model.id + "")) {
                switch (pType) {
                    case 3:
                        model.likeStatus = status;
                        if (status != 0) {
                            model.numLike += 1;
                        } else {
                            model.numLike -= 1;
                        }

                        this.setData(i, model);
                        break;
                    case 4:
                        model.notlikeStatus = status;
                        if (status != 0) {
                            model.numNotlike += 1;
                        } else {
                            model.numNotlike -= 1;
                        }

                        this.setData(i, model);
                        break;
                }
            }
        }
    }

    /**
     * SimpleTarget's default size asks Glide for the original dimensions, so the ratio is measured
     * on the full image.
     */
    private void loadCover(final int position, final MCModel data) {
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(data.cover)
                .into(new CoverLoadTarget(this, data, position));
    }
}
