/*
 * Shows a paged list of Fever exchange items for one goods type and opens an item's detail screen
 * on tap. The type comes from intent extras, which handleIntent reads on creation and on every new
 * intent. requestFeverList posts the current page and advances the page counter. onCallBack then
 * either replaces or appends the adapter's data and turns load-more on or off against the server's
 * totalPage, and a failed request rolls the counter back. Back navigation can route to
 * MainActivity, depending on two flags taken from the intent.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MyFerverConversionAdapter;
import com.garrino.makers.json.FerverConversionJson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import app.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fever兑换活动
 */
public class MyFeverConversionActivity extends CommonTitleActivity implements View.OnClickListener {

    /**
     * Request code that onCallBack matches to pick out responses to the list request.
     */
    public final static  int REQUEST_FEVER_LIST = 1001;
    //列表相关
    public SmartRefreshLayout refresh_layout;
    public MyFerverConversionAdapter adapter;
    public ArrayList<FerverConversionJson.ContentBean.PageBean.ListBean> list;
    /**
     * Next page number to request, starting at 0; requestFeverList increments it and a failed
     * response decrements it.
     */
    public int page = 0;
    /**
     * Page count from the last successful response, compared with page to decide whether more can
     * be loaded.
     */
    public int totalPage = 0;
    public String mtag;
    public RecyclerView mMyFeverConversionRv;
    /**
     * Set when the intent had no mtag extra and the type was read from the id extra instead.
     */
    public boolean isHuawei = false;
    public boolean backMain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ferver_conversion);
        handleIntent(getIntent());
        initTitle();

        setupList();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent restarts the list at page 0 for a possibly changed type; the response then
        // replaces the adapter's data, because page will be 1 by then.
        handleIntent(intent);
        page = 0;
        requestFeverList();
    }

    private void initTitle() {
        loadTitleView();
        setStatusBar(getResources().getColor(R.color.white));
        setTitleBg(getResources().getColor(R.color.white));

        setLeftIcon(R.drawable.back);

        setRightVisible(View.GONE);

        setTitle("Fever兑换活动");

        mMyFeverConversionRv = findViewById(R.id.my_fever_conversion_rv);
        refresh_layout = findViewById(R.id.refresh_layout);
    }

    private void setupList() {
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//上拉加载更多数据
                // For example, with totalPage 3, requesting pages 0, 1 and 2 leaves page at 3, so
                // the next pull only stops the animation and disables load-more.
                if(page < totalPage){
                    requestFeverList();
                }else{
                    refresh_layout.finishLoadMore();
                    refresh_layout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//下拉刷新数据
                page = 0;
                requestFeverList();
            }

        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mMyFeverConversionRv.setLayoutManager(manager);
        //数据
        list = new ArrayList<>();
        //添加请求接口
        requestFeverList();

        adapter = new MyFerverConversionAdapter(list);
        mMyFeverConversionRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FerverConversionJson.ContentBean.PageBean.ListBean bean = MyFeverConversionActivity.this.adapter.getItem(position);
                //立即跳转到详情页
                Intent in  = new Intent(MyFeverConversionActivity.this,MyFeverConversionDetailActivity.class);
                // The id goes as a string extra under the key that the detail screen's
                // handleIntent reads first.
                in.putExtra("activity_detail_id",""+bean.getId());
                startActivity(in);
            }
        });


    }

    public static void goDetail(Context context, String mtag) {
        goDetail(context, mtag, false);
    }

    /**
     * mtag is sent as feverGoodsType in every list request; backMain makes the back action open
     * MainActivity.
     */
    public static void goDetail(Context context, String mtag ,boolean backMain) {
        Intent intent = new Intent(context, MyFeverConversionActivity.class);
        intent.putExtra("mtag", mtag);
        intent.putExtra("backMain",backMain);
        // An activity-less context can start this. When an existing instance receives the intent,
        // onNewIntent re-reads the extras and reloads the list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_icon) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // Either flag starts MainActivity first; super.onBackPressed still runs afterwards and
        // closes this screen.
        if(isHuawei || backMain){
            MainActivity.goDetail(this, "0", "0");
        }
        super.onBackPressed();
    }


    private void handleIntent(Intent intent) {
        if(intent != null){
            mtag = intent.getStringExtra("mtag");
            // Without an mtag extra, the id extra supplies the type and isHuawei is set, which
            // also changes back navigation.
            if(StringUtil.isEmpty(mtag)){
                mtag = intent.getStringExtra( "id");
                isHuawei = true;
            }
            backMain = intent.getBooleanExtra("backMain",false);
        }else{
            Log.i(TAG,"intent = null");
        }

    }



    private void requestFeverList() {
        List<RequestParameter> params = new ArrayList<>();
        // The post-increment sends the current page and leaves page naming the next one; e.g. page
        // 0 sends "0" and becomes 1.
        params.add(new RequestParameter("page", "" + page++));
        params.add(new RequestParameter("limit", "10"));
        // mtag stays null if neither extra was present, and it is passed on as it is.
        params.add(new RequestParameter("feverGoodsType", mtag));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/resource/feverGoodsList",
                params, true, REQUEST_FEVER_LIST, true);
    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String json) {
        super.onCallBack(requestCode, resultCode, json);
        if (requestCode == REQUEST_FEVER_LIST) {
            // Runs for every response to this request, success or not, so the load-more animation
            // always stops.
            refresh_layout.finishLoadMore();
            if (resultCode == 1) {
                FerverConversionJson activitiesJson2 = gson.fromJson(json, FerverConversionJson.class);
                List<FerverConversionJson.ContentBean.PageBean.ListBean> list = activitiesJson2.getContent().getPage().getList();
                totalPage = activitiesJson2.getContent().getPage().getTotalPage();
                // An empty page returns before touching the adapter or switching load-more on or off.
                // totalPage is still updated.
                if (list == null || list.size() == 0) {
                    return;
                }
                // 请求时页码已自增，首页返回时 page 为 1
                if (page == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                // page already names the next page to ask for (the request incremented it), so
                // loading stops once it reaches totalPage.
                if(page >= totalPage){
                    refresh_layout.setEnableLoadMore(false);
                }else{
                    refresh_layout.setEnableLoadMore(true);
                }

            } else {
                // Undoes the increment from requestFeverList, so the next load-more asks for the
                // same page again.
                page--;
                showToast(getString(R.string.net_error));
            }
        }
    }
}
