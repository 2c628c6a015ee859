package com.garrino.makers.adapter;

import android.view.View;

import com.garrino.makers.model.MCModel;

import java.util.List;

public class CoverScaleUpdateRunnable implements Runnable {
    public final CoverLoadTarget target;

    public CoverScaleUpdateRunnable(CoverLoadTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // The model now has a non-zero scale, so this rebind sizes the cover from it.
        // The list may have changed while the bitmap loaded, so only a position that still holds
        // this model is rebound.
        List<MCModel> data = target.adapter.getData();
        if (target.position < data.size() && data.get(target.position) == target.model)
            target.adapter.setData(target.position, target.model);
        // rootView is the adapter's last bound row and is null only before any row has been bound.
        if (SquareStaggerListAdapter.getRootView(target.adapter) != null)
            SquareStaggerListAdapter.getRootView(target.adapter).setVisibility(View.VISIBLE);

    }
}
