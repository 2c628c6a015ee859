/*
 * Shows a fixed list of caller-supplied views as ViewPager pages. Each view is its own page
 * object, so the same View instances are added and removed again as pages are created and
 * destroyed.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return (view == obj);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up again by position, so the list must still hold the same view at that
        // index when the pager destroys the page.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view is added as it is, so it must not already have a parent when the pager creates
        // its page.
        container.addView(view);
        return view;
    }
}
