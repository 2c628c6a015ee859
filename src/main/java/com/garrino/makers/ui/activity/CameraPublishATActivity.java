/*
 * Lets the user choose up to MAX_NUM users to mention, from three lists: recent users kept in
 * LatelyUserDao, and mutual follows and followed users fetched from the server. The selection
 * arrives in the "list" extra, is changed by toggleChoose when rows of the mutual or follow lists
 * are tapped, and goes back to the caller with result code 1 when the right title text is tapped.
 * A search keyword opens CameraPublishATSearchActivity with the current selection; if it returns
 * result code 1 with a list, that list replaces the selection and is returned at once. Server rows
 * whose id matches an already chosen user are marked as chosen before they are shown.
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
import com.garrino.makers.json.CameraPublishATJson;
import com.garrino.makers.model.UserInfo;
import com.google.gson.JsonParseException;

import app.adapter.ClickableAdapter;
import app.adapter.UserAtAdapter;
import app.cache.LatelyUserDao;
import app.http.RequestParameter;
import app.util.Logger2;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机 Publish好友@界面
 */
public class CameraPublishATActivity extends CommonTitleActivity {
	/**
	 * Recent, mutual-follow and followed-user lists, in that order; each gets its own adapter and
	 * layout manager in initViews.
	 */
	public RecyclerView lately_recycler_view, same_recycler_view, recycler_view;

	/**
	 * Placeholders, one per list, made visible when the matching list comes back null or empty and
	 * hidden otherwise.
	 */
	public TextView lately_null_view, same_null_view, null_view;

	public EditText search_content;

	/**
	 * Created in initViews, so the listeners and loaders below depend on initViews having run
	 * first.
	 */
	public UserAtAdapter latelyAdapter, sameAdapter, mAdapter;

	/**
	 * Read once by loadLatelyList and written by returnChosenUsers.
	 */
	public LatelyUserDao userDB;

	/**
	 * The selection shared with the search screen through the "list" extra; toggleChoose keeps its
	 * size at or below MAX_NUM.
	 */
	public ArrayList<UserInfo> choose_list;

	/**
	 * Passed to startHttpRequest and matched in onCallBack to pick out the follow-list response
	 * from others the base class delivers.
	 */
	public static final int FOLLOW_LIST_REQUEST = 10053;

