/*
 * RecyclerView adapter for user search results. Each row shows an avatar, a badge when isMaster is
 * 1, the name (with mobile passed as the default), the intro, fan and received counts, and a
 * follow button styled by followStatus. Row taps come through ClickableAdapter, while the follow
 * button reports its row through a separate FollowListener. After the caller handles a follow,
 * setFollowStatus finds the user by id and refreshes only that row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class SageSearchAdapter extends ClickableAdapter<SageSearchAdapter.SageViewHolder> {
    public Context context;
    public List<UserInfo> users = new ArrayList<>();

    /**
     * Optional; while it is unset, taps on the follow button do nothing.
     */
    private FollowListener followListener;

    public SageSearchAdapter(Context context) {
        this.context = context;
    }

    public class SageViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ImageView reasonBackground;
        private TextView nameView;
        private TextView contentView;
        private TextView topicView;
        private TextView remarkView;
        private TextView statusView;
        private TextView extraText;

        public SageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_avatar);
            nameView = itemView.findViewById(R.id.item_name);
            contentView = itemView.findViewById(R.id.item_content);
            remarkView = itemView.findViewById(R.id.item_remark);
            statusView = itemView.findViewById(R.id.item_status);
            reasonBackground = itemView.findViewById(R.id.item_reason_bg);
            topicView = itemView.findViewById(R.id.item_topic);
        }
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindItemViewHolder(SageSearchAdapter.SageViewHolder holder, final int position) {
        UserInfo user = users.get(position);
        //头像
        if (!StringUtil.isEmpty(user.avatar)) {
            Glide.with(context).load(user.avatar).apply(RequestOptions.circleCropTransform())
                    .into(holder.avatar);
        } else {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.avatar);
        }
        //领域大师
        holder.reasonBackground.setVisibility(user.isMaster == 1 ? View.VISIBLE : View.GONE);

        //姓名
        holder.nameView.setText(StringUtil.defaultIfEmpty(user.name, user.mobile));
        //简介
        holder.contentView.setText(user.intro);
        //备注
        holder.remarkView.setText(String.format("粉丝：%d   Fever：%d", user.numFans, user.totalReceived));
        //状态
        switch (user.followStatus) {
            // Statuses 1 and 2 share the dark text and the follow_ed background and differ only in
            // their label string. Status 0 alone uses white text on the follow background.
            case 1:
                holder.statusView.setText(R.string.follow_1);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                holder.statusView.setBackgroundResource(R.drawable.follow_ed);
                break;
            case 0:
                holder.statusView.setText(R.string.to_follow);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusView.setBackgroundResource(R.drawable.follow);
                break;
            case 2:
                holder.statusView.setText(R.string.follow_2);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                holder.statusView.setBackgroundResource(R.drawable.follow_ed);
                break;
        }
        // The listener is replaced on each bind and reports the position captured at bind time.
        // ClickableAdapter, by contrast, looks the position up when the row is tapped.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followListener != null) {
                    followListener.onFollow(position);
                }
            }
        });
    }

    @Override
    public SageSearchAdapter.SageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.home_search_sage_item, null);
        return new SageViewHolder(v);
    }

    public void setOnFollowListener(FollowListener listener) {
        this.followListener = listener;
    }

    public interface FollowListener {
        void onFollow(int position);
    }

    public void setUsers(List<UserInfo> users) {
        // Keeps the caller's list rather than a copy, so clearUsers and addUsers also edit that
        // list.
        this.users = users;
        this.notifyDataSetChanged();
    }

    public void addUsers(List<UserInfo> users) {
        for (int i = 0; i < users.size(); i++) {
            this.users.add(users.get(i));
        }
        this.notifyDataSetChanged();
    }

    public void setFollowStatus(String id, int status) {
        // Linear search by id. Only the first match is updated and redrawn, and no match changes
        // nothing. The id must be non-null because equals is called on it.
        for (int i = 0; i < users.size(); i++) {
            UserInfo user = users.get(i);
            if (id.equals(user.id)) {
                user.followStatus = status;
                notifyItemChanged(i);
                break;
            }
        }
    }

}
