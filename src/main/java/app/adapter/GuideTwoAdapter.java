/*
 * AdapterView adapter that lists users, each with a circular avatar, a name, remark text and a
 * chosen check mark. getView reuses rows through a holder stored in the view's tag and rebinds
 * every field from the user at that position. Callers replace, append to or clear the list, and
 * use setChosen to toggle one user's chosen flag. Each of these changes redraws the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.UserInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GuideTwoAdapter extends BaseAdapter {
    public Context context;
    public List<UserInfo> users = new ArrayList<>();

    public GuideTwoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public void clearUsers() {
        this.users.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideTwoViewHolder holder;
        if (convertView == null) {
            holder = new GuideTwoViewHolder();
            // Inflated with a null parent. Its child views are found once and kept in a holder on
            // the tag, so recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.guide_2_item, null);

            // 初始化布局中的view取出来放到holder中
            holder.avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.item_choose);
            holder.chooseIcon.setVisibility(View.GONE);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.remarkView = (TextView) convertView.findViewById(R.id.item_remark);

            convertView.setTag(holder);
        } else {
            holder = (GuideTwoViewHolder) convertView.getTag();
        }

        // Cleared first so a recycled row starts without its previous user's check mark.
        holder.chooseIcon.setVisibility(View.GONE);

        UserInfo user = users.get(position);

        //头像
        String url = user.avatar;
        if (!StringUtil.isEmpty(url)) {
            // Glide's built-in circle crop makes the avatar round; an empty URL goes to the else
            // branch instead.
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform())
                    .into(holder.avatar);
        } else {
            // Clearing stops a load still pending for a previous user from landing on this
            // recycled view after the default avatar is set.
            Glide.with(context).clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.avatar);
        }

        //名称
        holder.nameView.setText(user.name);

        //备注
        holder.remarkView.setText(user.explainRemark);

        //是否选中
        if (user.isChoose) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class GuideTwoViewHolder {
        public ImageView avatar;
        public ImageView chooseIcon;
        public TextView nameView;
        public TextView remarkView;
    }

    public void setUsers(List<UserInfo> users) {
        // Stores the given list itself, so clearUsers and addUsers later change the caller's list
        // too.
        this.users = users;
        this.notifyDataSetChanged();
    }

    public void addUsers(List<UserInfo> users) {
        for (int i = 0; i < users.size(); i++) {
            this.users.add(users.get(i));
        }
        this.notifyDataSetChanged();
    }

    public void setChosen(int index, boolean isChosen) {
        // Unlike GuideOneAdapter.markChosen, this can set the flag either way. The index must be
        // in 0..getCount()-1.
        UserInfo user = users.get(index);
        user.isChoose = isChosen;
        this.notifyDataSetChanged();
    }
}
