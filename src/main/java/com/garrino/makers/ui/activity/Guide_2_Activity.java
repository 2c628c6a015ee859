/*
 * Runs the second onboarding step, where the user picks users to follow from a list shown four at
 * a time. A user-list request fills allList, and showNextPage pages through it in groups of four,
 * wrapping after the last group. Taps toggle a user's membership in choose_list. The next button
 * sends the chosen ids as one comma-joined follow request, or skips the request when none are
 * chosen. On success, or at once when nothing is chosen, goNextGuide closes the first step and
 * this one and opens the third.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.GuideTwoAdapter;
import app.http.RequestParameter;
import app.util.ActivityStack;
import app.util.StringUtil;

import com.garrino.makers.R;
import com.garrino.makers.json.GuideUserJson;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述: 引导2：批量关注用户
 */
public class Guide_2_Activity extends CommonTitleActivity {

    public GuideTwoAdapter mAdapter;
    public ScrollGridView grid_view;
	/**
	 * Differ from the first step's codes, so replies are matched correctly in onCallBack.
	 */
	public static final int REQUEST_USER_LIST = 10088;
	public static final int  REQUEST_FOLLOW_BATCH = 10089;

	public List<UserInfo> allList; //准备数据的集合
	public List<UserInfo> choose_list; //选中的用户，批量关注
	public int count = 0; //总翻页数
	public int index = 0; //下一个要显示的位置

	/**
	 * Finishes the first step through its static reference, which Guide_1_Activity clears on
	 * destroy. It then opens the third step and finishes this screen.
	 */
	private void goNextGuide() {
		ActivityStack.finishActivity(Guide_1_Activity.sInstance);
		startActivity(new Intent(this, Guide_3_Activity.class));
        finish();
    }
	private void loadUserList() {
		List<RequestParameter> mParamList=new ArrayList<RequestParameter>();
		// Sends no parameters. The reply is handled under REQUEST_USER_LIST.
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/guide/userlist", mParamList,  false, REQUEST_USER_LIST, true);
	}

	private void followChosenUsers() {
		// With nothing chosen, no request is sent and the flow moves straight on.
		if (choose_list == null || choose_list.size() == 0) {
			goNextGuide(); //直接跳过
			return;
		}
		List<RequestParameter> mParamList = new ArrayList<RequestParameter>();
		String userIdList = "";
		// Joins the ids with commas, so ids 5, 9 and 12 give "5,9,12". The first id starts the
		// string, and each later id is appended after a comma.
		for ( UserInfo item : choose_list) {
			if(StringUtil.isEmpty(userIdList))
				userIdList = item.id;
			else
				userIdList = userIdList + "," + item.id;
		}
		mParamList.add(new RequestParameter("followUserIdList", userIdList));
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/guide/addfollowbatch",
				mParamList, true, REQUEST_FOLLOW_BATCH, true);
	}
	private void initViews() {
		loadTitleView();
		setLeftIcon(R.drawable.back);
		findViewById(R.id.to_refresh).setOnClickListener(this);
		findViewById(R.id.to_next).setOnClickListener(this);
		grid_view = (ScrollGridView) findViewById(R.id.grid_view);
	}

    @Override
    public void onCallBack(int reqType, int reqResult, String resultObj) {
    	super.onCallBack(reqType, reqResult, resultObj);
		if (reqType == REQUEST_USER_LIST){
			// Unlike the first step, a reqResult other than 1 shows nothing here.
			if(reqResult == 1){
				GuideUserJson mJson=gson.fromJson(resultObj, GuideUserJson.class);
				if (mJson!=null&&mJson.header != null&& mJson.header.status== 1){
					if (mJson.content != null){
						List<UserInfo> list = mJson.content.list;
						if(list != null && list.size() > 0){
							allList = list;
							// Resetting count and index starts paging from the first group of the
							// new list.
							count = 0;
							index = 0;
							showNextPage();//显示第一批用户
						}
					} else {
						showToast(mJson.header.message);
					}
				} else {
					showToast(mJson.header.message);
				}
			}
		} else if (reqType == REQUEST_FOLLOW_BATCH) {
			if (reqResult == 1){
				// Reads the inherited baseJson field. The flow moves on only when its status is 1;
				// otherwise the server message is shown.
				if(baseJson != null && baseJson.header != null && baseJson.header.status== 1) {
					goNextGuide(); //调转
				}else {
					showToast(baseJson.header.message);
				}
			}
		}

    }
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
    	// 换一批
    	case R.id.to_refresh:
    		showNextPage();
    		break;
    	// 关注选中的用户并进入下一页
    	case R.id.to_next:
    		followChosenUsers();
            break;
    	}
    }
    //每次显示4个，翻完后从头开始；没有数据时重新请求
    private void showNextPage() {
		if (allList == null || allList.size() == 0) {
			// With nothing loaded it requests again, and that reply re-enters this method.
			loadUserList();
			return;
		}
		// This is the same paging as the first step. count holds the groups left in the cycle and
		// is rebuilt as ceil(size/4) when it hits 0. For example, 6 users give 6/4=1 plus 1 = 2
		// groups: users 0-3, then 4-5, then back to 0-3.
		if (count == 0) {
			index = 0;
			int totalPage = allList.size() / 4; //12/4=3
			count = totalPage;
			int mod = allList.size() % 4;
			if (mod > 0) {
				count = totalPage + 1;
			}
		}
        if (count > 0) {
            List<UserInfo> list = new ArrayList<UserInfo>();
			// The break ends a short last group at the end of the list.
			for (int i = 0; i < 4; i++) {
				UserInfo item = allList.get(index);
				list.add(item);
				index++;
				if (index >= allList.size())
					break;
			}
            mAdapter.setUsers(list);
            count--;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_2_main);
        initViews();
		// Created before any tap can arrive, so the item listener can add to and remove from it
		// freely.
		choose_list = new ArrayList<>();
		// The adapter must exist before loadUserList, so showNextPage can fill it when the reply
		// comes.
		mAdapter = new GuideTwoAdapter(this);
		grid_view.setAdapter(mAdapter);
		loadUserList();
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo item = (UserInfo) mAdapter.getItem(position);
				// A tap on a chosen user removes it from choose_list and unmarks its cell.
				// Otherwise the user is flagged, added and marked, so choose_list holds exactly
				// the users to follow.
				if (item.isChoose){
					choose_list.remove(item);
					mAdapter.setChosen(position, false);
				} else {
					item.isChoose = true;
					choose_list.add(item);
					mAdapter.setChosen(position, true);
				}
			}
		});

    }
}
