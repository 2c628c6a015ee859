/*
 * Lists media folders in a vertical list and, when one is tapped, returns that folder's name and
 * path to the calling activity, then closes. The result goes back under result code CODE_ALBUM.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CameraMediaUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.AlbumListAdapter;
import com.garrino.makers.model.CameraInfo;

import java.util.List;

/**
 * 相册选择
 *
 */
public class CameraAlbumChooseActivity extends CommonTitleActivity {
    /**
     * Passed to setResult as the result code, so the caller must compare resultCode, not
     * requestCode, against 361 in onActivityResult.
     */
    public final static int CODE_ALBUM=361;
    public AlbumListAdapter mAdapter;
    public RecyclerView recycler_view;
    private void initViews(){
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setStatusBar(getResources().getColor(R.color.text_F2F2F2_10_color));
        setTitleBg(getResources().getColor(R.color.text_F2F2F2_10_color));
        setTitle("选择相册");

        // initViews must run after setContentView, because findViewById only finds views in the
        // inflated camera_album_choose layout.
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recycler_view.setLayoutManager(manager);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_album_choose);
        initViews();

        mAdapter = new AlbumListAdapter(this);
        recycler_view.setAdapter(mAdapter);

        // The folder list is fetched once, when the activity is created, and handed to the adapter
        // as its whole data set.
        List<CameraInfo> list= CameraMediaUtil.getAllFolders();
        mAdapter.setNewData(list);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's current data, so position must index the list
                // set just above.
                CameraInfo info=mAdapter.getItem(position);
                Intent intent=new Intent();
                // The caller reads the extras "folder_name" and "folder_path" back by these exact
                // keys; renaming either breaks that read.
                intent.putExtra("folder_name",info.folderName);
                intent.putExtra("folder_path",info.folderPath);
                setResult(CODE_ALBUM,intent);
                finish();
            }
        });
    }
}
