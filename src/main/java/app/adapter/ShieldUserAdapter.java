/*
 * Lists blocked users with a circular avatar, a name and a remark built from a relative creation
 * time, and reports taps on each row's freeView to an optional OnDeleteListener with that row's
 * position. The list starts empty and is replaced by reference through setShieldUsers, or changed
 * in place by addAll, clearItems and removeItem, each of which rebinds every row.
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
import com.garrino.makers.model.ShieldUserModel;

import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils;
import app.util.StringUtil;

public class ShieldUserAdapter extends ClickableAdapter<ShieldUserAdapter.ShieldUserViewHolder> {

    public Context context;

    public List<ShieldUserModel> shieldUsers = new ArrayList<>();

    /**
     * May stay null; taps are then ignored.
     */
    public OnDeleteListener onDeleteListener;

    public ShieldUserAdapter(Context context) {
        this.context = context;
    }

    public List<ShieldUserModel> getShieldUsers() {
        return shieldUsers;
    }

    public void setShieldUsers(List<ShieldUserModel> models) {
        shieldUsers =models;
        notifyDataSetChanged();
    }

    /**
     * 添加item
     * @param list
     */
    public void addAll(List<ShieldUserModel> list){
        for(int i=0;i<list.size();i++){
            shieldUsers.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * 清空item
     */
    public void clearItems(){
        // Clears the held list object itself, which after setShieldUsers is the caller's list.
        shieldUsers.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        // Removes by index, not by object; rebinding all rows afterward refreshes the position
        // each click listener captured, so a later tap reports the shifted index.
        shieldUsers.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return shieldUsers != null ? shieldUsers.size() : 0;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public ShieldUserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_shield_user_item, null);
        return new ShieldUserViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(ShieldUserViewHolder holder, final int position) {
        ShieldUserModel model = shieldUsers.get(position);

        String avatar = model.avatar;

        // An empty avatar starts no image load, so any pending load is cleared and the view emptied.
        if (!StringUtil.isEmpty(avatar)) {
            com.bumptech.glide.Glide.with(context)
                    .load(avatar)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(holder.avatarView);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
        }

        holder.nameView.setText(model.name);
        // The remark is the formatted creation time, two spaces, then a fixed label.
        holder.remarkView.setText(DateUtils.formatRelativeTime(model.createDate) + "  屏蔽该用户");
        // A new listener is set on each bind and captures this bind's position, so the reported
        // value stays right only while rows are rebound whenever the list changes, which every
        // mutator here does through notifyDataSetChanged.
        holder.freeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(position);
                }
            }
        });
    }

    /**
     * Receives the adapter position of the row whose freeView was tapped, as captured at its last
     * bind.
     */
    public interface OnDeleteListener {

        void onDelete(int position);
    }

    public class ShieldUserViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public ImageView freeView;

        public TextView nameView;

        public TextView remarkView;

        public ShieldUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_avatar);
            freeView = itemView.findViewById(R.id.shield_free);
            nameView = itemView.findViewById(R.id.item_name);
            remarkView = itemView.findViewById(R.id.item_remark);
        }
    }
}
