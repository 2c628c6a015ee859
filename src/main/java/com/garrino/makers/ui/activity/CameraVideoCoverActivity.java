/*
 * Lets the user pick a cover image for a recorded video before publishing it. onCreate reads the
 * video path and optional topic from the intent, then asks TXVideoEditer for thumbnails; each one
 * arrives on a callback and is posted to the UI thread, where it fills a horizontal strip and the
 * first becomes the default cover. Tapping a thumbnail, or returning from the upload screen with
 * an image path, replaces cover_bitmap, the one field all these paths write and the next button
 * reads. Next saves that bitmap to a new image file, closes the earlier camera screens and opens
 * the publish screen; back deletes the video file instead.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import app.adapter.ClickableAdapter;
import app.adapter.VideoCutAdapter2;
import app.util.ActivityStack;
import app.util.BitmapUtil;
import app.util.FileDeleter;
import app.util.FileUtil;
import app.util.StringUtil;

import java.util.ArrayList;

public class CameraVideoCoverActivity extends BaseActivity {

    /**
     * Created only when a video path is present, so it can stay null; onDestroy checks for that
     * before releasing it.
     */
    public TXVideoEditer mTXVideoEditer;

    public RecyclerView cover_recycler_view;
    public VideoCutAdapter2 mAdapter;

    public ImageView video_cover;
    public String video_path = "";

    public TopicOrAtBean topicOrAtBean;

    /**
     * Serves as the request code for the upload screen and as the result code that screen sets;
     * onActivityResult checks only the result code.
     */
    public static final int CODE_UPLOAD = 328;

    /**
     * The currently chosen cover, null until the first thumbnail arrives or another image is
     * picked; when still null, next publishes with an empty cover path.
     */
    public Bitmap cover_bitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_cover_main);
        initViews();
        video_path = getIntent().getStringExtra("video_path");
        topicOrAtBean = (TopicOrAtBean) getIntent().getSerializableExtra("topicOrAtBean");
        // Without a path there is nothing to read or edit, so the screen shows an error and
        // closes.
        if(!StringUtil.isEmpty(video_path)){
            TXVideoInfoReader mTxVideoInfoReader = TXVideoInfoReader.getInstance();
            TXVideoEditConstants.TXVideoInfo txVideoInfo = mTxVideoInfoReader.getVideoFileInfo(video_path);

            mTXVideoEditer = new TXVideoEditer(this);
            int rotation = 0;
            mTXVideoEditer.setRenderRotation(rotation);

            mTXVideoEditer.setVideoPath(video_path);
            // one thumbnail per second of video
            int thumbnailCount = (int)txVideoInfo.duration / 1000;
            // The (int) cast applies to the duration before the integer division, so a 15,500 ms
            // clip gives 15 thumbnails, each requested at the video's own width and height.
            mTXVideoEditer.getThumbnail(thumbnailCount, txVideoInfo.width, txVideoInfo.height, true, new TXVideoEditer.TXThumbnailListener() {
                @Override
                public void onThumbnail(final int index, long timeMs, final Bitmap bitmap) {
                    // Views and the adapter may only be touched on the main thread, so every
                    // thumbnail update is posted through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the first thumbnail is the default cover
                            if(index == 0){
                                cover_bitmap = bitmap;
                                video_cover.setImageBitmap(cover_bitmap);
                            }
                            // Every thumbnail, including the first, is also handed to the strip
                            // together with its index.
                            mAdapter.addBitmap(index, bitmap);
                        }
                    });
                }
            });
        }else {
            showToast(R.string.video_error);
            finish();
        }
    }

    private void initViews(){
        findViewById(R.id.video_back).setOnClickListener(this);
        findViewById(R.id.video_next).setOnClickListener(this);
        findViewById(R.id.upload_cover).setOnClickListener(this);

        video_cover = (ImageView)findViewById(R.id.video_cover);

        cover_recycler_view = (RecyclerView) findViewById(R.id.cover_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, which lays the thumbnails out as a
        // sideways strip.
        layoutManager.setOrientation(0);
        cover_recycler_view.setLayoutManager(layoutManager);

        mAdapter = new VideoCutAdapter2(this);
        cover_recycler_view.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Takes the adapter's stored bitmap at the tapped position, so the cover matches
                // the thumbnail shown, then marks that item as selected.
                cover_bitmap = (Bitmap) mAdapter.getBitmaps().get(position);
                video_cover.setImageBitmap(cover_bitmap);
                mAdapter.setSelected(position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the upload screen sets this result code; an empty image path leaves the current
        // cover unchanged.
        if(resultCode == CODE_UPLOAD){
            String img_path = data.getStringExtra("img_path");
            if(!StringUtil.isEmpty(img_path)){
                cover_bitmap = BitmapFactory.decodeFile(img_path);
                video_cover.setImageBitmap(cover_bitmap);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent i;
        switch (view.getId()) {
            case R.id.video_back:
                discardVideo();
                break;
            case R.id.video_next:

                i = new Intent(this, CameraPublishActivity.class);
                i.putExtra("type", 1);
                String cover_img_path = "";
                // A file is written only when a cover exists; otherwise the empty cover path is
                // what travels to the publish screen.
                if(cover_bitmap != null){
                    cover_img_path = FileUtil.createImagePath();
                    BitmapUtil.saveBitmapAndScan(this, cover_bitmap, cover_img_path);
                }
                Bundle bundle_c = new Bundle();
                ArrayList<ImageGridModel> selectedList = new ArrayList();
                // The publish screen receives the video as a one-item list holding the video path
                // and the saved cover path.
                selectedList.add(new ImageGridModel(1, video_path, cover_img_path, false));
                bundle_c.putSerializable("images", selectedList);
                if(topicOrAtBean != null){
                    bundle_c.putSerializable("topicOrAtBean", topicOrAtBean);
                }
                i.putExtras(bundle_c);
                // Closes the earlier recording screens through their static instances before
                // starting the publish screen and finishing this one.
                ActivityStack.finishActivity(CameraActivity.sInstance);
                ActivityStack.finishActivity(CameraChooseActivity.sInstance);
                ActivityStack.finishActivity(CameraVideoActivity.sInstance);
                startActivity(i);
                finish();
                break;
            case R.id.upload_cover:
                i = new Intent(this, CameraVideoCoverUploadActivity.class);
                startActivityForResult(i, CODE_UPLOAD);
                break;
        }
    }

    // discards the recorded video and leaves the recording flow
    private void discardVideo(){
        FileDeleter.deleteFile(video_path);
        ActivityStack.finishActivity(CameraVideoActivity.sInstance);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same as the back button in the layout, so the recorded file
        // is deleted rather than kept.
        discardVideo();
    }
}
