/*
 * Fills a grid of square cells with ImageGridModel entries and reuses inflated cells through a
 * CameraViewHolder kept in each view's tag. Entries with canDelete false show either a media
 * thumbnail with a play overlay (type other than 0) or a fixed add tile (type 0). Entries with
 * canDelete true show pic_path and, in most cases, a delete button. A tap on the delete button
 * only reports the cell's position through OnDeleteListener; removeItem then has to be called for
 * the cell to go away. items is replaced by setItems or changed in place by addItems, removeItem
 * and clear, and each of these calls refreshes the grid.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.CornerTransform;
import app.util.ScreenUtils;
import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.ImageGridModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class CameraGridAdapter extends BaseAdapter {
    public Context context;
    public List<ImageGridModel> items = new ArrayList<>();
    /**
     * Built once in the constructor with a corner radius of 5 and shared by every thumbnail load.
     */
    public RequestOptions options;
    public OnDeleteListener listener;

    public static class CameraViewHolder {
        public RelativeLayout container;
        public ImageView picView;
        public ImageView deleteView;
        public ImageView videoView;
    }

    public interface OnDeleteListener {
        /**
         * Receives the position of the cell whose delete button was tapped.
         */
        void onDelete(int i);
    }

    public CameraGridAdapter(Context context) {
        this.context = context;
        options = new RequestOptions().transform(new CornerTransform(context, 5));
    }

    public void setItems(List<ImageGridModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CameraViewHolder viewHolder;
        // Size and holder are set up only when a cell is first inflated; a recycled cell keeps the
        // size it was given then.
        if (convertView == null) {
            viewHolder = new CameraViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.camera_publish_item, null);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_view);
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.item_pic);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.item_delete);
            viewHolder.videoView = (ImageView) convertView.findViewById(R.id.item_video);
            // square cells, three per row
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.container.getLayoutParams();
            float padding = context.getResources().getDimension(R.dimen.item_padding);
            // Takes four padding widths from the screen width and splits the rest into three, e.g.
            // a width of 1080 with padding 30 gives (1080 - 120) / 3 = 320 for both sides of the
            // cell.
            int size = (ScreenUtils.getScreenWidth(context) - (int) (padding * 4.0f)) / 3;
            params.width = params.height = size;
            viewHolder.container.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CameraViewHolder) convertView.getTag();
        }
        // Hidden first on every bind, because a recycled cell may still show the overlay; only the
        // branch for non-zero types turns it back on.
        viewHolder.videoView.setVisibility(View.GONE);
        ImageGridModel image = items.get(position);
        if (!image.canDelete) {
            // Uses cover_path when it has one and otherwise falls back to pic_path.
            if (image.type != 0) {
                if (!StringUtil.isEmpty(image.cover_path)) {
                    Glide.with(context).load(image.cover_path).apply(options).into(viewHolder.picView);
                } else {
                    Glide.with(context).load(image.pic_path).apply(options).into(viewHolder.picView);
                }

                viewHolder.videoView.setVisibility(View.VISIBLE);
            } else {
                // The add tile is loaded through Glide rather than set directly, so it replaces
                // any request still pending on this recycled view.
                Glide.with(context).load(Integer.valueOf(R.drawable.pic_add)).into(viewHolder.picView);
            }
            viewHolder.deleteView.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(image.pic_path).apply(options).into(viewHolder.picView);
            // With exactly two items in the list, a deletable cell shows its button only when its
            // type is 2. For example, with two items and type 1 the button is hidden, and with
            // three items it is shown.
            if(getCount() == 2 && image.type != 2){
                viewHolder.deleteView.setVisibility(View.GONE);
            }else{
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            }
        }
        // Rebound on every getView so the click carries this cell's current position; a tap does
        // nothing while no listener is set.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         if (listener != null) {
                                                             listener.onDelete(position);
                                                         }
                                                     }
                                                 }
        );
        return convertView;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Later entries shift down by one; the full refresh rebinds them so their delete buttons
        // report the new positions.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void addItems(List<ImageGridModel> models) {
        for (int i=0;i<models.size();i++){
            this.items.add(models.get(i));
        }
        notifyDataSetChanged();
    }
}
