/*
 * Supplies Html.fromHtml with a placeholder drawable for each image tag at once, then loads the
 * image through Glide. When it is ready, the loaded drawable is placed inside the placeholder at
 * screen width and a fixed 500 px height. The TextView's text is then set again so the new bounds
 * get laid out.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class HtmlImageGetter implements Html.ImageGetter {

    public Context context;
    public TextView textView;
    /**
     * Holds only the delegate for the most recent image tag; each getDrawable call replaces it.
     */
    public DelegateDrawable delegate = new DelegateDrawable();
    public OnImageLoadListener listener;

    public interface OnImageLoadListener {
        /**
         * 图片加载完成时回调。
         *
         * @param source 图片对应的url.
         */
        void onImageLoading(String source);
    }

    public HtmlImageGetter(Context context, TextView textView, OnImageLoadListener listener) {
        this.context = context;
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // A delegate for this image is returned at once and filled in when Glide delivers the image.
        final DelegateDrawable delegate = new DelegateDrawable();
        this.delegate = delegate;
        Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                //加载完成
                listener.onImageLoading(source);


                DisplayMetrics dm = context.getResources().getDisplayMetrics();

                int imageWidth = dm.widthPixels;
                int imageHeight = 500;

                // The height is fixed whatever the image's aspect ratio. Both the delegate's
                // bounds, used for layout, and the inner drawable's, used for drawing, are set.
                drawable.setBounds(0, 0, imageWidth, imageHeight);
                delegate.setBounds(0, 0, imageWidth, imageHeight);
                delegate.setDrawable(drawable);


                // Setting the same text again makes the TextView re-measure the image spans with
                // their new bounds.
                textView.setText(textView.getText());
                textView.invalidate();
            }

            // On failure or clearing, the delegate keeps its initial bounds and draws nothing.
            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }
        });
        return delegate;
    }

    /**
     * getDrawable方法必须返回一个不为null的Drawable。
     * <p>
     * DelegateDrawable的作用类似Wrapper，它对真正的Drawable进行包装，图片加载完成后再绘制。
     */
    public class DelegateDrawable extends BitmapDrawable {
        public Drawable drawable;

        public Drawable getDrawable2() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing until Glide has supplied the real drawable.
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
