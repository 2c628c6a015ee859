/*
 * Shows and edits the comment thread of one item whose id arrives as the "mc_id" extra: it loads
 * comments page by page, switches between two list types, and lets the user like, reply to,
 * mention users in, delete, report or expand comments. Each action builds a parameter list and
 * calls startHttpRequest with one of the request codes. The response comes back through
 * onCallBack, which uses the same code to pick how it updates the adapter, the pager and the input
 * box. Fields such as page, type, parentCommentId, chooseUserList, currentPosition and likeStatus
 * are set before a request and read again when its response arrives. The "mtag" extra picks a
 * light palette (1) or a dark one (anything else) for the whole screen.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.McCommentListAdapter;
import com.garrino.makers.json.MCCommentJson;
import com.garrino.makers.model.CommentModel;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.dialog.CommentReportPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.event.CodedEvent;
import app.event.DealEvent;
import app.http.RequestParameter;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;
import app.util.SystemUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class McCommentListActivity extends BaseActivity{

    public static final int NONE = 0;

    /**
     * Request codes passed to startHttpRequest and matched again in the switch in onCallBack, so
     * each must stay distinct.
     */
    public static final int REQUEST_COMMENT_LIST = 10078;
    public static final int REQUEST_LIKE_COMMENT=10079;
    public static final int REQUEST_POST_COMMENT=10080;
    public static final int REQUEST_SUB_COMMENT_LIST=10081;
    public static final int REQUEST_DELETE_COMMENT=10082;

    public TextView comment_type_2,no_network_view,null_view,comment_num;

    public View bottom_view;

    public RelativeLayout rl_comment_bg;

    /**
     * The three arrays are parallel by index: index 0 is comment_type_1 and sends type 1, and
     * index 1 is comment_type_2 and sends type 2.
     */
    public int[] textViewIds = {R.id.comment_type_1, R.id.comment_type_2};
    public TextView[] textViews = new TextView[2];
    public int[] typeArray = {1, 2};

    /**
     * Starts at 1, matching tab index 0; switchCommentType does nothing when asked for the type
     * already held here.
     */
    public int type = 1;
    /**
     * Zero-based count of pages already shown; requests send page + 1, and only the list callback
     * advances it. With totalPage 3: request 1 arrives, page becomes 1; request 2 arrives, page
     * becomes 2; request 3 arrives, 2 >= 3 - 1, so load-more is switched off.
     */
    public int page = 0;
    /**
     * Read from the intent with a default of 1 in onCreate before initViews, which colours the
     * views according to it.
     */
    public int mtag;


    public McCommentListAdapter mAdapter;

    public RecyclerView recycler_view;
    public SmartRefreshLayout refreshLayout;
    public EditText to_comment_text;

    public List<UserInfo> chooseUserList;
    /**
     * Copied from each successful list response and compared with page in onLoadMore.
     */
    public int totalPage;
    public String parentCommentId="" ; //评论ID(默认为空串)
    public int currentPosition = -1;//提供给二级评论请求反馈填充数据列表
    public int likeStatus=-1;//添加点赞状态，用于点赞成功更新视图


    /**
     * Starts this screen from any context, with the item id and palette tag as the two extras
     * onCreate and the request builders read.
     */
    public static void goDetail(Context context, String mcId,int mtag) {
        Intent intent = new Intent(context, McCommentListActivity.class);
        intent.putExtra("mc_id", mcId);
        intent.putExtra("mtag",mtag);
        Logger2.logDebug(TAG, "to comment id = " + mcId);
        context.startActivity(intent);
    }

    /**
     * Binds and styles the views. It must run after setContentView and after mtag is read, because
     * the palette branch below depends on it.
     */
    private void initViews() {
        findViewById(R.id.mc_comment_view).setOnClickListener(this);
        comment_type_2 =  findViewById(R.id.comment_type_2);
        rl_comment_bg = findViewById(R.id.rl_comment_bg);
        bottom_view = findViewById(R.id.bottom_view);
        comment_num =  findViewById(R.id.comment_num);
        // Both tab views share this activity's onClick, which maps each view id to a tab index.
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
            textViews[i].setOnClickListener(this);
        }
        to_comment_text = findViewById(R.id.to_comment_text);
        findViewById(R.id.comment_at).setOnClickListener(this);
        findViewById(R.id.comment_emoji).setOnClickListener(this);

        // Only comment_num, comment_type_2, the input text and the two backgrounds are recoloured
        // here; comment_type_1 keeps its layout colour until a tab switch.
        if (mtag == 1){
            rl_comment_bg.setBackground(getResources().getDrawable(R.drawable.shape_comment_white));
            bottom_view.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
            comment_num.setTextColor(getResources().getColor(R.color.black));
            comment_type_2.setTextColor(getResources().getColor(R.color.black));
            to_comment_text.setTextColor(getResources().getColor(R.color.black));
        }else {
            rl_comment_bg.setBackground(getResources().getDrawable(R.drawable.shape_comment_black));
            bottom_view.setBackgroundColor(getResources().getColor(R.color.color_262628));
            comment_num.setTextColor(getResources().getColor(R.color.white));
            comment_type_2.setTextColor(getResources().getColor(R.color.white));
            to_comment_text.setTextColor(getResources().getColor(R.color.white));
        }
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderHeight(50.0f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Fetches the next page only while page is below totalPage; otherwise it ends the
                // load-more gesture and turns the feature off so it is not offered again.
                if (page<totalPage) {
                    loadComments();
                }else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Resetting page to 0 makes the list callback replace the adapter data with
                // setNewData instead of appending.
                page = 0;
                loadComments();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // With no item animator, items changed by like updates or appended sub-comments are
        // redrawn without an animation.
        recycler_view.setItemAnimator(null);
        null_view = (TextView) findViewById(R.id.null_view);
        no_network_view = (TextView) findViewById(R.id.no_network_view);

        // The input box takes focus at once, and the keyboard is opened 200 ms later from a
        // runnable posted on that view.
        to_comment_text.setFocusable(true);
        to_comment_text.setFocusableInTouchMode(true);
        to_comment_text.requestFocus();
        to_comment_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemUtil.showKeyboard(McCommentListActivity.this, to_comment_text);
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_comment_main);
        // mtag must be set before initViews and before the adapter is built, because both use it
        // for colours.
        mtag = getIntent().getIntExtra("mtag",1);
        initViews();
        // Holds every user picked through the mention screen until a comment post succeeds.
        chooseUserList = new ArrayList<>();
        mAdapter = new McCommentListAdapter(this,mtag);
        recycler_view.setAdapter(mAdapter);
        // Tapping an item makes the next post a reply: its id becomes parentCommentId, sent with
        // the comment, and the hint names the author.
        mAdapter.setOnItemDealListener(new McCommentListAdapter.ItemDealListener() {
            @Override
            public void onItemDeal(CommentModel commentModel) {
                to_comment_text.setHint("回复@" + commentModel.name);
                parentCommentId = commentModel.id + "";// 主评论或者二级评论的ID值
                SystemUtil.showKeyboard(McCommentListActivity.this, to_comment_text);
            }
        });

        // Long-pressing an item opens the report popup with mode 1 when the comment's userId
        // equals the "uid" stored in preferences, and with mode 2 otherwise.
        mAdapter.setOnItemLongListener(new McCommentListAdapter.ItemLongListener() {
            @Override
            public void onItemLongDeal(CommentModel commentModel) {
                String mUserId = AppPrefs.getAppString(McCommentListActivity.this, "uid");
                if (commentModel.userId.equals(mUserId)){
                    new CommentReportPopup(McCommentListActivity.this , commentModel,1).showPopupWindow();
                }else {
                    new CommentReportPopup(McCommentListActivity.this , commentModel,2).showPopupWindow();
                }
            }
        });
        // Long-pressing the name, avatar or date child views opens the same popup with the same
        // own-comment check; returning false lets the adapter carry on with its own handling.
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_name:
                    case R.id.item_avatar:
                    case R.id.item_content_date:
                        String mUserId = AppPrefs.getAppString(McCommentListActivity.this, "uid");
                        if (mAdapter.getData().get(position).userId.equals(mUserId)){
                            new CommentReportPopup(McCommentListActivity.this , mAdapter.getData().get(position),1).showPopupWindow();
                        }else {
                            new CommentReportPopup(McCommentListActivity.this , mAdapter.getData().get(position),2).showPopupWindow();
                        }
                        break;
                }
                return false;
            }
        });

        // currentPosition is recorded before any branch, so the like and sub-comment callbacks
        // later update the item tapped most recently.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentModel commentModel = mAdapter.getItem(position);
                currentPosition = position;
                switch (view.getId()) {
                    case R.id.item_name:
                    case R.id.item_avatar:
                        DetailUserActivity.goDetail(McCommentListActivity.this, commentModel.userId);
                        break;
                    case R.id.to_like_view:
                        // Passes the current status; likeComment turns it into the opposite value
                        // and keeps that in likeStatus for the callback.
                        likeComment(commentModel.id, commentModel.likeStatus);
                        break;
                    case R.id.item_content_date:
                        to_comment_text.setHint("回复@" + commentModel.name);
                        parentCommentId = commentModel.id +"";// 主评论或者二级评论的ID值
                        SystemUtil.showKeyboard(McCommentListActivity.this, to_comment_text);
                        break;
                    case R.id.child_comment_num:
                        // Asks for the page after commentModel.currPage of that comment's replies.
                        loadSubComments(commentModel.id + "", commentModel.currPage);
                        break;
                }
            }
        });
        // Only the send action is handled. Trimmed blank text is not posted, yet the action is
        // still consumed by returning true.
        to_comment_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String comment = to_comment_text.getText().toString().trim();
                    if (!StringUtil.isEmpty(comment)) {
                        postComment(comment);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any result with resultCode 1 is read as a mention pick; the list picker is started with
     * request code 1 in onClick, and requestCode is not checked here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            List<UserInfo> list = data.getParcelableArrayListExtra("list");
            if (list != null && list.size() > 0) {
                Logger2.logDebug(TAG, "CODE_AT list.size() = " + list.size());
                // Picked users accumulate across picks and are all sent as atUserIds on the next
                // post, which clears them.
                chooseUserList.addAll(list);
                // Builds mention text only for the users from this pick, not for earlier ones, and
                // appends it at the end of the input text.
                String atText = "";
                for (UserInfo userInfo : list) {
                    atText += StringUtil.formatAtMention(userInfo.name);
                }
                to_comment_text.append(atText);
            }
        }
    }

    /**
     * Runs the super handler first, then dispatches on the request code. The like and post
     * branches read the inherited baseJson rather than parsing the response string here.
     */
    @Override
    public void onCallBack(int eventId, int status, String response) {
        super.onCallBack(eventId, status, response);
        switch (eventId) {
            case REQUEST_COMMENT_LIST:
                // Both refresh and load-more indicators stop on every list response, whether it
                // succeeded or failed.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (status == 1) {
                    MCCommentJson mcCommentJson = gson.fromJson(response, MCCommentJson.class);
                    // A list counts as good only when header.status is 1 and content exists. The
                    // count label is then updated from commentCount even when the page itself is
                    // empty.
                    if (mcCommentJson != null && mcCommentJson.header != null && mcCommentJson.header.status == 1 && mcCommentJson.content != null) {
                        List<CommentModel> dataList = mcCommentJson.content.page.list;
                        totalPage = mcCommentJson.content.page.totalPage;
                        comment_num.setText(String.format(Locale.CHINA, "%d条评论", mcCommentJson.content.commentCount));
                        // Three outcomes: an empty later page only stops load-more and keeps what
                        // is shown; an empty first page clears the adapter and shows the empty
                        // view; a non-empty page replaces the data (page 0) or appends to it.
                        if ((dataList == null || dataList.size() == 0) && page > 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else if (dataList == null || dataList.size() == 0) {
                            mAdapter.clearData();
                            null_view.setVisibility(View.VISIBLE);
                        }else {
                            null_view.setVisibility(View.GONE);
                            if (page == 0){
                                mAdapter.setNewData(dataList);
                            }else {
                                mAdapter.addData(dataList);
                            }
                            // Pages are fetched as page + 1, so the last page has been shown once
                            // page reaches totalPage - 1. With totalPage 1, the first response
                            // already switches load-more off.
                            if (page >= totalPage - 1) {
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                page += 1;
                                refreshLayout.setEnableLoadMore(true);
                            }
                        }
                    } else {
                        showToast(mcCommentJson.header.message);
                    }
                    no_network_view.setVisibility(View.GONE);
                } else {
                    // On a failed request, the full no-network view appears only when nothing is
                    // shown yet; with data on screen the list stays and a network-error toast
                    // appears instead.
                    if (page == 0 && mAdapter.getItemCount() == 0) {
                        null_view.setVisibility(View.GONE);
                        no_network_view.setVisibility(View.VISIBLE);
                    } else {
                        no_network_view.setVisibility(View.GONE);
                        showToast(R.string.net_error);
                    }
                }
                break;
            // A successful like applies the likeStatus computed before the request to the item at
            // currentPosition. A failed request (status not 1) changes nothing and shows nothing.
            case REQUEST_LIKE_COMMENT:
                if(status==1){
                    if(baseJson!=null&&baseJson.header!=null&&baseJson.header.status==1){
                        mAdapter.updateLikeStatus(currentPosition,likeStatus);
                    }else{
                        showToast(baseJson.header.message);
                    }
                }
                break;
            case REQUEST_POST_COMMENT:
                if (status == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        showToast("评论成功");
                        // After a successful post, the input, reply target and mention list are
                        // reset, the list is reloaded from page 0, and a DealEvent with code 6
                        // carrying this item's id goes out on the default EventBus.
                        to_comment_text.setText("");
                        // The reply target and the mentions belonged to this comment only.
                        parentCommentId = "";
                        chooseUserList.clear();
                        refreshLayout.autoRefresh();
                        EventBus.getDefault().post(new DealEvent(6,getIntent().getStringExtra("mc_id")));
                        // The task list saved under "task" is checked at index 5 only when it has
                        // more than five entries, and that task is completed only while its
                        // isAccomplishMission is 0.
                        List<EveryDayMissBean> missBeans = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (missBeans.size()>5) {
                            if (missBeans.get(5).isAccomplishMission == 0) {
                                completeEveryTask(missBeans.get(5).id);
                            }
                        }
                    }else{
                        showToast(baseJson.header.message);
                    }
                }
                break;
            // Reply pages are appended under the comment at currentPosition; a good but empty
            // reply page leaves the adapter unchanged.
            case REQUEST_SUB_COMMENT_LIST:
                if (status == 1) {
                    MCCommentJson json = gson.fromJson(response, MCCommentJson.class);
                    if (json != null && json.header != null && json.header.status == 1&&json.content!=null) {
                        List<CommentModel> serverChildList=json.content.page.list;
                        if (serverChildList != null && serverChildList.size() > 0) {
                            mAdapter.appendSubList(currentPosition, serverChildList);
                        }
                    }else{
                        showToast(json.header.message);
                    }
                }
                break;
            // Any delete response, whatever its status, reloads the list from page 0.
            case REQUEST_DELETE_COMMENT:
                refreshLayout.autoRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Background taps close the screen, the two tabs map to indices 0 and 1, and the mention
     * button opens the user picker with an empty list under request code 1.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.mc_comment_view:
                finish();
                break;
            case R.id.comment_type_1:
                switchCommentType(0);
                break;
            case R.id.comment_type_2:
                switchCommentType(1);
                break;
            case R.id.comment_at:
                ArrayList<UserInfo> list = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", list);
                startActivityForResult(new Intent(this, CameraPublishATActivity.class).putExtras(bundle), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Code 17 deletes the comment carried by the event and code 2 opens CommentOffActivity with
     * it; both cast the event data to CommentModel.
     */
    @Override
    public void onEventMainThread(CodedEvent event) {
        super.onEventMainThread(event);
        int code =event.getCode();
        switch (code){
            case 17:
                CommentModel commentModel = (CommentModel) event.getData();
                deleteComment(commentModel.id);
                break;
            case 2:
                CommentModel commentModel1 = (CommentModel) event.getData();
                Intent intent = new Intent(this,CommentOffActivity.class);
                intent.putExtra("commentModel",commentModel1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends only the comment id; the REQUEST_DELETE_COMMENT response triggers a full reload.
     */
    private void deleteComment(String commentId) {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("commentId", commentId));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/mccomment/deleteComment", list, true,REQUEST_DELETE_COMMENT);
    }

    /**
     * parentCommentId is always sent, as an empty string for a top-level comment. Picked user ids
     * are joined with commas, so users "7" and "9" give atUserIds "7,9", and the parameter is left
     * out when no user is picked.
     */
    private void postComment(String comment) {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("relatedMcId", getIntent().getStringExtra("mc_id")));
        list.add(new RequestParameter("comment", comment));
        list.add(new RequestParameter("parentCommentId", parentCommentId));
        if (chooseUserList != null && chooseUserList.size() > 0) {
            String atUserIds = "";
            for (UserInfo userInfo : chooseUserList) {
                if (StringUtil.isEmpty(atUserIds)) {
                    atUserIds = userInfo.id;
                } else {
                    atUserIds = atUserIds + "," + userInfo.id;
                }
            }
            list.add(new RequestParameter("atUserIds", atUserIds));
        }
        startHttpRequest(
                "POST", "https://203.0.113.10:8080/api-server/app/mccomment/commentmc",
                list,
                true, REQUEST_POST_COMMENT);
    }

    /**
     * Requests ten comments of the current type, with the server page one-based: page 0 asks for
     * page 1.
     */
    private void loadComments() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("mcId", getIntent().getStringExtra("mc_id")));
        list.add(new RequestParameter("type", type + ""));
        list.add(new RequestParameter("page", (page + 1) + ""));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest(
                "POST", "https://203.0.113.10:8080/api-server/app/mccomment/commentlist",
                list,
                false, REQUEST_COMMENT_LIST,true);
    }
    /**
     * Any non-zero current status requests 0, and 0 requests 1; the value is stored so the
     * callback can apply it to the view.
     */
    private void  likeComment(String commentId,int likeStatusCurrent){
        likeStatus=likeStatusCurrent!=0?0:1;
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("mccommentId", commentId));
        list.add(new RequestParameter("type", "1"));
        list.add(new RequestParameter("status", likeStatus+""));

        startHttpRequest(
                "POST", "https://203.0.113.10:8080/api-server/app/mccomment/likeornotmccomment",
                list,
                true, REQUEST_LIKE_COMMENT,true);
    }
	
    /**
     * Same one-based paging as the main list: a currPage of 0 asks for reply page 1, ten per page.
     */
    private void loadSubComments(String commentId,int pageCurrent){
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("mcId", getIntent().getStringExtra("mc_id")));
        list.add(new RequestParameter("parentId", commentId));
        list.add(new RequestParameter("page", (pageCurrent + 1) + ""));
        list.add(new RequestParameter("limit", "10"));
        startHttpRequest(
                "POST", "https://203.0.113.10:8080/api-server/app/mccomment/subcommentlist",
                list,
                true, REQUEST_SUB_COMMENT_LIST, true);
    }

    /**
     * Switching to a new tab sets type before autoRefresh, so the reload asks for the new type.
     * The selected tab is highlighted and the other takes the palette's plain text colour.
     * Choosing the active tab again returns early with no reload.
     */
    private void switchCommentType(int defaultIndex) {
        if (type == typeArray[defaultIndex]) {
            return;
        }
        type = typeArray[defaultIndex];
        refreshLayout.autoRefresh();
        for (int i = 0; i < textViewIds.length; i++) {
            if (i == defaultIndex) {
                textViews[i].setTextColor(getResources().getColor(R.color.text_FF3E2B_color));
            } else {
                if (mtag == 1){
                    textViews[i].setTextColor(getResources().getColor(R.color.black));
                }else {
                    textViews[i].setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }
}