	/**
	 * toggleChoose refuses a new choice once the list already holds this many: with 3 chosen, a
	 * fourth tap only shows a toast.
	 */
	public static final int MAX_NUM = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_publish_at_main);
		
		// Must come first, since it creates the adapters that loadUsers and the click listeners
		// use.
		initViews();
		// userDB must exist before loadUsers, because loadLatelyList reads from it.
		userDB = new LatelyUserDao(this);
		
		Intent intent = getIntent();
		// choose_list is used without a null check by toggleChoose, returnChosenUsers and the mark
		// loops, so callers are expected to pass the "list" extra.
		choose_list = intent.getParcelableArrayListExtra("list");
		// Fills the recent list directly from the store and starts the follow-list request; both
		// server lists are filled later in onCallBack.
		loadUsers();
		latelyAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

            }
        });
        // Tapping a mutual-follow row toggles that user in the shared selection.
        sameAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                toggleChoose(sameAdapter, pos);
            }
        });
        mAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                toggleChoose(mAdapter, pos);
            }
        });
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the search action even when the keyword is blank, so that key
                // press is consumed; any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                String key_word = search_content.getText().toString().trim();
	                // A blank or whitespace-only keyword opens nothing.
	                if (!StringUtil.isEmpty(key_word)) {
		                Intent intent = new Intent(CameraPublishATActivity.this, CameraPublishATSearchActivity.class);
		                Bundle bundle = new Bundle();
		                // The current selection goes along so the search screen can keep adding to
		                // it under the same limit.
		                bundle.putParcelableArrayList("list", choose_list);
		                intent.putExtras(bundle);
		                intent.putExtra(CameraPublishATSearchActivity.AT_SEARCH, key_word);
		                // onActivityResult tests only the result code, not this request code.
		                startActivityForResult(intent, 1);
	                }
	                return true;
                }
                return false;
            }

        });
	}
	
	@Override
	public void onRightTextClickListener(View v) {
		returnChosenUsers();
	}
	
	private void returnChosenUsers() {
		// Hands the selection back with result code 1 and closes. Only element 0 is saved as a
		// recent user: with [A, B] chosen, only A is written to userDB.
		Logger2.logDebug(TAG, "choose_list.size() = " + choose_list.size());
		if (choose_list.size() > 0) {
			userDB.addUser(choose_list.get(0));
		}
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", choose_list);
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
	}
	
	/**
	 * Unchooses a chosen row or chooses an unchosen one. The limit is checked only when adding, so
	 * removing always succeeds.
	 */
	private void toggleChoose(UserAtAdapter adapter, int pos) {
		UserInfo info = adapter.getUsers().get(pos);
		if (info.isChoose) {
			// The adapter gets -1 when a row is unchosen and 1 when it is chosen.
			adapter.setChooseState(pos, -1);
			// List.remove(Object) finds the entry with equals, so the removed element is the one
			// equal to this row's model.
			choose_list.remove(info);
		} else {
			if (choose_list.size() >= MAX_NUM) {
    			showToast("最多可选择3个好友");
    			return;
    		}
			info.isChoose = true;
			adapter.setChooseState(pos, 1);
			choose_list.add(info);
		}
	}
	
	private void loadUsers() {
		loadLatelyList();
		requestFollowList();
	}
	
	private void loadLatelyList() {
		// A null or empty store clears the recent list and shows its placeholder.
		List<UserInfo> users = userDB.getUsers();
    	if (users == null || users.size() == 0) {
    		latelyAdapter.clearUsers();
    		lately_null_view.setVisibility(View.VISIBLE);
    	} else {
    		lately_null_view.setVisibility(View.GONE);
    		latelyAdapter.setUsers(users);
    	}
	}
	
	private void requestFollowList() {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		// The request sends these two counts, 30 followed users and 3 mutual follows, as string
		// parameters.
		params.add(new RequestParameter("myFollowTotal", "30"));
		params.add(new RequestParameter("eachOtherFollowTotal", "3"));
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/followuser/getfollowlist", params, true,
				FOLLOW_LIST_REQUEST, true);
	}
	
	@Override
	public void onCallBack(int requestId, int responseId, String response) {
		// The base class handles the callback first; this class then acts only on a follow-list
		// reply with responseId 1.
		super.onCallBack(requestId, responseId, response);
		if (FOLLOW_LIST_REQUEST == requestId && 1 == responseId) {
			CameraPublishATJson json = null;
			// A parse failure is logged and leaves json null, so neither branch below runs and
			// both lists keep their current contents.
			try {
				json = gson.fromJson(response, CameraPublishATJson.class);
			} catch (JsonParseException e) {
				Logger2.logDebug(TAG, "follow list parse failed: " + e.getMessage());
			}
	        // Both lists need header status 1 and non-null content; otherwise the server's header
	        // message is shown whenever a header exists.
	        if ((json != null) && (json.header != null) && (json.header.status == 1) && (json.content != null)) {
	        	List<UserInfo> same_users = json.content.eachOtherFollowList;
	        	if (same_users == null || same_users.size() == 0) {
		    		sameAdapter.clearUsers();
		    		same_null_view.setVisibility(View.VISIBLE);
		    	} else {
		    		same_null_view.setVisibility(View.GONE);
		    		// mark users that are already chosen
		    		for (int i = 0; i < same_users.size(); i++) {
		    			// Only chosen entries count: a chosen user with id "7" marks the server
		    			// row with id "7", whichever list it is in.
		    			for (int j = 0; j < choose_list.size(); j++) {
		    				if ((same_users.get(i).id.equals(choose_list.get(j).id)) && (choose_list.get(j).isChoose))
		    					same_users.get(i).isChoose = true;
		    			}
		    		}
		    		// Marks are set before setUsers, so rows already carry their chosen state when
		    		// handed to the adapter.
		    		sameAdapter.setUsers(same_users);
		    	}
	        	// The follow list is filled independently of the mutual list, with the same empty
	        	// handling and marking.
	        	List<UserInfo> users = json.content.myFollowList;
	        	if (users == null || users.size() == 0) {
		    		mAdapter.clearUsers();
		    		null_view.setVisibility(View.VISIBLE);
		    	} else {
		    		null_view.setVisibility(View.GONE);
		    		// mark users that are already chosen
		    		for (int i = 0; i < users.size(); i++) {
		    			for (int j = 0; j < choose_list.size(); j++) {
		    				if ((users.get(i).id.equals(choose_list.get(j).id)) && (choose_list.get(j).isChoose))
		    					users.get(i).isChoose = true;
		    			}
		    		}
		    		mAdapter.setUsers(users);
		    	}
	        } else if (json != null && json.header != null) {
	        	// Shown for a non-success status or missing content.
	        	showToast(json.header.message);
	        }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Any result code other than 1, and a reply with no list, leave this screen open with its
		// selection unchanged.
		if (resultCode == 1) {
			ArrayList<UserInfo> temp = data.getParcelableArrayListExtra("list");
			if (temp != null) {
				// Replacing the selection and returning it at once means confirming on the search
				// screen also closes this one.
				choose_list = temp;
				returnChosenUsers();
			}
		}
	}
	
	/**
	 * Each RecyclerView gets its own vertical LinearLayoutManager, since one layout manager cannot
	 * be attached to two views.
	 */
	private void initViews() {
    	loadTitleView();
    	setLeftIcon(R.drawable.back);
    	setTitle("@好友");
    	setRightText(R.string.next);
		search_content = (EditText) findViewById(R.id.home_search);
		search_content.setHint("输入用户名称查找好友");
		lately_recycler_view = (RecyclerView) findViewById(R.id.lately_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lately_recycler_view.setLayoutManager(manager);
        same_recycler_view = (RecyclerView) findViewById(R.id.same_recycler_view);
        LinearLayoutManager manager_same = new LinearLayoutManager(this);
        manager_same.setOrientation(LinearLayoutManager.VERTICAL);
        same_recycler_view.setLayoutManager(manager_same);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager2);
    	lately_null_view = (TextView) findViewById(R.id.lately_null_view);
    	same_null_view = (TextView) findViewById(R.id.same_null_view);
    	null_view = (TextView) findViewById(R.id.null_view);
    	latelyAdapter = new UserAtAdapter(this);
    	lately_recycler_view.setAdapter(latelyAdapter);
    	sameAdapter = new UserAtAdapter(this);
    	same_recycler_view.setAdapter(sameAdapter);
    	mAdapter = new UserAtAdapter(this);
    	recycler_view.setAdapter(mAdapter);
    }
}
