/*
 * Fetches the topic list, then builds one SquareFocusFragment per topic with Tag -1 and shows them
 * in a ViewPager with sliding tabs. topicId comes from the arguments or from a code-20 CodedEvent
 * and picks which page opens. Each new topicId reloads the whole list and rebuilds the pages. The
 * tab whose title is "推荐" gets an image as its title text, switched between a selected and an
 * unselected drawable as pages change.
 */
package com.garrino.makers.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;
import com.garrino.makers.json.TopListJson;
import com.garrino.makers.ui.activity.HomeSearchActivity;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.message.fragment.BaseFragment2;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class SquareFragment extends BaseFragment2 {
    public static final int REQUEST_TOPIC_LIST = 1;
    @BindView(R.id.home_search)
    public TextView homeSearch;
    @BindView(R.id.mViewStatus)
    public View mViewStatus;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.slid_tabs)
    public SlidingTabLayout slidTabs;
    public String[] contents;
    public Unbinder unbinder;
    /**
     * Replaced by each bindTopics call; the pager adapter reads it live for getItem and getCount.
     */
    public ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Id of the topic whose page should open; it is compared as a string with each topic's id.
     */
    public String topicId;
    /**
     * Kept so that a rebuild can remove the previous listener before adding the new one.
     */
    private ViewPager.OnPageChangeListener topicPageListener;

    private void loadTopicList() {
        // Sends an empty parameter list; the response is handled in onCallBack under
        // REQUEST_TOPIC_LIST.
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/topic/getTopicList"
                , new ArrayList<RequestParameter>(), true, REQUEST_TOPIC_LIST, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCallBack(int requestCode, int status, String url) {
        super.onCallBack(requestCode, status, url);
        switch (requestCode) {
            case REQUEST_TOPIC_LIST:
                // The response is parsed regardless of request status; a null result, header or
                // content falls through to the generic toast.
                TopListJson listJson = gson.fromJson(url, TopListJson.class);
                if (listJson != null && null != listJson.header && null != listJson.getContent()) {
                    if (listJson.header.getStatus() == 1) {
                        List<TopListJson.ContentBean.PageBean.ListBean> list = listJson.getContent().getPage().getList();
                        // An empty list keeps the existing pages and only shows a toast.
                        if (null != list && list.size() > 0) {
                            bindTopics(list);
                        } else {
                            ToastUtils.showShort("没有获取到主题，请重试");
                        }
                    } else {
                        ToastUtils.showShort(listJson.header.getMessage());
                    }
                } else {
                    ToastUtils.showShort("没数据请重试");
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBusHelper.register(this);
        // set 高度
        ViewGroup.LayoutParams layoutParams = mViewStatus.getLayoutParams();
        // The spacer view takes the status bar's height so the content starts below it.
        layoutParams.height = BarUtils.getStatusBarHeight();
        mViewStatus.setLayoutParams(layoutParams);
        // topicId must be set before loadTopicList so that bindTopics can select that page.
        if (getArguments() != null)
            topicId = getArguments().getString("topic_id");
        loadTopicList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBusHelper.unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodedEvent event) {
        // Code 20 carries a topic id as its data; it is cast to String and the list is fetched
        // again.
        if (event.getCode() == 20){
            setTopicId((String) event.getData());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.home_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_search:
                startActivity(new Intent(getContext(), HomeSearchActivity.class));
                break;
        }
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
        // Setting the id alone changes nothing on screen until the list reloads and bindTopics
        // selects the matching page.
        loadTopicList();
    }

    private void bindTopics(List<TopListJson.ContentBean.PageBean.ListBean> list) {
        // Titles and fragments are replaced wholesale, so each reload creates fresh pages.
        contents = new String[list.size()];
        mFragments = new ArrayList<>();
        int defaultPosition = 0;
        int viewPageIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            TopListJson.ContentBean.PageBean.ListBean temp = list.get(i);
            contents[i] = temp.getContent();
            // If several titles match, the last one wins; if none match, position 0 gets the icon.
            if (contents[i].equals("推荐")) {
                defaultPosition = i;
            }
            // Example: topicId "12" matches the topic whose id is 12; an empty topicId leaves page
            // 0 selected.
            if (!TextUtils.isEmpty(topicId)&&topicId.equals(temp.getId() + "")) {
                viewPageIndex = i;
            }
            Fragment fragment = new SquareFocusFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("topicId", list.get(i).getId());
            // Tag -1 makes each page show the end-of-list footer and send no type filter.
            bundle.putInt("Tag", -1);
            bundle.putString("topicTitle", list.get(i).getContent());
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        TopicPagerAdapter adapter = new TopicPagerAdapter(getChildFragmentManager());
        adapter.setDefaultPosition(defaultPosition);
        viewPager.setAdapter(adapter);
        slidTabs.setViewPager(viewPager);
        // One page on each side is kept alive; pages further away may be destroyed by the state
        // adapter and fetched again from mFragments.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(viewPageIndex);
        // Copied to an effectively final local so the listener can read it.
        int finalDefaultPosition = defaultPosition;
        if (topicPageListener != null) {
            viewPager.removeOnPageChangeListener(topicPageListener);
        }
        topicPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabIcon(position == finalDefaultPosition, finalDefaultPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(topicPageListener);
        // The first icon state is set here directly, because setCurrentItem ran before this
        // listener was attached.
        updateTabIcon(viewPageIndex == defaultPosition, defaultPosition);
    }

    private void updateTabIcon(boolean next, int defaultPosition) {
        int source = next ? R.drawable.ic_recommend_select : R.drawable.ic_recommend;
        // The drawable's resource id is written as the img source, and Html.fromHtml passes that
        // string to the getter below, which parses it back with Integer.parseInt.
        String html = "<img src='" + source + "'>";
        slidTabs.getTitleView(defaultPosition).setText(Html.fromHtml(html, new Html.ImageGetter() {
            @SuppressWarnings("deprecation")
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                int rid = Integer.parseInt(source);
                drawable = getResources().getDrawable(rid, null);
                // Bounds at the intrinsic size are needed, because a drawable with unset bounds
                // has zero size and draws nothing in the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null));
    }

    public class TopicPagerAdapter extends FragmentStatePagerAdapter {
        public int defaultPosition;

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // fragment shown on the given page
        @Override
        public Fragment getItem(int i) {
            // Returns the pre-built instance from mFragments instead of creating one, so its order
            // must match contents.
            return mFragments.get(i);
        }

        /**
         * Stored only for getDefaultPosition; the adapter itself does not use it.
         */
        public void setDefaultPosition(int defaultPosition) {
            this.defaultPosition = defaultPosition;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from contents, which bindTopics fills in the same order as mFragments.
            return contents[position];
        }

        public int getDefaultPosition() {
            return defaultPosition;
        }
    }
}
