/*
 * Shows the images passed in the "images_path" extra in a pager and lets the user rotate them,
 * switch the crop display mode and apply GPU image filters. The "next" action then saves the
 * changed images and opens CameraPublishActivity with the resulting list. Each image index has a
 * slot in four parallel arrays: the decoded original, the rotated copy, the filtered copy and the
 * show type. current_position, kept in step with the pager, selects which slot each action edits.
 * Filter thumbnails come from loadFilterPreview, which passes its result to the handler after 500
 * ms; the handler then updates the filter list, the thumbnail selection and the pager page.
 */
package com.garrino.makers.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ClickableAdapter;
import app.adapter.LocalPhotoAdapter;
import app.adapter.ViewPagerAdapter;
import app.util.ActivityStack;
import app.util.BeautyFilters;
import app.util.BitmapUtil;
import app.util.FileUtil;
import app.util.Logger2;
import app.util.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.BeautyFilterAdapter2;
import com.garrino.makers.model.BeautyFilterModel2;
import com.garrino.makers.model.ImageGridModel;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CameraPhotoActivity extends CommonTitleActivity {
    public ViewPager view_pager;
    public ImageView[] imageViews;
    /**
     * For an untouched image, all three bitmap arrays hold the same Bitmap at index i;
     * onRightTextClickListener relies on that to skip saving it.
     */
    public Bitmap[] original_bitmaps;//原图缓存
    /**
     * Rotation replaces this entry, and filters are always applied to it. A new filter therefore
     * starts from the rotated image, not from the output of the previous filter.
     */
    public Bitmap[] bitmaps;//旋转后缓存
    public Bitmap[] filter_bitmaps;//添加滤镜缓存
    public ImageView camera_suo,camera_rotate;
    public int current_position=0;//当前显示的哪张图片
    /**
     * A value of 0 shows the whole image with FIT_CENTER, and 1 fills the view with CENTER_CROP.
     * Entries start at 0 because new int arrays are zero-filled.
     */
    public int[] images_show_type;//0代表显示所有的自身图片，1代表显示居中裁剪后的图片
    public RecyclerView recycler_view;

    public BeautyFilterAdapter2 beautyAdapter;//美颜滤镜Beauty Apapter
    /**
     * Replaced as a whole by loadFilterPreview. Position 0 of this list is treated as the original
     * image by the filter click listener.
     */
    public List<BeautyFilterModel2> list= new ArrayList<>();

    public ViewPagerAdapter mAdapter;
    public LocalPhotoAdapter smallAdapter;//缩略图Adapter

    public String[] images_path;//本地图片地址
    private void loadFilterPreview(final int position){//加载滤镜预览
        // The Runnable is posted to handler, which was created on the UI thread, so the thumbnails
        // are built there before the delayed message is queued.
        handler.post(new Runnable() {
            public List<BeautyFilterModel2> loadedFilters;

            @Override
            public void run() {
                //获取滤镜缩略图信息
                list = BeautyFilters.loadFilteredThumbnails(CameraPhotoActivity.this, images_path[position]);
                // The message carries the image index in arg1; handleMessage uses it 500 ms later
                // to select the thumbnail and the pager page.
                Message message=new Message();
                message.what=0;
                message.arg1=position;
                handler.sendMessageDelayed(message, 500);
            }
        });
    }
    @SuppressLint("HandlerLeak")
    public final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is the only message type handled. onDestroy removes pending ones, so a
            // delayed message does not reach views after the activity is destroyed.
            if(msg.what==0){
                beautyAdapter.setNewData(list);
                // smallAdapter is only created when there are two or more paths, so it is null for
                // a single image.
                if(smallAdapter!=null){
                    smallAdapter.setSelectedIndex(msg.arg1);
                }
                // When this changes the page, onPageSelected runs and moves current_position to
                // match.
                view_pager.setCurrentItem(msg.arg1);
                dismissProgress();
            }
        }
    };

    private void toggleScaleType(){//模式切换
        // For example, a type of 0 becomes 1 with CENTER_CROP and the black lock icon, and a
        // second tap returns it to 0 with FIT_CENTER.
        if(images_show_type[current_position]!=0){
            imageViews[current_position].setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Both branches redraw from filter_bitmaps, replacing the Glide-loaded image, so the
            // current rotation and filter stay visible in the new scale mode.
            imageViews[current_position].setImageBitmap(filter_bitmaps[current_position]);
            camera_suo.setImageResource(R.drawable.camera_photo_suo);
            images_show_type[current_position]=0;
        }else{
            imageViews[current_position].setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews[current_position].setImageBitmap(filter_bitmaps[current_position]);
            camera_suo.setImageResource(R.drawable.camera_suo_black);
            images_show_type[current_position]=1;
        }
    }
    private void initViews(){
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setRightText(R.string.next);

        camera_suo=(ImageView)findViewById(R.id.camera_suo);
        camera_rotate=(ImageView)findViewById(R.id.camera_rotate);
        // Clicks are handled by the activity's onClick. Both controls start hidden: onCreate shows
        // the rotate button once images load, and updateCropToggle decides whether the crop button
        // appears.
        camera_suo.setOnClickListener(this);
        camera_rotate.setOnClickListener(this);
        camera_suo.setVisibility(View.GONE);
        camera_rotate.setVisibility(View.GONE);

        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        recycler_view.setLayoutManager(manager);

        view_pager=(ViewPager)findViewById(R.id.view_pager);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view_pager.getLayoutParams();
        // The pager height is set to the screen width to give a square preview. The layout params
        // must be LinearLayout ones, or this cast throws.
        layoutParams.height= ScreenUtils.getScreenWidth(this);
        view_pager.setLayoutParams(layoutParams);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger2.logDebug(TAG,"view_pager.position = "+position);
                smallAdapter.setSelectedIndex(position);
                // current_position must be updated before updateCropToggle, which reads it.
                current_position=position;
                updateCropToggle();
                // The icon mapping matches toggleScaleType: type 1 shows camera_suo_black and type
                // 0 shows camera_photo_suo.
                camera_suo.setImageResource(images_show_type[position]!=0?R.drawable.camera_suo_black:R.drawable.camera_photo_suo);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.camera_suo://变换裁剪模式
                toggleScaleType();
                break;
            case R.id.camera_rotate://左旋转
                // Both the base and the filtered bitmap are rotated by -90 degrees, so the display
                // matches and a later filter choice starts from the rotated image.
                bitmaps[current_position]=BitmapUtil.rotateBitmap(bitmaps[current_position],-90);
                filter_bitmaps[current_position]=BitmapUtil.rotateBitmap(filter_bitmaps[current_position],-90);
                imageViews[current_position].setImageBitmap(filter_bitmaps[current_position]);
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_photo_main);
        initViews();
        // If the extra is missing or empty, nothing past initViews runs; the arrays stay null, and
        // "next" then shows the empty-image toast.
        images_path=getIntent().getStringArrayExtra("images_path");
        if (images_path != null && images_path.length > 0) {
            int images_number = images_path.length;
            // The thumbnail strip is shown only for two or more images. Tapping a thumbnail shows
            // progress and reloads filter thumbnails for that image, and the handler then moves
            // the pager there.
            if(images_number>1){
                smallAdapter= new LocalPhotoAdapter(this, images_path);
                title_recycler_view.setAdapter(smallAdapter);
                setRecyclerViewVisible(View.VISIBLE);
                smallAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        showProgress();
                        loadFilterPreview(position);
                    }
                });
            }else{
                setRecyclerViewVisible(View.GONE);
            }

            imageViews=new ImageView[images_number];
            original_bitmaps=new Bitmap[images_number];
            bitmaps=new Bitmap[images_number];
            filter_bitmaps=new Bitmap[images_number];
            images_show_type=new int[images_number];
            List<View> views=new ArrayList<>();
            for(int i=0;i<images_number;i++){
                String image_path=images_path[i];

                // The same decoded bitmap goes into all three arrays, so an unchanged image can be
                // recognised by identity when saving.
                Bitmap bitmap= BitmapUtil.decodeSampled(this,image_path);
                original_bitmaps[i]=bitmap;
                bitmaps[i]=bitmap;
                filter_bitmaps[i]=bitmap;

                imageViews[i]=new ImageView(this);
                // The ImageView first shows the file through Glide, not the decoded bitmap. It
                // switches to filter_bitmaps only after a rotate, filter or crop toggle.
                Glide.with(this).load(image_path).into(imageViews[i]);
                views.add(imageViews[i]);
            }

            mAdapter=new ViewPagerAdapter(views);
            view_pager.setAdapter(mAdapter);
            // Runs with current_position 0 to set the crop button for the first image, since the
            // pager does not call onPageSelected for its initial page.
            updateCropToggle();

            camera_rotate.setVisibility(View.VISIBLE);

            //美颜滤镜
            beautyAdapter = new BeautyFilterAdapter2(list);
            recycler_view.setAdapter(beautyAdapter);
            beautyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    beautyAdapter.setSelectedPosition(position);
                    // A position of 0 or below restores the rotated, unfiltered bitmap. Any other
                    // position runs that item's filter resource through GPUImage on
                    // bitmaps[current_position]. For example, picking filter 2 and then filter 3
                    // shows filter 3 on the base image alone.
                    if(position<=0){//原图
                        filter_bitmaps[current_position]=bitmaps[current_position];
                    }else{
                        GPUImage mGPUImage = new GPUImage(CameraPhotoActivity.this);
                        mGPUImage.setImage(bitmaps[current_position]);
                        mGPUImage.setFilter(BeautyFilters.createFilterFromResource(CameraPhotoActivity.this,list.get(position).getImage_filter_id()));
                        Bitmap bitmap=mGPUImage.getBitmapWithFilterApplied();
                        filter_bitmaps[current_position]=bitmap;
                    }
                    imageViews[current_position].setImageBitmap(filter_bitmaps[current_position]);
                }
            });

            // Loads thumbnails for image 0; handleMessage fills the filter strip about 500 ms
            // later.
            loadFilterPreview(0);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops any queued preview message so it cannot update the adapters or pager after
        // destruction.
        handler.removeMessages(0);
    }
    @Override
    public void onRightTextClickListener(View v){
        if(filter_bitmaps!=null&&filter_bitmaps.length>0){
            ArrayList<ImageGridModel> list_return=new ArrayList<>();
            for(int i=0;i<filter_bitmaps.length;i++){
                // For example, with three images where only image 1 was filtered, images 0 and 2
                // return their own paths, while image 1 is written to a new file and that file's
                // path is returned.
                if(filter_bitmaps[i].equals(original_bitmaps[i])){
                    list_return.add(new ImageGridModel(images_path[i],true));
                }else{
                    String image_filter_path= FileUtil.newImagePath();
                    BitmapUtil.saveBitmapAndScan(CameraPhotoActivity.this, filter_bitmaps[i], image_filter_path);
                    list_return.add(new ImageGridModel(image_filter_path,true));
                }
            }
            // The arrays are cleared, and the camera screens are closed through ActivityStack so
            // they are not left beneath the publish screen.
            filter_bitmaps=null;
            bitmaps=null;
            original_bitmaps=null;
            ActivityStack.finishActivity(CameraActivity.sInstance);
            ActivityStack.finishActivity(CameraChooseActivity.sInstance);
            Intent intent=new Intent(this,CameraPublishActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("images",list_return);
            // The "topicOrAtBean" extra from the incoming intent is forwarded unchanged to the
            // publish screen.
            bundle.putSerializable("topicOrAtBean",getIntent().getSerializableExtra("topicOrAtBean"));
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else{
            showToast("图片为空");
        }
    }
    private void updateCropToggle() {
        // The crop toggle is shown only for images that are not square, checked from the file
        // path. In the square pager, FIT_CENTER and CENTER_CROP look alike for a square image.
        if(BitmapUtil.isSquareImage(images_path[current_position])){
            camera_suo.setVisibility(View.GONE);
        }else{
            camera_suo.setVisibility(View.VISIBLE);
        }
    }
}
