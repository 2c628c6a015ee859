/*
 * Lets a user send a fever to an item in a two-column staggered list, and shows the server's
 * answer on that item. setItemData wires the taps. A row tap opens the detail screen. A tap on
 * either fever view of an item whose feverStatus is 0 opens the fever dialog, and confirming calls
 * presentFever, which posts the item and issuer ids under REQUEST_PRESENT_FEVER. onCallBack then
 * marks the item sent, or resets it. Subclasses must assign recycler_view and mAdapter before
 * calling setRecyclerView and setItemData.
 */
package app.message.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.MCStaggerListAdapter;
import com.garrino.makers.json.FeverJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.ui.activity.MCDetailActivity;

import app.http.RequestParameter;
import app.share.dialog.ShareDialogManager;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class FeverStaggerFragment extends BaseFragment {
    public static final int REQUEST_PRESENT_FEVER = 10065;

    public MCStaggerListAdapter mAdapter;
    public RecyclerView recycler_view;

    public int deal_id;
    /**
     * Position of the item last sent to the fever dialog. Replies update the position recorded
     * when the fever was confirmed.
     */
    public int dealPosition;
    /**
     * Set only in onConfirm, just before the request goes out, so the reply updates the confirmed
     * item even if another item's dialog was opened meanwhile.
     */
    private int feverSentPosition;

    private void presentFever(MCModel model) {
        final List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new RequestParameter("relatedMcId", model.id + ""));
        params.add(new RequestParameter("issuerId", model.issuerId));
        // The request code comes back as the tag of onCallBack, which is how the reply is matched
        // to this request.
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/fever/presentfever", params, true, REQUEST_PRESENT_FEVER);
    }


    @Override
    public void onCallBack(int tag, int taskId, String result) {
        super.onCallBack(tag, taskId, result);
        // Only a taskId of 1 is handled here; any other outcome of this request leaves the item's
        // status unchanged.
        if (tag == REQUEST_PRESENT_FEVER && taskId == 1) {
            FeverJson mJson = gson.fromJson(result, FeverJson.class);

            //提示赠送成功
            if (mJson != null && mJson.header != null && mJson.header.status == 1 && mJson.content != null) {
                showToast("赠送成功");
                // Stores the remaining fever count from the reply and flags the user's counts as
                // changed.
                AppPrefs.setAppInt(getActivity(), "fever", mJson.content.useableFever);
                ApiUrls.myCountsChanged = true;
                mAdapter.updateFeverStatus(1, feverSentPosition);
                List<EveryDayMissBean> missBeans = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                // The size check keeps get(1) in range; the task at index 1 is completed only
                // while its isAccomplishMission is still 0.
                if (missBeans.size() > 1 && missBeans.get(1).isAccomplishMission == 0) {
                    //完成任务
                    completeEveryTask(missBeans.get(1).id);
                }
            } else {
                // A refused or unparsable reply sets the item back to status 0 so it can be tried
                // again; the message is shown only when a header was parsed.
                mAdapter.updateFeverStatus(0, feverSentPosition);
                if (mJson != null && mJson.header != null) {
                    showToast(mJson.header.message);
                }
            }
        }
    }

    public void setRecyclerView() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is GAP_HANDLING_NONE, so the layout does not shift items to close gaps between the
        // columns.
        manager.setGapStrategy(0);
        recycler_view.setLayoutManager(manager);
    }

    public void setItemData() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MCModel model = mAdapter.getItem(position);
                MCDetailActivity.goDetail(getContext(), model.id + "", position);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final MCModel model = mAdapter.getItem(position);

                switch (view.getId()) {
                    case R.id.ll_fever_num:
                    case R.id.ll_fever:
                        // Items whose feverStatus is not 0 ignore the tap, so no second dialog or
                        // request starts for them.
                        if (model.feverStatus != 0) return;
                        dealPosition = position;
                        deal_id = model.id;
                        new ShareDialogManager(getActivity()).showFeverDialog(new ShareDialogManager.FeverCallback() {
                            @Override
                            public void onConfirm() {
                                feverSentPosition = position;
                                presentFever(model);
                            }

                            @Override
                            public void onShare() {
                                // Sharing instead of confirming sends nothing and sets the item at
                                // dealPosition back to status 0.
                                mAdapter.updateFeverStatus(0, dealPosition);
                            }
                        });
                        break;
                }
            }
        });
    }

}
