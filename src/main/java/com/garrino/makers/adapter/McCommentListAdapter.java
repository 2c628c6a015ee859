/*
 * Binds top-level comments, each with its own nested McCommentChildListAdapter for replies. A bind
 * sets up the child list and forwards reply-content taps and reply long presses to
 * ItemDealListener and ItemLongListener. It also registers this row's own click and long-click
 * IDs, styles the row by mode, and fills the replies from subList when it has entries, or else
 * from the first page in subComment. updateLikeStatus and appendSubList edit the stored model and
 * rebind that position so convert redraws it. currPage goes back to 0 whenever the first page is
 * shown and rises by one for each appended page.
 */
package com.garrino.makers.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrino.makers.R;
import com.garrino.makers.json.MCCommentJson;
import com.garrino.makers.model.CommentModel;

import app.util.DateUtils;
import app.util.StringUtil;

import java.util.List;

public class McCommentListAdapter extends BaseQuickAdapter<CommentModel, BaseViewHolder> {
    public Context context;
    public int mode;
    public ImageView avatarView;
    public TextView nameView;
    public TextView likeNumView;
    public TextView contentView;
    public int primaryColor;
    public int secondaryColor;
    public TextView childCommentNumView;
    public ImageView likeIcon;
    public RecyclerView childRecycler;
    public RelativeLayout rootLayout;

    /**
     * Receives the reply whose content was tapped inside a comment's nested list.
     */
    public interface ItemDealListener {
        void onItemDeal(CommentModel item);
    }

    /**
     * Receives the reply that was long-pressed on its avatar or content area.
     */
    public interface ItemLongListener {
        void onItemLongDeal(CommentModel item);
    }

    /**
     * Both listeners may stay null; the child handlers check before calling them.
     */
    public ItemDealListener itemDealListener;
    public ItemLongListener itemLongListener;

    public void setOnItemDealListener(ItemDealListener itemDealListener) {
        this.itemDealListener = itemDealListener;
    }

    public void setOnItemLongListener(ItemLongListener itemLongListener) {
        this.itemLongListener = itemLongListener;
    }

    public McCommentListAdapter(Context context, int mode) {
        super(R.layout.mc_comment_item);
        this.context = context;
        this.mode = mode;
    }


