package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.CameraInfo;

import app.util.ScreenUtils;

import java.util.List;

/**
 * Square cells of album images and videos, four to a row. A tap on the picture reports onPreview,
 * a tap on the round badge reports onSelect; a selected item shows its pick number in the badge.
 */
public class AlbumGridAdapter extends BaseQuickAdapter<CameraInfo, BaseViewHolder> {

    /**
     * Mode 1 picks a single image (the video cover upload): no badge, a tap anywhere on the cell
     * reports onPreview.
     */
    public static final int MODE_PICK_ONE = 1;

    public Context context;
    public int mode;
    public OnChooseListener chooseListener;

    public interface OnChooseListener {
        void onPreview(int position);

        void onSelect(int position);
    }

    public AlbumGridAdapter(Context context) {
        this(context, 0);
    }

    public AlbumGridAdapter(Context context, int mode) {
        super(R.layout.album_grid_item);
        this.context = context;
        this.mode = mode;
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.chooseListener = listener;
    }

    public void clearData() {
        this.getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Selecting stores selectedNum as the item's badge number; with isSingle every other item is
     * unselected first. Unselecting moves the later picks up by one, so the numbers stay 1..n
     * without gaps.
     */
    public void updateItemSelection(int position, int selectedNum, boolean selected, boolean isSingle) {
        CameraInfo item = getItem(position);
        if (item == null) return;
        List<CameraInfo> data = getData();
        if (selected) {
            if (isSingle) {
                for (int i = 0; i < data.size(); i++) {
                    CameraInfo other = data.get(i);
                    if (i != position && other.isSelected) {
                        other.isSelected = false;
                        other.selected_num = 0;
                        notifyItemChanged(i);
                    }
                }
            }
            item.isSelected = true;
            item.selected_num = selectedNum;
        } else {
            for (int i = 0; i < data.size(); i++) {
                CameraInfo other = data.get(i);
                if (i != position && other.isSelected && other.selected_num > selectedNum) {
                    other.selected_num--;
                    notifyItemChanged(i);
                }
            }
            item.isSelected = false;
            item.selected_num = 0;
        }
        notifyItemChanged(position);
    }

    @Override
    public void convert(final BaseViewHolder helper, CameraInfo item) {
        View itemView = helper.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth(context) / 4;
        itemView.setLayoutParams(params);

        ImageView imageView = helper.getView(R.id.item_img);
        Glide.with(context).load(item.filePath).into(imageView);

        // Videos show their length as m:ss.
        TextView timeView = helper.getView(R.id.item_time);
        if (item.fileType == 0) {
            long seconds = item.duration / 1000;
            timeView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        TextView chooseView = helper.getView(R.id.item_choose);
        if (mode == MODE_PICK_ONE) {
            chooseView.setVisibility(View.GONE);
        } else {
            chooseView.setVisibility(View.VISIBLE);
            if (item.isSelected) {
                chooseView.setText(String.valueOf(item.selected_num));
                chooseView.setBackgroundResource(R.drawable.album_grid_item_checked_bg);
            } else {
                chooseView.setText("");
                chooseView.setBackgroundResource(R.drawable.album_grid_item_bg);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onPreview(helper.getLayoutPosition());
                }
            }
        });
        chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onSelect(helper.getLayoutPosition());
                }
            }
        });
    }
}
