// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), not the library: a small working replacement
// written from this app's callers. The subclass gives its view in onCreateContentView() (usually through
// createPopupById); showPopupWindow() shows it over the whole activity in a real android.widget.PopupWindow,
// on a dimmed full-screen mask, placed by the popup gravity, with the set width / height / max height and show /
// dismiss animations. Tapping the mask dismisses when outside-dismiss is on (the default); back dismisses too.
// dismiss() plays the dismiss animation, then closes; onDismiss() runs once the window is gone.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {

    private static final int MASK_COLOR = 0x8f000000;

    private final Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private FrameLayout mBox;

    private int mWidth;
    private int mHeight;
    private int mMaxHeight;
    private int mGravity = Gravity.CENTER;
    private boolean mOutSideDismiss = true;
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private boolean mDismissing;

    public BasePopupWindow(Context context) {
        this(context, 0, 0, false);
    }

    /** With delayInit the content view is made on first use instead of here. */
    public BasePopupWindow(Context context, boolean delayInit) {
        this(context, 0, 0, delayInit);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this(context, width, height, false);
    }

    /** A width or height of 0 keeps the size the content view's own layout gives. */
    public BasePopupWindow(Context context, int width, int height, boolean delayInit) {
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
        if (!delayInit) {
            getContentView();
        }
    }

    /** The popup's view, made once. */
    public abstract View onCreateContentView();

    /** Inflates a layout for onCreateContentView, keeping the root's layout_width / layout_height. */
    public View createPopupById(int layoutId) {
        if (layoutId == 0) return null;
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public View getContentView() {
        if (mContentView == null) {
            mContentView = onCreateContentView();
        }
        return mContentView;
    }

    public Context getContext() {
        return mContext;
    }

    /** Where the content sits on the screen (a Gravity value); CENTER by default. */
    public BasePopupWindow setPopupGravity(int gravity) {
        this.mGravity = gravity;
        if (mBox != null) {
            ((FrameLayout.LayoutParams) mBox.getLayoutParams()).gravity = gravity;
            mBox.requestLayout();
        }
        return this;
    }

    /** Whether a tap outside the content dismisses the popup (true by default). */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.mOutSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setShowAnimation(Animation showAnimation) {
        this.mShowAnimation = showAnimation;
        return this;
    }

    public BasePopupWindow setDismissAnimation(Animation dismissAnimation) {
        this.mDismissAnimation = dismissAnimation;
        return this;
    }

    /** Content width in px, or MATCH_PARENT / WRAP_CONTENT. */
    public BasePopupWindow setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    /** Content height in px, or MATCH_PARENT / WRAP_CONTENT. */
    public BasePopupWindow setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    /** The content is never taller than this (px). */
    public BasePopupWindow setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
        return this;
    }

    /** The animation played on show when none was set with setShowAnimation; none by default. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /** Shows the popup over the activity (waits for the activity's window if it is not attached yet). */
    public void showPopupWindow() {
        Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) return;
        final View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (anchor.getWindowToken() != null) showPopupWindow();
                }
            });
            return;
        }
        if (isShowing()) return;
        View content = getContentView();
        if (content == null) return;
        mDismissing = false;

        FrameLayout mask = new FrameLayout(mContext);
        mask.setBackgroundColor(MASK_COLOR);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOutSideDismiss) dismiss();
            }
        });

        ViewGroup.LayoutParams own = content.getLayoutParams();
        int width = mWidth != 0 ? mWidth : (own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = mHeight != 0 ? mHeight : (own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT);

        mBox = new FrameLayout(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (mMaxHeight > 0) {
                    int size = MeasureSpec.getSize(heightMeasureSpec);
                    int mode = MeasureSpec.getMode(heightMeasureSpec);
                    if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
                                mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                    }
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // Taps inside the content stay there instead of reaching the mask.
        mBox.setClickable(true);
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        mBox.addView(content, new FrameLayout.LayoutParams(
                width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        mask.addView(mBox, new FrameLayout.LayoutParams(width, height, mGravity));

        mPopupWindow = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

        Animation show = mShowAnimation != null ? mShowAnimation : onCreateShowAnimation();
        if (show != null) {
            show.reset();
            content.startAnimation(show);
        }
    }

    /** Plays the dismiss animation if one is set, then closes the popup. */
    public void dismiss() {
        if (!isShowing() || mDismissing) return;
        View content = getContentView();
        if (mDismissAnimation == null || content == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        mDismissAnimation.reset();
        mDismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted: a window must not be removed from inside its own draw pass.
                mBox.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        content.startAnimation(mDismissAnimation);
    }

    /** Called once the popup is gone, however it was closed. */
    @Override
    public void onDismiss() {
        mDismissing = false;
        View content = mContentView;
        if (content != null) {
            content.clearAnimation();
            if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        }
        mBox = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
