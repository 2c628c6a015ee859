/*
 * Binds each SKU of a fever goods detail to an item_fever_apply row, showing a single line that
 * joins the SKU name with its fever_num cost. The Context argument is accepted but not kept.
 */
package com.garrino.makers.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.json.FerverConversionDetailJson;

public class FeverApplyAdapter extends BaseQuickAdapter<FerverConversionDetailJson.FeverGoodsDetailBean.FeverMallSkusBean, BaseViewHolder> {
    public FeverApplyAdapter(Context context) {
        super(R.layout.item_fever_apply);
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, FerverConversionDetailJson.FeverGoodsDetailBean.FeverMallSkusBean item) {
        helper.setText(R.id.mTvCountry, item.getName() + " 需要" + item.getFever_num() + "个fever");

    }
}
