/*
 * Full-screen image viewer. onCreate reads a list of image URLs and a start index from the intent,
 * inflates one zoomable PhotoView page per URL, gives the pages to a ViewPager and jumps to the
 * index. Glide loads each image into its page, and tapping a picture closes the activity. A
 * missing or empty list closes it at once; goBigPic writes the matching "img" and "index" extras.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.garrino.makers.R;

import com.bumptech.glide.Glide;
import app.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PicDetailActivity extends CommonTitleActivity {

    public ViewPager view_pager;

    public ViewPagerAdapter mAdapter;

    /**
     * One inflated page per URL, in list order, so a page's position equals its URL's index.
     */
    public List<View> viewList = new ArrayList<>();
    public ArrayList<String> imgList;
    public int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_detail_main);

        initViews();



        imgList = getIntent().getStringArrayListExtra("img");
        // Defaults to 0 when missing; ViewPager's setCurrentItem clamps an out-of-range index to
        // the first or last page.
        index = getIntent().getIntExtra("index", 0);

        if (imgList != null && imgList.size() > 0) {
            for (String imgUrl : imgList) {
                addPhotoItem(imgUrl);
            }
            mAdapter = new ViewPagerAdapter(viewList);
            view_pager.setAdapter(mAdapter);
            view_pager.setCurrentItem(index);
        } else {
            finish();
        }
    }

    private void addPhotoItem(String path) {
        View item_pic = View.inflate(this, R.layout.pic_detail_item, null);
        PhotoView show_pic = (PhotoView) item_pic.findViewById(R.id.show_pic);
        show_pic.enable();
        // The activity listens for clicks, and onClick finishes it on any tap of a picture.
        show_pic.setOnClickListener(this);
        Glide.with(this).load(path).into(show_pic);
        viewList.add(item_pic);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.show_pic:
                finish();
                break;
        }
    }

    private void initViews() {
        view_pager = (ViewPager) findViewById(R.id.view_pager);

    }

    /**
     * 跳转大图预览
     *
     * @param context   上下文
     * @param imgList   图片URL列表
     * @param clickItem 默认加载的位置
     */
    public static void goBigPic(Context context, ArrayList<String> imgList, int clickItem) {
        context.startActivity(new Intent(context, PicDetailActivity.class)
                .putStringArrayListExtra("img", imgList)
                .putExtra("index", clickItem));
    }
}
