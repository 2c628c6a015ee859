/*
 * Runs the first onboarding step, where the user picks mc items from a list shown four at a time.
 * onCreate sets up the grid and adapter, then requests the full list; the reply is stored in
 * allList. showNextPage then cycles through allList in pages of four and wraps to the start after
 * the last page. Tapping an item not yet chosen sends a like request and records its grid
 * position, and a successful reply marks that position chosen in the adapter. The next button
 * opens the second step, which can finish this screen through the static sInstance reference.
 */
package com.garrino.makers.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.GuideOneAdapter;
import app.http.RequestParameter;

import com.garrino.makers.R;
import com.garrino.makers.json.GuideMcJson;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.ui.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @类描述: 引导1：选择mc
 */
public class Guide_1_Activity extends BaseActivity {

    public GuideOneAdapter mAdapter;
    public ScrollGridView grid_view;
	/**
	 * Request codes that tell the two kinds of reply apart in onCallBack.
	 */
	public static final int REQUEST_MC_LIST = 10086;
	public static final int REQUEST_LIKE_MC = 10087;

	public List<MCModel> allList;
	public int count = 0; //总翻页数
	public int index = 0; //下一个要显示的位置
	/**
	 * Read by the like reply to decide which cell to mark; only the most recent tap is kept.
	 */
	public int currentPosition=0;//在点击id时，显示选中效果，记录居原始图片位置
	//供引导2关闭本页
	public static Activity sInstance;

	//点赞mc
	private void likeOrNotMc(String mcId){
		// Sends mcId, with type and status both "1". The reply arrives in onCallBack under
		// REQUEST_LIKE_MC.
		List<RequestParameter> mParamList = new ArrayList<RequestParameter>();
		mParamList.add(new RequestParameter("mcId", mcId));
		mParamList.add(new RequestParameter("type", "1"));
		mParamList.add(new RequestParameter("status", "1"));
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/mc/likeornotmc",
				mParamList, true, REQUEST_LIKE_MC, true);
	}

	//mc列表
	private void requestMcList() {
		// Sends no parameters. The reply is handled under REQUEST_MC_LIST.
		List<RequestParameter> mParamList = new ArrayList<RequestParameter>();
		startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/guide/mclist",
				mParamList, false, REQUEST_MC_LIST, true);
	}

	//加载布局
	private void initViews() {
		setStatusBar();
		// Both buttons route to this activity's onClick, which dispatches on the view id.
		findViewById(R.id.to_refresh).setOnClickListener(this);
		findViewById(R.id.to_next).setOnClickListener(this);
		grid_view = (ScrollGridView) findViewById(R.id.grid_view);
	}

    @Override
    public void onCallBack(int reqType, int reqResult, String resultObj) {
    	super.onCallBack(reqType, reqResult, resultObj);
		if (reqType == REQUEST_MC_LIST){
			// reqResult 1 means the request completed; any other value shows the network error
			// toast.
			if(reqResult == 1){
				GuideMcJson mJson=gson.fromJson(resultObj, GuideMcJson.class);
				if (mJson!=null&&mJson.header != null&& mJson.header.status== 1){
					if (mJson.content != null){
						List<MCModel> list = mJson.content.list;
						// A missing or empty list leaves the grid unchanged and shows no message.
						if(list != null && list.size() > 0){
							allList = list;
							// Resetting count and index makes showNextPage start a fresh cycle at
							// the first page of the new list.
							count = 0;
							index = 0;
							showNextPage();//切换为指定几个mc
						}
					} else {
						showToast(mJson.header.message);
					}
				} else {
					showToast(mJson.header.message);
				}
			} else {
				showToast(R.string.net_error);
			}
		} else if (reqType == REQUEST_LIKE_MC){
			if(reqResult == 1) {
				// The like reply is read from the inherited baseJson field, not parsed from
				// resultObj.
				if (baseJson != null && baseJson.header != null && baseJson.header.status== 1) {
					// Marks the position recorded when the item was tapped.
					mAdapter.markChosen(currentPosition);
				}else {
					showToast(baseJson.header.message);
				}
			} else {
				showToast(R.string.net_error);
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
    	// 进入下一页
    	case R.id.to_next:
    		// This screen stays open. The next step finishes it through sInstance.
    		startActivity(new Intent(this, Guide_2_Activity.class));
            break;
    	}
    }
    //每次显示4个，翻完后从头开始；没有数据时重新请求
    private void showNextPage() {
		// With nothing loaded it asks the server again, and that reply calls back into this
		// method.
		if (allList == null || allList.size() == 0) {
			requestMcList();
			return;
		}
		// count is the number of pages left in the current cycle. At 0, a new cycle starts from
		// index 0 with ceil(size/4) pages. For example, 10 items give 10/4=2 pages plus 1 for the
		// remainder of 2, so 3 pages: items 0-3, 4-7 and 8-9.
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
            List<MCModel> list = new ArrayList<MCModel>();
			// Takes up to four items. The break stops a short last page at the end of the list
			// instead of reading past it.
			for (int i = 0; i < 4; i++) {
				MCModel item = allList.get(index);
				list.add(item);
				index++;
				if (index >= allList.size())
					break;
			}
            mAdapter.setItems(list);
            // When count reaches 0, the next call wraps back to the first page.
            count--;
        }
    }
    /**
     * The empty body means the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance's
        // reference is not lost.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_1_main);
        initViews();
        // Published for Guide_2_Activity, which finishes this screen when the flow moves on.
        sInstance = this;
		// The adapter must exist before requestMcList, because showNextPage fills mAdapter when
		// the reply arrives.
		mAdapter = new GuideOneAdapter(this);
		grid_view.setAdapter(mAdapter);
		requestMcList(); //mc列表
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MCModel item = (MCModel) mAdapter.getItem(position);
				// Taps on items already marked chosen send nothing.
				if (!item.isChoose){
					currentPosition=position;
					likeOrNotMc(item.id + "");
				}
			}
		});
    }

}
