/*
 * Shows a RecyclerView list of users, each with an avatar, name, ID line, fan and fever counts, a
 * master badge and a follow-status button. A tap on the button reports only the row position
 * through OnFollowListener. After the follow state changes, the caller reports the new value
 * through updateFollowStatus, which redraws just that row. The signed-in user's own row, found by
 * comparing with the stored "uid", has no button. users is replaced by setUsers, appended to by
 * addUsers and emptied by clear.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPrefs;
import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserAdapter extends ClickableAdapter<UserAdapter.UserViewHolder> {
    public Context context;
    public List<UserInfo> users = new ArrayList<>();
    /**
     * Optional; while it is null, taps on the follow button do nothing.
     */
    public OnFollowListener listener;

    public void clear() {
        // Empties the current list in place, which is the caller's own list once setUsers has been
        // called.
        users.clear();
        notifyDataSetChanged();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView remarkView;
        public TextView statusView;
        public ImageView mIsMasterIv;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            contentView = (TextView) itemView.findViewById(R.id.item_content);
            remarkView = (TextView) itemView.findViewById(R.id.item_remark);
            statusView = (TextView) itemView.findViewById(R.id.item_status);
            mIsMasterIv = (ImageView) itemView.findViewById(R.id.mIsMasterIv);
        }
    }

    public UserAdapter(Context context) {
        this.context = context;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setUsers was given null.
        return users != null ? users.size() : 0;
    }

    public void setOnFollowListener(OnFollowListener listener) {
        this.listener = listener;
    }

    public interface OnFollowListener {
        /**
         * Receives the position of the tapped row; the click does not change followStatus itself.
         */
        void onFollowClick(int i);
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.home_search_user_item, null);
        return new UserViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(UserViewHolder holder, int p) {
        UserInfo user = users.get(p);
        String avatar = user.avatar;
        if (!StringUtil.isEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
        } else {
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar);
        }
        holder.nameView.setText(user.name);
        holder.contentView.setText(String.format("Makers ID: %s", user.id));
        // Formats with Locale.CHINA so the two %d values use the same digits whatever the device
        // locale is.
        holder.remarkView.setText(String.format(Locale.CHINA,"粉丝：%d   Fever：%d",user.numFans,user.totalReceived));
        holder.mIsMasterIv.setVisibility(user.isMaster == 1 ? View.VISIBLE : View.GONE);
        // Copied into a final local so the click listener below can capture it.
        final int position = p;
        // no follow button on the signed-in user's own entry
        if(user.id.equals(AppPrefs.getAppString(context,"uid"))){
            holder.statusView.setVisibility(View.GONE);
            // The early return also skips attaching a new click listener to the hidden status
            // view.
            return;
        }
        // Shown again on every other row, because a recycled holder may have been hidden for the
        // signed-in user.
        holder.statusView.setVisibility(View.VISIBLE);
        // Values 0, 1 and 2 each set their own text, color and background; any other value matches
        // no case and leaves the view as it was last bound.
        switch (user.followStatus){
            case 0:
                holder.statusView.setText(R.string.to_follow);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusView.setBackgroundResource(R.drawable.follow);
                break;
            case 1:
                holder.statusView.setText(R.string.follow_1);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                holder.statusView.setBackgroundResource(R.drawable.follow_ed);
                break;
            case 2:
                holder.statusView.setText(R.string.follow_2);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
                holder.statusView.setBackgroundResource(R.drawable.follow_ed);
                break;
        }
        holder.statusView.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (listener !=null){
                                                         listener.onFollowClick(position);
                                                     }
                                                 }
                                             }
        );
    }

    public void addUsers(List<UserInfo> users) {
        // Adds the new users after the existing ones without checking for duplicates.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void updateFollowStatus(String userId, int status) {
        for (int i=0;i<users.size();i++){
            UserInfo mc = users.get(i);
            // Only the first row whose id matches is updated and redrawn with notifyItemChanged;
            // if no row matches, nothing changes.
            if (userId.equals(mc.id)){
                mc.followStatus = status;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs do not follow users when the list changes.
        return position;
    }
}
