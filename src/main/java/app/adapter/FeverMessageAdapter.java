/*
 * Shows a RecyclerView list of fever messages: each row has the sending user's avatar, name,
 * master badge, the date, and a cover of the related post. Tapping the cover opens
 * MCDetailActivity for that post. The rows come from messages, which setMessages replaces by
 * reference, addMessages appends to and clear empties. Each of these calls refreshes the whole
 * list, and bindItemViewHolder reads the list by position.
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
import app.util.DateUtils;
import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.ui.activity.MCDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class FeverMessageAdapter extends ClickableAdapter<FeverMessageAdapter.FeverViewHolder> {
    public Context context;
    /**
     * Starts empty so clear and addMessages work before setMessages; after setMessages it is the
     * caller's list, which later calls change in place.
     */
    public List<MessageModel> messages = new ArrayList<>();

    public FeverMessageAdapter(Context context) {
        this.context = context;
    }


    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setMessages was given null.
        return messages != null ? messages.size() : 0;
    }

    public void setMessages(List<MessageModel> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public FeverViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_message_fever_item, null);
        return new FeverViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(FeverViewHolder holder, final int p) {
        final MessageModel message = messages.get(p);
        String feverUserAvatar = message.feverUserAvatar;
        // Either loads the avatar or clears the view and sets the placeholder, so a recycled
        // holder never keeps another row's avatar.
        if (!StringUtil.isEmpty(feverUserAvatar)) {
            Glide.with(context).load(feverUserAvatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
        } else {
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar);
        }
        // Unlike a nested post model, the cover URL is a flat field on the message itself.
        String cover = message.relatedMcCover;
        if (!StringUtil.isEmpty(cover)) {
            // Rounded corners with radius 5, the same as the post cover in the mentions list.
            RequestOptions options = new RequestOptions().transform(new CornerTransform(context, 5));
            Glide.with(context).load(cover).apply(options).into(holder.coverView);
        } else {
            Glide.with(context).clear(holder.coverView);
            holder.coverView.setImageResource(R.drawable.pic_default);
        }
        holder.nameView.setText(message.feverUserName);
        holder.dateView.setText(DateUtils.formatDate(message.createDate));
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post ID is turned into a String by concatenation, e.g. 42 becomes "42", and
                // the row position is passed as the second argument.
                MCDetailActivity.goDetail(context,""+message.relatedMcId,p);
            }
        });

        // Set on every bind, since a recycled holder may still show the badge from another row.
        holder.masterIcon.setVisibility(message.feverUserIsMaster == 1?View.VISIBLE:View.GONE);
    }

    /**
     * Appends without removing duplicates and then rebinds every row.
     */
    public void addMessages(List<MessageModel> messages) {
        for (int i=0;i<messages.size();i++){
            this.messages.add(messages.get(i));
        }
        notifyDataSetChanged();
    }

    public class FeverViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView coverView;
        public TextView nameView;
        public TextView dateView;
        public ImageView masterIcon;

        public FeverViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_avatar);
            coverView = (ImageView) itemView.findViewById(R.id.item_cover);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            dateView = (TextView) itemView.findViewById(R.id.item_date);
            masterIcon = (ImageView) itemView.findViewById(R.id.item_master);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs do not follow messages when the list changes.
        return position;
    }
}
