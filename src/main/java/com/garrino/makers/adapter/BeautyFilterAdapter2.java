package com.garrino.makers.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.BeautyFilterModel2;

import java.util.List;

/**
 * Filter previews of the current photo (bitmap + name); the selected one has dark text.
 */
public class BeautyFilterAdapter2 extends BaseQuickAdapter<BeautyFilterModel2, BaseViewHolder> {

    /**
     * Starts at 0, the unfiltered entry.
     */
    public int selectedPosition = 0;

    public BeautyFilterAdapter2(List<BeautyFilterModel2> data) {
        super(R.layout.beauty_filter_item2, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BeautyFilterModel2 filter) {
        ((ImageView) helper.getView(R.id.item_icon)).setImageBitmap(filter.getBitmap());
        TextView nameView = helper.getView(R.id.item_name);
        nameView.setText(filter.getFilter_name());
        if (helper.getLayoutPosition() == selectedPosition) {
            nameView.setTextColor(mContext.getResources().getColor(R.color.text_333333_color));
        } else {
            nameView.setTextColor(mContext.getResources().getColor(R.color.text_666666_40_color));
        }
    }

    /**
     * Both the old and the new row are redrawn so the highlight moves.
     */
    public void setSelectedPosition(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }
}
