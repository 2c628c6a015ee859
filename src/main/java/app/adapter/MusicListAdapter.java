/*
 * Lists music tracks and plays the chosen one through a single shared MediaPlayer that loops it.
 * selectItem updates each model's isChoose flag and selectedPosition, then asks for the affected
 * rows to rebind; bindItemViewHolder is where playback starts or stops, using playerModel to tell
 * which track the player holds. Replacing or clearing the list resets the selection and the
 * player, while releasePlayer frees the player so the next playUrl creates a new one.
 */
package app.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.MusicModel;
import com.garrino.makers.ui.widget.MusicPlayView;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public class MusicListAdapter extends ClickableAdapter<MusicListAdapter.MusicViewHolder> {

    public Context context;

    public List<MusicModel> musicModels = new ArrayList<>();

    /**
     * -1 means no selected row; a row can stay selected with isChoose false after a second tap,
     * which keeps its name highlighted but stops playback.
     */
    public int selectedPosition = -1;
    /**
     * The track whose url the player holds; null when it holds none.
     */
    private MusicModel playerModel;

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    public MusicModel getSelectedModel() {

        if (selectedPosition == -1) return null;

        // Returns the model at the selected row even when its isChoose flag has been toggled off.
        return musicModels.get(selectedPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return musicModels != null ? musicModels.size() : 0;
    }

    public List<MusicModel> getMusicModels() {
        return musicModels;
    }

    public void setMusicModels(List<MusicModel> models) {
        // Selection and player are reset before the swap so that no index or held track refers
        // into the old list.
        selectedPosition = -1;
        resetPlayer();
        musicModels =models;
        notifyDataSetChanged();
    }

    /**
     * 清空item
     */
    public void clearItems(){
        selectedPosition = -1;
        resetPlayer();
        // Empties the held list object itself; after setMusicModels that is the caller's list.
        musicModels.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加item
     * @param list
     */
    public void addAll(List<MusicModel> list){
        for(int i=0;i<list.size();i++){
            musicModels.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    public void selectItem(final int position) {
        // The change runs later on the looper of the calling thread, as a Runnable posted to a new
        // Handler; the rebinds it requests then start or stop playback in bindItemViewHolder.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Position -1 clears the selection: the previous row is unchosen and rebound,
                // which stops its track.
                if (position == -1) {
                    if (selectedPosition != -1) {
                        musicModels.get(selectedPosition).isChoose = false;
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                } else {
                    // Tapping the selected row again flips its flag, so it alternates between
                    // playing and stopped while staying selected.
                    if (selectedPosition == position) {
                        MusicModel model = musicModels.get(position);
                        if (model.isChoose == true) {
                            model.isChoose = false;
                        } else {
                            model.isChoose = true;
                        }
                        notifyItemChanged(position);
                    } else {
                        // Choosing another row unchooses the old one first, so going from 1 to 4
                        // rebinds row 1, stopping its track, and row 4, starting the new one.
                        if (selectedPosition != -1) {
                            musicModels.get(selectedPosition).isChoose = false;
                            notifyItemChanged(selectedPosition);
                        }
                        musicModels.get(position).isChoose = true;

                        notifyItemChanged(position);
                        selectedPosition = position;
                    }
                }

            }
        });
    }

    public MediaPlayer mediaPlayer;

    @Override
    public MusicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.music_list_item, null);
        return new MusicViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(MusicViewHolder holder, final int position) {

        MusicModel model = musicModels.get(position);
        holder.nameView.setText(model.name);
        holder.remarkView.setText(model.author);

        // Binding a chosen row starts playback unless the player holds it already. Binding the
        // track the player holds once it is no longer chosen resets the shared player.
        if (model.isChoose) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_FF3E2B_color));
            holder.playView.startPlaying();
            holder.playView.setVisibility(View.VISIBLE);
            // Comparing by reference keeps a rebind of the row already playing from restarting its
            // track.
            if (playerModel != model) {
                resetPlayer();
                playerModel = model;
                playUrl(model.url);
            }
        } else {
            // A selected but unchosen row keeps the highlight colour.
            if (position == selectedPosition) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_FF3E2B_color));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.text_333333_color));
            }
            holder.playView.stopPlaying();
            holder.playView.setVisibility(View.GONE);
            if (playerModel == model) {
                resetPlayer();
            }
        }
    }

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

    /**
     * reset returns the player to the idle state, which the next setDataSource call requires; it
     * then holds no track.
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

    private void playUrl(String videoUrl) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // setDataSource needs an idle player, which a new instance or the resetPlayer call in
            // the bind step provides; start runs once asynchronous preparation reports ready.
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            // On failure a toast is shown and a toggle of the selected row is posted; if that row
            // is chosen this unchooses it, and its rebind resets the player because playerModel
            // still names that track.
            ToastUtils.show(context, "语音发生错误", 0);
            selectItem(selectedPosition);
            e.printStackTrace();
        }
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView remarkView;

        public MusicPlayView playView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            remarkView = itemView.findViewById(R.id.item_remark);
            playView = itemView.findViewById(R.id.play_view);
            playView.setVisibility(View.GONE);
        }
    }
}
