/*
 * Binds ranked fan user rows. Each row gets a rank badge for the first ten positions, a
 * circle-cropped avatar, a master icon, the name, the fever count and, depending on mode, a remark
 * line. The view fields are reassigned on every convert call, so they only refer to the row bound
 * last. clearData empties the backing list and redraws the whole list.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.FeverUserModel;

import app.util.StringUtil;
import com.bumptech.glide.request.RequestOptions;

public class MyFeverUserListAdapter extends BaseQuickAdapter<FeverUserModel, BaseViewHolder> {
    public Context context;
    public ImageView posIcon;
    public ImageView avatarView;
    public TextView remarkView;
    public int mode;     // 0 shows the remark view, anything else hides it

    public MyFeverUserListAdapter(Context context, int mode) {
        super(R.layout.my_fever_user_item);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void convert(final BaseViewHolder helper, FeverUserModel data) {
        posIcon = helper.getView(R.id.item_pos);
        avatarView = helper.getView(R.id.item_avatar);
        remarkView = helper.getView(R.id.item_remark);

        // Layout position 0 gets pos_1, up to position 9, which gets pos_10. Later rows get no
        // badge, which also removes a badge that a recycled view still shows.
        switch (helper.getLayoutPosition()) {
            case 0:
                posIcon.setImageResource(R.drawable.pos_1);
                break;
            case 1:
                posIcon.setImageResource(R.drawable.pos_2);
                break;
            case 2:
                posIcon.setImageResource(R.drawable.pos_3);
                break;
            case 3:
                posIcon.setImageResource(R.drawable.pos_4);
                break;
            case 4:
                posIcon.setImageResource(R.drawable.pos_5);
                break;
            case 5:
                posIcon.setImageResource(R.drawable.pos_6);
                break;
            case 6:
                posIcon.setImageResource(R.drawable.pos_7);
                break;
            case 7:
                posIcon.setImageResource(R.drawable.pos_8);
                break;
            case 8:
                posIcon.setImageResource(R.drawable.pos_9);
                break;
            case 9:
                posIcon.setImageResource(R.drawable.pos_10);
                break;
            default:
                posIcon.setImageDrawable(null);
                break;

        }

        String avatarUrl = data.avatar;
        if (!StringUtil.isEmpty(avatarUrl)) {
            RequestOptions requestOptions = RequestOptions.circleCropTransform();
            com.bumptech.glide.Glide.with(context)
                    .load(avatarUrl)
                    .apply(requestOptions)
                    .into(avatarView);
        } else {
            // Clearing first cancels any earlier load into this recycled view, so that load cannot
            // later replace the default avatar.
            com.bumptech.glide.Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }

        // Only isMaster equal to 1 shows the icon; 0 or any other value hides it.
        helper.setVisible(R.id.mIsMasterIv,data.isMaster == 1);
        helper.setText(R.id.item_name, data.name);
        // Appending "" turns the count into text. Passing the int itself would select the
        // resource-id overload of setText.
        helper.setText(R.id.fever_num, data.numFever + "");
        if (mode == 0)
            remarkView.setVisibility(View.VISIBLE);
        else
            remarkView.setVisibility(View.GONE);
    }

    public void clearData() {
        this.getData().clear();
        notifyDataSetChanged();
    }

}
