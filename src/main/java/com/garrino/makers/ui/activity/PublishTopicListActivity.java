/*
 * Lets the user pick topics for a post, starting from the "list" extra and returning the choice
 * under result code 2. onCreate fills the recent list from LatelyTopicDao. One POST then fetches
 * official and popular topics, from which onCallBack builds up to three hot topics and marks
 * entries that are already chosen. Typing sends a search whose results appear in an overlay. The
 * right-hand button either creates the typed topic on the server or returns the current choice,
 * and returnChosenTopics saves picks locally, deduplicates them and finishes.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.TopicListAdapter;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;

import app.http.RequestParameter;
import app.util.ListUtils;
import app.util.Logger2;
import app.cache.LatelyTopicDao;

import java.util.ArrayList;
import java.util.List;

public class PublishTopicListActivity extends CommonTitleActivity {
    public EditText search_content;

    public RecyclerView lately_recycler_view;
    public RecyclerView hot_recycler_view;
    public RecyclerView official_recycler_view;
    @BindView(R.id.pop_recycler_view)
    public RecyclerView pop_recycler_view;
    @BindView(R.id.shadeView)
    public View shadeView;
    @BindView(R.id.rl_shade)
    public RelativeLayout rl_shade;
    /**
     * Request codes passed to startHttpRequest and routed back to onCallBack's switch; each must
     * stay distinct.
     */
    public static final int REQUEST_TOPIC_LIST = 101053;
    public static final int REQUEST_SEARCH_TOPIC = 101056;
    public static final int REQUEST_ADD_TOPIC = 10053;
    /**
     * The limit checked when the search box is touched, and the pick limit whenever no search text
     * is active.
     */
    public static final int TOPIC_MAX_NUM = 2;
    public TopicListAdapter latelyAdapter, hotAdapter, officialAdapter;
    public LatelyTopicDao topicDB;
    public List<TopicModel> latelyList = new ArrayList<>();
    public TextView tv_lately;
    public TopicListAdapter popAdapter;
    /**
     * Text of the last topic picked from search results; afterTextChanged compares the box against
     * it so that writing this text back does not fire a new search. toggleTopicChoice treats its
     * initial value the same as empty.
     */
    public String searchcontent = "я2";
    /**
     * The selection shared by every list. Callers must pass a "list" extra, because onTouch,
     * toggleTopicChoice, loadLatelyTopics and the callbacks call size() on it without a null
     * check.
     */
    public ArrayList<TopicModel> choose_list;
    public List<TopicModel> official_list = new ArrayList<>();

    private void setupViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("插入主题");
        setRightText("插入");
        search_content = (EditText) findViewById(R.id.home_search);
        search_content.setHint(" 查找或创建话题");
        // The typed topic is capped at 8 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        search_content.setFilters(filters);
        lately_recycler_view = (RecyclerView) findViewById(R.id.lately_recycler_view);
        LinearLayoutManager latelyManager = new LinearLayoutManager(this);
        latelyManager.setOrientation(LinearLayoutManager.VERTICAL);
        lately_recycler_view.setLayoutManager(latelyManager);
        hot_recycler_view = (RecyclerView) findViewById(R.id.hot_recycler_view);
        LinearLayoutManager hotManager = new LinearLayoutManager(this);
        hotManager.setOrientation(LinearLayoutManager.VERTICAL);
        hot_recycler_view.setLayoutManager(hotManager);
        official_recycler_view = (RecyclerView) findViewById(R.id.official_recycler_view);
        LinearLayoutManager officialManager = new LinearLayoutManager(this);
        officialManager.setOrientation(LinearLayoutManager.VERTICAL);
        official_recycler_view.setLayoutManager(officialManager);
        tv_lately = (TextView) findViewById(R.id.tv_lately);
        shadeView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_topic_list);
        ButterKnife.bind(this);
        setupViews();
        topicDB = new LatelyTopicDao(PublishTopicListActivity.this);
        choose_list = getIntent().getParcelableArrayListExtra("list");
        latelyAdapter = new TopicListAdapter(PublishTopicListActivity.this);
        lately_recycler_view.setAdapter(latelyAdapter);
        hotAdapter = new TopicListAdapter(PublishTopicListActivity.this);
        hot_recycler_view.setAdapter(hotAdapter);
        officialAdapter = new TopicListAdapter(PublishTopicListActivity.this);
        official_recycler_view.setAdapter(officialAdapter);
        // Runs after all three adapters exist, because the recent list goes to latelyAdapter right
        // away and the response later fills the hot and official adapters.
        loadTopics();
        latelyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleTopicChoice(latelyAdapter, position);
            }
        });
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleTopicChoice(hotAdapter, position);
            }
        });
        officialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleTopicChoice(officialAdapter, position);
            }
        });

        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text searches unless it equals searchcontent, which showSearchResults
                // writes back after a pick; for example, picking "A" puts "A" in the box, and the
                // overlay is hidden instead of searched again. Clearing the box also hides the
                // overlay.
                if (s.toString().length() > 0) {
                    if (!searchcontent.equals(s.toString())) {
                        searchTopics(s.toString());
                    } else {
                        rl_shade.setVisibility(View.GONE);
                    }
                } else {
                    rl_shade.setVisibility(View.GONE);
                }
            }
        });

        search_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @RequiresApi(api = 21)
            public boolean onTouch(View v, MotionEvent event) {
                // At the cap, the keyboard no longer opens on focus, so nothing more can be typed;
                // returning false keeps normal touch handling. setShowSoftInputOnFocus needs API
                // 21.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (choose_list.size() == TOPIC_MAX_NUM) {
                        showToast("最多添加2个主题");
                        search_content.setShowSoftInputOnFocus(false);
                    } else {
                        search_content.setShowSoftInputOnFocus(true);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onRightTextClickListener(View view) {
        // Non-blank text is sent to the server as a new topic, and the screen returns only after
        // REQUEST_ADD_TOPIC succeeds; blank text returns the current choice directly.
        if (!search_content.getText().toString().trim().equals("")) {
            addTopic(search_content.getText().toString().trim());
        } else {
            returnChosenTopics();
        }

    }

    private void toggleTopicChoice(final TopicListAdapter adapter, int position) {
        int maxNum;
        // Because && binds tighter than ||, this reads as "a real topic was picked from search, or
        // the box has text"; either one lowers the limit to one.
        if (!searchcontent.equals("") && !searchcontent.equals("я2") || !search_content.getText().toString().equals("")) {
            maxNum = 1;
        } else {
            maxNum = TOPIC_MAX_NUM;
        }

        TopicModel item = adapter.getData().get(position);
        // Already chosen: the row is unmarked, and every choose_list entry with the same id is
        // dropped; i-- keeps the index on the element that slid into the removed slot.
        if (item.isChoose) {
            adapter.setChooseState(position, -1);
            for (int i = 0; i < choose_list.size(); i++) {
                if (choose_list.get(i).id.equals(item.id)) {
                    choose_list.remove(i--);
                }
            }
        } else {
            // Adding stops at maxNum; for example, with one topic chosen and text in the box,
            // maxNum is 1 and the tap only shows the toast.
            if (choose_list.size() >= maxNum) {
                showToast("最多添加2个主题");
            } else {
                item.isChoose = true;
                adapter.setChooseState(position, 1);
                choose_list.add(item);
            }
        }
        Logger2.logError("Ss", choose_list.size() + "");
    }

    private void loadTopics() {
        // Recent topics load first and synchronously, because the hot list built in onCallBack
        // skips the first latelyList.size() entries and needs latelyList filled before the
        // response arrives.
        loadLatelyTopics();
        loadMcTopicList();
    }

    /**
     * 查询主题列表，不分页
     */
    private void loadMcTopicList() {
        List<RequestParameter> paramList = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getMcTopicList", paramList, false, REQUEST_TOPIC_LIST, true);
    }

    @Override
    public void onCallBack(int code_info, int code, String result) {
        super.onCallBack(code_info, code, result);
        switch (code_info) {
            case REQUEST_TOPIC_LIST:
                if (code ==1) {
                    // Code 1 means the request went through, and header.status 1 means the server
                    // accepted it; both are checked before the content is read.
                    TopicJson json = gson.fromJson(result, TopicJson.class);
                    if (json != null && json.header != null && json.header.status ==1 && json.content != null) {
                        official_list.clear();
                        // The reference is replaced by the response list, which saveTopicLocally
                        // later checks against.
                        official_list = json.content.page.list;
                        List<TopicModel> popluarTopiclist = json.content.page.popluarTopiclist;//取热门话题列表的前三个

                        List<TopicModel> hot_list = new ArrayList<>();
                        List temper_list = new ArrayList();
                        temper_list.addAll(latelyList);
                        temper_list.addAll(popluarTopiclist);
                        // For example, recent [A, B] and popular [B, C, D, E], deduplicated with
                        // first occurrences kept in order, give [A, B, C, D, E], so the hot list
                        // is [C, D, E].
                        temper_list = ListUtils.removeDuplicates(temper_list);
                        // Recent topics come first, then popular ones, and duplicates are removed.
                        // The three entries right after the recent block are the first popular
                        // topics not already recent. Fewer entries after deduplication give
                        // fewer hot topics.
                        for (int k = latelyList.size(); k < Math.min(temper_list.size(), latelyList.size() + 3); k++) {
                            hot_list.add((TopicModel) temper_list.get(k));
                        }

                        // Hot entries are matched to the current choice by content text, not by
                        // id, so a chosen topic shows up already marked.
                        if (hot_list.size() > 0) {
                            for (int i = 0; i < hot_list.size(); i++) {
                                for (int j = 0; j < choose_list.size(); j++) {
                                    if (choose_list.get(j).content.equals(hot_list.get(i).content)) {
                                        hot_list.get(i).isChoose = true;
                                    }
                                }
                            }
                            hotAdapter.setNewData(hot_list);
                        } else {
                            hot_recycler_view.setVisibility(View.GONE);
                        }
                        // Official entries are marked only from choose_list items whose isChoose
                        // flag is set, again by matching content.
                        if (official_list != null && official_list.size() != 0) {
                            for (int i = 0; i < choose_list.size(); i++) {
                                for (int j = 0; j < official_list.size(); j++) {
                                    if (choose_list.get(i).isChoose) {
                                        if (choose_list.get(i).content.equals(official_list.get(j).content)) {
                                            official_list.get(j).isChoose = true;
                                        }
                                    }
                                }
                            }
                            officialAdapter.setNewData(official_list);
                        } else {
                            official_recycler_view.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(json.header.message);
                    }
                }
                break;
            case REQUEST_SEARCH_TOPIC:
                if (code == 1) {
                    TopicJson json = gson.fromJson(result, TopicJson.class);
                    if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        List<TopicModel> topiclist = json.content.page.list;
                        if (topiclist != null && topiclist.size() != 0) {
                            // An empty result list leaves the overlay as it was.
                            showSearchResults(topiclist);
                        }
                    } else {
                        showToast(json.header.message);
                    }
                }
                break;
            case REQUEST_ADD_TOPIC:
                if (code == 1) {
                    TopicJson json = gson.fromJson(result, TopicJson.class);
                    if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        // The created topic is chosen at once, stored as recent and returned, so
                        // adding a topic ends the screen.
                        TopicModel item = json.content.topic;
                        item.isChoose = true;
                        choose_list.add(item);
                        saveTopicLocally(item);
                        returnChosenTopics();
                    } else {
                        showToast(json.header.message);
                    }
                }
                break;
        }
    }

    private void showSearchResults(final List<TopicModel> list) {
        // Each search response gets a fresh layout manager and adapter, and the overlay is shown
        // over the lists.
        LinearLayoutManager popManager = new LinearLayoutManager(this);
        popManager.setOrientation(LinearLayoutManager.VERTICAL);
        pop_recycler_view.setLayoutManager(popManager);
        popAdapter = new TopicListAdapter(PublishTopicListActivity.this);
        pop_recycler_view.setAdapter(popAdapter);
        popAdapter.setNewData(list);
        rl_shade.setVisibility(View.VISIBLE);
        popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择话题后，隐藏推荐话题
                //上色
                TopicModel item = list.get(position);
                item.isChoose = true;
                // searchcontent is set before setText, so the afterTextChanged call that setText
                // triggers sees a match and hides the overlay instead of searching again.
                searchcontent = item.content;
                search_content.setText(searchcontent);
                search_content.setSelection(searchcontent.length());
                //添加话题到列表
                //添加后父界面显示效果
                choose_list.add(list.get(position));
                saveTopicLocally(item);
                rl_shade.setVisibility(View.GONE);
                returnChosenTopics();
            }
        });
    }

    private void searchTopics(String s) {
        List<RequestParameter> paramList = new ArrayList<>();
        paramList.add(new RequestParameter("keyword", s));
        paramList.add(new RequestParameter("page", "1"));
        // Asks for one page of up to 300 matches; later pages are never requested.
        paramList.add(new RequestParameter("limit", "300"));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getsearchpage", paramList, false, REQUEST_SEARCH_TOPIC, true);
    }

    /**
     * 添加自定义话题
     */
    private void addTopic(String s) {
        List<RequestParameter> paramList = new ArrayList<>();
        paramList.add(new RequestParameter("content", s));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/addtopic", paramList, true, REQUEST_ADD_TOPIC, false);
    }

    private void returnChosenTopics() {
        // Only hot topics are saved here, since recent ones already come from the store and
        // saveTopicLocally skips official ones.
        for (int i = 0; i < hotAdapter.getData().size(); i++) {
            if (hotAdapter.getData().get(i).isChoose) {
                saveTopicLocally(hotAdapter.getData().get(i));
            }
        }
        // choose_list can hold the same topic twice, for example once picked in a list and again
        // from search, so it is deduplicated first; the cast to an ArrayList in the bundle needs
        // removeDuplicates to return one.
        List<TopicModel> list = ListUtils.removeDuplicates(choose_list);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
//把集合放到bundle中通过intent传入
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        intent.putExtras(bundle);
        // The caller reads result code 2, not RESULT_OK.
        setResult(2, intent);
        finish();
    }

    /**
     * 添加本地数据
     */
    private void saveTopicLocally(TopicModel item) {
        // A topic is stored only when it is neither recent nor official; a null official_list
        // passes the second test, and contains relies on TopicModel's equals.
        if (!topicDB.getTopics().contains(item) && (official_list == null || !official_list.contains(item))) {
            topicDB.addTopic(item);
        }
    }

    private void loadLatelyTopics() {
        latelyList.clear();
        List<TopicModel> topicsList = topicDB.getTopics();
        latelyList = topicsList;
        // A null or empty store hides both the heading and the recent list.
        if (latelyList == null || latelyList.size() == 0) {
            tv_lately.setVisibility(View.GONE);
            lately_recycler_view.setVisibility(View.GONE);
        } else {
            tv_lately.setVisibility(View.VISIBLE);
            lately_recycler_view.setVisibility(View.VISIBLE);
            // Recent entries whose content matches a chosen topic with isChoose set are marked in
            // advance.
            for (int i = 0; i < choose_list.size(); i++) {
                for (int j = 0; j < latelyList.size(); j++) {
                    if (choose_list.get(i).isChoose) {
                        if (choose_list.get(i).content.equals(latelyList.get(j).content)) {
                            latelyList.get(j).isChoose = true;
                        }
                    }
                }
            }
            latelyAdapter.setNewData(latelyList);
        }
    }

}
