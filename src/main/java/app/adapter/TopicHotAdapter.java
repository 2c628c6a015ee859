/*
 * Shows a ranked list of hot topics: a rank badge on the first six rows, the first of the topic's
 * covers with rounded corners, the formatted topic name and a line of participant and post counts.
 * Lists are set, appended or cleared through the item methods, each refreshing every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrino.makers.R;
import com.garrino.makers.model.TopicModel;

import app.ui.CornerTransform;
import app.util.Logger2;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicHotAdapter extends ClickableAdapter<TopicHotAdapter.TopicViewHolder> {
    public List<TopicModel> items = new ArrayList<>();
    public Context context;

    public TopicHotAdapter(Context context) {
        this.context = context;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView positionIcon;
        public ImageView coverImage;
        public TextView nameView;
        public TextView remarkView;

        public TopicViewHolder(View v) {
            super(v);
            positionIcon = v.findViewById(R.id.item_pos);
            coverImage = v.findViewById(R.id.item_img);
            nameView = v.findViewById(R.id.item_name);
            remarkView = v.findViewById(R.id.item_remark);
        }
    }

    @Override
    public TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_topic_hot_item, null);
        return new TopicViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<TopicModel> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself; later addItems and clearItems change that list.
     */
    public void setItems(List<TopicModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends one at a time, then refreshes every row rather than only the new range.
     */
    public void addItems(List<TopicModel> items) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(final TopicViewHolder holder, final int position) {
        TopicModel model = items.get(position);
        // Only positions 0 to 5 set a badge. Rows from position 6 on have the icon cleared,
        // so a recycled holder shows no badge.
        switch (position) {
            case 0:
                holder.positionIcon.setImageResource(R.drawable.pos_1);
                break;
            case 1:
                holder.positionIcon.setImageResource(R.drawable.pos_2);
                break;
            case 2:
                holder.positionIcon.setImageResource(R.drawable.pos_3);
                break;
            case 3:
                holder.positionIcon.setImageResource(R.drawable.pos_4);
                break;
            case 4:
                holder.positionIcon.setImageResource(R.drawable.pos_5);
                break;
            case 5:
                holder.positionIcon.setImageResource(R.drawable.pos_6);
                break;
            default:
                holder.positionIcon.setImageDrawable(null);
                break;
        }

        String cover = model.cover;
        // An empty or null cover falls through to the default picture.
        if (!StringUtil.isEmpty(cover)) {
            // only the first of several comma-separated covers is shown
            if (cover.contains(",")) {
                // Example: "a.jpg,b.jpg" becomes "a.jpg"; a cover with no comma is used whole.
                int index = cover.indexOf(",");
                cover = cover.substring(0, index);
            }
            Logger2.logDebug("mori", "topic cover = " + cover);
            RequestOptions requestOptions = new RequestOptions().transform(new CornerTransform(context, 3));
            Glide.with(context).load(cover).apply(requestOptions).into(holder.coverImage);
        }else {
            // Cancels any pending load on a recycled holder so the default picture stays.
            Glide.with(context).clear(holder.coverImage);
            holder.coverImage.setImageResource(R.drawable.pic_default);
        }

        holder.nameView.setText(StringUtil.formatTopic(model.content));
        // The two counts are joined by a tab, e.g. 120 participants and 45 posts give
        // "120人正在参与\t45条动态".
        holder.remarkView.setText(model.numParticipation + "人正在参与\t" + model.numMediacontent + "条动态");
    }

}
