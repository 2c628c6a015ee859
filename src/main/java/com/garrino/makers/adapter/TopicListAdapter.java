/*
 * Binds topics into a pickable list, where each row shows the topic text, its post count and a
 * check box that mirrors the model's isChoose flag.
 */
package com.garrino.makers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.model.TopicModel;

public class TopicListAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {

    public TopicListAdapter(Context mContext) {
        super(R.layout.publish_topic_item);
        // Assigns the context field inherited from the base adapter.
        this.mContext = mContext;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(@NonNull BaseViewHolder helper, TopicModel topicModel) {
        LinearLayout linearLayout = helper.getView(R.id.ll_item_topic);
        CheckBox checkBox = helper.getView(R.id.cb_ischeck);
        helper.setText(R.id.tv_topic_title, topicModel.content)
                .setText(R.id.tv_topic_hot, String.format("%d条动态", topicModel.numMediacontent));
        if (topicModel.isChoose) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Only the item at the given position changes; chooseState 1 selects it and any other value
     * clears it. An out-of-range position matches no index, so nothing happens. Other rows keep
     * their flags, so several topics can be chosen at once.
     */
    public void setChooseState(int position, int chooseState) {
        for (int i = 0; i < mData.size(); i++) {
            if (position == i) {
                TopicModel topicModel = mData.get(i);
                if (chooseState == 1) {
                    topicModel.isChoose = true;
                } else {
                    topicModel.isChoose = false;
                }
                notifyItemChanged(position);
            }
        }
    }
}
