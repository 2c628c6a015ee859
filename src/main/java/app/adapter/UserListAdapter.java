/*
 * Lists users with a circular avatar, a master badge, name, intro and a follow button whose label
 * and look come from each user's followStatus. A tap on the button only reports the row position
 * to the OnFollowListener. Once the follow state has changed, the caller passes the user's id to
 * updateFollowStatus, which rewrites and rebinds that row.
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

public class UserListAdapter extends ClickableAdapter<UserListAdapter.UserViewHolder> {
    public List<UserInfo> users = new ArrayList<>();
    public Context context;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public ImageView masterIcon;
        public TextView nameView;
        public TextView introView;
        public TextView followButton;

        public UserViewHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.item_avatar);
            nameView = v.findViewById(R.id.item_name);
            introView = v.findViewById(R.id.item_introduce);
            followButton = v.findViewById(R.id.to_follow);
            masterIcon = v.findViewById(R.id.mIsMasterIv);
        }
    }

    @Override
    public UserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
        return new UserViewHolder(view);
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
        // The null check covers a null list passed to setItems; addItems has no such check and
        // needs a list.
        if (users != null) users.clear();
        notifyDataSetChanged();
    }

    public List<UserInfo> getItems() {
        return users;
    }

    public void setItems(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void addItems(List<UserInfo> users) {
        // Appends every entry, then refreshes every row.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(final UserViewHolder holder, final int position) {
        UserInfo model = users.get(position);

        String avatar = model.avatar;
        if (!StringUtil.isEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
        } else {
            // Cancels any pending load on a recycled holder so the default avatar stays.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar);
        }

        // Only the value 1 shows the badge; any other value hides it.
        holder.masterIcon.setVisibility(model.isMaster == 1 ? View.VISIBLE : View.GONE);


        holder.nameView.setText(model.name);
        holder.introView.setText(model.intro);
        int status = model.followStatus;
        // Status 0 gets white text on the follow background; 1 and 2 share the followed background
        // and dark text with different labels. Any other value sets nothing, so the button keeps
        // whatever it showed for its last row.
        switch (status) {
            case 0:
                //可关注
                holder.followButton.setText(R.string.to_follow);
                holder.followButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.followButton.setBackgroundResource(R.drawable.follow);
                break;
            case 1:
                holder.followButton.setText(R.string.follow_1);
                holder.followButton.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                holder.followButton.setBackgroundResource(R.drawable.follow_ed);

                break;
            case 2:
                holder.followButton.setText(R.string.follow_2);
                holder.followButton.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                holder.followButton.setBackgroundResource(R.drawable.follow_ed);
                break;
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the tap does nothing; the position passed is the one from
                // this bind.
                if (followListener != null) {
                    followListener.onFollow(position);
                }
            }
        });
    }

    /**
     * Changes only the first user whose id equals uid and rebinds that row; uid must not be null,
     * while a null user id just fails to match.
     */
    public void updateFollowStatus(String uid, int status) {
        for (int i = 0; i < users.size(); i++) {
            UserInfo userInfo = users.get(i);
            if (uid.equals(userInfo.id)) {
                userInfo.followStatus = status;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public OnFollowListener followListener;

    public void setOnFollowListener(OnFollowListener listener) {
        followListener = listener;
    }

    public interface OnFollowListener {
        void onFollow(int pos);
    }
}
