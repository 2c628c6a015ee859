/*
 * Binds album folder entries to list rows, loading the folder cover with Glide and showing the
 * folder name and its file count.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.CameraInfo;

/**
 * Album folders (entries of CameraMediaUtil.getAllFolders): cover, folder name and file count.
 */
public class AlbumListAdapter extends BaseQuickAdapter<CameraInfo, BaseViewHolder> {

    public Context context;

    public AlbumListAdapter(Context context) {
        super(R.layout.album_list_item);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, CameraInfo folder) {
        Glide.with(context).load(folder.folderCover).into((ImageView) helper.getView(R.id.item_cover));
        // folderSize is an int, so it is turned into a String first; setText with an int would be
        // taken as a string resource id.
        helper.setText(R.id.item_name, folder.folderName)
                .setText(R.id.item_mc_num, String.valueOf(folder.folderSize));
    }
}
