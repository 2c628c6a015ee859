/*
 * Shows a list of CameraInfo records as thumbnails, each loaded with Glide from its filePath
 * through a CornerTransform, and marks one row as chosen. setCameraInfos replaces the list by
 * reference and rebinds everything, while selectedIndex decides which bound row shows its choose
 * view and setSelectedIndex refreshes only the rows whose marker changes.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.CameraInfo;

import java.util.List;

import app.ui.CornerTransform;

public class CameraPhotoAdapter extends ClickableAdapter<CameraPhotoAdapter.CameraPhotoViewHolder> {

    public Context context;

    public List<CameraInfo> cameraInfos;

    /**
     * Starts at 0, so once a list is set the first row shows the marker until another index is
     * chosen.
     */
    public int selectedIndex = 0;

    public CameraPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setCameraInfos(List<CameraInfo> photoPaths) {
        cameraInfos = photoPaths;
        // A new list can change both size and contents, so every row is rebound rather than only
        // changed ones.
        notifyDataSetChanged();
    }

    public List<CameraInfo> getData() {
        return cameraInfos;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves in the list.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setCameraInfos is first called, counts as empty.
        return cameraInfos != null ? cameraInfos.size() : 0;
    }

    @Override
    public CameraPhotoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_photo_item, null);
        return new CameraPhotoViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(CameraPhotoViewHolder holder, final int position) {
        CameraInfo cameraInfo = cameraInfos.get(position);

        String photoPath = cameraInfo.filePath;
        com.bumptech.glide.request.RequestOptions o = new com.bumptech.glide.request.RequestOptions()
                .transform(new CornerTransform(context, 3));

        com.bumptech.glide.Glide.with(context)
                .load(photoPath)
                .apply(o)
                .into(holder.iconView);

        if (position == selectedIndex) {
            holder.chooseView.setVisibility(View.VISIBLE);
        } else {
            holder.chooseView.setVisibility(View.GONE);
        }
    }

    public void setSelectedIndex(int index) {
        int lastIndex = selectedIndex;
        selectedIndex = index;
        // Both the old and the new row are rebound so the marker moves; going from 2 to 5 rebinds
        // rows 2 and 5, and choosing the current index rebinds that row twice.
        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedIndex);
    }

    public class CameraPhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public View chooseView;

        public CameraPhotoViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            chooseView = itemView.findViewById(R.id.item_choose);
        }
    }
}
