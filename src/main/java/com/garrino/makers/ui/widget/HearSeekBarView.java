/*
 * Inflates a slide-to-confirm control made of a SeekBar with a heart thumb, two text views that
 * follow the thumb, and two FlyHeartView layers. Dragging resizes the texts and releases one heart
 * into each layer when progress is more than 5 past the last release. Letting go short of max
 * animates progress back to 0. Reaching max calls OnDealListener and makes aboveView clickable.
 * dispatchTouchEvent lets a gesture start only on the thumb. The static accessors take the
 * instance explicitly and are what the seek bar listener uses for every field access.
 */
package com.garrino.makers.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrino.makers.R;

import app.util.Logger2;

public class HearSeekBarView extends RelativeLayout {

    /**
     * Values accepted by setStatusData; any other value changes nothing.
     */
    public static final int STATUS_NO = 0, STATUS_ING = 1, STATUS_ED = 2;
    public SeekBar seekBar;//原生自带的SeekBar
    public TextView noText;//左边未滑动的字符背景, 居中显示
    public TextView ingEdText;//动态宽度,居中显示
    public FlyHeartView flyHeartView;
    public FlyHeartView bottomFlyHeartView;
    public View heartOther, aboveView;
    public int heartWidth;// SeekBar的滑块的背景源宽度, 用来计算SeekBar的Padding
    public int currentProgress = 0;//上一次放出爱心时的progress
    public int seekBarWidth;// 去掉滑块宽度后的可滑动宽度
    public OnDealListener onDealListener;//滑动完后的处理结果回调

    public HearSeekBarView(Context context) {
        this(context, null);
    }

