/*
 * Shows the images returned by BitmapUtil.getSortedImages in a four-column grid and sends the
 * chosen image's file path back to the cover screen. loadPictureList fills the adapter and scrolls
 * to the top. Both selecting and previewing an item set result code CODE_UPLOAD with the path
 * under "img_path" and close, which is the code and key CameraVideoCoverActivity reads.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.adapter.AlbumGridAdapter;
import com.garrino.makers.model.CameraInfo;

import app.util.BitmapUtil;

import java.util.List;

public class CameraVideoCoverUploadActivity extends CommonTitleActivity {

    public RecyclerView recycler_view;
    public AlbumGridAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_cover_upload);
        initViews();

        // The adapter must exist before loadPictureList runs, because that method fills it and
        // scrolls the list.
        mAdapter = new AlbumGridAdapter(this, 1);
        recycler_view.setAdapter(mAdapter);
        loadPictureList();

        mAdapter.setOnChooseListener(new AlbumGridAdapter.OnChooseListener() {
            @Override
            public void onSelect(int position) {
                CameraInfo cameraInfo = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("img_path", cameraInfo.filePath);
                setResult(CameraVideoCoverActivity.CODE_UPLOAD, intent);
                finish();
            }
            @Override
            public void onPreview(int position) {
                CameraInfo cameraInfo = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("img_path", cameraInfo.filePath);
                setResult(CameraVideoCoverActivity.CODE_UPLOAD, intent);
                finish();
            }
        });
    }

    private void initViews(){
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("上传封面");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager lm = new GridLayoutManager(this, 4);
        recycler_view.setLayoutManager(lm);
    }

    public void loadPictureList(){
        List<CameraInfo> result = BitmapUtil.getSortedImages();
        mAdapter.setNewData(result);
        // Jumps to the first item after the new data is set, so the grid starts at the top.
        recycler_view.scrollToPosition(0);
    }
}
