/*
 * Hosts two tabs in a view pager: the created-topic list and the followed-topic list, both for the
 * same user id. It builds them only once the fragment is both created and visible.
 * setUserVisibleHint records visibility and, after onCreate, calls loadIfVisible; onCreateView
 * resets isFirst and calls it too, so the pages are built on whichever of the two comes last.
 * updateData forwards a reload to the child on the current tab.
 */
package app.message.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.util.Logger2;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;

import java.util.ArrayList;

/**
 * 我创建的、我关注的话题列表（fragment_my_topic_2 布局）
 */
public class TopicTabsCompactFragment extends BaseFragment {

    public View content_view;

    public ViewPager view_pager;
    public SlidingTabLayout slidingTabLayout;
    public MyCreatedTopicFragment createFragment;
    public MyFollowTopicFragment followFragment;

    /**
     * Set in onCreate; visibility hints that come before then are only recorded.
     */
    public boolean isCreated = false;

    // 非 0 时使用 TA 的标题
    public int type;
    public boolean isFirst = true;
    /**
     * Last visibility hint, kept so onCreateView can build the pages if the hint came before the
     * view.
     */
    public boolean isVisibleToUser;
    public String id = "";

    public TopicTabsCompactFragment() {
    }

    /**
     * type chooses the tab titles, and id is handed to both child lists.
     */
    public TopicTabsCompactFragment(int type, String id) {
        this();
        this.type = type;
        this.id = id;
    }

    private void initViews(){
        // 分类 tabs
        slidingTabLayout = content_view.findViewById(R.id.slid_tabs);
        view_pager = content_view.findViewById(R.id.view_pager);
    }

    /**
     * Builds both child fragments and attaches them to the pager. It
     * reuses existing instances, and isFirst limits it to one run per view.
     */
    private void setupPages() {
        ArrayList<Fragment> list = new ArrayList<>();
        // When the view is rebuilt, the same child instances are reused, so they keep their field
        // values, page included.
        list.add(createFragment != null ? createFragment : (createFragment = new MyCreatedTopicFragment(id)));
        list.add(followFragment != null ? followFragment : (followFragment = new MyFollowTopicFragment(id)));
        String[] mainTabTitles = {"\u6211\u521b\u5efa\u7684", "\u6211\u5173\u6ce8\u7684"};

        // Any type other than 0 switches to the second pair of titles.
        if(type != 0){
            mainTabTitles = new String[]{"TA\u521b\u5efa\u7684", "TA\u5173\u6ce8\u7684"};
        }
        // The children go through getChildFragmentManager, so their lifecycle is nested in this
        // fragment's.
        view_pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), list, mainTabTitles));
        // 绑定ViewPager
        slidingTabLayout.setViewPager(view_pager);
        view_pager.setCurrentItem(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebug("MyTopicFragment", "onCreate");
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        content_view = inflater.inflate(R.layout.fragment_my_topic_2, null);
        initViews();
        // A new view has no adapter yet.
        isFirst = true;
        loadIfVisible(isVisibleToUser);
        return content_view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.logDebug("MyTopicFragment", "isVisibleToUser = " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if(!isCreated){// onCreate 之前不加载
            return;
        }
        loadIfVisible(isVisibleToUser);
    }

    private void loadIfVisible(boolean isVisibleToUser) {
        // Builds the pages only when visible and not yet built for this view.
        if(isVisibleToUser && isFirst){
            setupPages();
            isFirst = false;
        }
    }

    /**
     * Refreshes only the list on the current tab. The positions match the list order in
     * setupPages.
     */
    public void updateData(){
        // createFragment and followFragment stay null until setupPages has run, and view_pager
        // until onCreateView, so this must only be called after both.
        switch (view_pager.getCurrentItem()){
            case 0:// 我创建的
                createFragment.updateData();
                break;
            case 1://我关注的
                followFragment.updateData();
                break;
        }
    }
}
