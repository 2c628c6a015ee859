/*
 * Base RecyclerView adapter that sends taps and long presses on whole rows to position-based
 * listeners. Subclasses supply holder creation and binding. onCreateViewHolder remembers the first
 * parent RecyclerView through a weak reference. onBindViewHolder makes this adapter the row's
 * click handler when a listener is set, and the handlers turn the tapped view back into an adapter
 * position through that RecyclerView. A listener set after rows are bound reaches those rows only
 * once they are bound again.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class ClickableAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V>
        implements View.OnClickListener, View.OnLongClickListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener longClickListener;
    /**
     * Held weakly so the adapter does not keep the list view alive. It is set from the first
     * parent seen and never replaced.
     */
    public WeakReference<RecyclerView> recyclerViewRef;

    public abstract void bindItemViewHolder(V holder, int position);

    /**
     * 创建条目的ViewHolder
     */
    public abstract V createItemViewHolder(ViewGroup parent, int viewType);

    //region implement methods of RecyclerView.Adapter
    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        if(recyclerViewRef == null) {
            recyclerViewRef = new WeakReference<RecyclerView>((RecyclerView)parent);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        if(holder == null) {
            return;
        }

        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(this);
        }

        if(longClickListener != null) {
            holder.itemView.setOnLongClickListener(this);
        }

        bindItemViewHolder(holder, position);
    }
    //endregion

    //region implement methods of View.OnClickListener
    @Override
    public void onClick(View v) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if(recyclerView != null) {
            // The position is looked up at tap time rather than captured at bind time, so it stays
            // correct after inserts or removals shift rows. It is RecyclerView.NO_POSITION for a
            // view that is no longer an attached child.
            int position = recyclerView.getChildAdapterPosition(v);
            itemClickListener.onItemClick(v, position);
        }
    }
    //endregion

    //region implement methods of View.OnLongClickListener
    @Override
    public boolean onLongClick(View v) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if(recyclerView != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            return longClickListener.onItemLongClick(v, position);
        }
        // When the RecyclerView has been collected, the long press is still reported as consumed.
        return true;
    }
    //endregion

    //region Public methods

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    //endregion
}