    @Override
    public void convert(BaseViewHolder helper, CommentModel item) {
        rootLayout = helper.getView(R.id.mRootView);
        avatarView = helper.getView(R.id.item_avatar);
        nameView = helper.getView(R.id.item_name);
        likeIcon = helper.getView(R.id.to_like);
        contentView = helper.getView(R.id.item_content_date);
        likeNumView = helper.getView(R.id.like_num);
        childRecycler = helper.getView(R.id.child_recycler_view);
        // A new layout manager and child adapter are built on every bind, so a recycled row never
        // keeps replies from the comment it held before.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        childRecycler.setLayoutManager(manager);
        // With no item animator, replacing the reply list on a rebind shows no change animations.
        childRecycler.setItemAnimator(null);
        childCommentNumView = helper.getView(R.id.child_comment_num);
        McCommentChildListAdapter adapter = new McCommentChildListAdapter(context, mode);
        childRecycler.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int postion) {
                switch (view.getId()) {
                    case R.id.item_content_date:
                        if (itemDealListener != null) {
                            // The position indexes the child adapter, so the model passed on is a
                            // reply, not the top-level comment.
                            CommentModel model = (CommentModel) adapter.getItem(postion);
                            itemDealListener.onItemDeal(model);

                        }
                        break;

                }
            }
        });

        adapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.item_avatar:
                    case R.id.rl_content:
                        if (itemLongListener != null) {
                            CommentModel model = (CommentModel) adapter.getItem(position);
                            itemLongListener.onItemLongDeal(model);
                        }
                        break;

                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // These IDs reach the child listener that this adapter's owner sets; to_like_view is the
        // like tap target, while to_like only shows the icon.
        helper.addOnClickListener(R.id.item_avatar, R.id.item_name, R.id.item_content_date, R.id.to_like_view,
                R.id.child_comment_num);

        helper.addOnLongClickListener(R.id.item_avatar, R.id.item_name, R.id.item_content_date);

        String avatar = item.avatar;
        if (!StringUtil.isEmpty(avatar)) {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(avatarView);
        } else {
            Glide.with(context).clear(avatarView);
            avatarView.setImageResource(R.drawable.avatar);
        }

        nameView.setText(item.name);
        // Mode 1 is the light style; the like icon also changes with likeStatus, where 0 means not
        // liked.
        if (mode == 1) {
            primaryColor = context.getResources().getColor(R.color.color_666666);
            secondaryColor = context.getResources().getColor(R.color.color_333333);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            nameView.setTextColor(primaryColor);
            likeNumView.setTextColor(secondaryColor);
            contentView.setTextColor(secondaryColor);
            likeIcon.setImageResource(item.likeStatus == 0 ? R.drawable.mc_like : R.drawable.mc_like_ed);
        } else {
            primaryColor = context.getResources().getColor(R.color.white_40);
            secondaryColor = context.getResources().getColor(R.color.white);
            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.color_262628));

            nameView.setTextColor(primaryColor);
            likeNumView.setTextColor(secondaryColor);
            contentView.setTextColor(secondaryColor);
            likeIcon.setImageResource(item.likeStatus == 0 ? R.drawable.mc_like_white : R.drawable.mc_like_white_ed);
        }
        contentView.setText(item.comment);
        String date = DateUtils.formatRelativeTime(item.createDate);
        if (!StringUtil.isEmpty(date)) {
            date = " " + date;
            SpannableString span = new SpannableString(date);
            span.setSpan(new ForegroundColorSpan(primaryColor), 0, date.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.append(span);
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A zero count shows a single space instead of "0".
        if (item.numLike == 0) {
            likeNumView.setText(" ");
        } else {
            // The gradient appears only on a liked comment in mode 1; every other case clears the
            // shader, which a recycled row could still carry.
            if (item.likeStatus != 0 && mode == 1) {
                int publishingOrangeColor = context.getResources().getColor(R.color.color_FF7823);
                int pinkColor = context.getResources().getColor(R.color.color_FF176D);
                LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, 20, publishingOrangeColor, pinkColor, Shader.TileMode.CLAMP);
                likeNumView.getPaint().setShader(mLinearGradient);
            } else {
                likeNumView.getPaint().setShader(null);
            }
            likeNumView.setText(StringUtil.formatCount(item.numLike));
        }
        List<CommentModel> subList = item.subList;
        // subList holds replies appended later; while it is null or empty, the first page bundled
        // in subComment is shown instead.
        if (subList == null || subList.size() == 0) {
            MCCommentJson.Content.Page page = item.subComment;
            if (page != null) {
                List<CommentModel> list = page.list;
                // currPage restarts at 0 because the first page of replies is on screen again.
                item.currPage = 0;
                if (list != null && list.size() > 0) {
                    adapter.setNewData(list);
                    childRecycler.setVisibility(View.VISIBLE);
                    // Example: totalCount 12 with pageSize 3 leaves 9, so the expand label offers
                    // 9 more replies; a total of 3 or fewer hides the label.
                    int remainNum = page.totalCount - page.pageSize;
                    if (remainNum > 0) {
                        childCommentNumView.setText("一 展开" + remainNum + "条回复");
                        childCommentNumView.setVisibility(View.VISIBLE);
                    } else {
                        childCommentNumView.setVisibility(View.GONE);
                    }

                } else {
                    // Clearing the child adapter keeps a reused adapter from showing replies of
                    // another comment.
                    adapter.clearData();
                    childRecycler.setVisibility(View.GONE);
                    childCommentNumView.setVisibility(View.GONE);
                }
            } else {
                adapter.clearData();
                childRecycler.setVisibility(View.GONE);
                childCommentNumView.setVisibility(View.GONE);
            }
        } else {
            adapter.setNewData(subList);
            childRecycler.setVisibility(View.VISIBLE);
            // Here the count uses the replies actually held: totalCount 12 with 7 in subList
            // leaves 5.
            int remainNum = item.subComment.totalCount - subList.size();
            if (remainNum > 0) {
                childCommentNumView.setText("一 展开" + remainNum + "条回复");
                childCommentNumView.setVisibility(View.VISIBLE);
            } else {
                childCommentNumView.setVisibility(View.GONE);
            }
        }
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * Any non-zero status counts as liked and adds one, while 0 subtracts one. Sending the same
     * status twice counts twice, so callers must pass real changes only. Example: numLike 4 with
     * status 1 becomes 5.
     */
    public void updateLikeStatus(int position, int status) {
        CommentModel model = getData().get(position);
        model.likeStatus = status;
        if (status != 0) {
            model.numLike++;
        } else {
            model.numLike--;
        }
        setData(position, model);
    }

    /**
     * A null or empty list changes nothing, currPage included. Otherwise the replies join the
     * existing subList, or become it when it was empty, so the next bind takes the subList branch,
     * and currPage counts the page.
     */
    public void appendSubList(int position, List<CommentModel> list) {
        if (list != null && list.size() > 0) {
            CommentModel model = getData().get(position);
            List<CommentModel> subList = model.subList;
            if (subList != null && subList.size() > 0) {
                subList.addAll(list);
            } else {
                model.subList = list;
            }
            model.currPage++;
            setData(position, model);
        }
    }
}
