/*
 * Lists report reasons, each row showing the reason's name and a check icon visible only while
 * isChoose is set; setItemChosen changes one item's flag and redraws only that row, and clearData
 * empties the list.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.McReportModel;

public class McReportTypeListAdapter extends BaseQuickAdapter<McReportModel, BaseViewHolder> {
    public TextView itemNameView;
    public ImageView chooseIcon;
    public Context context;

    public McReportTypeListAdapter(Context context) {
        super(R.layout.mc_tip_off_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, McReportModel item) {
        chooseIcon = (ImageView) helper.getView(R.id.to_choose);
        itemNameView = (TextView) helper.getView(R.id.item_name);
        itemNameView.setText(item.name);
        // GONE rather than INVISIBLE, so unchosen rows give the icon no space.
        if (item.isChoose) {
            chooseIcon.setVisibility(View.VISIBLE);
        } else {
            chooseIcon.setVisibility(View.GONE);
        }
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Only 1 marks the item chosen and any other value clears it; only pos is redrawn, so clearing
     * an earlier choice is left to the caller.
     */
    public void setItemChosen(int pos, int isChoose) {
        McReportModel mcReportModel = getData().get(pos);
        if (isChoose == 1) {
            mcReportModel.isChoose = true;
        } else {
            mcReportModel.isChoose = false;
        }
        notifyItemChanged(pos);
    }
}
