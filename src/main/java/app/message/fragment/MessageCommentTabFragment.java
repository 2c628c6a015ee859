/*
 * Hosts two tabs of comment lists, received then sent, in a ViewPager with a sliding tab strip.
 * The pages are built only once, the first time the fragment is both created and visible:
 * setUserVisibleHint stores the hint, and lazyLoad, called there and again from onCreateView, runs
 * setupPages and clears isFirst.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;

import app.adapter.TabPagerAdapter;

import java.util.ArrayList;

public class MessageCommentTabFragment extends BaseFragment {

    public View content_view;

    public SlidingTabLayout slidingTabLayout;
    public ViewPager view_pager;

    public boolean isCreated = false;
    public boolean isFirst = true;

    /**
     * Last visibility hint, replayed by onCreateView once the views exist.
     */
    public boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isCreated) {
            return;
        }
        lazyLoad(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        content_view = inflater.inflate(R.layout.fragment_message_comment, container, false);
        initViews();
        // The visibility hint may have come before the view existed, so the stored value is
        // replayed here. This needs view_pager, so it must follow initViews.
        lazyLoad(isVisibleToUser);
        return content_view;
    }

    /**
     * Page order sets the tabs: index 0 gets type 0 (TYPE_GET) and index 1 gets type 1
     * (TYPE_SEND), matching the two titles. The child fragment manager is used because the pages
     * live inside this fragment. The strip builds its tabs from the pager's adapter, so it is
     * attached after setAdapter.
     */
    private void setupPages() {
        ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
        listFragment.add(new MessageCommentFragment(0));
        listFragment.add(new MessageCommentFragment(1));
        String[] title = { "收到的评论", "发出的评论" };
        view_pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), listFragment, title));
        slidingTabLayout.setViewPager(view_pager);
        view_pager.setCurrentItem(0);
    }

    private void initViews() {
        slidingTabLayout = content_view.findViewById(R.id.slid_tabs);
        view_pager = content_view.findViewById(R.id.view_pager);
    }

    private void lazyLoad(boolean isVisibleToUser) {
        if (isVisibleToUser && isFirst) {
            setupPages();
            isFirst = false;
        }
    }
}
