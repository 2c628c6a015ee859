/*
 * Search landing screen: it shows stored search history, loads hot keywords and two recommended
 * user lists from the server, and opens HomeSearchResultActivity for a keyword. The keyboard
 * search action, history chips and hot chips all go through performSearch, which saves the keyword
 * to history first. Server replies come back in onCallBack and are told apart by request code.
 * SEARCH fills the chips and lists; FOLLOW may complete a daily task. adapterPosition and tempTag
 * record which row, and which list, opened a user profile, so that onActivityResult can update
 * that row's follow status.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.RecommenListAdapter;
import com.garrino.makers.json.FollowJson;
import com.garrino.makers.json.SearchPageJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.HomeSearchModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.widget.FlowLayout;

import app.cache.SearchHistoryDao;
import app.http.RequestParameter;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索
 */
public class HomeSearchActivity extends CommonTitleActivity {
    /**
     * These request codes tell the two server replies apart in onCallBack.
     */
    public static final int FOLLOW_REQUEST_CODE = 10069;
    public static final int SEARCH_REQUEST_CODE = 10023;

    /**
     * Must equal the literal extra name that HomeSearchResultActivity reads.
     */
    public static final String KEY_WORD = "key_word";

    public EditText home_search;

    //history
    public FlowLayout history_flow_layout;
    public RelativeLayout rl_history_title;
    public TextView tv_hot_search_title;

    public FlowLayout hot_flow_layout;

    public RecyclerView hand_recyclerview;
    public LinearLayout ll_hand;
    public RecyclerView recommed_recyclerview;
    public LinearLayout ll_recommed;

    public LayoutInflater mInflater;
    public RecommenListAdapter handListAdapter;
    public RecommenListAdapter recommenListAdapter;

    public SearchHistoryDao searchHistoryDB;//搜索历史

