/*
 * Base activity that supplies a shared title bar. loadTitleView looks up the bar's views, clears
 * and hides them all, and hooks their clicks to this activity; the setters then show only the
 * parts a subclass configures. onClick sends left icon, right icon and right text taps to
 * overridable hooks: the left one finishes the activity by default, and the right ones do nothing.
 * loadTitleView must run after setContentView with a layout containing these ids, and before any
 * setter.
 */
package com.garrino.makers.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.R;

public class CommonTitleActivity extends BaseActivity {

    public View title_view;

    public TextView mContent;
    public TextView mRightText;
    public ImageView mLeftIcon;
    public ImageView mContentIcon;
    public ImageView mRightIcon;
    public RecyclerView title_recycler_view;
    public void loadTitleView() {
        title_view = findViewById(R.id.title_view);
        mContent = (TextView) findViewById(R.id.title_content_text);
        mRightText = (TextView) findViewById(R.id.title_right_text);
        mLeftIcon = (ImageView) findViewById(R.id.title_left_icon);
        mContentIcon = (ImageView) findViewById(R.id.title_content_icon);
        mRightIcon = (ImageView) findViewById(R.id.title_right_icon);

        // Every part starts cleared and hidden, so a screen shows only what its subclass sets
        // afterwards.
        mContent.setText("");
        mRightText.setText("");
        mRightText.setVisibility(View.GONE);
        mLeftIcon.setImageResource(0);
        mLeftIcon.setVisibility(View.GONE);
        mContentIcon.setImageResource(0);
        mContentIcon.setVisibility(View.GONE);
        mRightIcon.setImageResource(0);
        mRightIcon.setVisibility(View.GONE);

        mLeftIcon.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        setStatusBar();

        title_recycler_view = (RecyclerView) findViewById(R.id.title_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        title_recycler_view.setLayoutManager(linearLayoutManager);
        // The secondary menu list is laid out horizontally and stays hidden until
        // setRecyclerViewVisible shows it.
        title_recycler_view.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Calls super first, then handles only the three title-bar ids; subclasses calling
        // super.onClick keep this routing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_icon:// 左按钮
                onLeftIconClickListener(v);
                break;
            case R.id.title_right_icon:// 右按钮：带图片
                onRightIconClickListener(v);
                break;
            case R.id.title_right_text:// 右按钮：带文字
                onRightTextClickListener(v);
                break;
        }
    }

    /*
     * 设置标题背景颜色
     */
    public void setTitleBg(int color) {
        title_view.setBackgroundColor(color);
    }

    /*
     * 设置标题内容
     */
    public void setTitle(String title) {
        mContent.setText(title);
    }
    /**
     * Overrides Activity.setTitle(int) without calling super, so a resource title only appears in
     * the bar's text.
     */
    @Override
    public void setTitle(int title) {
        mContent.setText(title);
    }

    public void setTitleTextColor(int color) {
        // Takes a color resource id and resolves it here, whereas setTitleBg and setRightTextColor
        // take color values directly.
        mContent.setTextColor(getResources().getColor(color));
    }
    /*
     * 设置左按钮，图片
     */
    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
        mLeftIcon.setVisibility(View.VISIBLE);
    }
    /*
     * 左按钮点击，默认关闭页面
     */
    public void onLeftIconClickListener(View v) {
        finish();
    }
    /*
     * 设置右按钮，图片
     */
    public void setRightIcon(int resId) {
        // The right icon and right text are exclusive: showing one hides the other.
        mRightIcon.setImageResource(resId);
        mRightIcon.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);
    }
    public void onRightIconClickListener(View v) {
    }
    /*
     * 设置右按钮，文字
     */
    public void setRightText(int text) {
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
        mRightIcon.setVisibility(View.GONE);
    }
    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
        mRightIcon.setVisibility(View.GONE);
    }
    public void onRightTextClickListener(View v) {

    }
    /*
     * 设置右按钮，文字颜色
     */
    public void setRightTextColor(int color) {
        // Setting the colour also makes the right text visible.
        mRightText.setTextColor(color);
        mRightText.setVisibility(View.VISIBLE);
    }
    /*
     * 设置内容，图标
     */
    public void setTitleIcon(int resId) {
        // Replaces the title text with an icon by hiding the text view.
        mContent.setVisibility(View.GONE);
        mContentIcon.setImageResource(resId);
        mContentIcon.setVisibility(View.VISIBLE);
    }
    /*
     * 设置右按钮是否可点
     */
    public void setRightTextClickable(boolean clickable) {
        mRightText.setClickable(clickable);
    }
    /**
     * Applies one visibility to both right-side views, so View.VISIBLE shows the icon and the text
     * together.
     */
    public void setRightVisible(int visible) {
        mRightIcon.setVisibility(visible);
        mRightText.setVisibility(visible);
    }
    /*
     * 设置顶部栏里面的二级菜单是否可见
     */
    public void setRecyclerViewVisible(int visible) {
        title_recycler_view.setVisibility(visible);
    }
}
