/*
 * Binds share history rows, each showing the entry's name and its creation date passed through
 * DateUtils.formatDate. Views are looked up again on every convert, so the two view fields refer
 * to the row bound last. clearData empties the backing list and redraws the whole list.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.ShareFeverModel;

import app.util.DateUtils;

public class ShareFeverHistoryListAdapter extends BaseQuickAdapter<ShareFeverModel, BaseViewHolder> {
    public Context context;
    public TextView nameView;
    public TextView dateView;

    public ShareFeverHistoryListAdapter(Context context) {
        super(R.layout.share_fever_history_item);
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, ShareFeverModel data) {
        nameView = helper.getView(R.id.item_name);
        dateView = helper.getView(R.id.item_date);

        nameView.setText(data.name);
        dateView.setText(DateUtils.formatDate(data.createDate));
    }

    public void clearData() {
        this.getData().clear();
        notifyDataSetChanged();
    }

}
