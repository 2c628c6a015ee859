/*
 * Shows a RecyclerView list of topics, each with a rounded cover image, a formatted topic name and
 * a line of participation and post counts. topics is replaced by setTopics, appended to by
 * addTopics and emptied by clear, and each of these refreshes the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.CornerTransform;
import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.TopicModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends ClickableAdapter<TopicAdapter.TopicViewHolder> {
    public Context context;
    /**
     * Starts empty so clear and addTopics work before setTopics; after setTopics it is the
     * caller's list.
     */
    public List<TopicModel> topics = new ArrayList<>();

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView remarkView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.item_img);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            remarkView = (TextView) itemView.findViewById(R.id.item_remark);
        }
    }

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        topics.clear();
        notifyDataSetChanged();
    }

    public List<TopicModel> getTopics() {
        return topics;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setTopics was given null.
        return topics != null ? topics.size() : 0;
    }

    @Override
    public TopicViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_search_topic_item, null);
        return new TopicViewHolder(itemView);
    }

    public void setTopics(List<TopicModel> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(TopicViewHolder holder, int p) {
        TopicModel topic = topics.get(p);
        String cover = topic.cover;
        if (!StringUtil.isEmpty(cover)) {
            // only the first of several comma-separated covers is shown
            if (cover.contains(",")) {
                // Keeps the text before the first comma, e.g. "a.jpg,b.jpg" becomes "a.jpg"; a
                // cover without a comma is used unchanged.
                cover = cover.substring(0, cover.indexOf(","));
            }
            // This list uses a corner radius of 3, smaller than the 5 used by the message lists.
            RequestOptions options = new RequestOptions().transform(new CornerTransform(context, 3));
            Glide.with(context).load(cover).apply(options).into(holder.coverView);
        } else {
            // Clears any pending load before setting the placeholder, so a recycled holder does
            // not later show another topic's cover.
            Glide.with(context).clear(holder.coverView);
            holder.coverView.setImageResource(R.drawable.pic_default);
        }
        holder.nameView.setText(StringUtil.formatTopic(topic.content));
        // Joins the two counts with fixed labels and a tab, e.g. 12 and 30 give "12" + label + tab
        // + "30" + label.
        holder.remarkView.setText(topic.numParticipation + "人正在参与\t" + topic.numMediacontent + "条动态");
    }

    public void addTopics(List<TopicModel> topics) {
        // Appends in order without checking for duplicates.
        for (int i=0;i<topics.size();i++){
            this.topics.add(topics.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
