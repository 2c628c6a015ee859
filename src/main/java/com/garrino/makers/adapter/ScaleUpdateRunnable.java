package com.garrino.makers.adapter;

import com.garrino.makers.model.MCModel;

import java.util.List;

public class ScaleUpdateRunnable implements Runnable {
    public final ScaleTarget target;

    public ScaleUpdateRunnable(ScaleTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Rebinding the position runs convert again, now with the non-zero scale.
        // The list may have changed while the bitmap loaded, so only a position that still holds
        // this model is rebound.
        List<MCModel> data = target.adapter.getData();
        if (target.position < data.size() && data.get(target.position) == target.model)
            target.adapter.setData(target.position, target.model);
    }
}
