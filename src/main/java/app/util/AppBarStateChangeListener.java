/*
 * Turns the app bar's continuous vertical offset into three states: expanded at offset zero,
 * collapsed at or past the full scroll range, idle in between. onStateChanged fires only when the
 * state differs from the last one seen.
 */
package app.util;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 监听器
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
	public enum State {
		EXPANDED, COLLAPSED, IDLE
	}

	/**
	 * Starts as IDLE, so a first offset that lands mid-range reports nothing.
	 */
	public State state = State.IDLE;

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		if (verticalOffset == 0) {
			if (state != State.EXPANDED) {
				onStateChanged(appBarLayout, State.EXPANDED);
			}
			state = State.EXPANDED;
		} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
			if (state != State.COLLAPSED) {
				onStateChanged(appBarLayout, State.COLLAPSED);
			}
			state = State.COLLAPSED;
		} else {
			if (state != State.IDLE) {
				onStateChanged(appBarLayout, State.IDLE);
			}
			state = State.IDLE;
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
