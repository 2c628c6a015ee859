/*
 * Binds a row that holds only a user's avatar. Glide loads it into mUserIv using the base
 * adapter's mContext, with no transform, so the avatar keeps its own shape.
 */
package com.garrino.makers.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.UserInfo;

public class SimpleUserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public SimpleUserAdapter() {
        super(R.layout.item_simple_user);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserInfo item) {
        com.bumptech.glide.Glide.with(mContext).load(item.avatar).into((ImageView) helper.getView(R.id.mUserIv));
    }
}
