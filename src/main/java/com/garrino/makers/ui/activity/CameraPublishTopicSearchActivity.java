/*
 * Searches topics by keyword page by page and lets the user choose one topic, returned with result
 * code 2. When a search reply holds no topics, the keyword is posted to create a topic, and a
 * successful creation restarts the search at page 0 so the new topic can appear. Paging works as
 * in the user search: page is the zero-based next page, sent as page + 1 and moved forward in
 * onCallBack while pages remain. The screen reuses the camera_publish_at_search layout.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.json.TopicJson;
import com.garrino.makers.model.TopicModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.TopicSearchAdapter;
import app.http.RequestParameter;
import app.util.Logger2;
import app.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机 Publish话题搜索界面
 */
public class CameraPublishTopicSearchActivity extends CommonTitleActivity {
	public RecyclerView recycler_view;

	public TextView null_view;

	public EditText search_content;
	
	public TopicSearchAdapter mAdapter;
	
	public SmartRefreshLayout refresh_layout;
	
	public String search_str = "";
	
	public int page = 0, totalPage;
	
	/**
	 * The topic selection from the "list" extra; toggleChoose keeps it at one entry at most.
	 */
	public ArrayList<TopicModel> choose_list;
	
	/**
	 * The two ids separate search replies from topic-creation replies in onCallBack.
	 */
	public static final int TOPIC_SEARCH_REQUEST = 10056, TOPIC_ADD_REQUEST = 10073;
	
	/**
	 * Extra key for the starting keyword.
	 */
	public static final String TOPIC_SEARCH = "topic_search";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_publish_at_search);
		
		initViews();
		Intent intent = getIntent();
		choose_list = intent.getParcelableArrayListExtra("list");
		mAdapter = new TopicSearchAdapter(this);
    	recycler_view.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                toggleChoose(mAdapter, pos);
            }
        });
		
		search_str = getIntent().getStringExtra(TOPIC_SEARCH);
		// A missing keyword becomes empty; addTopic then sends nothing if that search finds no
		// topics.
		if (StringUtil.isEmpty(search_str)) {
			search_str = "";
		}
		search_content.setText(search_str);
		search_content.setSelection(search_content.length());
		searchTopics();
		search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                String key_word = search_content.getText().toString().trim();
	                if (!StringUtil.isEmpty(key_word)) {
	                		search_str = key_word;
	                		// Resetting page makes the reply replace the list rather than append
	                		// to it.
	                		page = 0;
                			searchTopics();
	                }
                    return true;
                }
                return false;
            }

        });
	}
	
	@Override
	public void onRightTextClickListener(View v) {
		Logger2.logDebug(TAG, "choose_list.size() = " + choose_list.size());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", choose_list);
        intent.putExtras(bundle);
        // Topic results use code 2, unlike the user screens' 1.
        setResult(2, intent);
        finish();
	}
	
	private void searchTopics() {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("keyword", search_str));
		// Page 0 is sent as "1", with 10 topics per page.
		params.add(new RequestParameter("page", "" + (page + 1)));
		params.add(new RequestParameter("limit", "10"));
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getsearchpage", params, false,
				TOPIC_SEARCH_REQUEST, true);
	}
	
	private void toggleChoose(TopicSearchAdapter adapter, int pos) {
		TopicModel info = adapter.getTopics().get(pos);
		if (info.isChoose) {
			adapter.setChooseState(pos, -1);
			choose_list.remove(info);
		} else {
			// With one topic chosen, tapping another only shows a toast; the first must be
			// unchosen before a new one can be picked.
			if (choose_list.size() >= 1) {
    			showToast("最多可选择1个话题");
    			return;
    		}
			info.isChoose = true;
			adapter.setChooseState(pos, 1);
			choose_list.add(info);
		}
	}
	
	@Override
	public void onCallBack(int requestId, int responseId, String response) {
		super.onCallBack(requestId, responseId, response);
		switch (requestId) {
		case TOPIC_SEARCH_REQUEST:
			// Runs for every search reply, including failures, before responseId is checked.
			refresh_layout.finishLoadMore();
			if (1 == responseId) {
		        TopicJson json = gson.fromJson(response, TopicJson.class);
		        if ((json != null) && (json.header != null) && (json.header.status == 1) && (json.content != null)) {
		            List<TopicModel> users = json.content.page.list;
		            totalPage = json.content.page.totalPage;
		            // An empty result on any page clears the list. addTopic then posts
		            // search_str as a new topic.
		            if (users == null || users.size() == 0) {
		            	mAdapter.clearTopics();
			    		null_view.setVisibility(View.VISIBLE);
			    		// no topic found: create one from the search text
			    		addTopic();
			    	} else {
			    		null_view.setVisibility(View.GONE);
			    		// The first page replaces the list; later pages are appended.
			    		if (page == 0)
		            		mAdapter.setTopics(users);
		            	else
		            		mAdapter.addTopics(users);
		            	// With totalPage 2: the reply to page 0 raises page to 1, and the reply to
		            	// page 1 satisfies 1 >= 1 and turns load-more off.
		            	if (page >= totalPage - 1) {
		            		refresh_layout.setEnableLoadMore(false);
		            	} else {
		            		page++;
		            		refresh_layout.setEnableLoadMore(true);
		            	}
			    	}
		        } else if (json != null && json.header != null) {
		        	// Shown for a non-success status or missing content.
		        	showToast(json.header.message);
		        }
			}
			break;
		case TOPIC_ADD_REQUEST:
			// Success is read from the inherited baseJson field; on success the search restarts at
			// page 0 so its reply replaces the list.
			if (1 == responseId && baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
				page = 0;
				searchTopics();
			}
			break;
		}
	}
	
	private void addTopic() {
		// Without a keyword no creation request is sent.
		if (StringUtil.isEmpty(search_str)) {
			return;
		}
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		// The keyword itself is sent as the new topic's content.
		params.add(new RequestParameter("content", search_str));
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/addtopic", params, false,
				TOPIC_ADD_REQUEST, true);
	}
	
	private void initViews() {
    	loadTitleView();
    	setLeftIcon(R.drawable.back);
    	setTitle(R.string.publish_topic);
    	setRightText(R.string.next);
		search_content = (EditText) findViewById(R.id.home_search);
		search_content.setHint("输入话题名称");
		refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Load-more starts automatically at the list end; pull-to-refresh is turned off.
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            		// Fetches only while page is below totalPage; otherwise ends the spinner and
            		// disables load-more.
            		if (page < totalPage) {
            			searchTopics();
            		} else {
            			refresh_layout.finishLoadMore();
            			refresh_layout.setEnableLoadMore(false);
            		}
            }
        });
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
    	null_view = (TextView) findViewById(R.id.null_view);
    }
}
