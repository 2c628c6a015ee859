/*
 * Shows a bottom-anchored, full-width popup that lists fever goods SKUs in a vertical RecyclerView
 * and reports the picked row through the event bus. The list-taking constructor stores the context
 * and list, sets size and placement, and binds the RecyclerView from the content view built by
 * onCreateContentView. It then builds the adapter. Tapping a row posts a CodedEvent with code 4
 * and the row position, then closes the popup.
 */
package com.garrino.makers.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.FeverApplyAdapter;
import com.garrino.makers.json.FerverConversionDetailJson;

import app.event.CodedEvent;
import app.event.EventBusHelper;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class BottomFeverPopup extends BasePopupWindow {

    public static final int ANIM_DURATION_MS = 500;

    public Context context;
    @BindView(R.id.mCountryRv)
    public RecyclerView mCountryRv;

    public FeverApplyAdapter adapter;
    public List<FerverConversionDetailJson.FeverGoodsDetailBean.FeverMallSkusBean> goodsList;

    public BottomFeverPopup(Context context, List<FerverConversionDetailJson.FeverGoodsDetailBean.FeverMallSkusBean> goodsList) {
        super(context);
        this.context = context;
        this.goodsList = goodsList;

        // Taps outside the popup do not dismiss it.
        setOutSideDismiss(false);
        //设置宽
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置高
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setMaxHeight(400);
        //设置弹窗展示位置
        setPopupGravity(Gravity.BOTTOM);

        // Binding must come before init, because setupAdapter uses mCountryRv.
        ButterKnife.bind(this, getContentView());
        init();
    }
    private void init(){
        setupAdapter();
    }

    private void setupAdapter() {
        // The null check builds the adapter once; a repeat call leaves the existing adapter and
        // its data alone.
        if (adapter == null) {
            adapter = new FeverApplyAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mCountryRv.setLayoutManager(layoutManager);
            mCountryRv.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The event carries only the position, so a receiver must index into the same
                    // list passed to the constructor to find the SKU.
                    EventBusHelper.getBus().post(new CodedEvent(4, position));
                    dismiss();
                }
            });
            adapter.setNewData(goodsList);
        }
    }

    @Override
    public Animation onCreateShowAnimation() {
        return super.onCreateShowAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.recycler_layout);
    }

    /**
     * The remaining constructors only forward to the base class; they neither bind mCountryRv nor
     * create the adapter.
     */
    public BottomFeverPopup(Context context) {
        super(context);
    }

    public BottomFeverPopup(Context context, boolean delayInit) {
        super(context, delayInit);
    }

    public BottomFeverPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public BottomFeverPopup(Context context, int width, int height, boolean delayInit) {
        super(context, width, height, delayInit);
    }

}
