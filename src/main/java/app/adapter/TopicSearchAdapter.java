/*
 * RecyclerView adapter for topic search results. Each row shows the first cover image with rounded
 * corners, the formatted topic text, the numParticipation and numMediacontent counts, and a check
 * mark for chosen topics. Row taps come through ClickableAdapter. Callers then change a row's
 * chosen flag with setChooseState, which redraws only that row, while replacing, appending or
 * clearing the list redraws everything.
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

public class TopicSearchAdapter extends ClickableAdapter<TopicSearchAdapter.TopicViewHolder> {
    public Context context;
    public List<TopicModel> topics = new ArrayList<>();

    public TopicSearchAdapter(Context context) {
        this.context = context;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView chooseIcon;
        private TextView contentView;
        private TextView remarkView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_img);
            contentView = itemView.findViewById(R.id.item_content);
            remarkView = itemView.findViewById(R.id.item_remark);
            chooseIcon = itemView.findViewById(R.id.to_choose);

            // Hidden when the row is created; bindItemViewHolder then sets it from isChoose on
            // every bind.
            chooseIcon.setVisibility(View.GONE);
        }
    }

    public void clearTopics() {
        this.topics.clear();
        notifyDataSetChanged();
    }

    public List<TopicModel> getTopics() {
        return topics;
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindItemViewHolder(TopicSearchAdapter.TopicViewHolder holder, final int position) {
        TopicModel topic = topics.get(position);
        String cover = topic.cover;
        //图片
        if (!StringUtil.isEmpty(cover)) {
            // cover may hold several comma-separated URLs, and only the part before the first
            // comma is loaded. For example, "a.jpg,b.jpg" loads "a.jpg".
            if (cover.contains(",")) {
                cover = cover.substring(0, cover.indexOf(","));
            }
            // A new options object with a CornerTransform is built on each bind, using the value 3
            // rather than the 8 that GuideOneAdapter uses.
            RequestOptions requestOption = new RequestOptions()
                    .transform(new CornerTransform(context, 3));
            Glide.with(context).load(cover).apply(requestOption)
                    .into(holder.image);
        } else {
            // Clearing cancels any load still pending for this reused ImageView before the
            // placeholder is set.
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.pic_default);
        }
        //标题
        String content = StringUtil.formatTopic(topic.content);
        holder.contentView.setText(content);
        //备注
        int numParticipation = topic.numParticipation;
        int numMediacontent = topic.numMediacontent;
        // For example, counts of 12 and 5 give "12人正在参与\t5条动态", with a tab between the two parts.
        holder.remarkView.setText(numParticipation + "人正在参与" + "\t" + numMediacontent + "条动态");
        //是否选中
        if (topic.isChoose) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public TopicSearchAdapter.TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.camera_publish_topic_search_item, null);
        return new TopicViewHolder(v);
    }

    public void setTopics(List<TopicModel> topics) {
        // Stores the caller's list itself, so clearTopics and addTopics later change that same
        // list.
        this.topics = topics;
        this.notifyDataSetChanged();
    }

    public void addTopics(List<TopicModel> topics) {
        for (int i = 0; i < topics.size(); i++) {
            this.topics.add(topics.get(i));
        }
        this.notifyDataSetChanged();
    }

    //根据点击每条改变选中状态  1为选择，其他为未选择
    public void setChooseState(int position, int isChose) {
        // Walks the whole list looking for the matching index, so a position outside 0..size-1 is
        // ignored without any notify. A match redraws only that one row.
        for (int i = 0; i < topics.size(); i++) {
            if (position == i) {
                TopicModel topicModel = topics.get(i);
                if (isChose == 1) {
                    topicModel.isChoose = true;
                } else {
                    topicModel.isChoose = false;
                }
                this.notifyItemChanged(position);
            }
        }
    }

}
