/*
 * RecyclerView adapter that lists users for selection. Each row shows a circular avatar, a master
 * badge, the name, the intro and a check mark for chosen users. Row taps arrive through
 * ClickableAdapter, and the caller changes a user's chosen flag with setChooseState, which redraws
 * only that row. getUsers returns the live list, so the caller can read which users are chosen.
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

public class UserAtAdapter extends ClickableAdapter<UserAtAdapter.UserAtViewHolder> {
    public Context context;
    public List<UserInfo> users = new ArrayList<>();

    public UserAtAdapter(Context context) {
        this.context = context;
    }

    public class UserAtViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ImageView chooseIcon;
        private ImageView masterIcon;
        private TextView nameView;
        private TextView introView;

        public UserAtViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_avatar);
            nameView = itemView.findViewById(R.id.item_name);
            introView = itemView.findViewById(R.id.item_introduce);
            chooseIcon = itemView.findViewById(R.id.to_choose);
            masterIcon = itemView.findViewById(R.id.mIsMasterIv);

            // Starts hidden; each bind then sets it from isChoose.
            chooseIcon.setVisibility(View.GONE);
        }
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    public List<UserInfo> getUsers() {
        // Returns the adapter's own list rather than a copy, so the caller's edits change what is
        // shown after the next notify.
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
    public void bindItemViewHolder(UserAtAdapter.UserAtViewHolder holder, final int position) {
        UserInfo user = users.get(position);
        //头像
        if (!StringUtil.isEmpty(user.avatar)) {
            Glide.with(context).load(user.avatar).apply(RequestOptions.circleCropTransform())
                    .into(holder.avatar);
        } else {
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.avatar);
        }
        //大师图标
        // Only 1 shows the badge; any other value hides it.
        if (user.isMaster == 1) {
            holder.masterIcon.setVisibility(View.VISIBLE);
        } else {
            holder.masterIcon.setVisibility(View.GONE);
        }
        //姓名
        holder.nameView.setText(user.name);
        //简介
        holder.introView.setText(user.intro);
        // Set in both branches so a recycled row never keeps the previous user's check mark.
        if (user.isChoose) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public UserAtAdapter.UserAtViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.camera_publish_at_item, null);
        return new UserAtViewHolder(v);
    }

    public void setUsers(List<UserInfo> users) {
        // The passed list becomes the adapter's list, and later addUsers and clearUsers edit it in
        // place.
        this.users = users;
        this.notifyDataSetChanged();
    }

    public void addUsers(List<UserInfo> users) {
        // Appends the users one by one, then redraws everything once; even an empty list triggers
        // a full redraw.
        for (int i = 0; i < users.size(); i++) {
            this.users.add(users.get(i));
        }
        this.notifyDataSetChanged();
    }

    //根据点击每条改变选中状态  1为选择，其他为未选择
    public void setChooseState(int position, int isChose) {
        // Only an index in 0..size-1 matches in the loop. For example, with 3 users, position 5
        // changes nothing and sends no notify.
        for (int i = 0; i < users.size(); i++) {
            if (position == i) {
                UserInfo user = users.get(i);
                if (isChose == 1) {
                    user.isChoose = true;
                } else {
                    user.isChoose = false;
                }
                this.notifyItemChanged(position);
            }
        }
    }

}
