/*
 * Shows a two-page tab screen, with a followed-topics page and a hot-topics page in a ViewPager
 * that drives a SlidingTabLayout. onCreateView inflates the layout and then builds the pager
 * through initView. onStart switches to the hot page whenever the fragment is added and has an
 * arguments bundle, and setHotItem does the same on request. Hiding the fragment tells the follow
 * page to release its data, so followFragment must already have been set by initView.
 */
package app.message.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;

import java.util.ArrayList;

import app.adapter.TabPagerAdapter;
import app.util.Logger2;
import app.util.ScreenUtils;

/**
 * 话题的tab：关注、热门；
 */
public class TopicFragment extends BaseFragment {

    /**
     * Pager index of TopicHotFragment, the second page added in initView; reordering the page list
     * means changing this value.
     */
    public static final int HOT_TAB = 1;

    public View content_view;
    public ViewPager view_pager;
    public SlidingTabLayout slidingTabLayout;

    public TextView tv_title;

    /**
     * Kept so that onHiddenChanged can reach the follow page; it is assigned only in initView.
     */
    public TopicFollowFragment followFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.fragment_topic_layout, container, false);

        initView();

        return content_view;
    }

    private void initView() {

        slidingTabLayout = (SlidingTabLayout) content_view.findViewById(R.id.slid_tabs);
        view_pager = (ViewPager) content_view.findViewById(R.id.view_pager);

        ArrayList<Fragment> fragments = new ArrayList<>();

        // The order here sets the page indexes (follow is 0, hot is 1), and the title array below
        // must follow the same order.
        fragments.add(followFragment = new TopicFollowFragment());
        fragments.add(new TopicHotFragment());


        // The child fragment manager is used because the pages are nested inside this fragment.
        view_pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, new String[]{"关注", "热门"}));

        slidingTabLayout.setViewPager(view_pager);

        view_pager.setCurrentItem(0);

        tv_title = content_view.findViewById(R.id.tv_title);

        // On API 21 and up, the title gets a top margin equal to the status bar height so it sits
        // below the bar; the cast requires the title's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            Logger2.logDebug(TAG, "statusBarHeight = " + statusBarHeight);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            tv_title.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.logDebug(TAG, "onHiddenChanged hidden = " + hidden);

        if (hidden) {
            // Data is only released on hide; nothing here reloads it when the fragment is shown
            // again.
            followFragment.releaseData();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Any non-null arguments bundle selects the hot tab, whatever it holds, and this runs on
        // every onStart.
        if (isAdded() && getArguments() != null) {
            Logger2.logDebug(TAG, "topic hot");

            //热门
            view_pager.setCurrentItem(HOT_TAB);
        }
    }

    public void setHotItem() {
        view_pager.setCurrentItem(HOT_TAB);
    }

}
