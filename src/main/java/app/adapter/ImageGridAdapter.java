/*
 * Shows ImageGridModel items as thumbnails in the same item layout the photo adapters use, loading
 * each through Glide with a CornerTransform. displayMode picks which path of each model is loaded;
 * setImages and updateImages both replace the list by reference together with the mode and rebind
 * every row. The layout's choose marker is hidden on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.ImageGridModel;

import java.util.List;

import app.ui.CornerTransform;

public class ImageGridAdapter extends ClickableAdapter<ImageGridAdapter.ImageGridViewHolder> {

    public Context context;
    //1=显示封面图，否则显示图片
    public int displayMode;
    public int selectedIndex = 0;
    public List<ImageGridModel> imageList;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }


    public void setImages(List<ImageGridModel> pictureUrl,int mode) {
        imageList = pictureUrl;
        displayMode=mode;
        notifyDataSetChanged();
    }

    public List<ImageGridModel> getData() {
        return imageList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list before the first setImages counts as empty.
        return imageList != null ? imageList.size() : 0;
    }

    public void updateImages(List<ImageGridModel> pictureUrl,int mode) {
        displayMode=mode;
        imageList = pictureUrl;
        // Same effect as setImages; only the order of the two assignments differs, and neither is
        // seen before the rebind.
        notifyDataSetChanged();
    }

    @Override
    public ImageGridViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_photo_item, null);
        return new ImageGridViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(ImageGridViewHolder holder, final int position) {
        // Mode 1 loads cover_path; 0, 2 or any other mode loads pic_path.
        String photoPath = "";
        if(displayMode ==1){
            photoPath = imageList.get(position).cover_path;
        }else{
            photoPath = imageList.get(position).pic_path;
        }

        com.bumptech.glide.request.RequestOptions o = new com.bumptech.glide.request.RequestOptions()
                .transform(new CornerTransform(context, 3));

        com.bumptech.glide.Glide.with(context)
                .load(photoPath)
                .apply(o)
                .into(holder.iconView);
        // Hidden unconditionally, so no row shows a selection here even though the layout carries
        // the marker.
        holder.chooseView.setVisibility(View.GONE);
    }



    public class ImageGridViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public View chooseView;

        public ImageGridViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            chooseView = itemView.findViewById(R.id.item_choose);
        }
    }
}
