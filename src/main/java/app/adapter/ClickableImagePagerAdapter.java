/*
 * Pages through a list of image paths in a ViewPager and creates a new ImageView for each page,
 * filled by Glide. The view itself is the page object, so isViewFromObject compares by identity
 * and destroyItem removes that same view. Taps and long presses pass the whole path list and the
 * page index to an optional OnImageClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ClickableImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public OnImageClickListener listener;
    public Context context;
    /**
     * Kept as passed in and handed unchanged to the listener callbacks.
     */
    public ArrayList<String> paths;

    public interface OnImageClickListener {
        void onImageClick(ArrayList<String> urls, int i);
        void onImageLongClick(ArrayList<String> urls, int i);
    }

    public ClickableImagePagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public String getPath(int pos) {
        return paths.get(pos);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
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
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        // No scale type is set here, so the image uses ImageView's default scaling.
        Glide.with(context).load(paths.get(position)).into(imageView);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(paths, position);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onImageLongClick(paths, position);
                }
                // Returning false leaves the long press unhandled, so a plain click can still fire
                // when the finger lifts.
                return false;
            }
        });
        return imageView;
    }

}
