/*
 * Shows a centered, animated popup announcing an app update, with its intro text and version name,
 * and can download and install the new APK. The (Context, AppVersionNum) constructor first chains
 * to (Context), which binds the view fields through ButterKnife, and only then fills those views.
 * Tapping update swaps the button for a progress bar and starts a FileDownloader task, whose
 * listener updates the bar and hands the finished file to the installer. On a download error the
 * listener restores the button. The appVersion field is shared by the click handler and
 * downloadApk, which read its URL and version name.
 */
package com.garrino.makers.ui.dialog;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.model.AppVersionNum;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import razerdp.basepopup.BasePopupWindow;

public class VersionPopup extends BasePopupWindow{

    @BindView(R.id.mIntroTv)
    public TextView mIntroTv;
    @BindView(R.id.mUpdateTv)
    public TextView mUpdateTv;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.mCloseIv)
    public ImageView mCloseIv;
    @BindView(R.id.mVersionTv)
    public TextView mVersionTv;
    /**
     * Set only by the (Context, AppVersionNum) constructor; downloadApk reads it for the URL and
     * the file name.
     */
    public AppVersionNum appVersion;

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_version_update);
    }

    public VersionPopup(Context context) {
        super(context);

        // Runs after super(context), so the content view exists and the @BindView fields and click
        // handlers can be attached to it.
        ButterKnife.bind(this, getContentView());
        setPopupGravity(Gravity.CENTER);
        // Taps outside the popup do not close it, so the close icon is the only way to dismiss it.
        setOutSideDismiss(false);

        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        setShowAnimation(showAnim);

        Animation dismissAnim = AnimationUtils.loadAnimation(context, R.anim.pop_out);
        setDismissAnimation(dismissAnim);

    }

    /**
     * Unlike VersionPopup(Context), this constructor and the next two do not call ButterKnife.bind
     * or set the animations.
     */
    public VersionPopup(Context context, boolean delayInit) {
        super(context, delayInit);
    }

    public VersionPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public VersionPopup(Context context, int width, int height, boolean delayInit) {
        super(context, width, height, delayInit);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        LogUtils.e("onDismiss");
    }

    public VersionPopup(Context context, AppVersionNum appVersion) {
        // Chaining here binds the views first, so mIntroTv, mVersionTv and mCloseIv are non-null
        // below.
        this(context);
        this.appVersion = appVersion;
        mIntroTv.setText(appVersion.getIntro());
        mVersionTv.setText(String.format("Makers %s", appVersion.getVersionName()));
        // A mandatory update cannot be closed
        if (appVersion.isMustUpdate == 1) {
            mCloseIv.setVisibility(View.GONE);
            setOutSideDismiss(false);
        } else {
            mCloseIv.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.mCloseIv, R.id.mUpdateTv})
    public void onViewClicked(View view) {
        // Both ids are registered through @OnClick, so each click is routed here and told apart by
        // id.
        switch (view.getId()) {

            case R.id.mCloseIv:
                dismiss();
                break;
            case R.id.mUpdateTv:

                // Hiding the button keeps it from being tapped again while a download runs;
                // error() brings it back.
                mUpdateTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);

                downloadApk(appVersion.getUrl());


                break;
        }
    }

    private void downloadApk(String downloadUrl) {

        String path;
        // Uses the external storage root when it is mounted and writable, and otherwise falls back
        // to the app's internal files directory; both get a "/makers/" subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite()) {
            path = Environment.getExternalStorageDirectory().getPath() + "/makers/";
        } else {
            path = getContentView().getContext().getFilesDir().getPath() + "/makers/";
        }
        // For version name "2.1.0" on writable external storage this gives <external
        // root>/makers/2.1.0.apk; it is final so the completed callback can use it.
        final String filePath = path + appVersion.getVersionName() + ".apk";
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl)
                .setPath(filePath);
        // Failed attempts are retried up to 3 times before error() is called.
        task.setAutoRetryTimes(3);
        task.setListener(new FileDownloadListener() {
            @Override
            public void blockComplete(BaseDownloadTask task) {

            }

            @Override
            public void connected(BaseDownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {

            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Float math keeps soFarBytes * 100 from overflowing an int on large files; for
                // 512 of 2048 bytes this gives 51200 / 2048 = 25.
                int progress = (int) ((float) soFarBytes * 100 / (float) totalBytes);
                progressBar.setProgress(progress);
            }

            @Override
            public void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

            }

            @Override
            public void completed(BaseDownloadTask task) {
                // Fills the bar completely, whatever value the last progress callback set.
                progressBar.setProgress(100);
                AppUtils.installApp(filePath);

            }

            @Override
            public void warn(BaseDownloadTask task) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                LogUtils.e(e);
                // Resets the bar and shows the update button again, so the user can retry by
                // tapping it.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                mUpdateTv.setVisibility(View.VISIBLE);
            }
        });
        // Nothing is downloaded until the task is started.
        task.start();
    }
}
