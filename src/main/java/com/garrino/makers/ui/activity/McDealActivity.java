/*
 * Shows a small floating "more" menu over an item and carries out the action the user picks from
 * it. The caller opens it through goMore with an anchor offset and a view height, and the menu is
 * moved to that offset once it has been laid out. If the stored user id matches the issuer id, the
 * menu offers delete; otherwise it offers block, which asks for confirmation first. Report is
 * offered in both cases. Block and delete replies both arrive in onCallBack, keyed by request
 * code, and the screen then closes.
 */
package com.garrino.makers.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrino.makers.R;

import app.http.RequestParameter;
import app.ui.DialogUtils;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.ScreenUtils;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class McDealActivity extends BaseActivity {
    /**
     * Request codes passed to startHttpRequest and matched again in onCallBack to tell the block
     * reply from the delete reply.
     */
    public static final int CODE_BLOCK_USER = 10066;
    public static final int CODE_DELETE_MC = 10067;

    public View more_view;
    public TextView mc_more_1, mc_more_3;
    public Dialog customDialog1;
    /**
     * Intent extra keys for the menu's vertical offset and the anchor view's height. goMore writes
     * them and onGlobalLayout reads them.
     */
    public static final String Y = "Y";
    public static final String V_H = "v_h";
    /**
     * Used twice: as the request code in goMore, and as the result code set after a successful
     * delete.
     */
    public static final int CODE_MORE = 987;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_deal_main);
        initViews();

        String uid = AppPrefs.getAppString(this, "uid");
        String issuer_id = getIntent().getStringExtra("issuer_id");

        // The isEmpty check comes first so equals is never called on a null extra. Your own item
        // shows only delete (mc_more_3), and anyone else's shows only block (mc_more_1).
        if (!StringUtil.isEmpty(issuer_id) && issuer_id.equals(uid)) {
            mc_more_1.setVisibility(View.GONE);
            mc_more_3.setVisibility(View.VISIBLE);
        } else {
            mc_more_1.setVisibility(View.VISIBLE);
            mc_more_3.setVisibility(View.GONE);
        }

        //监听more布局，进行展现布局
        ViewTreeObserver vto = more_view.getViewTreeObserver();
        // Positioning waits for a layout pass because more_view.getHeight() is still 0 before the
        // view has been measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //展示的位置
                int y = getIntent().getIntExtra(Y, 0);
                int viewHeight = getIntent().getIntExtra(V_H, 0);
                Logger2.logDebug(TAG, "more y = " + y + "; v_h = " + viewHeight);

                //控件宽高
                int screen_h = ScreenUtils.getScreenHeight(McDealActivity.this);
                int more_h = more_view.getHeight();
                Logger2.logDebug(TAG, "more screen_h = " + screen_h + "; more view_h = " + more_h);


                // Flips the menu upward when it would run past the bottom edge. For example, with
                // screen_h 1920, more_h 300 and viewHeight 100, a y of 1600 exceeds 1520 and
                // becomes 1600 - 300 - 100 = 1200.
                if (y > screen_h - more_h - viewHeight) {
                    y = y - more_h - viewHeight;
                }
                Logger2.logDebug(TAG, "more final y = " + y);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) more_view.getLayoutParams();
                // The cast only works if more_view sits in a RelativeLayout. The offset becomes
                // the top margin and item_padding becomes the right margin.
                lp.setMargins(0, y, getResources().getDimensionPixelOffset(R.dimen.item_padding), 0);
                more_view.setLayoutParams(lp);

                // Removing the listener makes positioning run once. Otherwise every later layout
                // pass would run it again, including the one that setLayoutParams triggers.
                more_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initViews() {
        // A tap on the outer view closes the menu without doing anything else.
        findViewById(R.id.mc_deal_view).setOnClickListener(this);
        more_view = findViewById(R.id.more_view);
        mc_more_1 = (TextView) findViewById(R.id.mc_more_1);
        // Both optional entries start hidden, and onCreate then shows exactly one of them.
        mc_more_1.setVisibility(View.GONE);
        mc_more_1.setOnClickListener(this);
        findViewById(R.id.mc_more_2).setOnClickListener(this);
        mc_more_3 = (TextView) findViewById(R.id.mc_more_3);
        mc_more_3.setVisibility(View.GONE);
        mc_more_3.setOnClickListener(this);
    }

    private void showDealDialog() {
        // The dialog is non-cancelable, so only its two buttons close it. Their listeners read
        // customDialog1, which holds the returned dialog by the time either button can be tapped.
        customDialog1 = DialogUtils.showNonCancelableDialog(this, R.layout.dialog_deal, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View v) {
                v.findViewById(R.id.ll_dialog_cancel).setOnClickListener(v12 -> customDialog1.dismiss());
                v.findViewById(R.id.ll_dialog_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog1.dismiss();
                        // blockIssuer runs only from the confirm button. Cancel just closes the
                        // dialog.
                        blockIssuer();
                    }
                });
            }
        });
    }

    private void deleteMc() {
        List<RequestParameter> data = new ArrayList<>();
        data.add(new RequestParameter("mcId", getIntent().getStringExtra("mc_id")));
        // Deletes the item named by the mc_id extra. The reply is handled under CODE_DELETE_MC.
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/mc/deletemc", data, true, CODE_DELETE_MC, true);
    }

    private void blockIssuer() {
        List<RequestParameter> data = new ArrayList<>();
        // Sends the item id together with its issuer's id as the user to block.
        data.add(new RequestParameter("relatedMcId", getIntent().getStringExtra("mc_id")));
        data.add(new RequestParameter("blockUserId", getIntent().getStringExtra("issuer_id")));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/blockuser/addblock", data, true, CODE_BLOCK_USER, true);
    }

    public static void goMore(Fragment form, String issuer_id, String issuer_name, String mc_id, int v_h, int y) {
        // Started for a result so the calling fragment can check for CODE_MORE after a delete.
        form.startActivityForResult(new Intent(form.getContext(), McDealActivity.class)
                .putExtra(V_H, v_h)
                .putExtra(Y, y)
                .putExtra("issuer_id", issuer_id)
                .putExtra("issuer_name", issuer_name)
                .putExtra("mc_id", mc_id), CODE_MORE);
        // A zero transition makes the menu appear in place with no slide animation.
        form.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.mc_deal_view:
                finish();
                break;
            case R.id.mc_more_1:
                showDealDialog();
                break;
            case R.id.mc_more_2:
                // The report screen gets mtag 1 and the same ids, and the menu closes immediately.
                startActivity(new Intent(this, TipOffActivity.class)
                        .putExtra("mtag", 1)
                        .putExtra("mc_id", getIntent().getStringExtra("mc_id"))
                        .putExtra("issuer_id", getIntent().getStringExtra("issuer_id"))
                        .putExtra("issuer_name", getIntent().getStringExtra("issuer_name"))
                );
                finish();
                break;
            // Delete is sent straight away, with no confirmation dialog, unlike block.
            case R.id.mc_more_3:
                deleteMc();
                break;
        }
    }

    @Override
    public void onCallBack(int requestCode, int code, String responseMsg) {
        super.onCallBack(requestCode, code, responseMsg);

        switch (requestCode) {
            // Whatever the outcome, the menu finishes after the reply. A success toast appears
            // only when code and header status are both 1.
            case CODE_BLOCK_USER:
                if (code == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        if (baseJson.header.status == 1) {
                            showToast("屏蔽成功，您可在个人中心管理用户。");
                        } else {
                            showToast(baseJson.header.message);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                finish();
                break;
            // Only a successful delete sets CODE_MORE as the result, with no data intent. In every
            // other case the menu closes without setting a result.
            case CODE_DELETE_MC:
                if (code == 1) {
                    if (baseJson != null && baseJson.header != null) {
                        if (baseJson.header.status == 1) {
                            setResult(CODE_MORE);
                        } else {
                            showToast(baseJson.header.message);
                        }
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                finish();
                break;
        }
    }
}
