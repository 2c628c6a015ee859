/*
 * Shows an array of photo path strings, given at construction, as rounded thumbnails loaded
 * through Glide, with one index marked as selected. The array is only set in the constructor;
 * after that setSelectedIndex rebinds just the previously and newly selected rows to move the
 * marker.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;

import app.ui.CornerTransform;

public class LocalPhotoAdapter extends ClickableAdapter<LocalPhotoAdapter.PhotoViewHolder> {

    public Context context;

    public String[] photoPaths;

    public int selectedIndex = 0;

    public LocalPhotoAdapter(Context context, String[] photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null array counts as no items.
        return photoPaths != null ? photoPaths.length : 0;
    }

    @Override
    public PhotoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_photo_item, null);
        return new PhotoViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(PhotoViewHolder holder, final int position) {
        String photoPath = photoPaths[position];

        com.bumptech.glide.request.RequestOptions o = new com.bumptech.glide.request.RequestOptions()
                .transform(new CornerTransform(context, 3));

        com.bumptech.glide.Glide.with(context)
                .load(photoPath)
                .apply(o)
                .into(holder.iconView);

        // With selectedIndex starting at 0, the first path shows the marker until another index is
        // chosen.
        if (position == selectedIndex) {
            holder.chooseView.setVisibility(View.VISIBLE);
        } else {
            holder.chooseView.setVisibility(View.GONE);
        }
    }

    public void setSelectedIndex(int index) {
        int lastIndex = selectedIndex;
        selectedIndex = index;
        // Rebinding the old row and then the new one moves the marker; if both indices are equal
        // the same row is rebound twice.
        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedIndex);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public View chooseView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            chooseView = itemView.findViewById(R.id.item_choose);
        }
    }
}
