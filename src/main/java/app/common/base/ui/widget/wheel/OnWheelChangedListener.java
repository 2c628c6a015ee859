package app.common.base.ui.widget.wheel;

import com.garrino.makers.ui.widget.wheel.WheelView;

/**
 * Called by a WheelView each time its current item changes, while it is dragged or through
 * setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
