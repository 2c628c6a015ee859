/*
 * Shows the feedback screen: after base setup it inflates the feedback layout, then fills the
 * shared title bar with a back icon and title and applies the status bar style.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;

import com.garrino.makers.R;

public class FeedBackActivity extends CommonTitleActivity {


    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("反馈建议");
        setStatusBar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_feedback_main);
        initViews();
    }

}
