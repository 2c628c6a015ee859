/*
 * Runs a capture screen with three tabs (album, photo and video) over one recorder that previews
 * into video_view. onCreate binds the views and starts the preview in initViews, then reads the
 * starting tab from the "position" extra and applies it through switchMode, which also restyles
 * the title bar and resizes the preview. The shutter either takes a snapshot, which the
 * main-thread handler saves before opening the photo screen, or starts and stops a recording. A
 * finished recording opens a dialog, and the dialog's result decides whether the file goes to the
 * video screen or is deleted.
 */
package com.garrino.makers.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import app.util.ActivityStack;
import app.util.ApiUrls;
import app.util.BitmapUtil;
import app.util.FileDeleter;
import app.util.FileUtil;
import app.util.Logger2;
import app.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Receives the recorder's progress and completion callbacks itself; it registers as the listener
 * in initViews and again before each recording starts.
 */
public class CameraActivity extends BaseActivity implements TXRecordCommon.ITXVideoRecordListener {

    @BindView(R.id.tv_camera_bottom_album)
    public TextView tvCameraBottomAlbum;
    @BindView(R.id.view_camera_bottom_1)
    public View viewCameraBottom1;
    @BindView(R.id.ll_camera_bottom_album)
    public LinearLayout llCameraBottomAlbum;

    @BindView(R.id.tv_camera_bottom_camera)
    public TextView tvCameraBottomCamera;
    @BindView(R.id.view_camera_bottom_2)
    public View viewCameraBottom2;
    @BindView(R.id.ll_camera_bottom_camera)
    public LinearLayout llCameraBottomCamera;
    @BindView(R.id.tv_camera_bottom_video)
    public TextView tvCameraBottomVideo;
    @BindView(R.id.view_camera_bottom_3)
    public View viewCameraBottom3;
    @BindView(R.id.ll_camera_bottom_video)
    public LinearLayout llCameraBottomVideo;
    @BindView(R.id.progress_bar)
    public ProgressBar progress_bar;//录制进度
    /**
     * The value 0 only lasts a moment: switchMode restores album_tag as soon as it opens the
     * chooser.
     */
    public int tag = 0;//当前选项：0 相册，1 拍照，2 视频
    /**
     * The album click saves the current tab here before setting tag to 0, so switchMode can put it
     * back; from the video tab, for example, tag goes 2, then 0, then 2.
     */
    public int album_tag = 0;//进入相册前的选项
    @BindView(R.id.rl_camera_title)
    public RelativeLayout rl_camera_title;
    @BindView(R.id.ll_camera_bg)
    public LinearLayout ll_camera_bg;
    @BindView(R.id.iv_camera_back)
    public ImageView iv_camera_back;
    @BindView(R.id.iv_camera_suo)
    public ImageView iv_camera_suo;
    @BindView(R.id.iv_camera_flash)
    public ImageView iv_camera_flash;
    @BindView(R.id.iv_camera_switch)
    public ImageView iv_camera_switch;
    @BindView(R.id.iv_go_camera)
    public ImageView iv_go_camera;
    /**
     * These two arrays are parallel and indexed like tag (0 album, 1 photo, 2 video), and
     * selectTab walks them together, so they need the same length and order.
     */
    public TextView[] texts;
    public View[] views;
    public int screenWidth, screenHeight;
    /**
     * applyTheme stores its argument here only when told to, which the photo branch of switchMode
     * does. The video branch applies the dark theme without touching this field, and toggleFlash
     * reads it together with tag to pick the icon colour.
     */
    public boolean is_w_h = true;//是否是白色
    public boolean isFront = false;//是否是前置
    public boolean isTorch = false;//是否开启闪光灯
    /**
     * Both durations are in milliseconds. mMaxDuration caps the recording and is also the progress
     * bar's max, so onRecordProgress can pass elapsed milliseconds straight through; at 30000 ms
     * the bar is half full.
     */
    public int mMinDuration = 0;
    public static final int mMaxDuration = 60000;
    public TXUGCRecord mTXCameraRecord;
    /**
     * Only updateRecordingUi writes this flag. It gates pause and resume in onStop and onResume,
     * the back key, progress updates, and whether the shutter starts or stops a recording.
     */
    public boolean isRecording = false;//是否在录像
    public TXCloudVideoView video_view;
    /**
     * toggleRecording assigns a fresh path for each recording, and onActivityResult later forwards
     * or deletes that same file, so the field must not change between the start of a recording and
     * the dialog's result.
     */
    public String video_path = "";//录制视频保存路径
    public static final int CODE_DIALOG = 1123;//录制成功弹窗请求码
    public static final String CODE_DIALOG_FLAG = "isSave";//录制成功弹窗Intent标识

