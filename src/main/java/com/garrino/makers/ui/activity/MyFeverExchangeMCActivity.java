/*
 * Lets the user pick one promotion item and spend Fever to pin it for one of two priced durations.
 * On create, and again on each pull-to-refresh, a price request is sent; its callback rebuilds
 * changeList with two options, preselects the first and sets use_num and the dates. The item comes
 * from the "list" intent extra or from MyFeverExchangeMCListActivity's result, and showChosenMc
 * stores its id in mc_id. The apply button needs a non-empty mc_id and opens a confirmation
 * dialog. Confirming sends the exchange request built from recommedType, mc_id, start_date and
 * end_date, and a successful reply marks the balance as changed and closes the screen.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.ChangeAdapter;
import com.garrino.makers.json.FeverExchangeJson;
import com.garrino.makers.model.ChangeBean;
import com.garrino.makers.model.MCModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.http.RequestParameter;
import app.ui.CornerTransform;
import app.ui.DialogUtils;
import app.util.ApiUrls;
import app.util.DateUtils;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyFeverExchangeMCActivity extends BaseActivity {

    public static final int REQUEST_FEVER_LIST = 10092; // 获取各推荐时长所需的Fever
    public static final int REQUEST_APPLY = 10094; // 申请兑换
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Fever cost of the option currently selected. It is set by the price callback and by option
     * taps, and read when the confirmation dialog is built.
     */
    public long use_num = 0;
    /**
     * Sent as expectStartDate and expectEndDate. They stay empty until the price list loads or an
     * option is tapped.
     */
    public String start_date = "";
    public String end_date = "";
    public String mc_id = "";

    public RecyclerView recyclerview;
    public ChangeAdapter mAdapter;
    public View mc_view;
    public ImageView mc_cover_iv;
    public ImageView mc_video_iv;
    public TextView mc_choose;
    public SmartRefreshLayout refresh_layout;
    public NestedScrollView scroll_view;
    public View title_view;
    public TextView title_name;
    public Dialog customBottomDialog;
    public TextView tv_apply_time;
    public LinearLayout ll_apply_time;
    public ImageView iv_array;
    public TextView fever_num;
    /**
     * Sent as the type parameter. It is "1" unless the type popup's second entry sets it to "3".
     */
    public String recommedType = "1";
    public LinearLayout ll_type;
    /**
     * Holds the two price options after each successful load and is passed to the adapter. The
     * item click handler changes isCheck on these objects and then calls notifyDataSetChanged.
     */
    public List<ChangeBean> changeList=new ArrayList<>();

    /**
     * Only the first model is used, so the list must not be empty. The cover is loaded with a
     * corner transform of 8, or the default picture is shown when there is no cover. Type 1 shows
     * the video badge. The chooser is then swapped for the preview and the type row.
     */
    private void showChosenMc(List<MCModel> list) {
        MCModel model = list.get(0);
        String cover = model.cover; // 封面
        if (!StringUtil.isEmpty(cover)) {
            RequestOptions options = new RequestOptions()
                    .transform(new CornerTransform(this, 8));
            Glide.with(this)
                    .load(cover)
                    .apply(options)
                    .into(mc_cover_iv);
        } else {
            mc_cover_iv.setImageResource(R.drawable.pic_default);
        }
        if (model.type == 1) {
            mc_video_iv.setVisibility(View.VISIBLE);
        } else {
            mc_video_iv.setVisibility(View.GONE);
        }
        mc_choose.setVisibility(View.GONE);
        mc_view.setVisibility(View.VISIBLE);
        // Stores the numeric id as a string; for example, id 42 becomes "42". This is the only
        // place mc_id is set.
        mc_id = model.id + "";
        ll_type.setVisibility(View.VISIBLE);
    }

    public Dialog exchangeDialog;
    /**
     * The message is built from use_num at the moment the dialog opens. Confirming dismisses the
     * dialog before the exchange request is sent.
     */
    private void showExchangeDialog() {
        exchangeDialog = DialogUtils.showNonCancelableDialog(this, R.layout.my_fever_exchange_dialog, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {

                TextView fever_text = view.findViewById(R.id.fever_text);
                fever_text.setText("将消耗" + use_num + "Fever兑换该资源");

                view.findViewById(R.id.to_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exchangeDialog.dismiss();
                        submitExchange();
                    }
                });
            }
        });
    }

    /**
     * The arrow turns 180 degrees while the popup is open. Each entry turns it back, sets
     * recommedType, copies its own label into tv_apply_time and closes the popup.
     */
    private void showTypePopup() {
        iv_array.setRotation(180);
        customBottomDialog = DialogUtils.showFullOrWrapDialog(this, R.layout.pop_type, false, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View view) {
                TextView mc_more_1 = view.findViewById(R.id.mc_more_1);
                TextView mc_more_2 = view.findViewById(R.id.mc_more_2);
                mc_more_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv_array.setRotation(0);
                        recommedType = "1";
                        tv_apply_time.setText(mc_more_1.getText().toString());
                        customBottomDialog.dismiss();
                    }
                });

                mc_more_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv_array.setRotation(0);
                        recommedType = "3";
                        tv_apply_time.setText(mc_more_2.getText().toString());
                        customBottomDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fever_exchange_mc);

        initViews();

        Intent intent = getIntent();
        ArrayList<MCModel> list = intent.getParcelableArrayListExtra("list");
        if (list != null) {
            showChosenMc(list);
        }
        // Prices are requested whether or not an item was passed in, so the cost is shown before
        // any choice is made.
        loadFeverPrices();

    }

    private void initViews() {
        scroll_view=(NestedScrollView)findViewById(R.id.scroll_view);
        title_view=findViewById(R.id.title_view);
        findViewById(R.id.title_back).setOnClickListener(this);
        title_name=(TextView)findViewById(R.id.title_name);
        title_name.setVisibility(View.GONE);
        findViewById(R.id.to_apply).setOnClickListener(this);
        // The header turns solid once scrollY reaches twice title_view's Y offset. For example,
        // with getY() at 72 it turns solid from scrollY 144 and goes transparent again below that.
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollY >= title_view.getY() * 2){
                    setStatusBar(getResources().getColor(R.color.text_FF595F_color),256);
                    title_view.setBackgroundColor(getResources().getColor(R.color.text_FF595F_color));
                    title_name.setVisibility(View.VISIBLE);
                }else{
                    title_name.setVisibility(View.GONE);
                    setStatusBarTranslucent();
                    title_view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        setStatusBarTranslucent();
        // 状态栏
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            int statusHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + statusHeight);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title_view.getLayoutParams();
            lp.setMargins(0, statusHeight, 0, 0);
            title_view.setLayoutParams(lp);
        }

        refresh_layout = findViewById(R.id.refresh_layout);
        // Load-more is disabled, so the only gesture is pull-to-refresh, which reloads the prices.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFeverPrices();
            }
        });
        tv_apply_time=(TextView)findViewById(R.id.tv_apply_time);
        ll_apply_time=(LinearLayout) findViewById(R.id.ll_apply_time);
        iv_array=(ImageView)findViewById(R.id.iv_array);
        ll_apply_time.setOnClickListener(this);
        fever_num=(TextView)findViewById(R.id.fever_num);
        ll_type=(LinearLayout)findViewById(R.id.ll_type);
        mc_choose = findViewById(R.id.mc_choose);
        mc_choose.setOnClickListener(this);
        findViewById(R.id.mc_choose_text).setOnClickListener(this);
        mc_view = findViewById(R.id.mc_view);
        mc_cover_iv = findViewById(R.id.mc_cover_iv);
        mc_video_iv = findViewById(R.id.mc_video_iv);
        mc_view.setVisibility(View.GONE);
        mc_choose.setVisibility(View.VISIBLE);

        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new ChangeAdapter(MyFeverExchangeMCActivity.this);
        recyclerview.setAdapter(mAdapter);
        // Checks only the tapped option and clears every other one. start_date is always tomorrow
        // and end_date is day+1 days out. For example, an option with day 1 gives dateAfterDays(1)
        // to dateAfterDays(2).
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                start_date = DateUtils.dateAfterDays(1);
                for(int i=0;i<changeList.size();i++){
                    if (i==position){
                        changeList.get(i).isCheck=true;
                    }else{
                        changeList.get(i).isCheck=false;
                    }
                }
                end_date = DateUtils.dateAfterDays(changeList.get(position).day+1);
                fever_num.setText(changeList.get(position).num+"");
                // Keeps the cost used by the dialog equal to the number shown in fever_num.
                use_num=changeList.get(position).num;
                mAdapter.notifyDataSetChanged();
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == MyFeverExchangeMCListActivity.CODE_MC) {
            List<MCModel> list = data.getParcelableArrayListExtra("list");
            if (list != null && list.size() > 0) {
                showChosenMc(list);
            }
        }
    }

    @Override
    public void onCallBack(int requestId, int state, String json) {
        super.onCallBack(requestId, state, json);
        switch (requestId) {
            case REQUEST_FEVER_LIST:
                // Called before the state check, so the refresh spinner stops on failed requests
                // too.
                refresh_layout.finishRefresh();
                if (state == 1) {
                    FeverExchangeJson feverExchangeJson = gson.fromJson(json, FeverExchangeJson.class);
                    if (feverExchangeJson == null || feverExchangeJson.header == null || feverExchangeJson.header.status != 1 || feverExchangeJson.content == null) {
                        showToast(baseJson.header.message);
                        return;
                    }

                   // The first option is preselected. Both dates are set to tomorrow, which is
                   // what the click handler gives for day 0: dateAfterDays(0+1).
                   changeList.clear();
                   changeList.add(new ChangeBean("24小时置顶推荐",feverExchangeJson.content.feverForMc,true,0));
                   changeList.add(new ChangeBean("48小时置顶推荐",feverExchangeJson.content.feverForMc48,false,1));
                    start_date = DateUtils.dateAfterDays(1);
                    end_date = DateUtils.dateAfterDays(1);
                    mAdapter.setNewData(changeList);
                    fever_num.setText(feverExchangeJson.content.feverForMc+"");
                    use_num = feverExchangeJson.content.feverForMc;
                }
                break;
            case REQUEST_APPLY:
                if (state == 1) {
                    // Success is judged from the inherited baseJson rather than by parsing json
                    // here.
                    if (baseJson != null
                            && baseJson.header != null
                            && baseJson.header.status == 1) {
                        showToast(R.string.my_fever_exchange_success);
                        // Raises the shared balance-changed flag, since Fever was spent, before
                        // the screen closes.
                        ApiUrls.feverBalanceChanged = true;
                        finish();
                        return;
                    }
                    showToast(baseJson.header.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.mc_choose:
            case R.id.mc_choose_text:
                intent = new Intent(this, MyFeverExchangeMCListActivity.class);
                startActivityForResult(intent, MyFeverExchangeMCListActivity.CODE_MC);
                break;
            case R.id.to_apply:
                // mc_id is set only by showChosenMc, so an empty value means no item was
                // chosen.
                if (StringUtil.isEmpty(mc_id)) {
                    showToast("请选择推广动态");
                    return;
                }
                showExchangeDialog();
                break;
            case R.id.ll_apply_time:
                showTypePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Sends no parameters. The reply is handled under REQUEST_FEVER_LIST.
     */
    private void loadFeverPrices() {
        List<RequestParameter> params = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/resource/feverforall", params, true, REQUEST_FEVER_LIST, false);
    }

    /**
     * The four values come from the current screen state at the moment the dialog is confirmed.
     * The reply is handled under REQUEST_APPLY.
     */
    private void submitExchange() {
        List<RequestParameter> params = new ArrayList<>();
        RequestParameter parameter = new RequestParameter("type", recommedType);
        params.add(parameter);
        parameter = new RequestParameter("itemId", mc_id);
        params.add(parameter);
        parameter = new RequestParameter("expectStartDate", start_date);
        params.add(parameter);
        parameter = new RequestParameter("expectEndDate", end_date);
        params.add(parameter);
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/resource/apply", params, true, REQUEST_APPLY, true);
    }

}
