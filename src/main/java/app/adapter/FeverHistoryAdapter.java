/*
 * Lists exchange-history records, splitting each createDate string into a date part and a time
 * part and mapping processStatus codes to fixed status labels. The list starts as an empty
 * ArrayList; setHistoryList replaces it by reference, while addAll and clearItems change whichever
 * list is held in place, and each change rebinds every row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;
import com.garrino.makers.model.FeverExchangeHistoryModel;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtil;

public class FeverHistoryAdapter extends ClickableAdapter<FeverHistoryAdapter.HistoryViewHolder> {

    public Context context;

    public List<FeverExchangeHistoryModel> historyList = new ArrayList<>();

    public FeverHistoryAdapter(Context context) {
        this.context = context;
    }

    public List<FeverExchangeHistoryModel> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<FeverExchangeHistoryModel> list) {
        historyList =list;
        notifyDataSetChanged();
    }

    /**
     * 清空item
     */
    public void clearItems(){
        // Clears the held list object itself; after setHistoryList that is the caller's list.
        historyList.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A list set to null through setHistoryList counts as empty here.
        return historyList != null ? historyList.size() : 0;
    }

    @Override
    public HistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_fever_exchange_history_item, null);
        return new HistoryViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(HistoryViewHolder holder, final int position) {
        FeverExchangeHistoryModel model = historyList.get(position);
        String cdate = model.createDate;

        // Only a string longer than 11 characters is split: a 19-character value gives its first
        // 11 characters, separator included, to the date view and the last 8 to the time view.
        // Empty values or ones of 11 characters or fewer blank both views, so a recycled row keeps
        // no old text.
        if (StringUtil.isEmpty(cdate) || cdate.length() <= 11) {
            holder.dateView.setText("");
            holder.timeView.setText("");
        } else {
            holder.dateView.setText(cdate.substring(0, 11));
            holder.timeView.setText(cdate.substring(11));
        }

        holder.nameView.setText(model.serviceName);
        holder.feverView.setText(model.numFever + "");

        // Codes 0, 1 and 3 each map to a label; every other code, 2 included, sets empty text so a
        // recycled row shows no stale status.
        switch (model.processStatus) {
            case 0:
                holder.statusView.setText("审核中");
                break;
            case 1:
                holder.statusView.setText("审核通过");
                break;
            case 3:
                holder.statusView.setText("审核拒绝");
                break;
            default:
                holder.statusView.setText("");
                break;
        }

    }

    /**
     * 添加item
     * @param list
     */
    public void addAll(List<FeverExchangeHistoryModel> list){
        for(int i=0;i<list.size();i++){
            // Appends in order to the held list, then rebinds all rows instead of notifying only
            // the inserted range.
            historyList.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;

        public TextView timeView;

        public TextView nameView;

        public TextView feverView;

        public TextView statusView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.item_date);
            timeView = itemView.findViewById(R.id.item_time);
            nameView = itemView.findViewById(R.id.item_name);
            feverView = itemView.findViewById(R.id.fever_num);
            statusView = itemView.findViewById(R.id.item_status);
        }
    }
}
