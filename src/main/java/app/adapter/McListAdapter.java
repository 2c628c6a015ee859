/*
 * Shows a feed of posts, each with a cover, the poster's avatar and name, a relative date, and
 * either text or a voice clip, and plays at most one clip at a time through one shared
 * MediaPlayer. A tap on a voice row goes to togglePlaying, which sets isRecording on the tapped
 * post, clears it on the one at playingPosition, and asks for a rebind. bindItemViewHolder then
 * starts or resets the player from that flag and from playerModel. When a clip ends or fails to
 * start, togglePlaying(playingPosition) clears the flag again. setItems and clearItems reset the
 * marked index and the player, and releasePlayer frees the player.
 */
package app.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.garrino.makers.R;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.RecordModel;
import com.garrino.makers.ui.widget.AudioColumnSmallView;

import app.ui.CornerTransform;
import app.util.DateUtils;
import app.util.ScreenUtils;
import app.util.StringUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class McListAdapter extends ClickableAdapter<McListAdapter.McViewHolder> {
    /**
     * setItems stores the caller's list itself, so clearItems and addItems then change that same
     * list; a null list gives zero rows but makes clearItems and addItems throw.
     */
    public List<MCModel> mcModels = new ArrayList<>();
    public Context context;
    /**
     * Created on demand by playAudio; null before the first clip and after releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    public Gson gson;
    /**
     * Index in mcModels of the post togglePlaying marked last, or -1 for none. It is not reset
     * when a clip ends, so a second tap on the same row flips that post back on.
     */
    public int playingPosition = -1;
    /**
     * The post whose clip the player holds; null when it holds none.
     */
    private MCModel playerModel;

    public McListAdapter(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Puts the player back into the idle state so setDataSource can be called again. The instance
     * and its completion listener are kept; it then holds no post.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        playerModel = null;
    }

    /**
     * Unlike resetPlayer, this frees the native player and drops the instance; the next playAudio
     * builds a new one with a fresh completion listener.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerModel = null;
    }

    public class McViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public ImageView videoTypeView;
        public ImageView avatarView;
        public TextView nameView;
        public TextView dateView;
        public TextView contentView;
        public View voiceView;
        public TextView durationView;

        public AudioColumnSmallView audioView;

        public McViewHolder(View v) {
            super(v);
            coverView = v.findViewById(R.id.item_img);
            videoTypeView = v.findViewById(R.id.item_video_type);
            // Hidden until bindItemViewHolder decides from the model type.
            videoTypeView.setVisibility(View.GONE);
            avatarView = v.findViewById(R.id.item_avatar);
            nameView = v.findViewById(R.id.item_name);
            dateView = v.findViewById(R.id.item_date);
            contentView = v.findViewById(R.id.item_content);
            voiceView = v.findViewById(R.id.mc_voice_view);
            audioView = v.findViewById(R.id.audio_view);
            durationView = v.findViewById(R.id.audio_duration);

            // square cover: half of the screen width minus three paddings
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            float padding = context.getResources().getDimension(R.dimen.item_padding);
            // Example: a 1080 px screen with a 30 px padding gives (1080 - 90) / 2 = 495 px for
            // both sides. The padding is multiplied before the int cast, so only the total is
            // truncated.
            int w = (ScreenUtils.getScreenWidth(context) - (int) (padding * 3)) / 2;
            ps.width = w;
            ps.height = w;
            coverView.setLayoutParams(ps);

        }
    }


    @Override
    public McViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_topic_follow_item_item, null);
        return new McViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return mcModels != null ? mcModels.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The player is reset before the list is emptied, so no clip keeps playing for a post that is
     * gone.
     */
    public void clearItems() {
        playingPosition = -1;
        resetPlayer();
        mcModels.clear();
        notifyDataSetChanged();
    }

    public List<MCModel> getItems() {
        return mcModels;
    }

    public void setItems(List<MCModel> mcModels) {
        playingPosition = -1;
        resetPlayer();
        this.mcModels = mcModels;
        notifyDataSetChanged();
    }

    /**
     * Appending keeps existing indices, so playingPosition and the player are left as they are.
     */
    public void addItems(List<MCModel> mcModels) {
        for (int i = 0; i < mcModels.size(); i++) {
            this.mcModels.add(mcModels.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindItemViewHolder(final McViewHolder holder, final int position) {
        MCModel model = mcModels.get(position);
        String cover = model.cover;
        if (!StringUtil.isEmpty(cover)) {
            RequestOptions requestOptions = new RequestOptions().transform(new CornerTransform(context, 5));
            Glide.with(context).load(cover).apply(requestOptions).into(holder.coverView);
        }else {
            // Clearing Glide's request first stops an earlier load on a recycled holder from
            // replacing the default image later.
            Glide.with(context).clear(holder.coverView);
            holder.coverView.setImageResource(R.drawable.pic_default);
        }
        // Only type 2 hides the video badge; every other type shows it.
        if (model.type != 2) {
            holder.videoTypeView.setVisibility(View.VISIBLE);
        }else {
            holder.videoTypeView.setVisibility(View.GONE);
        }


        String avatar = model.issuerAvatar;
        if (!StringUtil.isEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarView);
        }else {
            Glide.with(context).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.avatar);
        }
        holder.nameView.setText(model.issuerName);
        holder.dateView.setText(DateUtils.formatRelativeTime(model.createDate));
        String content = model.content;
        if (!StringUtil.isEmpty(content)) {
            holder.contentView.setText(content);
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentView.setVisibility(View.VISIBLE);

            // A recycled holder may have been animating a voice row, so text rows stop it too.
            holder.audioView.stopAnimation();
            holder.voiceView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.GONE);

            holder.audioView.stopAnimation();
            holder.voiceView.setVisibility(View.VISIBLE);

            String record = model.record;
            // For a null record Gson returns null, so no duration is set and no playback starts
            // for this post.
            RecordModel recordModel = gson.fromJson(record, RecordModel.class);
            if (recordModel != null) {
                // A duration of 12 shows as "12s".
                holder.durationView.setText(recordModel.duration + "s");
            }
            // Playback starts from binding. togglePlaying flips isRecording and calls
            // notifyItemChanged, and the rebind lands here. Only the marked post starts the shared
            // player, and only the post it holds resets it once unmarked.
            if (model.isRecording && recordModel != null) {
                // Comparing by identity keeps a rebind of the playing post, such as after a
                // scroll, from restarting it. Trace: A plays and B is tapped; A is unmarked, B
                // marked, both rebound. B's bind sees playerModel is not B, resets and plays B. If
                // A rebinds first it resets the player, then B starts it; either order ends with
                // only B playing.
                if (playerModel != model) {
                    resetPlayer();
                    playerModel = model;
                    playAudio(recordModel.url);
                }
                holder.audioView.startAnimation();
            } else {
                if (playerModel == model) {
                    resetPlayer();
                }
                holder.audioView.stopAnimation();

            }
        }
        // Set again on each bind so the tap uses the position of this bind.
        holder.voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlaying(position);
            }
        });
    }

    /**
     * The change is posted to a Handler on the calling thread's Looper, so it runs after the
     * current bind or player callback returns. -1 clears any marked post; the marked position
     * flips its flag; any other position clears the old post and marks the new one. Each change
     * ends in notifyItemChanged, and the rebind starts or stops playback.
     */
    public void togglePlaying(final int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (position == -1) {
                    if (playingPosition != -1) {
                        mcModels.get(playingPosition).isRecording = false;
                        notifyItemChanged(playingPosition);
                    }
                    playingPosition = position;
                } else {
                    if (position == playingPosition) {
                        MCModel mcModel = mcModels.get(position);
                        if (mcModel.isRecording) {
                            mcModel.isRecording = false;
                        } else {
                            mcModel.isRecording = true;
                        }
                        notifyItemChanged(position);
                    } else {
                        if (playingPosition != -1) {
                            mcModels.get(playingPosition).isRecording = false;
                            notifyItemChanged(playingPosition);
                        }
                        mcModels.get(position).isRecording = true;
                        notifyItemChanged(position);
                        playingPosition = position;
                    }
                }
            }
        });
    }

    /**
     * setDataSource needs the idle state, which the resetPlayer call in bindItemViewHolder just
     * before this provides. Preparing is asynchronous and the clip starts in onPrepared.
     */
    private void playAudio(String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // playingPosition still points at the post that was playing, so
                        // togglePlaying takes the same-position branch, clears its flag, and the
                        // rebind resets the player.
                        togglePlaying(playingPosition);
                    }
                });
            }

            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            // A failed setup shows a short error toast and clears the post's flag the same way a
            // finished clip does.
            e.printStackTrace();
            ToastUtils.show(context, "语音发生错误", Toast.LENGTH_SHORT);
            togglePlaying(playingPosition);
        }
    }

}
