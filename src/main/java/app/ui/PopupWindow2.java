/*
 * PopupWindow whose content comes from a layout inflated by its Builder; setView must be called
 * before create, or the popup gets a null content view.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 以 Builder 创建的 PopupWindow：内容为给定布局，包裹内容大小，点击外部或返回键关闭。
 */
public class PopupWindow2 extends PopupWindow {

    public PopupWindow2(View contentView) {
        // The last argument makes the window focusable, so it receives the back key.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public static class Builder {
        public Context context;
        public View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            // Inflated with no parent, so layout attributes on the layout's root are not applied.
            this.contentView = LayoutInflater.from(context).inflate(layoutResId, null);
            return this;
        }

        public PopupWindow2 create() {
            return new PopupWindow2(contentView);
        }
    }
}
