/*
 * Shows a RecyclerView list of MessageModel mentions: each row has the mentioning user's avatar,
 * name, text and date, plus an optional card for the related MCModel post. The rows come from
 * messages, which setMessages replaces by reference, addMessages appends to and clear empties.
 * Each of these calls ends with notifyDataSetChanged, so the whole list rebinds.
 * bindItemViewHolder reads messages by position, so the list should only change through these
 * calls. Images load through Glide with the adapter's context.
 */
package app.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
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
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.MessageModel;
import com.garrino.makers.ui.activity.DetailUserActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AtMeMessageAdapter extends ClickableAdapter<AtMeMessageAdapter.AtMeViewHolder> {
    public Context context;
    /**
     * Starts as an empty list so clear, addMessages and getItemCount work before any setMessages
     * call. After setMessages this field holds the caller's own list, and clear and addMessages
     * then change that same list.
     */
    public List<MessageModel> messages = new ArrayList<>();


    public AtMeMessageAdapter(Context context) {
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
        // Returns 0 when setMessages was given null, so the RecyclerView shows no rows.
        return messages != null ? messages.size() : 0;
    }

    public void setMessages(List<MessageModel> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public AtMeViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // No parent is passed to inflate, so the row is built detached and the RecyclerView
        // attaches it later.
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_message_atme_item, null);
        return new AtMeViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(AtMeViewHolder holder, int p) {
        final MessageModel message = messages.get(p);
        String atmeUserAvatar = message.atmeUserAvatar;
        // Every bind either starts a load or clears the view, because a recycled holder may still
        // show another row's avatar.
        if (!StringUtil.isEmpty(atmeUserAvatar)) {
            Glide.with(context).load(atmeUserAvatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
        } else {
            // Clearing cancels any pending request on this recycled view first, so a slow load for
            // an earlier row cannot overwrite the placeholder.
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar);
        }
        // The listener is rebuilt on each bind so it captures this row's message and opens the
        // profile for its atmeUserId.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailUserActivity.goDetail(context,message.atmeUserId);
            }
        });

        // Only the value 1 shows the badge and any other value hides it; both branches set
        // visibility because holders are reused.
        holder.masterIcon.setVisibility(message.feverUserIsMaster == 1?View.VISIBLE:View.GONE);
        holder.nameView.setText(message.atmeUserName);
        holder.contentView.setText(message.atmeContent);
        MCModel mc = message.relatedMc;
        // If relatedMc is null, the post section is hidden.
        holder.mcView.setVisibility(mc != null ? View.VISIBLE : View.GONE);
        if (mc !=null){
            String cover = mc.cover;
            if (!StringUtil.isEmpty(cover)) {
                // Rounds the cover's corners with a radius of 5 in CornerTransform's units; the
                // options object is built anew on every bind.
                RequestOptions options = new RequestOptions().transform(new CornerTransform(context, 5));
                Glide.with(context).load(cover).apply(options).into(holder.coverView);
            } else {
                Glide.with(context).clear(holder.coverView);
                holder.coverView.setImageResource(R.drawable.pic_default);
            }
            // Prefixes the issuer name with an at sign, e.g. an issuerName of "abc" shows as
            // "@abc".
            holder.mcNameView.setText(String.format("@%s", mc.issuerName));
            if (mc.issueType != 1) {
                holder.mcContentView.setText(mc.content);
            } else {
                holder.mcContentView.setText(mc.content);
            }
            // LinkMovementMethod lets link spans inside the post text respond to taps.
            holder.mcContentView.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // The date is always set, whether or not the post card is shown.
        holder.dateView.setText(DateUtils.formatDate(message.createDate));
    }

    /**
     * Appends in order without checking for duplicates, then refreshes the whole list rather than
     * only the inserted range.
     */
    public void addMessages(List<MessageModel> messages) {
        for (int i=0;i<messages.size();i++){
            this.messages.add(messages.get(i));
        }
        notifyDataSetChanged();
    }

    public class AtMeViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public View mcView;
        public ImageView coverView;
        public TextView mcNameView;
        public TextView mcContentView;
        public TextView dateView;
        public ImageView masterIcon;

        public AtMeViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            contentView = (TextView) itemView.findViewById(R.id.at_content);
            mcView = itemView.findViewById(R.id.item_mc_view);
            coverView = (ImageView) itemView.findViewById(R.id.item_cover);
            mcNameView = (TextView) itemView.findViewById(R.id.mc_name);
            mcContentView = (TextView) itemView.findViewById(R.id.mc_content);
            dateView = (TextView) itemView.findViewById(R.id.item_date);
            masterIcon = (ImageView) itemView.findViewById(R.id.mIsMasterIv);
        }
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position, so it names a slot in the list, not a particular message.
        return position;
    }
}
