package com.garrino.makers.adapter;

public class ScaleUpdateRunnable implements Runnable {
    public final ScaleTarget target;

    public ScaleUpdateRunnable(ScaleTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Rebinding the position runs convert again, now with the non-zero scale.
        target.adapter.setData(target.position, target.model);
    }
}
