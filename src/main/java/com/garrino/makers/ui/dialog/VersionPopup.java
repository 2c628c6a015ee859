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

import g.c.a.b.d_2;
import g.c.a.b.i0;
import g.k.a.a;
import g.k.a.l_2;
import g.k.a.v;

import r.a.g_2;

public class VersionPopup extends g_2{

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
    public AppVersionNum appVersion;

    @Override
    public View b() {
        return a(R.layout.popup_version_update);
    }

    public VersionPopup(Context context) {
        super(context);

        ButterKnife.bind(this, l());
        n(Gravity.CENTER);
        n(false);

        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.pop_in);
        b(showAnim);

        Animation dismissAnim = AnimationUtils.loadAnimation(context, R.anim.pop_out);
        a(dismissAnim);

    }

    public VersionPopup(Context context, boolean z) {
        super(context, z);
    }

    public VersionPopup(Context context, int i, int i1) {
        super(context, i, i1);
    }

    public VersionPopup(Context context, int i, int i1, boolean z) {
        super(context, i, i1, z);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        i0.c("onDismiss");
    }

    public VersionPopup(Context context, AppVersionNum appVersion) {
        this(context);
        this.appVersion = appVersion;
        mIntroTv.setText(appVersion.getIntro());
        mVersionTv.setText(String.format("Makers %s", appVersion.getVersionName()));
        // A mandatory update cannot be closed
        if (appVersion.isMustUpdate == 1) {
            mCloseIv.setVisibility(View.GONE);
            n(false);
        } else {
            mCloseIv.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.mCloseIv, R.id.mUpdateTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.mCloseIv:
                i();
                break;
            case R.id.mUpdateTv:

                mUpdateTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);

                downloadApk(appVersion.getUrl());


                break;
        }
    }

    private void downloadApk(String downloadUrl) {

        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite()) {
            path = Environment.getExternalStorageDirectory().getPath() + "/makers/";
        } else {
            path = "/makers/";
        }
        final String filePath = path + appVersion.getVersionName() + ".apk";
        a task = v.m().a(downloadUrl)
                .b(filePath);
        task.e(3);
        task.b(new l_2() {
            @Override
            public void a(a task) {

            }

            @Override
            public void a(a task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {

            }

            @Override
            public void a(a task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void b(a task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void c(a task, int soFarBytes, int totalBytes) {
                int progress = (int) ((float) soFarBytes * 100 / (float) totalBytes);
                progressBar.setProgress(progress);
            }

            @Override
            public void a(a task, Throwable e, int soFarBytes, int totalBytes) {

            }

            @Override
            public void b(a task) {
                progressBar.setProgress(100);
                d_2.q(filePath);

            }

            @Override
            public void d(a task) {

            }

            @Override
            public void a(a task, Throwable e) {
                i0.c(e);
            }
        });
        task.start();
    }
}
