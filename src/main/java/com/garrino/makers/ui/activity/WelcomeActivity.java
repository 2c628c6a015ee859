/*
 * Shows a three-page swipeable introduction of full-screen images. A PagerAdapter creates one
 * ImageView per drawable in pageview. A page-change listener updates the indicator image on the
 * first two pages and swaps it for the start button on the last page. Both the skip image and the
 * start button go to openMain, which records that first use is over and opens MainActivity.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.garrino.makers.R;

/**
 * Welcome页面(新功能介绍界面)
 */
public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.mVp)
    public ViewPager mVp;
    @BindView(R.id.mIvSkip)
    public ImageView mIvSkip;
    @BindView(R.id.mIvIndicator)
    public ImageView mIvIndicator;
    @BindView(R.id.mTvStart)
    public TextView mTvStart;

    /**
     * The length of this array sets the page count, while onPageSelected handles only positions 0
     * to 2, so adding an image also needs a new case there.
     */
    public int[] pageview = {
            R.drawable.bg_wl_one,
            R.drawable.bg_wl_two,
            R.drawable.bg_wl_three
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        // Each page's ImageView is used as its own key, so isViewFromObject compares by identity
        // and destroyItem removes that same view from the container.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pageview.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView pageImage = new ImageView(WelcomeActivity.this);
                pageImage.setImageResource(pageview[position]);
                container.addView(pageImage);
                return pageImage;
            }
        };
        mVp.setAdapter(adapter);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs only when the selected page changes, so the state shown on launch
                // comes from the layout.
                switch (position) {
                    case 0:
                        //显示下边小图片
                        mIvIndicator.setImageResource(R.drawable.ic_welcome_first);
                        mIvIndicator.setVisibility(View.VISIBLE);
                        mTvStart.setVisibility(View.GONE);
                        break;
                    case 1:
                        mIvIndicator.setImageResource(R.drawable.ic_welcome_scd);
                        mIvIndicator.setVisibility(View.VISIBLE);
                        mTvStart.setVisibility(View.GONE);
                        break;
                    // On the last page the indicator is hidden and the start button is shown
                    // instead.
                    case 2:
                        mIvIndicator.setVisibility(View.GONE);
                        mTvStart.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.mIvSkip, R.id.mTvStart})
    public void onViewClicked(View view) {
        // Skip and Start lead to the same place, so either one ends the introduction.
        switch (view.getId()) {
            case R.id.mIvSkip:
                openMain();
                break;
            case R.id.mTvStart:
                openMain();
                break;
        }
    }
    /**
     * Ends first use, opens MainActivity and finishes this activity, so Back does not return to the welcome pages.
     */
    private void openMain() {
        SPUtils.getInstance().put("IS_FIRST_USE_APP", false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
