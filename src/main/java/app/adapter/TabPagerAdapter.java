/*
 * Supplies a ViewPager with a fixed list of fragments and tab titles, returning each fragment by
 * index. It reports every page as POSITION_NONE, so the pager rebuilds its pages on
 * notifyDataSetChanged. destroyItem is left empty, so pages are not torn down when they leave the
 * pager's range.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public String[] titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed in step with fragments, so titles needs at least getCount() entries
        // whenever tabs ask for them.
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE：刷新时重新创建页面
        return -2;
    }

    /**
     * 空实现，不销毁fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
