/*
 * Shows a guide screen that plays a GIF once in the centre image and, four seconds after start,
 * changes the texts and reveals the finish button. Views are bound by ButterKnife in onCreate
 * before initViews uses them. Tapping the finish button opens MainActivity and closes this screen.
 * The back key is ignored.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garrino.makers.R;

public class Guide_3_Activity extends BaseActivity {

    @BindView(R.id.guide_3_1)
    public TextView guide31;
    @BindView(R.id.guide_3_2)
    public TextView guide32;
    @BindView(R.id.mHintTv1)
    public TextView mHintTv1;
    @BindView(R.id.mHintTv2)
    public TextView mHintTv2;
    @BindView(R.id.mHintLL)
    public LinearLayout mHintLL;
    @BindView(R.id.to_finish)
    public TextView toFinish;

    @BindView(R.id.iv_bg_center)
    public ImageView iv_bg_center;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_3_main);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. It must also come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setStatusBarTranslucent();
        // The GIF is neither read from nor stored in Glide's memory cache.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        Glide.with(this).asGif().apply(options).load(R.drawable.guide3).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Limiting the loop count to 1 makes the animation stop after a single play.
                if (resource instanceof GifDrawable) { //is gif ?
                    // play the animation only once
                    resource.setLoopCount(1);
                }
                // Returning false lets Glide put the drawable into iv_bg_center itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling. No error
                // placeholder is set here.
                return false;
            }
        }).into(iv_bg_center);
        // The Handler is created on the UI thread in onCreate, so the runnable runs on that thread
        // after 4000 ms and may touch the views directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toFinish.setVisibility(View.VISIBLE);
                guide31.setText("成功送出Fever!");
                guide32.setText("发布内容收获的Fever可以兑换奖品 ");

                mHintTv1.setText("邀请好友获取额外Fever");
                mHintTv2.setVisibility(View.GONE);
            }
        }, 4000);
    }

    // back navigation is disabled on this guide page
    @Override
    public void onBackPressed() {
    }

    @OnClick({
            R.id.guide_3_1,
            R.id.to_finish,
            R.id.iv_bg_center
    })
    public void onViewClicked(View view) {
        // Clicks on guide_3_1 and iv_bg_center also reach this method, but they match no case and
        // do nothing.
        switch (view.getId()) {
            case R.id.to_finish:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }


    public GifListener gifListener;

    public void setGifListener(GifListener gifListener) {
        this.gifListener = gifListener;
    }

    public interface GifListener {
        void onFinished();
    }
}