    public static final int TYPE_PHOTO = 1;
    public TopicOrAtBean topicOrAtBean;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so
     * tearing down an older instance never wipes a newer one's reference.
     */
    public static Activity sInstance;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TYPE_PHOTO) {
                Bitmap result_bitmap = (Bitmap) msg.obj;
                // The same new path is passed on twice: as the images_path array and inside the
                // one-element ImageGridModel list.
                String photoPath = FileUtil.createPhotoPath();
                Logger2.logDebug(BaseActivity.TAG, "camera photo filepath = " + photoPath);
                BitmapUtil.saveBitmapAndScan(CameraActivity.this, result_bitmap, photoPath);

                // The photo goes to the filter screen, which hands it on to the publish screen.
                ArrayList<ImageGridModel> list = new ArrayList<>();
                list.add(new ImageGridModel(photoPath, true));

                // Asks ActivityStack to close the chooser's current instance; this screen then
                // finishes itself right after starting the photo screen.
                ActivityStack.finishActivity(CameraChooseActivity.sInstance);//关闭选择器
                Intent intent = new Intent(CameraActivity.this, CameraPhotoActivity.class);
                intent.putExtra("images_path", new String[]{photoPath});
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", list);
                // topicOrAtBean is optional and is forwarded only when the launching intent
                // carried it.
                if (topicOrAtBean != null) {
                    bundle.putSerializable("topicOrAtBean", topicOrAtBean);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_main);
        ButterKnife.bind(this);
        // Null when the caller passed no topicOrAtBean extra.
        topicOrAtBean = (TopicOrAtBean) getIntent().getSerializableExtra("topicOrAtBean");
        initViews();
        // The arrays must exist before switchMode runs, because selectTab walks them.
        texts = new TextView[]{tvCameraBottomAlbum, tvCameraBottomCamera, tvCameraBottomVideo};//相册 拍照 视频
        views = new View[]{viewCameraBottom1, viewCameraBottom2, viewCameraBottom3};//选择样式
        sInstance = this;
        // With no extra, the photo tab (1) is the default. A position of 0 sends the user straight
        // to the chooser, because switchMode finishes this screen for tag 0.
        tag = getIntent().getIntExtra("position", 1);
        switchMode();
    }

    private void initViews() {
        //获得屏幕的宽高
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        //初始化录制参数
        video_view = (TXCloudVideoView) findViewById(R.id.video_view);

        // The preview starts on the back camera, since isFront begins false, and recording is
        // limited to 0 to 60000 ms.
        TXRecordCommon.TXUGCSimpleConfig mCustomConfig = new TXRecordCommon.TXUGCSimpleConfig();
        mCustomConfig.isFront = isFront;
        mCustomConfig.minDuration = mMinDuration;
        mCustomConfig.maxDuration = mMaxDuration;

        // The recorder comes from getInstance with the application context; releaseRecorder
        // releases it later and nulls this field.
        mTXCameraRecord = TXUGCRecord.getInstance(getApplicationContext());
        mTXCameraRecord.setVideoRecordListener(this);
        //启动相机预览，传入自定义的参数，以及承载视频画面的 TXCloudVideoView
        mTXCameraRecord.startCameraSimplePreview(mCustomConfig, video_view);

        progress_bar.setMax(mMaxDuration);
        progress_bar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onStop, this pauses an active recording when the screen stops and resumes
        // it when the screen returns, instead of ending it.
        if (isRecording) mTXCameraRecord.resumeRecord();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isRecording) mTXCameraRecord.pauseRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the dialog opened by onRecordComplete. Recorded parts are discarded in every
        // case, and only the isSave extra decides whether video_path goes to the video screen or
        // is deleted; a dialog that returns no data counts as not saving.
        if (requestCode == CODE_DIALOG) {
            progress_bar.setVisibility(View.GONE);
            if (mTXCameraRecord != null)
                mTXCameraRecord.getPartsManager().deleteAllParts();
            boolean isSave = false;//默认不保存
            if (data != null) {
                isSave = data.getBooleanExtra(CODE_DIALOG_FLAG, false);
            }
            if (isSave) {
                Intent intent = new Intent(this, CameraVideoActivity.class);
                intent.putExtra("video_path", video_path);
                if (topicOrAtBean != null)
                    intent.putExtra("topicOrAtBean", topicOrAtBean);
                startActivity(intent);
            } else {
                FileDeleter.deleteFile(video_path);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the recorder and drops any pending snapshot message, so handleMessage cannot
        // run after teardown.
        if (sInstance == this) sInstance = null;
        releaseRecorder();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while recording, so the user has to stop with the shutter first.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRecording) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.ll_camera_bottom_album, R.id.ll_camera_bottom_camera, R.id.ll_camera_bottom_video, R.id.iv_camera_back, R.id.iv_camera_flash, R.id.iv_camera_switch, R.id.iv_camera_suo, R.id.iv_go_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_camera_bottom_album:
                album_tag = tag;
                tag = 0;
                switchMode();
                break;
            case R.id.ll_camera_bottom_camera:
                tag = 1;
                switchMode();
                break;
            case R.id.ll_camera_bottom_video:
                tag = 2;
                switchMode();
                break;
            case R.id.iv_camera_back:
                finish();
                break;
            case R.id.iv_camera_flash:
                toggleFlash();
                break;
            case R.id.iv_camera_switch:
                switchCamera();
                break;
            case R.id.iv_camera_suo:

                break;
            case R.id.iv_go_camera:
                Logger2.logDebug(TAG, "go_camera tag = " + tag);
                // What the shutter does depends on the tab: 1 takes a snapshot, 2 toggles
                // recording, and any other value does nothing.
                if (tag == 1) {
                    Logger2.logDebug(TAG, "camera photo");
                    // The bitmap is posted to handler rather than handled inside the callback,
                    // which moves the save and the navigation onto the main thread.
                    mTXCameraRecord.snapshot(new TXRecordCommon.ITXSnapshotListener() {
                        @Override
                        public void onSnapshot(Bitmap bitmap) {
                            Message msg = Message.obtain();
                            msg.what = TYPE_PHOTO;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        }
                    });
                } else if (tag == 2) {
                    toggleRecording();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies tag. For 0 it highlights the album tab, restores tag from album_tag, opens the
     * chooser and finishes. For 1 it applies the stored photo theme. For 2 it applies the dark
     * full-screen theme and the video shutter icon. Other values change nothing.
     */
    private void switchMode() {
        Logger2.logDebug(TAG, "smooth tag = " + tag);
        if (tag == 0) {
            selectTab(0);
            tag = album_tag;
            startActivity(new Intent(this, CameraChooseActivity.class));
            finish();
        } else if (tag == 2) {
            // While picturesChosen is set, video mode is refused and photo mode is used instead. The
            // recursion stops because the photo branch never recurses.
            if (ApiUrls.picturesChosen) {
                showToast(R.string.choose_pic_video_tip);
                tag = 1;
                switchMode();
                return;
            }
            // Video always gets the dark theme, and because the second argument is false, is_w_h
            // keeps its value.
            applyTheme(false, false);
            iv_go_camera.setImageResource(R.drawable.video_normal);
            selectTab(2);
        } else if (tag == 1) {
            applyTheme(is_w_h, true);
            selectTab(1);
        }
    }

    /**
     * Flips the torch and then picks the icon, which is black only for the light theme in photo
     * mode. In video mode, for example, tag is 2, so the white icon is chosen whatever is_w_h
     * holds.
     */
    private void toggleFlash() {
        isTorch = !isTorch;
        mTXCameraRecord.toggleTorch(isTorch);//手电开启
        if (isTorch) {
            if (is_w_h && tag == 1)
                iv_camera_flash.setImageResource(R.drawable.camera_flash_ed_black);
            else
                iv_camera_flash.setImageResource(R.drawable.camera_flash_ed_white);
        } else {
            if (is_w_h && tag == 1)
                iv_camera_flash.setImageResource(R.drawable.camera_flash_no_black);
            else
                iv_camera_flash.setImageResource(R.drawable.camera_flash_no_white);
        }
    }

    /**
     * Starting a recording creates a new path and re-registers the listener. If startRecord
     * returns nonzero, it shows a toast, detaches the listener and stops, leaving isRecording
     * false. Stopping does not clear isRecording here; onRecordComplete does that when the
     * recorder reports the end.
     */
    private void toggleRecording() {
        Logger2.logDebug(TAG, "video isRecording = " + isRecording);
        if (!isRecording) {
            //开始录制
            video_path = FileUtil.createVideoPath();
            Logger2.logDebug(TAG, "video start path = " + video_path);
            mTXCameraRecord.setVideoRecordListener(this);
            int result = mTXCameraRecord.startRecord(video_path, "");
            Logger2.logDebug(TAG, "video start result = " + result);
            if (result != 0) {
                showToast("录制失败，请稍后再试");
                mTXCameraRecord.setVideoRecordListener(null);
                mTXCameraRecord.stopRecord();
            } else {
                updateRecordingUi(true);
            }
        } else {
            mTXCameraRecord.stopRecord();
        }
    }

    private void switchCamera() {
        isFront = !isFront;
        mTXCameraRecord.switchCamera(isFront);//前置开启
    }

    /**
     * Highlights index select by drawing its label with a gradient and showing its underline.
     * Every other label loses its shader, and its underline becomes INVISIBLE, which keeps its
     * space. An index outside 0 to 2 clears all three.
     */
    private void selectTab(int select) {
        for (int i = 0; i < texts.length; i++) {
            if (select == i) {
                int startColor = getResources().getColor(R.color.color_FF7823);
                int endColor = getResources().getColor(R.color.color_FF176D);
                // The gradient runs vertically from y 0 to 20 px, and REPEAT tiles it, so label
                // text taller than 20 px shows the colour band again.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, 20, startColor, endColor, Shader.TileMode.REPEAT);
                texts[i].getPaint().setShader(linearGradient);
                views[i].setVisibility(View.VISIBLE);
            } else {
                texts[i].getPaint().setShader(null);
                views[i].setVisibility(View.INVISIBLE);
            }
            texts[i].invalidate();
        }
    }

    /**
     * The parameter shadows the field, so the branch follows the argument even when
     * isSetPreviewSize is false and the field stays unchanged. The light theme gives a white title
     * and bar, black icons and a square screenWidth-by-screenWidth preview at aspect ratio 2. The
     * dark theme gives a transparent title, white icons and a full-screen preview at ratio 0.
     */
    private void applyTheme(boolean is_w_h, boolean isSetPreviewSize) {
        if (isSetPreviewSize) this.is_w_h = is_w_h;
        if (is_w_h) {
            rl_camera_title.setBackgroundColor(getResources().getColor(R.color.white));
            iv_camera_back.setImageResource(R.drawable.camera_back_black);
            if (isTorch) {
                iv_camera_flash.setImageResource(R.drawable.camera_flash_ed_black);
            } else {
                iv_camera_flash.setImageResource(R.drawable.camera_flash_no_black);
            }
            iv_camera_switch.setImageResource(R.drawable.camera_switch_black);

            //方形预览
            mTXCameraRecord.setAspectRatio(2);
            layoutPreview(false, screenWidth, screenWidth);

            ll_camera_bg.setBackgroundColor(getResources().getColor(R.color.white));
            iv_go_camera.setImageResource(R.drawable.camera_red);
        } else {
            rl_camera_title.setBackgroundColor(getResources().getColor(R.color.transparent));
            iv_camera_back.setImageResource(R.drawable.camera_back_white);
            if (isTorch) {
                iv_camera_flash.setImageResource(R.drawable.camera_flash_ed_white);
            } else {
                iv_camera_flash.setImageResource(R.drawable.camera_flash_no_white);
            }
            iv_camera_switch.setImageResource(R.drawable.camera_switch_white);

            //全屏预览
            mTXCameraRecord.setAspectRatio(0);
            setPreviewSize(screenWidth, screenHeight);

            ll_camera_bg.setBackgroundColor(getResources().getColor(R.color.black_80));
            iv_go_camera.setImageResource(R.drawable.camera_white);
        }
    }

    private void setPreviewSize(int width, int height) {
        layoutPreview(false, width, height);
    }

    /**
     * Replaces video_view's layout params with a fixed pixel size. With margin set, the top margin
     * is the title bar's current height, which is 0 if it has not been laid out yet.
     */
    private void layoutPreview(boolean margin, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        if (margin) {
            params.setMargins(0, rl_camera_title.getHeight(), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        video_view.setLayoutParams(params);
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {

    }

    @Override
    public void onRecordProgress(long milliSecond) {
        Logger2.logDebug(TAG, "video record milliSecond = " + milliSecond);
        // Ignored unless isRecording, so callbacks that arrive after completion don't move the
        // bar. The int cast fits because the max is 60000.
        if (isRecording) progress_bar.setProgress((int) milliSecond);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Runs on both success and failure, and clears isRecording first. A negative retCode shows
        // descMsg and resets the bar. Otherwise the result paths are only logged, and the dialog's
        // answer is handled in onActivityResult using video_path.
        updateRecordingUi(false);
        if (result.retCode < 0) {
            showToast("录制失败:" + result.descMsg);
            progress_bar.setProgress(0);
        } else {
            String videoPath = result.videoPath;
            Logger2.logDebug(TAG, "video complete path = " + videoPath);
            String coverPath = result.coverPath;
            Logger2.logDebug(TAG, "video complete cover_path = " + coverPath);
            startActivityForResult(new Intent(this, CameraVideoDialog.class), CODE_DIALOG);
        }
    }

    /**
     * The preview stops and the listener is detached before the parts are deleted and the recorder
     * is released. Nulling the field afterwards turns a repeated call into a no-op.
     */
    private void releaseRecorder() {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.getPartsManager().deleteAllParts();
            mTXCameraRecord.release();
            mTXCameraRecord = null;
        }
    }

    /**
     * Starting resets and shows the bar and hides the title bar, with INVISIBLE keeping its space.
     * Stopping restores the title and the icon but leaves the bar visible; onActivityResult hides
     * it.
     */
    private void updateRecordingUi(boolean isRecording) {
        this.isRecording = isRecording;
        if (isRecording) {
            progress_bar.setProgress(0);
            rl_camera_title.setVisibility(View.INVISIBLE);
            iv_go_camera.setImageResource(R.drawable.video_ing);
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            rl_camera_title.setVisibility(View.VISIBLE);
            iv_go_camera.setImageResource(R.drawable.video_normal);
        }
    }
}