    public HearSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HearSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.heart_seek_bar_view, this, true);
        aboveView = findViewById(R.id.above_view);
        aboveView.setClickable(false);
        heartOther = findViewById(R.id.heart_other);
        heartOther.setVisibility(GONE);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        noText = (TextView) findViewById(R.id.seek_bar_no_text);
        ingEdText = (TextView) findViewById(R.id.seek_bar_ing_ed_text);
        flyHeartView = (FlyHeartView) findViewById(R.id.fly_heart_view);
        bottomFlyHeartView = (FlyHeartView) findViewById(R.id.bottom_fly_heart_view);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.slide_xin);
        heartWidth = bitmap.getWidth();
        seekBar.setPadding(heartWidth / 2, 0, heartWidth / 2, 0);//SeekBar的左右边距应该是滑块的一半, 要不然无法滑动到左右
        // For example, a 300 px width dimension and a 60 px thumb leave 240 px of travel.
        seekBarWidth = context.getResources().getDimensionPixelOffset(R.dimen.heart_seek_bar_view_width) - heartWidth;//动态宽度都要去掉滑块
        noText.setWidth(seekBarWidth);
        ingEdText.setVisibility(GONE);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 动画当前progress
                int moving_x = getSeekBarWidth(HearSeekBarView.this) * progress / 100;
                Logger2.logDebug("zhangsan", "moving_x = " + moving_x);
                //计算当前NoText,IngEdText的动态宽度
                getNoText(HearSeekBarView.this).setWidth(getSeekBarWidth(HearSeekBarView.this) - moving_x - heartWidth + heartWidth / 4);
                getIngEdText(HearSeekBarView.this).setWidth(moving_x - heartWidth + heartWidth / 4);
                getIngEdText(HearSeekBarView.this).setVisibility(View.VISIBLE);
                //爱心滑动动画
                Logger2.logDebug("zhangsan", "seek_bar current_progress = " + getCurrentProgress(HearSeekBarView.this));
                Logger2.logDebug("zhangsan", "seek_bar progress = " + progress);
                // With currentProgress 10, progress 16 releases hearts and records 16, while 15
                // releases nothing. Moving backward lowers currentProgress, so the next 5-step gap
                // is counted from the lowest point reached.
                if (progress > getCurrentProgress(HearSeekBarView.this)) {
                    // 比上次放爱心时多走了5以上才再放出爱心
                    if (progress > getCurrentProgress(HearSeekBarView.this) + 5) {
                        // The x position is the thumb's center, half a thumb width past moving_x.
                        getFlyHeartView(HearSeekBarView.this).addHeart(getHeartWidth(HearSeekBarView.this) / 2 + moving_x, true);
                        getBottomFlyHeartView(HearSeekBarView.this).addHeart(moving_x + getHeartWidth(HearSeekBarView.this) / 2, false);
                        setCurrentProgress(HearSeekBarView.this, progress);
                    }
                }
                //往回滑动时直接记录当前progress
                else {
                    setCurrentProgress(HearSeekBarView.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                // Below max, the counter is reset so a new drag releases hearts from the start,
                // and the bar animates back to 0.
                if (progress < seekBar.getMax()) {
                    setCurrentProgress(HearSeekBarView.this, 0);//未达到100 恢复变量状态
                    animateSeekBar(HearSeekBarView.this, getSeekBar(HearSeekBarView.this), progress);
                    getIngEdText(HearSeekBarView.this).setText(R.string.slide_no_text);
                }
                //已经达到了100% 不让再操作并回调
                else {
                    getIngEdText(HearSeekBarView.this).setText(R.string.slide_no_text);
                    // This makes aboveView clickable; the seek bar listener resets nothing after
                    // this point.
                    setSeekBarClickable(false);
                    if (getOnDealListener(HearSeekBarView.this) != null) {
                        getOnDealListener(HearSeekBarView.this).onDeal(seekBar);
                    }
                }
            }

        });
    }

    private void setSeekBarClickable(boolean clickable) {
        // aboveView's clickability is always the inverse of the flag passed in.
        aboveView.setClickable(!clickable);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 判断滑块所在位置区域,不点击到滑块区域,将不进入父类的捕捉事件
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            int left = thumb.getBounds().left;
            int right = thumb.getBounds().right;
            int x = (int) ev.getX();
            // 点击到滑块位置，拖动才进入滑动拦截
            if (ev.getAction() == MotionEvent.ACTION_DOWN && (x <= left || x >= right)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDealListener(OnDealListener onDealListener) {
        this.onDealListener = onDealListener;
    }

    /**
     * 滑动完成后展示结果回调监听
     */
    public interface OnDealListener {
        void onDeal(View view);
    }

    public void setSeekBaredText(String text) {
        ingEdText.setText(text);
    }

    /**
     * setProgress below triggers onProgressChanged through the listener, so these cases also
     * resize the texts. Going to 0 lowers currentProgress, and going to max can release hearts.
     */
    public void setStatusData(int status) {
        switch (status) {
            case STATUS_NO:
                heartOther.setVisibility(GONE);
                noText.setVisibility(VISIBLE);
                ingEdText.setVisibility(GONE);
                seekBar.setVisibility(VISIBLE);
                noText.setText(R.string.slide_no_text);
                ingEdText.setText(R.string.slide_no_text);
                seekBar.setProgress(0);//最左边
                setSeekBarClickable(true);
                break;
            case STATUS_ING:
                heartOther.setVisibility(GONE);
                noText.setVisibility(GONE);
                ingEdText.setVisibility(VISIBLE);
                seekBar.setVisibility(VISIBLE);
                seekBar.setProgress(seekBar.getMax());//最右边
                setSeekBarClickable(false);
                break;
            case STATUS_ED:
                heartOther.setVisibility(VISIBLE);
                noText.setVisibility(GONE);
                ingEdText.setVisibility(GONE);
                seekBar.setVisibility(GONE);
                setSeekBarClickable(false);
                break;
        }
    }

    public static void animateSeekBar(HearSeekBarView hearSeekBarView, SeekBar bar, int progress) {
        hearSeekBarView.animateProgress(bar, progress);
    }

    private void animateProgress(final SeekBar bar, int progress) {
        // Each animated value is passed to setProgress, and since the values only decrease,
        // onProgressChanged moves currentProgress down without releasing hearts.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, 0).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator runs over ints, so the boxed value unboxes to int.
                bar.setProgress((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    public static int getSeekBarWidth(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.seekBarWidth;
    }

    public static int getHeartWidth(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.heartWidth;
    }

    public static HearSeekBarView.OnDealListener getOnDealListener(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.onDealListener;
    }

    public static TextView getNoText(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.noText;
    }

    public static TextView getIngEdText(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.ingEdText;
    }

    public static int getCurrentProgress(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.currentProgress;
    }

    public static int setCurrentProgress(HearSeekBarView hearSeekBarView, int progress) {
        // Returns the value just stored.
        return hearSeekBarView.currentProgress = progress;
    }

    public static FlyHeartView getFlyHeartView(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.flyHeartView;
    }

    public static FlyHeartView getBottomFlyHeartView(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.bottomFlyHeartView;
    }

    public static SeekBar getSeekBar(HearSeekBarView hearSeekBarView) {
        return hearSeekBarView.seekBar;
    }

    public static void setSeekBarClickable2(HearSeekBarView hearSeekBarView, boolean clickable) {
        hearSeekBarView.setSeekBarClickable(clickable);
    }
}
