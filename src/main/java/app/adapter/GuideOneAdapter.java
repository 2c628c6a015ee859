/*
 * AdapterView adapter that shows media items as a rounded cover with a formatted topic label, a
 * video badge and a chosen check mark. Rows reuse inflated views through a holder kept in the
 * view's tag, so getView sets every field and badge from the item on each call. The list can be
 * replaced, appended to or cleared, and markChosen flags one item; each of these redraws the whole
 * list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.CornerTransform;
import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GuideOneAdapter extends BaseAdapter {
    public Context context;
    public List<MCModel> items = new ArrayList<>();
    /**
     * Built once and shared by every row's cover load, so each row applies the same
     * CornerTransform created with the value 8.
     */
    public RequestOptions options;

    public GuideOneAdapter(Context context) {
        this.context = context;
        options = new RequestOptions()
                .transform(new CornerTransform(context, 8));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideOneViewHolder holder;
        // A null convertView means no recycled row is available. One is inflated, and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = new GuideOneViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_1_item, null);

            // 初始化布局中的view取出来放到holder中
            holder.picture = (ImageView) convertView.findViewById(R.id.item_pic);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.item_video);
            holder.videoIcon.setVisibility(View.GONE);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.item_choose);
            holder.chooseIcon.setVisibility(View.GONE);
            holder.topicLabel = (TextView) convertView.findViewById(R.id.topic_label);

            convertView.setTag(holder);
        } else {
            holder = (GuideOneViewHolder) convertView.getTag();
        }

        // Clears both badges left over from a recycled row before this item's values are applied
        // below.
        holder.chooseIcon.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);

        MCModel mc = items.get(position);

        //图片
        String url = mc.cover;
        if (!StringUtil.isEmpty(url)) {
            Glide.with(context).load(url).apply(options)
                    .into(holder.picture);
        } else {
            // Clearing cancels any load still pending into this reused ImageView, so a late image
            // for the previous item cannot replace the placeholder.
            Glide.with(context).clear(holder.picture);
            holder.picture.setImageResource(R.drawable.pic_default);
        }

        //话题
        holder.topicLabel.setText(StringUtil.formatTopic(mc.topicLabel));

        //是否为视频
        if (mc.type != 2) {
            // Every type except 2 shows the video badge; type 2 alone hides it.
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        //是否选中
        if (mc.isChoose) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class GuideOneViewHolder {
        public ImageView picture;
        public TextView topicLabel;
        public ImageView videoIcon;
        public ImageView chooseIcon;
    }

    public void setItems(List<MCModel> items) {
        // Keeps the caller's list itself rather than a copy, so clearItems and addItems later edit
        // that same list.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void addItems(List<MCModel> items) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        this.notifyDataSetChanged();
    }

    public void markChosen(int index) {
        // Only sets the flag to true. The index must be in 0..getCount()-1, or List.get throws.
        MCModel item = items.get(index);
        item.isChoose = true;
        this.notifyDataSetChanged();
    }
}
