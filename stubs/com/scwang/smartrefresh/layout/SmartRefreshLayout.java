// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), not the library:
// a small working ViewGroup written from this app's callers. It hosts its content child (the first XML child),
// puts a header above it and a footer below it, and moves all three together:
// - pulling down where the content cannot scroll further up opens the header; released past the header height
//   it refreshes (OnRefreshListener.onRefresh) until finishRefresh();
// - pulling up where the content cannot scroll further down (or, with auto load-more, scrolling the content to its
//   end) shows the footer and calls OnLoadMoreListener.onLoadMore until finishLoadMore();
// - autoRefresh() opens the header and refreshes without a touch.
// The header is an XML child implementing RefreshHeader, else the one made by the static default creator, else a
// plain text header.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;

    /** The creator of the header used by every layout whose XML has none. */
    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    private static final float DRAG_RATE = 0.5f;

    private View mContent;
    private RefreshHeader mHeader;
    private View mFooter;
    private boolean mHeaderInitialized;

    private int mHeaderHeight;
    private int mFooterHeight;
    private int mHeaderInsetStart;
    private float mHeaderMaxDragRate = 2.5f;
    private float mFooterMaxDragRate = 2.5f;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private int mDragStartSpinner;
    private boolean mDragging;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private final Set<RecyclerView> mWatchedLists = Collections.newSetFromMap(new WeakHashMap<RecyclerView, Boolean>());

    private final RecyclerView.OnScrollListener mListWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) autoLoadMoreIfAtEnd();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            autoLoadMoreIfAtEnd();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = dp2px(60);
        mFooterHeight = dp2px(60);
    }

    // ---- setup ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupParts();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) mAnimator.cancel();
        // a layout that has left its window refreshes no more: its queued refresh and listeners go
        removeCallbacks(mAutoRefresh);
        mRefreshListener = null;
        mLoadMoreListener = null;
        super.onDetachedFromWindow();
    }

    private void setupParts() {
        if (mHeader == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RefreshHeader) {
                    mHeader = (RefreshHeader) child;
                    break;
                }
            }
            if (mHeader == null) {
                // Unlike the library, which falls back to its own animated default header when no
                // creator is set, this stub shows only a TextHeader line of text.
                RefreshHeader header = sHeaderCreator != null
                        ? sHeaderCreator.createRefreshHeader(getContext(), this)
                        : new TextHeader(getContext());
                mHeader = header;
                View view = header.getView();
                if (view.getParent() == null) {
                    super.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
                }
            }
        }
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader.getView() && child != mFooter) {
                    mContent = child;
                    break;
                }
            }
        }
        // The footer is always this text view. Unlike the library, a RefreshFooter child given in
        // the XML is not picked up here. Such a child gets no footer callbacks, and it can even be
        // taken as the content.
        if (mFooter == null) {
            TextView footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            footer.setText("正在加载...");
            mFooter = footer;
            super.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        }
    }

    // ---- measure / layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setupParts();
        int width = 0;
        int height = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            LayoutParams lp = mContent.getLayoutParams();
            int ml = 0, mt = 0, mr = 0, mb = 0;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                ml = mlp.leftMargin; mt = mlp.topMargin; mr = mlp.rightMargin; mb = mlp.bottomMargin;
            }
            mContent.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + ml + mr, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + mt + mb, lp.height));
            width = mContent.getMeasuredWidth() + ml + mr;
            height = mContent.getMeasuredHeight() + mt + mb;
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int inner = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        View header = mHeader.getView();
        header.measure(inner, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mFooter.measure(inner, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        if (!mHeaderInitialized) {
            mHeaderInitialized = true;
            mHeader.onInitialized(mKernel, mHeaderHeight, headerMaxDrag());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = b - t;
        if (mContent != null && mContent.getVisibility() != GONE) {
            LayoutParams lp = mContent.getLayoutParams();
            int ml = 0, mt = 0;
            if (lp instanceof MarginLayoutParams) {
                ml = ((MarginLayoutParams) lp).leftMargin;
                mt = ((MarginLayoutParams) lp).topMargin;
            }
            mContent.layout(left + ml, top + mt, left + ml + mContent.getMeasuredWidth(), top + mt + mContent.getMeasuredHeight());
        }
        View header = mHeader.getView();
        header.layout(left, top + mHeaderInsetStart - mHeaderHeight, left + header.getMeasuredWidth(), top + mHeaderInsetStart);
        int footerTop = height - getPaddingBottom();
        mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(), footerTop + mFooterHeight);
        applySpinner();
        if (mContent != null) watchLists(mContent);
    }

    /** RecyclerViews scroll without scrollTo, so they are watched directly for auto load-more. */
    private void watchLists(View v) {
        if (v instanceof RecyclerView) {
            if (mWatchedLists.add((RecyclerView) v)) ((RecyclerView) v).addOnScrollListener(mListWatcher);
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) watchLists(group.getChildAt(i));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mContent == null || !isEnabled()) return super.dispatchTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop / 2f && Math.abs(dy) > Math.abs(dx)
                            && (mState == RefreshState.None || mState == RefreshState.PullDownCanceled || mState == RefreshState.PullUpCanceled)) {
                        if (dy > 0 && mEnableRefresh && !canScroll(mContent, -1, mDownX, mDownY)) {
                            mDragging = true;
                            setState(RefreshState.PullDownToRefresh);
                        } else if (dy < 0 && mEnableLoadMore && !canScroll(mContent, 1, mDownX, mDownY)) {
                            mDragging = true;
                            setState(RefreshState.PullUpToLoad);
                        }
                    }
                    if (!mDragging) return super.dispatchTouchEvent(e);
                    if (mAnimator != null) mAnimator.cancel();
                    mDragStartY = e.getY();
                    mDragStartSpinner = mSpinner;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                onDrag((e.getY() - mDragStartY) * DRAG_RATE + mDragStartSpinner);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return mDragging || super.dispatchTouchEvent(e);
        }
    }

    private void onDrag(float offset) {
        int spinner;
        if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh) {
            spinner = (int) Math.max(0, Math.min(offset, headerMaxDrag()));
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            spinner = (int) Math.min(0, Math.max(offset, -footerMaxDrag()));
            setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(spinner, true);
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh && mRefreshListener != null) {
            mHeader.onReleased(this, mHeaderHeight, headerMaxDrag());
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad && mLoadMoreListener != null) {
            startLoadMore();
        } else {
            setState(mSpinner > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    setState(RefreshState.None);
                }
            });
        }
    }

    /** True if v, or the child under (x, y) inside it, can still scroll in that direction (-1 up, 1 down). */
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x - child.getLeft() + group.getScrollX();
                float cy = y - child.getTop() + group.getScrollY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx - child.getTranslationX(), cy - child.getTranslationY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The content itself or its first descendant that scrolls vertically. */
    private static View findScrollable(View v) {
        if (v.getVisibility() != VISIBLE) return null;
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void autoLoadMoreIfAtEnd() {
        if (!mEnableAutoLoadMore || !mEnableLoadMore || mLoadMoreListener == null || mDragging
                || mState != RefreshState.None || mContent == null || getHeight() == 0) {
            return;
        }
        View scrollable = findScrollable(mContent);
        if (scrollable != null && !scrollable.canScrollVertically(1) && scrollable.canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    // ---- refresh / load more ----

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeaderHeight, null);
        mHeader.onStartAnimator(this, mHeaderHeight, headerMaxDrag());
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-mFooterHeight, null);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) return false;
        post(mAutoRefresh);
        return true;
    }

    private final Runnable mAutoRefresh = new Runnable() {
        @Override
        public void run() {
            setupParts();
            if (mState != RefreshState.None) return;
            setState(RefreshState.ReleaseToRefresh);
            startRefresh();
        }
    };

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            int delay = mHeader.onFinish(this, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateSpinner(0, new Runnable() {
                        @Override
                        public void run() {
                            if (mState == RefreshState.RefreshFinish) setState(RefreshState.None);
                        }
                    });
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            animateSpinner(0, new Runnable() {
                @Override
                public void run() {
                    if (mState == RefreshState.LoadFinish) setState(RefreshState.None);
                }
            });
        }
        return this;
    }

    // ---- spinner ----

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner >= 0) {
            mHeader.onMoving(dragging, mHeaderHeight == 0 ? 0 : spinner / (float) mHeaderHeight, spinner, mHeaderHeight, headerMaxDrag());
        }
    }

    /**
     * The header's getSpinnerStyle() is never read here, so header, content and footer all move by
     * the same offset. The library instead places and moves a header according to its
     * SpinnerStyle, such as Translate, Scale or FixedBehind.
     */
    private void applySpinner() {
        if (mContent != null) mContent.setTranslationY(mSpinner);
        if (mHeader != null) mHeader.getView().setTranslationY(mSpinner);
        if (mFooter != null) mFooter.setTranslationY(mSpinner);
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        if (mSpinner == target) {
            if (end != null) end.run();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) mAnimator = null;
                if (!canceled && end != null) end.run();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
    }

    private int headerMaxDrag() {
        return (int) Math.max(mHeaderHeight, mHeaderHeight * mHeaderMaxDragRate);
    }

    private int footerMaxDrag() {
        return (int) Math.max(mFooterHeight, mFooterHeight * mFooterMaxDragRate);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ---- settings ----

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        mHeaderHeight = dp2px(dp);
        mHeaderInitialized = false;
        requestLayout();
        return this;
    }

    /** Moves the header down by this many dp (its pull still starts at the top). */
    @Override
    public RefreshLayout setHeaderInsetStart(float dp) {
        mHeaderInsetStart = dp2px(dp);
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        mHeaderInitialized = false;
        return this;
    }

    @Override
    public RefreshLayout setFooterMaxDragRate(float rate) {
        mFooterMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /** With true (the default) scrolling the content to its end starts a load-more. */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    /** The header used when neither the XML nor a default creator gives one: a line of text. */
    private static class TextHeader extends TextView implements RefreshHeader {

        TextHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            setText("下拉刷新");
        }

        @NonNull
        @Override
        public View getView() {
            return this;
        }

        @NonNull
        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {
        }

        @Override
        public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        }

        @Override
        public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
            setText(success ? "刷新完成" : "刷新失败");
            return 300;
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            switch (newState) {
                case PullDownToRefresh:
                    setText("下拉刷新");
                    break;
                case ReleaseToRefresh:
                    setText("释放立即刷新");
                    break;
                case Refreshing:
                    setText("正在刷新...");
                    break;
                default:
                    break;
            }
        }
    }
}
