package com.garrino.makers.ui.activity;

import android.view.View;

import app.permission.MCDetailPermission;

/**
 * Closes the dialog and starts the download permission flow, but only for models whose
 * isOpenDownload is 1.
 */
public class DownloadClickListener implements View.OnClickListener {
    public final DetailDialogBinder binder;

    public DownloadClickListener(DetailDialogBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        binder.activity.customDialog.dismiss();
        // Must be set before the permission request. downloadAndSave treats 1 as video and any other
        // value as image.
        binder.activity.downloadType = binder.model.type;
        // 判断是否可以下载
        if (binder.model.isOpenDownload == 1) {
            MCDetailPermission.requestDownload(binder.activity);
        }
    }
}
