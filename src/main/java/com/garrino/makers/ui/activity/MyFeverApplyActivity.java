/*
 * Collects an application to exchange Fever for a goods item. The item arrives as the
 * "activity_detail_id" parcelable; the user picks one of its SKUs, sets a quantity and fills in
 * contact details, then confirms in a dialog before the form is posted. The SKU choice comes back
 * as an event with code 4 that carries a position in feverMallSkus and sets selectedItem;
 * submitting without one stops with a toast. The response arrives in onCallBack under
 * REQUEST_CODE_APPLY, and on status 1 the page shows a success toast, posts event 8 and closes.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrino.makers.R;
import com.garrino.makers.json.FerverConversionDetailJson;
import com.garrino.makers.model.BaseModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.dialog.BottomFeverPopup;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.share.dialog.ToastFactory;
import app.ui.DialogUtils;
import app.util.UserInfoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyFeverApplyActivity extends BaseActivity {

    @BindView(R.id.title_finsh_text)
    public ImageView titleFinshText;
    @BindView(R.id.title_name_text)
    public TextView titleNameText;
    @BindView(R.id.title_view)
    public RelativeLayout titleView;
    @BindView(R.id.mEtNum)
    public EditText mEtNum;
    @BindView(R.id.mIvSpinner)
    public ImageView mIvSpinner;
    @BindView(R.id.mTvNum)
    public TextView mTvNum;
    @BindView(R.id.mViewDecrease)
    public TextView mViewDecrease;
    @BindView(R.id.mViewIncrease)
    public TextView mViewIncrease;
    @BindView(R.id.mEtName)
    public EditText mEtName;
    @BindView(R.id.mEtMobile)
    public EditText mEtMobile;
    @BindView(R.id.mEtAddress)
    public EditText mEtAddress;
    @BindView(R.id.edit_length)
    public TextView editLength;
    @BindView(R.id.edit_content)
    public EditText mEtRemark;


    /**
     * Tags the apply request so onCallBack handles only its response.
     */
    public static final int REQUEST_CODE_APPLY = 2;
    public FerverConversionDetailJson.FeverGoodsDetailBean feverGoodsDetail;
    public List<FerverConversionDetailJson.FeverGoodsDetailBean.FeverMallSkusBean> feverMallSkus;
    /**
     * Set only by event code 4 and null until the user picks a SKU, which submitApply checks
     * before sending.
     */
    public FerverConversionDetailJson.FeverGoodsDetailBean.FeverMallSkusBean selectedItem;
    public Dialog exchangeDialog;

    /**
     * The dialog names the goods' Fever cost, so a feverNum of 30 reads "将消耗30Fever兑换该资源".
     * Confirming dismisses the dialog first and then submits.
     */
    private void showExchangeDialog() {
        exchangeDialog = DialogUtils.showNonCancelableDialog(this, R.layout.my_fever_exchange_dialog, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View dialogContentView) {
                TextView fever_text = dialogContentView.findViewById(R.id.fever_text);
                fever_text.setText("将消耗" + feverGoodsDetail.getFeverNum() + "Fever兑换该资源");
                dialogContentView.findViewById(R.id.to_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchangeDialog.dismiss();
                        submitApply();
                    }
                });
            }
        });
    }

    private void submitApply() {
        String mobile = mEtMobile.getText().toString();
        String name = mEtName.getText().toString();
        String num = mEtNum.getText().toString();
        String address = mEtAddress.getText().toString();
        String remark = mEtRemark.getText().toString();
        // Only the SKU choice is checked here; name, mobile and address go out as typed, even when
        // empty.
        if (selectedItem == null) {
            ToastUtils.showShort("请选择兑换规格和数量");
            return;
        }

        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("name", name));
        list.add(new RequestParameter("mobile", mobile));
        list.add(new RequestParameter("address", address));
        list.add(new RequestParameter("spuId", selectedItem.getSpuId() + ""));
        list.add(new RequestParameter("spuName", feverGoodsDetail.getTitle()));
        list.add(new RequestParameter("skuId", selectedItem.getId() + ""));
        list.add(new RequestParameter("skuName", selectedItem.getName() + ""));
        // The quantity comes from the mTvNum counter, because mEtNum holds the SKU description
        // text rather than a number.
        list.add(new RequestParameter("num", mTvNum.getText().toString()));
        list.add(new RequestParameter("remark", remark));
        startHttpRequest("POST", "https://203.0.113.10:8080/demo-server/app/resource/feverGoodsApply", list, true, REQUEST_CODE_APPLY);

    }

    @Override
    public void onCallBack(int requestCode, int resultCode, String data) {
        super.onCallBack(requestCode, resultCode, data);
        LogUtils.e(new Object[]{data});
        if (requestCode == REQUEST_CODE_APPLY) {
            // Any resultCode other than 1 counts as a network failure; a parsed header with a
            // status other than 1 shows the server's message.
            if (resultCode == 1) {
                BaseModel baseModel = gson.fromJson(data, BaseModel.class);
                if (baseModel.getHeader().getStatus() == 1) {
                    ToastFactory.makeSetupToast(MyFeverApplyActivity.this, "报名成功").show();
                    // Event code 8 is posted only after a successful apply, just before the page
                    // closes.
                    EventBusHelper.post(8);
                    finish();
                } else {
                    ToastUtils.showShort(baseModel.getHeader().getMessage());
                }
            } else {
                ToastUtils.showShort(R.string.net_error);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ferver_apply);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Requires the extra: without it feverGoodsDetail is null and the next line throws.
        feverGoodsDetail = getIntent().getParcelableExtra("activity_detail_id");
        feverMallSkus = feverGoodsDetail.getFeverMallSkus();


        UserInfo userinfo = UserInfoStore.loadUserInfo();
        // Prefills the account's mobile number. Concatenating with "" turns a null mobile into the
        // text "null".
        mEtMobile.setText(userinfo.mobile + "");//将手机号填自己账号的 设置默认值
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the trimmed text, so "  hi " shows 2/200. The 200 is only displayed;
                // nothing here limits the length.
                String text = mEtRemark.getText().toString().trim();
                editLength.setText(String.format(Locale.CHINA, "%d/200", text.length()));
            }
        });


    }


    @Override
    public void onEventMainThread(CodedEvent e) {
        super.onEventMainThread(e);
        switch (e.getCode()) {
            case 4://获取到了要显示的Fever 规格
                // The event data is cast to an int position in feverMallSkus. For example, a SKU
                // named "L" with fever_num 5 puts "L 需要5个fever" in the spec field.
                selectedItem = feverMallSkus.get((int) e.getData());
                mEtNum.setText(String.format(Locale.CHINA, "%s 需要%d个fever", selectedItem.getName(), + selectedItem.getFever_num()));
        }

    }

    @OnClick({R.id.title_finsh_text, R.id.mTvSubmit, R.id.mViewDecrease, R.id.mViewIncrease,R.id.mIvSpinner})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_finsh_text:
                finish();
                break;
            case R.id.mIvSpinner:
                // The popup receives the same feverMallSkus list in which the position from event
                // 4 is later looked up.
                BottomFeverPopup bottomFeverPopup = new BottomFeverPopup(MyFeverApplyActivity.this, feverMallSkus);
                bottomFeverPopup.showPopupWindow();
                break;
            case R.id.mTvSubmit:
                // Submit only opens the confirmation dialog; the request goes out from the
                // dialog's confirm button.
                showExchangeDialog();
                break;
            case R.id.mViewDecrease://减
                changeNum(0);
                break;
            case R.id.mViewIncrease://加
                changeNum(1);
                break;

        }
    }

    /**
     * Decrease stops at 1, so 3 becomes 2 but 1 stays 1; increase has no upper bound here. Empty
     * text does nothing, and parseInt needs the counter to hold digits only.
     */
    private void changeNum(int action/*0表示减，1表示加*/) {
        String s = mTvNum.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            int room = Integer.parseInt(s);
            if (action == 0) {
                if (room > 1) {
                    mTvNum.setText(String.format(Locale.CHINA, "%d", room - 1));
                }
            } else {
                mTvNum.setText(String.format(Locale.CHINA, "%d", room + 1));
            }
        }
    }
}
