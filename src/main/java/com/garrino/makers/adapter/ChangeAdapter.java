/*
 * Binds exchange options to rows that show the option text, its cost, and a tick only when isCheck
 * is true.
 */
package com.garrino.makers.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.ChangeBean;

/**
 * Exchange options (e.g. "24小时置顶推荐") with their fever cost; the checked one shows a tick.
 */
public class ChangeAdapter extends BaseQuickAdapter<ChangeBean, BaseViewHolder> {

    public Context context;

    public ChangeAdapter(Context context) {
        super(R.layout.change_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, ChangeBean bean) {
        // setVisible also hides the tick when isCheck is false, so a recycled row never keeps an
        // earlier row's tick.
        helper.setText(R.id.item_content, bean.content)
                .setText(R.id.item_mc_num, String.valueOf(bean.num))
                .setVisible(R.id.item_choose, bean.isCheck);
    }
}
