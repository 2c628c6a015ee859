/*
 * Attaches a new PagerSnapHelper to the list; the helper throws IllegalStateException if the list
 * already has a fling listener.
 */
package lib.common.app.ui.widget;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 让列表一页一项地滑动：松手后停在最近的一项上。
 */
public class RecyclerViewHelper {

    public void setup(RecyclerView recyclerView) {
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }
}
