/*
 * Shows the user's recent items from one request, lets several be toggled, and returns the
 * selection to the caller. chooseList follows each toggle. to_finish returns the list only when it
 * is non-empty, under result code CODE_MC and the "list" extra that MyFeverExchangeMCActivity
 * reads. Audio played through the adapter is stopped when the list scrolls, when the screen pauses
 * and when it is destroyed.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MyFeverExchangeMcAdapter;
import com.garrino.makers.json.FeverExchangeJson;
import com.garrino.makers.model.MCModel;

import app.http.RequestParameter;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MyFeverExchangeMCListActivity extends BaseActivity {

    /**
     * Serves both as the caller's request code and as the result code set here on success.
     */
    public static final int CODE_MC = 210;

    public static final int REQUEST_LAST_MC = 10093; // 申请最近10条推广资源列表

    public RecyclerView recycler_view;
    public TextView null_view;

    public MyFeverExchangeMcAdapter mAdapter;
    public TextView to_finish;

    /**
     * Selected items in tap order. It is created in onCreate before any click can reach it.
     */
    public ArrayList<MCModel> chooseList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_mc_list);

        initViews();

        chooseList = new ArrayList<>();

        mAdapter = new MyFeverExchangeMcAdapter(this);
        recycler_view.setAdapter(mAdapter);

        loadLastMcs();

        // isChoose is read before toggleChoose runs, so the tap adds the item when it was
        // unselected and removes it when it was selected. to_finish's background then shows
        // whether anything is selected.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MCModel model = mAdapter.getItem(position);
                if (model.isChoose) {
                    chooseList.remove(model); // 取消选中
                } else {
                    chooseList.add(model);
                }
                Logger2.logDebug(BaseActivity.TAG, "chooseList.size = " + chooseList.size());
                if (chooseList != null && chooseList.size() > 0) {
                    to_finish.setBackgroundResource(R.drawable.home_search_2);
                } else {
                    to_finish.setBackgroundResource(R.drawable.d9d9d9_3_round_bg);
                }
                mAdapter.toggleChoose(position);
            }
        });

        // Only taps on mc_voice_view start or stop playback for that row.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mc_voice_view:
                        mAdapter.togglePlayback(position);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onPause() {
        stopPlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /**
     * Passes -1, which is no adapter position, and then releases the player. The null check covers
     * calls made before the adapter exists.
     */
    private void stopPlayback() {
        if (mAdapter != null) {
            mAdapter.togglePlayback(-1);
            mAdapter.releasePlayer();
        }
    }

    private void initViews() {

        setStatusBarTranslucent();

        findViewById(R.id.my_fever_mc_view).setOnClickListener(this);
        findViewById(R.id.to_cancel).setOnClickListener(this);

        to_finish = findViewById(R.id.to_finish);
        to_finish.setOnClickListener(this);

        recycler_view = findViewById(R.id.recycler_view);
        // 最近10条动态
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        // With no item animator, toggled rows are redrawn without change animations.
        recycler_view.setItemAnimator(null);

        null_view = findViewById(R.id.null_view);

        // Any scroll state other than idle stops playback, both while dragging and while settling.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) // 非停止状态时
                    mAdapter.togglePlayback(-1);
            }
        });
    }

    @Override
    public void onCallBack(int requestId, int state, String json) {
        super.onCallBack(requestId, state, json);
        switch (requestId) {
            case REQUEST_LAST_MC:
                if (state == 1) {
                    FeverExchangeJson feverExchangeJson = gson.fromJson(json, FeverExchangeJson.class);
                    if (feverExchangeJson == null || feverExchangeJson.header == null || feverExchangeJson.header.status != 1 || feverExchangeJson.content == null) {
                        showToast(baseJson.header.message);
                        return;
                    }
                    List<MCModel> list = feverExchangeJson.content.list;
                    if (list != null && list.size() > 0) {
                        null_view.setVisibility(View.GONE);
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.clearData();
                        null_view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.my_fever_mc_view:
            case R.id.to_cancel:
                finish();
                break;
            // With nothing selected the tap does nothing, and the screen stays open.
            case R.id.to_finish:
                if (chooseList != null && chooseList.size() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("list" , chooseList);
                    intent.putExtras(bundle);
                    setResult(CODE_MC, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends no parameters. The reply is handled under REQUEST_LAST_MC.
     */
    private void loadLastMcs() {
        List<RequestParameter> params = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/resource/getuserlast10mc", params, false, REQUEST_LAST_MC, true);
    }

}
