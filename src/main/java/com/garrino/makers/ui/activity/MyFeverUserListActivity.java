/*
 * Shows either the fans list or the likes list, chosen by the "type" intent extra. That choice
 * sets the background, texts, empty message and endpoint. The whole list comes back in one request
 * with no paging, and at most pageSize entries are shown. The reply toggles the empty and
 * no-network views, and tapping a row opens that user's detail screen. A scroll listener recolours
 * the title bar, and pull-to-refresh reloads the list.
 */
package com.garrino.makers.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MyFeverUserListAdapter;
import com.garrino.makers.json.FeverUserJson;
import com.garrino.makers.model.FeverUserModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import app.util.Logger2;
import app.util.ScreenUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 最爱列表/ 我的粉丝
 */
public class MyFeverUserListActivity extends BaseActivity {

    public static final int listRequest = 10017;     //获取列表
    /**
     * Cap on displayed rows; longer replies are cut to the first this many entries.
     */
    public static final int pageSize = 10;    //最多显示数量

    public View view_bg;
    public View title_view;
    public TextView title_name;
    public TextView name;
    public TextView title_tip;
    public NestedScrollView scroll_view;

    public RecyclerView recycler_view;
    public MyFeverUserListAdapter mAdapter;
    public TextView null_view;
    public TextView no_network_view;
    public SmartRefreshLayout refresh_layout;
    /**
     * 0 when no extra is given; any non-zero value selects the likes list.
     */
    public int type = 0;  //0 我的粉丝  1我的最爱

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_user_list_main);
        initViews();

        // Read after initViews, because it fills the views found there. Read before the adapter is
        // built and loadUserList runs, because both depend on type.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            view_bg.setBackgroundResource(R.drawable.my_fans_bg);
            title_name.setText(R.string.my_fans_title);
            name.setText(R.string.my_fans_title);
            title_tip.setText(R.string.my_fans_tip);
            null_view.setText("暂无粉丝 有一丢丢尴尬呢");
        } else {
            view_bg.setBackgroundResource(R.drawable.my_like_bg);
            title_name.setText(R.string.my_like_title);
            name.setText(R.string.my_like_title);
            title_tip.setText(R.string.my_like_tip);
            null_view.setText("暂无最爱 高冷如你");
        }

        mAdapter = new MyFeverUserListAdapter(this, type);
        recycler_view.setAdapter(mAdapter);
        loadUserList();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FeverUserModel item = mAdapter.getItem(position);
                // The numeric userId is turned into a string by concatenation before it is passed
                // to the detail screen.
                DetailUserActivity.goDetail(MyFeverUserListActivity.this, "" + item.userId);
            }
        });
    }

    private void loadUserList() {
        List<RequestParameter> parameters = new ArrayList<>();
        // Endpoint follows type; both replies are handled under listRequest.
        startHttpRequest("POST",
                type == 0 ? "https://203.0.113.10:8080/app-server/app/feveruser/myfanslist"
                        : "https://203.0.113.10:8080/app-server/app/feveruser/mylikelist",
                parameters, false, listRequest, true);
    }


    private void initViews() {
        scroll_view = (NestedScrollView) this.findViewById(R.id.scroll_view);
        this.title_view = this.findViewById(R.id.title_view);
        this.view_bg = this.findViewById(R.id.view_bg);
        this.findViewById(R.id.title_back).setOnClickListener(this);
        this.title_name = (TextView) this.findViewById(R.id.title_name);
        this.title_name.setVisibility(View.GONE);
        this.name = (TextView) this.findViewById(R.id.name);
        this.title_tip = (TextView) this.findViewById(R.id.title_tip);


        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bar turns coloured once the scroll reaches the top of the title_tip text,
                // and reverts above it.
                if (scrollY >= title_tip.getY()) {
                    setStatusBar(getResources().getColor(R.color.text_FF595F_color), View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    title_view.setBackgroundColor(getResources().getColor(R.color.text_FF595F_color));
                    title_name.setVisibility(View.VISIBLE);
                } else {
                    title_name.setVisibility(View.GONE);
                    setStatusBarTranslucent();
                    title_view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        setStatusBarTranslucent();
        // Pushes the title bar below the translucent status bar on Lollipop and later; the cast
        // assumes a RelativeLayout parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.title_view.getLayoutParams();
            localLayoutParams.setMargins(0, statusBarHeight, 0, 0);
            this.title_view.setLayoutParams(localLayoutParams);
        }


        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Load-more is off because the list is never paged.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableAutoLoadMore(true);


        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshl) {
                loadUserList();
            }
        });


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        null_view = (TextView) findViewById(R.id.null_view);
        no_network_view = (TextView) findViewById(R.id.no_network_view);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_back) {
            finish();
        }
    }


    @Override
    public void onCallBack(int i, int resultCode, String forResult) {
        super.onCallBack(i, resultCode, forResult);

        switch (i) {
            case listRequest:
                // The spinner stops on every reply, success or failure.
                refresh_layout.finishRefresh();
                if (resultCode == 1) {
                    FeverUserJson json = gson.fromJson(forResult, FeverUserJson.class);
                    if (json != null && json.header != null && json.header.status == 1 && json.content != null) {
                        List<FeverUserModel> list = json.content.list;
                        if (list != null && list.size() != 0) {
                            null_view.setVisibility(View.GONE);
                            // Replies with up to pageSize entries are shown whole. Longer ones are
                            // copied down to the first pageSize, so a reply of 25 shows entries 0
                            // to 9.
                            if (list.size() <= pageSize) {
                                mAdapter.setNewData(list);
                            } else {
                                List<FeverUserModel> newList = new ArrayList<>();
                                for (int j = 0; j < pageSize; j++) {
                                    newList.add(list.get(j));
                                }
                                mAdapter.setNewData(newList);
                            }
                        } else {
                            // An empty or missing list clears the rows and shows the empty message
                            // chosen in onCreate.
                            mAdapter.clearData();
                            null_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast(json.header.message);
                    }
                    // Any reply with resultCode 1 hides the no-network view, even when the header
                    // reports an error.
                    no_network_view.setVisibility(View.GONE);
                } else {
                    // On failure with no rows shown, the no-network view replaces the empty
                    // message. If rows are already shown, they stay and a toast reports the error.
                    if (mAdapter.getItemCount() == 0) {
                        null_view.setVisibility(View.GONE);
                        no_network_view.setVisibility(View.VISIBLE);
                    } else {
                        no_network_view.setVisibility(View.GONE);
                        showToast(R.string.net_error);
                    }
                }
                break;
        }
    }
}
