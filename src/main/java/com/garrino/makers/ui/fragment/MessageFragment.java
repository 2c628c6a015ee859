package com.garrino.makers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;
import com.garrino.makers.json.MessageNumJson;
import com.garrino.makers.ui.activity.MainActivity;

import app.adapter.TabPagerAdapter;
import app.message.fragment.AtMessageFragment;
import app.message.fragment.BaseFragment;
import app.message.fragment.MessageCommentTabFragment;
import app.message.fragment.MessageFansFragment;
import app.message.fragment.MessageNoticeFragment;

import java.util.ArrayList;

/**
 * The Message tab: system notices, @me, received and sent comments, new fans and fever notices as
 * tabs, each tab marked with its unread count. Each list loads the first time its tab is shown;
 * the server counts a list's rows as read once it has sent them.
 */
public class MessageFragment extends BaseFragment {

    public View content_view;
    public SlidingTabLayout slidingTabLayout;
    public ViewPager view_pager;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String[] titles = {"通知", "@我的", "评论", "粉丝", "Fever"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content_view = inflater.inflate(R.layout.fragment_message, container, false);
        slidingTabLayout = content_view.findViewById(R.id.slid_tabs);
        view_pager = content_view.findViewById(R.id.view_pager);
        // The order must match titles.
        fragments.add(MessageNoticeFragment.newInstance(MessageNoticeFragment.TYPE_SYSTEM));
        fragments.add(new AtMessageFragment());
        fragments.add(new MessageCommentTabFragment());
        fragments.add(new MessageFansFragment());
        fragments.add(MessageNoticeFragment.newInstance(MessageNoticeFragment.TYPE_FEVER));
        view_pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        slidingTabLayout.setViewPager(view_pager);
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slidingTabLayout.hideMsg(position);
                // The list left behind has been read: the badge follows the server's counts.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).getMessageNum();
                }
            }
        });
        return content_view;
    }

    /**
     * Marks each tab with its unread count (the received and sent comments share one tab).
     */
    public void setMessageNum(MessageNumJson.Content num) {
        if (slidingTabLayout == null) return;
        int[] counts = {num.systemUnread, num.atMeUnread, num.recvUnread + num.sentUnread, num.newFansUnread, num.feverUnread};
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0 && i != view_pager.getCurrentItem()) {
                slidingTabLayout.showMsg(i, counts[i]);
            } else {
                slidingTabLayout.hideMsg(i);
            }
        }
    }
}
