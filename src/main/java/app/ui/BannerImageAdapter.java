/*
 * Fills banner pages from a list of strings that Glide loads as images. onCreateHolder builds each
 * page as a bare ImageView that fills its parent and is center-cropped. onBindView then loads the
 * page's string into that view, with one default picture shown both while loading and on failure.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrino.makers.MyApplication;
import com.garrino.makers.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * @ClassName: BannerImageAdapter
 * @PackageName: app.ui
 * @Description: 功能描述：banner适配器
 */
public class BannerImageAdapter extends BannerAdapter<String, BannerImageAdapter.ImageHolder> {

    /**
     * Set by the constructor, but binding uses the application context instead.
     */
    public Context context;

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page and trims whatever overflows, so images of any aspect
        // ratio leave no gaps.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new ImageHolder(imageView);

    }

    public BannerImageAdapter(Context context, List<String> mDatas) {
        super(mDatas);

        this.context = context;
    }

    @Override
    public void onBindView(ImageHolder holder, String data, int position, int size) {

        RequestOptions options = new RequestOptions()
                //占位图和加载失败图一样！！！
                .placeholder(R.drawable.pic_default)
                .error(R.drawable.pic_default);
        // Glide uses the application context here, so the requests follow the app's lifecycle
        // rather than an Activity's.
        Glide.with(MyApplication.appContext).load(data).apply(options).into(holder.imageView);

    }


}
