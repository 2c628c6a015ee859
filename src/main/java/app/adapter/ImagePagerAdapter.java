/*
 * Shows a list of image paths as ViewPager pages, one new Glide-loaded ImageView per page, with no
 * click handling. The page object is the view itself.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public Context context;
    public ArrayList<String> paths;

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public String getPath(int pos) {
        return paths.get(pos);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return (view == obj);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the ImageView created in instantiateItem, so removing it takes the
        // page out of the pager.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and crops whatever overflows the view's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(paths.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }
}
