/*
 * Shows a strip of frame bitmaps in which only the selected frame is shown without a dimming mask.
 * Frames are appended with addBitmap and the selection is moved with setSelected, each updating
 * only the rows it changes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;

import java.util.ArrayList;
import java.util.List;

public class VideoCutAdapter2 extends ClickableAdapter<VideoCutAdapter2.VideoCutViewHolder> {
    public List<Bitmap> bitmaps = new ArrayList<>();
    public final Context context;
    /**
     * Starts at 0, so the first frame is the one shown unmasked.
     */
    public int selectedIndex = 0;


    public VideoCutAdapter2(Context context) {
        this.context = context;
    }

    public class VideoCutViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public View maskView;


        public VideoCutViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_icon);
            maskView = itemView.findViewById(R.id.item_meng);
        }
    }


    @Override
    public VideoCutViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_cut_item, null);
        return new VideoCutViewHolder(view);
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }


    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void bindItemViewHolder(final VideoCutViewHolder holder, final int position) {
        if (selectedIndex == position) {
            holder.maskView.setVisibility(View.GONE);
        }else {
            holder.maskView.setVisibility(View.VISIBLE);
        }
        holder.iconView.setImageBitmap(bitmaps.get(position));
    }

    /**
     * The bitmap always goes to the end, so index must be the list size before the add for the
     * insert notice to match.
     */
    public void addBitmap(int index, Bitmap bitmap) {
        bitmaps.add(bitmap);
        notifyItemInserted(index);
    }

    /**
     * Both the old and the new row are rebound so the old one gets its mask back and the new one
     * loses it; e.g. moving from 2 to 5 rebinds rows 2 and 5.
     */
    public void setSelected(int index) {
        int pre = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(pre);
        notifyItemChanged(selectedIndex);
    }

}