    /**
     * Set on every child click in either list, whether a follow or an avatar click, and read in
     * onActivityResult.
     */
    public int adapterPosition;
    /**
     * 1 means the hand list and 2 the recommend list. onActivityResult treats any value other than
     * 1, including the initial -1, as the recommend list.
     */
    public int tempTag = -1;//可用来记录手问还是荐妈

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_search_main);
        // initViews assigns home_search and the adapters, so it must run before the listener below
        // is set.
        initViews();
        mInflater = LayoutInflater.from(this);
        // Created here so it exists before onResume first calls showSearchHistory.
        searchHistoryDB = new SearchHistoryDao(this);
        home_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning true consumes it,
                // and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = home_search.getText().toString().trim();
                    performSearch(keyword);
                    return true;
                }
                return false;
            }
        });
        // The search page is loaded once per creation. History, by contrast, is rebuilt on every
        // resume.
        loadSearchPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume shows keywords added by performSearch when the user comes back from
        // the result screen.
        showSearchHistory();
    }

    private void showSearchHistory() {
        // Clearing first keeps chips from piling up across repeated resumes.
        history_flow_layout.removeAllViews();
        List<String> searchHistoryList = searchHistoryDB.getHistory("desc");
        // A null or empty history hides both the title row and the chip area.
        if (searchHistoryList != null && searchHistoryList.size() > 0) {
            rl_history_title.setVisibility(View.VISIBLE);
            history_flow_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchHistoryList.size(); i++) {
                TextView textView = (TextView) mInflater.inflate(R.layout.home_search_item, history_flow_layout, false);
                // Each chip's listener captures its own keyword.
                String keyword = searchHistoryList.get(i);
                textView.setText(keyword);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performSearch(keyword);
                    }
                });
                history_flow_layout.addView(textView);
            }
        } else {
            rl_history_title.setVisibility(View.GONE);
            history_flow_layout.setVisibility(View.GONE);
        }
    }

    private void loadSearchPage() {
        List<RequestParameter> list = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/home/searchPage", list, true, SEARCH_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CODE_FOLLOW is compared with resultCode, so this runs only when DetailUserActivity finishes
        // with that result. A missing followStatus extra reads as 0.
        if (resultCode == DetailUserActivity.CODE_FOLLOW) {
            int followStatus = data.getIntExtra("followStatus", 0);
            Logger2.logDebug(TAG, "fever status = " + followStatus);

            // adapterPosition holds the row of the most recent child click in either list. For
            // example, tapping the avatar in row 3 of the hand list sets 3 and tempTag 1, so row 3
            // of handListAdapter is updated.
            if (tempTag == 1) {
                handListAdapter.updateFollowStatus(adapterPosition, followStatus);
            } else {
                recommenListAdapter.updateFollowStatus(adapterPosition, followStatus);
            }
        }
    }

    @Override
    public void onCallBack(int requestCode, int flag, String result) {
        super.onCallBack(requestCode, flag, result);
        // flag 1 is treated as a received reply. Any other flag for this request shows the network
        // error toast.
        if (requestCode == SEARCH_REQUEST_CODE) {
            if (flag == 1) {
                SearchPageJson json = gson.fromJson(result, SearchPageJson.class);
                // Only a header status of 1 with content present fills the page. Other replies
                // fall through to the message toast below.
                if (json != null && json.header != null && json.header.status == 1
                        && json.content != null) {
                    List<HomeSearchModel> hotKeywordList = json.content.hotKeywordList;
                    List<UserInfo> recommendMasterList = json.content.recommendMasterList;
                    List<UserInfo> recommendFollowList = json.content.recommendFollowList;

                    //热搜
                    hot_flow_layout.removeAllViews();
                    if (hotKeywordList != null && hotKeywordList.size() > 0) {
                        tv_hot_search_title.setVisibility(View.VISIBLE);
                        for (int i = 0; i < hotKeywordList.size(); i++) {
                            TextView textView = (TextView) mInflater.inflate(R.layout.home_search_item, hot_flow_layout, false);
                            String keyword = hotKeywordList.get(i).keyword;
                            textView.setText(keyword);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    performSearch(keyword);
                                }
                            });
                            hot_flow_layout.addView(textView);
                        }
                    } else {
                        tv_hot_search_title.setVisibility(View.GONE);
                    }
                    // An empty or null list hides both its header and its RecyclerView. The
                    // adapter keeps whatever data it held before.
                    if (recommendMasterList != null && recommendMasterList.size() != 0) {
                        ll_hand.setVisibility(View.VISIBLE);
                        hand_recyclerview.setVisibility(View.VISIBLE);
                        handListAdapter.setNewData(recommendMasterList);
                    } else {
                        ll_hand.setVisibility(View.GONE);
                        hand_recyclerview.setVisibility(View.GONE);
                    }
                    if (recommendFollowList != null && recommendFollowList.size() != 0) {
                        ll_recommed.setVisibility(View.VISIBLE);
                        recommed_recyclerview.setVisibility(View.VISIBLE);
                        recommenListAdapter.setNewData(recommendFollowList);
                    } else {
                        ll_recommed.setVisibility(View.GONE);
                        recommed_recyclerview.setVisibility(View.GONE);
                    }

                    // Returning here skips the error toast used for failed replies.
                    return;
                }
                if (json != null && json.header != null) {
                    showToast(json.header.message);
                }
            } else {
                showToast(R.string.net_error);
            }
        } else if (requestCode == FOLLOW_REQUEST_CODE) {
            // A follow reply does not change the list, because the row was already marked followed
            // when the button was tapped.
            if (flag == 1) {
                FollowJson json = gson.fromJson(result, FollowJson.class);
                if (json == null || json.header == null || json.header.status != 1
                        || json.content == null) {
                    if (json != null && json.header != null) {
                        showToast(json.header.message);
                    }
                    return;
                }

                //fever任务
                List<EveryDayMissBean> list = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                // The size check guards the index 2 access. With only two cached tasks, nothing is
                // completed.
                if (list.size() > 2) {
                    int missStatus = list.get(2).isAccomplishMission;
                    if (missStatus == 0) {
                        completeEveryTask(list.get(2).id);
                    }
                }
            }
        }
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitleIcon(R.drawable.title_makers);

        rl_history_title = (RelativeLayout) findViewById(R.id.rl_history_title);
        tv_hot_search_title = (TextView) findViewById(R.id.tv_hot_search_title);

        home_search = (EditText) findViewById(R.id.home_search);
        history_flow_layout = (FlowLayout) findViewById(R.id.history_flow_layout);
        hot_flow_layout = (FlowLayout) findViewById(R.id.hot_flow_layout);

        // These clicks go to this activity's onClick.
        findViewById(R.id.history_iv).setOnClickListener(this);
        findViewById(R.id.tv_hand_all).setOnClickListener(this);
        findViewById(R.id.tv_recommed_all).setOnClickListener(this);

        hand_recyclerview = (RecyclerView) findViewById(R.id.hand_recyclerview);
        // Both recommend lists scroll horizontally.
        LinearLayoutManager handLayoutmanager = new LinearLayoutManager(this);
        handLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hand_recyclerview.setLayoutManager(handLayoutmanager);
        ll_hand = (LinearLayout) findViewById(R.id.ll_hand);
        recommed_recyclerview = (RecyclerView) findViewById(R.id.recommed_recyclerview);
        LinearLayoutManager recommedLayoutmanager = new LinearLayoutManager(this);
        recommedLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommed_recyclerview.setLayoutManager(recommedLayoutmanager);
        ll_recommed = (LinearLayout) findViewById(R.id.ll_recommed);

        handListAdapter = new RecommenListAdapter(this, 1);
        hand_recyclerview.setAdapter(handListAdapter);

        recommenListAdapter = new RecommenListAdapter(this, 1);
        recommed_recyclerview.setAdapter(recommenListAdapter);

        handListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which setNewData replaces on each
                // search page load.
                UserInfo userInfo = handListAdapter.getData().get(position);
                adapterPosition = position;

                if (view.getId() == R.id.to_follow) {
                    // A followStatus of -1 is never followed, and only 0 sends a follow request.
                    // For example, status 0 sends the request and marks the row 1 immediately,
                    // before the server replies.
                    if (userInfo.followStatus != -1) {
                        if (userInfo.followStatus == 0) {
                            followUser(userInfo.id);
                            handListAdapter.updateFollowStatus(position, 1);
                        }
                    }
                } else if (view.getId() == R.id.item_avatar) {
                    // tempTag is set only when a profile is opened, so onActivityResult knows
                    // which adapter the row belongs to.
                    tempTag = 1;
                    Intent intent = new Intent(HomeSearchActivity.this, DetailUserActivity.class);
                    intent.putExtra("user_id", userInfo.id);
                    // CODE_FOLLOW is used as the request code here and is compared with resultCode
                    // in onActivityResult.
                    startActivityForResult(intent, DetailUserActivity.CODE_FOLLOW);
                }
            }
        });

        recommenListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserInfo userInfo = recommenListAdapter.getData().get(position);
                adapterPosition = position;

                if (view.getId() == R.id.to_follow) {
                    if (userInfo.followStatus != -1) {
                        if (userInfo.followStatus == 0) {
                            followUser(userInfo.id);
                            recommenListAdapter.updateFollowStatus(position, 1);
                        }
                    }
                } else if (view.getId() == R.id.item_avatar) {
                    // 2 selects recommenListAdapter in onActivityResult.
                    tempTag = 2;
                    Intent intent = new Intent(HomeSearchActivity.this, DetailUserActivity.class);
                    intent.putExtra("user_id", userInfo.id);
                    startActivityForResult(intent, DetailUserActivity.CODE_FOLLOW);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own title bar clicks first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.history_iv:
                // History is cleared in storage and then redrawn, which hides the empty section.
                searchHistoryDB.clearHistory();
                showSearchHistory();
                break;
            case R.id.tv_hand_all://手问查看全部 1
                HomeSearchSageActivity.actionView(this, 1);
                break;
            case R.id.tv_recommed_all://荐妈查看全部 2
                HomeSearchSageActivity.actionView(this, 2);
                break;
        }
    }


    private void performSearch(String keyword) {
        // An empty keyword is rejected with a toast and is neither saved nor searched.
        if (StringUtil.isEmpty(keyword)) {
            showToast(R.string.home_search_empty);
            return;
        }
        // Saving before opening the results means the next onResume shows this keyword in history.
        searchHistoryDB.addHistory(keyword);
        startActivity(new Intent(this, HomeSearchResultActivity.class).putExtra(KEY_WORD, keyword));
    }

    /**
     * @param followUserId	关注用户id
     */
    //关注用户
    private void followUser(String followUserId) {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("followUserId", followUserId));

        // The reply is handled in onCallBack under FOLLOW_REQUEST_CODE.
        startHttpRequest("GET", "https://203.0.113.10:8080/app-server/app/followuser/addfollow", list, true, FOLLOW_REQUEST_CODE);
    }
}
