/*
 * Fills the long-press options dialog of the detail screen for one MCModel and connects its four
 * entries (download, favorite toggle, report, recommend) back to the owning MCDetailActivity.
 * onInflated picks the icons and labels from the model's favoriteStatus and isOpenDownload. It
 * then attaches click listeners that change the model, refresh adapter row 0, call the activity's
 * request methods and dismiss activity.customDialog. Download handling goes to
 * DownloadClickListener, and the recommend entry is shown only when the first adapter item belongs
 * to the stored "uid".
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;

import app.ui.DialogUtils;
import app.util.AppPrefs;

import java.util.ArrayList;

/**
 * Created by MCDetailActivity.showDialog1 for DialogUtils.showDialog; it uses the activity's
 * public fields customDialog, mAdapter, tv_id and dealType directly.
 */
public class DetailDialogBinder implements DialogUtils.ViewCallback {
    public final MCModel model;
    public final MCDetailActivity activity;

    public DetailDialogBinder(MCDetailActivity activity, MCModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onInflated(View v) {
        final ImageView collect_icon = (ImageView) v.findViewById(R.id.iv_dialog_collect);
        TextView collect_text = (TextView) v.findViewById(R.id.tv_dialog_collect);
        final TextView download_text = (TextView) v.findViewById(R.id.tv_dialog_download);
        // tv_id belongs to the activity layout, not the dialog, so inflating the dialog also
        // updates the screen's ID label.
        activity.tv_id.setText("ID "+model.issuerId);
        Log.e("aaa","issureid  "+activity.tv_id.getText().toString());
        // favoriteStatus 0 means not yet favorited, so the entry offers to favorite; any other
        // value offers to cancel.
        if (model.favoriteStatus == 0) {
            collect_icon.setImageResource(R.mipmap.ic_dialog_collect);
            collect_text.setText("收藏本条动态");
        } else {
            collect_icon.setImageResource(R.mipmap.ic_dialog_collected);
            collect_text.setText("取消收藏");
        }
        //判断是否可以下载
        if (model.isOpenDownload == 0) {
            // The listener below is still attached when downloads are closed;
            // DownloadClickListener only requests the permission when isOpenDownload is 1.
            download_text.setTextColor(activity.getResources().getColor(R.color.black_60));
            download_text.setText("该用户未开放动态下载");
        }else{
            download_text.setText("下载");
        }

        v.findViewById(R.id.ll_dialog_download).setOnClickListener(new DownloadClickListener(this));

        // dealType 3 selects the favorite endpoints in likeOrFavorite and cancelLikeOrFavorite.
        // The model is flipped and row 0 redrawn before the server replies, and row 0 matches
        // because showDialog1 always passes item 0.
        v.findViewById(R.id.ll_dialog_collect).setOnClickListener(view -> {
            activity.dealType = 3;
            if (model.favoriteStatus == 0) {
                model.favoriteStatus = 1;
                activity.mAdapter.notifyItemChanged(0);
                activity.likeOrFavorite(activity.dealType, "" + model.id);
            } else {
                model.favoriteStatus = 0;
                activity.mAdapter.notifyItemChanged(0);
                activity.cancelLikeOrFavorite(activity.dealType, "" + model.id);
            }
            activity.customDialog.dismiss();
        });

        v.findViewById(R.id.ll_dialog_report).setOnClickListener(view -> {
            // TipOffActivity gets mtag 1 plus the post id, issuer id and issuer name, each as a
            // string.
            activity.startActivity(new Intent(activity,TipOffActivity.class).putExtra("mtag",1).putExtra("mc_id", "" + model.id).putExtra("issuer_id", "" + model.issuerId)
                    .putExtra("issuer_name", "" + model.issuerName));
            activity.customDialog.dismiss();
        });
        LinearLayout ll_recommend = (LinearLayout) v.findViewById(R.id.ll_dialog_recommend);
        View v_recommend = v.findViewById(R.id.view);
        String id = AppPrefs.getAppString(activity, "uid");
        // Reads the first adapter item, so the adapter must hold data. Non-owners see neither the
        // recommend entry nor the separator view; for the owner the separator keeps its layout
        // visibility.
        if (activity.mAdapter.getData().get(0).issuerId.equals(id)){
            ll_recommend.setVisibility(View.VISIBLE);
        }else {
            ll_recommend.setVisibility(View.GONE);
            v_recommend.setVisibility(View.GONE);
        }
        ll_recommend.setOnClickListener(v1 -> {
            // The first item is wrapped in a one-element ArrayList so it can travel as the
            // parcelable "list" extra.
            MCModel mcModel = activity.mAdapter.getData().get(0);
            ArrayList<MCModel> dataList = new ArrayList<>();
            dataList.add(mcModel);
            Intent intent = new Intent(activity, MyFeverExchangeMCActivity.class);
            intent.putParcelableArrayListExtra("list",dataList);
            activity.startActivity(intent);
            activity.customDialog.dismiss();
        });

    }

}
