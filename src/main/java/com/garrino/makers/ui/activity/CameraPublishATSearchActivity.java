/*
 * Searches users by keyword page by page and lets the user choose up to 3 of the results into the
 * selection from the "list" extra. The first search runs in onCreate with the keyword from the
 * AT_SEARCH extra; a new keyword resets page to 0 and searches again, and the refresh layout's
 * load-more asks for the next page. page holds the zero-based index of the next page to request:
 * searchUsers sends page + 1, and onCallBack moves page forward only while pages remain. The right
 * title text returns the selection with result code 1.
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
import com.garrino.makers.json.UserListJson;
import com.garrino.makers.model.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.ClickableAdapter;
import app.adapter.UserAtAdapter;
import app.http.RequestParameter;
import app.util.Logger2;
import app.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机 Publish好友@搜索界面
 */
public class CameraPublishATSearchActivity extends CommonTitleActivity {
	public RecyclerView recycler_view;

	public TextView null_view;

	public EditText search_content;
	
	public UserAtAdapter mAdapter;
	
	public SmartRefreshLayout refresh_layout;
	
	/**
	 * The keyword reused by every load-more request until a new search replaces it.
	 */
	public String search_str = "";
	
	/**
	 * page is the zero-based index of the next page to fetch; totalPage comes from the latest
	 * response.
	 */
	public int page = 0, totalPage;
	
	public ArrayList<UserInfo> choose_list;
	
	public static final int USER_SEARCH_REQUEST = 10054;
	
	/**
	 * Extra key for the starting keyword, also set by CameraPublishATActivity.
	 */
	public static final String AT_SEARCH = "at_search";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_publish_at_search);
		initViews();
		// Changed in place by toggleChoose and returned as is.
		choose_list = getIntent().getParcelableArrayListExtra("list");
		mAdapter = new UserAtAdapter(this);
    	recycler_view.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                toggleChoose(mAdapter, pos);
            }
        });

		search_str = getIntent().getStringExtra(AT_SEARCH);
		// With no keyword extra, the first search still runs, with an empty keyword.
		if (StringUtil.isEmpty(search_str)) {
			search_str = "";
		}
		search_content.setText(search_str);
		// Places the cursor after the prefilled keyword.
		search_content.setSelection(search_content.length());
		searchUsers();
		search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                String key_word = search_content.getText().toString().trim();
	                // A blank keyword is ignored and the current results stay on screen.
	                if (!StringUtil.isEmpty(key_word)) {
	                		search_str = key_word;
	                		// Resetting page makes the response replace the list rather than
	                		// append to it.
	                		page = 0;
                			searchUsers();
	                }
                    return true;
                }
                return false;
            }

        });
	}
	
	@Override
	public void onRightTextClickListener(View v) {
		// Result code 1 is the value CameraPublishATActivity.onActivityResult accepts.
		Logger2.logDebug(TAG, "choose_list.size() = " + choose_list.size());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", choose_list);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
	}
	
	private void searchUsers() {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("keyword", search_str));
		// Sends page + 1, so page 0 asks for page "1", 10 users per page.
		params.add(new RequestParameter("page", "" + (page + 1)));
		params.add(new RequestParameter("limit", "10"));
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/user/searchbynameandintro", params, false,
				USER_SEARCH_REQUEST, true);
	}
	
	/**
	 * Same toggling as the @-friend screen, with the limit of 3 written inline.
	 */
	private void toggleChoose(UserAtAdapter adapter, int pos) {
		UserInfo info = adapter.getUsers().get(pos);
		if (info.isChoose) {
			adapter.setChooseState(pos, -1);
			choose_list.remove(info);
		} else {
			if (choose_list.size() >= 3) {
    			showToast("最多可选择3个好友");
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
		if (USER_SEARCH_REQUEST == requestId && 1 == responseId) {
	        UserListJson json = gson.fromJson(response, UserListJson.class);
	        if ((json != null) && (json.header != null) && (json.header.status == 1) && (json.content != null)) {
	            List<UserInfo> users = json.content.page.list;
	            totalPage = json.content.page.totalPage;
	            // Ends the load-more spinner for any successful reply, empty or not.
	            refresh_layout.finishLoadMore();
	            // An empty result on any page clears everything already loaded and shows the
	            // placeholder.
	            if (users == null || users.size() == 0) {
	            	mAdapter.clearUsers();
		    		null_view.setVisibility(View.VISIBLE);
		    	} else {
		    		null_view.setVisibility(View.GONE);
		    		// The first page replaces the list; later pages are appended.
		    		if (page == 0)
	            		mAdapter.setUsers(users);
	            	else
	            		mAdapter.addUsers(users);
	            	// With totalPage 3: replies to pages 0 and 1 raise page to 1 and then 2; the
	            	// reply to page 2 satisfies 2 >= 2 and turns load-more off.
	            	if (page >= totalPage - 1) {
	            		refresh_layout.setEnableLoadMore(false);
	            	} else {
	            		page++;
	            		refresh_layout.setEnableLoadMore(true);
	            	}
		    	}
	        } else if (json != null && json.header != null) {
	        	showToast(json.header.message);
	        }
		}
	}
	
	private void initViews() {
		loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("@好友");
        setRightText(R.string.next);
		search_content = (EditText) findViewById(R.id.home_search);
		search_content.setHint("输入用户名称查找好友");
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
                    searchUsers();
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
