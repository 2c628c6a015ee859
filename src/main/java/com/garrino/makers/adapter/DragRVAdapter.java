package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.ImageGridModel;

import app.ui.CornerTransform;
import app.util.ScreenUtils;
import app.util.StringUtil;

/**
 * Publish grid, three square cells to a row, reordered by dragging (ItemTouchHelper in the
 * screen). A cell with canDelete is an image with a delete button (child click R.id.item_delete);
 * without it, a cell with no pic_path is the "add" tile, any other is the video with its badge.
 */
public class DragRVAdapter extends BaseQuickAdapter<ImageGridModel, BaseViewHolder> {

    public Context context;
    public RequestOptions options;

    public DragRVAdapter(Context context) {
        super(R.layout.drag_rv_item);
        this.context = context;
        options = new RequestOptions().transform(new CornerTransform(context, 5));
    }

    @Override
    public void convert(BaseViewHolder helper, ImageGridModel image) {
        View container = helper.getView(R.id.item_view);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        float padding = context.getResources().getDimension(R.dimen.item_padding);
        params.width = params.height = (ScreenUtils.getScreenWidth(context) - (int) (padding * 4.0f)) / 3;
        container.setLayoutParams(params);

        ImageView picView = helper.getView(R.id.item_pic);
        helper.getView(R.id.item_video).setVisibility(View.GONE);
        helper.getView(R.id.item_delete).setVisibility(View.GONE);
        if (image.canDelete) {
            Glide.with(context).load(image.pic_path).apply(options).into(picView);
            helper.getView(R.id.item_delete).setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.item_delete);
        } else if (image.pic_path == null) {
            Glide.with(context).load(R.drawable.pic_add).into(picView);
        } else {
            if (!StringUtil.isEmpty(image.cover_path)) {
                Glide.with(context).load(image.cover_path).apply(options).into(picView);
            } else {
                Glide.with(context).load(image.pic_path).apply(options).into(picView);
            }
            helper.getView(R.id.item_video).setVisibility(View.VISIBLE);
        }
    }
}
