/*
 * Shows a list of Bitmap frames, one ImageView per item. Callers fill it one frame at a time with
 * addBitmap and empty it with clearBitmaps, and click handling comes from ClickableAdapter.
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

public class VideoCutAdapter extends ClickableAdapter<VideoCutAdapter.VideoCutViewHolder> {
    public final Context context;

    public VideoCutAdapter(Context context){
        this.context = context;
    }

    public class VideoCutViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public VideoCutViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
        }

    }

    public List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void bindItemViewHolder(VideoCutAdapter.VideoCutViewHolder holder, int position) {
        holder.icon.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public VideoCutAdapter.VideoCutViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.video_cut_item,null);
        return new VideoCutViewHolder(v);
    }

    public void addBitmap(int position ,Bitmap bitmap){
        this.bitmaps.add(bitmap);
        // The bitmap is always appended to the end, but the insert is announced at the given
        // position. Callers must therefore pass the new last index, for example 4 for the fifth
        // bitmap.
        notifyItemInserted(position);
    }

    public void clearBitmaps(){
        this.bitmaps.clear();
        notifyDataSetChanged();
    }
}
