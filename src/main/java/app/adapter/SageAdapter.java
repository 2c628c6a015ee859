/*
 * Lists users with a circular avatar, name, intro and a line giving fan count and total received.
 * Lists are set, appended or cleared through the item methods, each ending in a full refresh.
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
import com.garrino.makers.model.UserInfo;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SageAdapter extends ClickableAdapter<SageAdapter.SageViewHolder> {
    public List<UserInfo> users = new ArrayList<>();
    public Context context;

    public SageAdapter(Context context) {
        this.context = context;
    }

    public class SageViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView introView;
        public TextView remarkView;

        public SageViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.item_avatar);
            nameView = v.findViewById(R.id.item_name);
            introView = v.findViewById(R.id.item_content);
            remarkView = v.findViewById(R.id.item_remark);
        }
    }

    @Override
    public SageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_topic_detail_sage, null);
        return new SageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearItems() {
        users.clear();
        notifyDataSetChanged();
    }

    public List<UserInfo> getItems() {
        return users;
    }

    /**
     * Keeps the caller's list itself; later addItems and clearItems change that list.
     */
    public void setItems(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void addItems(List<UserInfo> users) {
        for (int i = 0; i < users.size(); i++) {
            this.users.add(users.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(final SageViewHolder holder, final int position) {
        UserInfo model = users.get(position);
        // A null entry returns early, so a recycled holder keeps the previous user's avatar and
        // text.
        if (model == null) return;
        String avatar = model.avatar;
        if (!StringUtil.isEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
        } else {
            // Cancels any pending load so it cannot replace the default avatar later.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar);
        }
        holder.nameView.setText(model.name);
        holder.introView.setText(model.intro);
        // Example: 12 fans and 340 received give the fans label, 12, three spaces, then
        // "Fever：340".
        holder.remarkView.setText("粉丝：" + model.numFans + "   Fever：" + model.totalReceived);
    }

}
