/*
 * Shows beauty filters in a RecyclerView, each as an icon and a name, and marks one row as
 * selected by its text color. It extends ClickableAdapter, which attaches row click handlers and
 * then calls bindItemViewHolder here. The selection is a single index that starts at row 0.
 * setSelectedPosition moves that index and refreshes only the old row and the new row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.BeautyFilterModel;

import java.util.List;

public class BeautyFilterAdapter extends ClickableAdapter<BeautyFilterAdapter.BeautyViewHolder> {
    public Context context;
    public List<BeautyFilterModel> filters;
    /**
     * Only one row is highlighted at a time. The value starts at 0, so the first filter appears
     * selected before any tap.
     */
    public int selectedPosition = 0;

    public BeautyFilterAdapter(Context context, List<BeautyFilterModel> lists) {
        this.context = context;
        filters = lists;
    }

    @Override
    public int getItemCount() {
        return filters != null ? filters.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindItemViewHolder(BeautyViewHolder holder, final int position) {
        BeautyFilterModel filter = filters.get(position);
        holder.icon.setImageResource(filter.image_icon_id);
        holder.name.setText(filter.filter_name);
        //判断是否被选择，是显示颜色
        if (position == selectedPosition) {
            // Both branches set a color because a recycled holder keeps whatever color the
            // previous row gave it.
            holder.name.setTextColor(context.getResources().getColor(R.color.text_333333_color));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.text_666666_40_color));
        }
    }

    @Override
    public BeautyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.beauty_list_item, null);
        return new BeautyViewHolder(v);
    }

    public class BeautyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;

        public BeautyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            icon = itemView.findViewById(R.id.item_icon);
        }
    }

    public void setSelectedPosition(int position){
        int temp = selectedPosition;
        selectedPosition = position;
        // The old row is refreshed so it loses its highlight, then the new row is refreshed so it
        // gains one. For example, moving from 2 to 5 refreshes rows 2 and 5. Passing the current
        // index refreshes that one row twice.
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }
}
