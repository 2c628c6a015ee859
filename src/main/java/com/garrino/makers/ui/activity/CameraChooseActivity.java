/*
 * Lets the user pick either one video or up to maxNum photos from the device's media folders,
 * showing each photo in a crop preview and then opening the video or publish screen. onCreate
 * loads the first folder whose name contains "Camera" and sorts it on a worker thread. The handler
 * then fills the grid and previews the first photo. Grid and strip taps go through switchPhoto,
 * which saves the crop state of the photo leaving the preview into saveMap and saveStatusMap,
 * keyed by grid position. submitChoice turns the selected positions' saved crops into files and
 * prepends any images returned from the publish screen.
 */
package com.garrino.makers.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.AlbumGridAdapter;
import com.garrino.makers.adapter.AlbumListAdapter;
import com.garrino.makers.model.CameraInfo;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.SaveBean;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.ui.widget.LinearLayoutNestScrollParent;
import com.garrino.makers.ui.widget.MCropImageView;
import com.garrino.makers.ui.widget.NestedRecyclerView;

import app.adapter.CameraPhotoAdapter;
import app.adapter.ClickableAdapter;
import app.util.ActivityStack;
import app.util.BitmapUtil;
import app.util.CameraMediaUtil;
import app.util.ClickThrottle;
import app.util.FileUtil;
import app.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the title-bar callbacks of CommonTitleActivity: the left icon acts as back, and the
 * right text closes the album popup or submits photos.
 */
public class CameraChooseActivity extends CommonTitleActivity {

    @BindView(R.id.title_view)
    public RelativeLayout title_view;


    @BindView(R.id.rl_photoview)
    public RelativeLayout rl_photoview;

    @BindView(R.id.iv_photoview)
    public MCropImageView iv_photoview;

    @BindView(R.id.linear)
    public LinearLayoutNestScrollParent linear;

    @BindView(R.id.recycler_view)
    public NestedRecyclerView recycler_view;

    @BindView(R.id.pop_recycler_view)
    public RecyclerView pop_recycler_view;
    @BindView(R.id.top_recycler)
    public RecyclerView top_recycler;
    @BindView(R.id.ll_camera_bottom_album)
    public LinearLayout llCameraBottomAlbum;
    @BindView(R.id.tv_camera_bottom_album)
    public TextView tvCameraBottomAlbum;
    @BindView(R.id.view_camera_bottom_1)
    public View viewCameraBottom1;
    @BindView(R.id.ll_camera_bottom_camera)
    public LinearLayout llCameraBottomCamera;
    @BindView(R.id.tv_camera_bottom_camera)
    public TextView tvCameraBottomCamera;
    @BindView(R.id.view_camera_bottom_2)
    public View viewCameraBottom2;
    @BindView(R.id.ll_camera_bottom_video)
    public LinearLayout llCameraBottomVideo;
    @BindView(R.id.tv_camera_bottom_video)
    public TextView tvCameraBottomVideo;
    @BindView(R.id.view_camera_bottom_3)
    public View viewCameraBottom3;
    @BindView(R.id.iv_ratio)
    public ImageView ivRatio;
    @BindView(R.id.rl_shade)
    public RelativeLayout rl_shade;
    @BindView(R.id.iv_down_up)
    public ImageView iv_down_up;
    @BindView(R.id.shadeView)
    public View shadeView;

    @BindView(R.id.iv_suit)
    public ImageView ivSuit;

    @BindView(R.id.iv_arr)
    public ImageView ivArr;

 @BindView(R.id.view_bottom)
 public View view_bottom;

    /**
     * Holds the popup enter animation, which showAlbumPopup reloads each time the popup opens.
     */
    public Animation mHideAction;

    /**
     * Passed unchanged to updateItemSelection as its final argument.
     */
    public boolean isSingle = false;

    public int screenWidth;

    public int screenHeight;

    /**
     * True gives a square preview whose height equals the screen width; false gives a height of
     * four thirds of the width. The iv_ratio button toggles it.
     */
    public boolean is1bi1 = true;

    public AlbumGridAdapter mAdapter;

    public AlbumListAdapter popAdapter;

    /**
     * Photos picked in this session, in pick order, each tagged with its grid position. For a
     * video it holds just that one video before submitChoice runs.
     */
    public List<CameraInfo> chooseList;

    /**
     * Read from the "tag" extra. A value of 1 makes onBackPressed reopen the publish screen with
     * the returned images.
     */
    public int mtag;


    public CameraPhotoAdapter smallAdapter;

    /**
     * The cap counts returned images too, so only maxNum minus backImagesList.size() new photos
     * can be picked.
     */
    public int maxNum = 9;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     * submitChoice finishes the activity through it.
     */
    public static Activity sInstance;

    /**
     * Crop snapshots (bitmap, offset, scale, status) keyed by grid position, stored when the
     * preview moves away from that position.
     */
    public Map<Integer, SaveBean> saveMap = new HashMap<>();

    /**
     * Last known status per grid position. Only entries equal to 1 are written to files by
     * submitChoice.
     */
    public Map<Integer, Integer> saveStatusMap = new HashMap<>();

    public TopicOrAtBean topicOrAtBean;
    public int currentPosition;
    //上一个选中的位置
    public int proPosition = 0;
    //上一个选中图片的保存状态
    public int proSaveStatus = -1;


    /**
     * When true, video taps show a toast instead of opening the video screen. onCreate sets it for
     * returned images, and onSelect recomputes it after each photo tap.
     */
    public boolean isSelectImage;

    /**
     * Images handed back through the "pic_list" extra. They lead the submitted list and use up
     * part of maxNum.
     */
    public List<ImageGridModel> backImagesList = new ArrayList<>();


    public boolean isUp;


    /**
     * Toggled by iv_suit: true means normal crop mode, false means circle mode.
     */
    public boolean isFull = true;

    /**
     * Parallel arrays indexed by bottom tab: 0 is album, 1 is camera, 2 is video. updateBottomTab
     * relies on this order.
     */
    public TextView[] texts;
    public View[] views;


    /**
     * Returned images wrapped as CameraInfo so the top strip can list them ahead of new picks.
     */
    public List<CameraInfo> transBackList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_choose_main);
        // Binding must come before initViews, because initViews reads the bound views.
        ButterKnife.bind(this);
        initViews();
        // Forwarded to the camera, video and publish screens whenever it is non-null.
        topicOrAtBean = (TopicOrAtBean) getIntent().getSerializableExtra("topicOrAtBean");
        sInstance = this;
        chooseList = new ArrayList<>();
        mAdapter = new AlbumGridAdapter(this);
        recycler_view.setAdapter(mAdapter);
        ((DefaultItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);
        smallAdapter = new CameraPhotoAdapter(this);
        top_recycler.setAdapter(smallAdapter);
        // Only the first matching folder is loaded. If no folder name contains "Camera" or
        // "camera", the grid stays empty and the title is not set here.
        List<CameraInfo> folders = CameraMediaUtil.getAllFolders();
        for (CameraInfo folder : folders) {
            if (folder.folderName.contains("Camera") || folder.folderName.contains("camera")) {
                setTitle(folder.folderName);
                sortAndShowImages(folder.fileList);
                break;
            }
        }


        // Present when the publish screen sends already chosen images back to add more.
        if (getIntent().getSerializableExtra("pic_list") != null) {
            backImagesList = (List<ImageGridModel>) getIntent().getSerializableExtra("pic_list");
            mtag = getIntent().getIntExtra("tag", 0);

            //将图片 转换成图片列表
            buildTransBackList();

            // With returned images present, the camera and video tabs are hidden and earlier crop
            // snapshots are dropped, so only more photos can be added.
            if (backImagesList.size() > 0) {
                isSelectImage = true;
                llCameraBottomCamera.setVisibility(View.GONE);
                llCameraBottomVideo.setVisibility(View.GONE);
                saveStatusMap.clear();
                saveMap.clear();

            }
        }
        mAdapter.setOnChooseListener(new AlbumGridAdapter.OnChooseListener() {
            @Override
            public void onPreview(int position) {

                CameraInfo info = mAdapter.getItem(position);

                if (info.fileType == 0) {
                    if (!isSelectImage) {
                        chooseList.clear();
                        info.position = position;
                        chooseList.add(info);
                        submitChoice(EXPECT_VIDEO);
                    } else {
                        showToast(R.string.choose_pic_video_tip);
                    }

                } else {
                    switchPhoto(mAdapter.getData().get(position).filePath, position, -1);
                }
            }

            @Override
            public void onSelect(int position) {
                // Guards against a null list, since clearSaveMaps and onCreate are the only places
                // lists are reset.
                if (chooseList == null) return;

                CameraInfo info = mAdapter.getItem(position);
                if (info.fileType == 0) {//是视频

                    if (!isSelectImage) {

                        chooseList.clear();
                        chooseList.add(info);
                        submitChoice(EXPECT_VIDEO);
                    } else {
                        showToast(R.string.choose_pic_video_tip);
                    }

                } else {//是照片

                    if (!info.isSelected) {
                        // Example: with maxNum 9 and 3 returned images, 6 picks are allowed, and
                        // the seventh tap shows the limit toast.
                        if (chooseList.size() >= (maxNum - backImagesList.size())) {
                            showToast("你最多只能选择" + (maxNum - backImagesList.size()) + "张图片");
                            return;
                        }
                        // Position is stored so submitChoice can match this pick to its crop
                        // snapshot in saveStatusMap.
                        info.position = position;
                        chooseList.add(info);
                        // The badge number counts returned images first. With 3 returned, the
                        // second new pick shows 5.
                        mAdapter.updateItemSelection(position, backImagesList.size() + chooseList.size(), true, isSingle);
                        //切换图片
                        switchPhoto(info.filePath, position, 1);

                    } else {
                        // remove relies on CameraInfo equality. The stored selected_num is passed
                        // back so the adapter knows which badge is being cleared.
                        info.position = position;
                        chooseList.remove(info);
                        mAdapter.updateItemSelection(position, info.selected_num, false, isSingle);

                        //切换图片
                        switchPhoto(info.filePath, position, 0);
                    }


                    // The strip lists returned images and then the picks, highlighting the newest
                    // one at the end.
                    if (chooseList.size() > 0) {
                        top_recycler.setVisibility(View.VISIBLE);
                        List<CameraInfo> mlist = new ArrayList<>();
                        mlist.addAll(transBackList);
                        mlist.addAll(chooseList);
                        smallAdapter.setCameraInfos(mlist);
                        smallAdapter.setSelectedIndex(mlist.size() - 1);
                    } else {
                        top_recycler.setVisibility(View.GONE);
                    }


                    // This is recomputed from chooseList and the returned images, so the value set
                    // in onCreate stays while returned images are present.
                    if (chooseList.size() > 0 || backImagesList.size() > 0) {
                        isSelectImage = true;
                    } else {
                        isSelectImage = false;
                    }
                }
            }
        });

        // Only entries with canDelete react. The matching grid index is found by file name and
        // stays 0 if no grid item matches.
        smallAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                CameraInfo info = smallAdapter.getData().get(position);

                if(info.canDelete){

                    int index = 0;
                    for(int i= 0; i<mAdapter.getData().size(); i++){
                        if(mAdapter.getData().get(i).fileName.equals(smallAdapter.getData().get(position).fileName)){
                            index = i;
                            break;
                        }
                    }
                    // Status -1 means viewing from the strip keeps the saved status of that
                    // position.
                    smallAdapter.setSelectedIndex(position);

                    //切换图片
                    switchPhoto(smallAdapter.getData().get(position).filePath, index,-1);


                }
            }
        });


    }


    /**
     * Sorts the given list in place, newest first, on a new thread, then posts it to the handler
     * with what 0 for the UI update. A null or empty list clears the grid straight away.
     */
    private void sortAndShowImages(final List<CameraInfo> list) {
        if (list != null && list.size() > 0) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Collections.sort(list, new Comparator<CameraInfo>() {
                        @Override
                        public int compare(CameraInfo lhs, CameraInfo rhs) {
                            // A date_time of 200 sorts ahead of 100, because the earlier date
                            // returns 1 and moves toward the end.
                            Date date1 = new Date(lhs.date_time);
                            Date date2 = new Date(rhs.date_time);
                            // 按日期降序排列
                            if (date1.before(date2)) {
                                return 1;
                            } else if(date1.equals(date2)) {
                                return 0;
                            }
                            return -1;
                        }
                    });

                    Message msg = Message.obtain();
                    msg.obj = list;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            mAdapter.clearData();
        }


    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Replaces the grid data, returns to the top, and then looks for the first
                    // photo (fileType 1) to show in the preview.
                    List<CameraInfo> list = (List<CameraInfo>) msg.obj;
                    mAdapter.setNewData(list);
                    recycler_view.scrollToPosition(0);
                    for(int i= 0; i<mAdapter.getData().size(); i++){
                        // Copied into a local so the posted runnable can capture it.
                        int position = i;
                        if(mAdapter.getData().get(i).fileType==1){
                            // Posting to the view delays loading until the preview has been laid
                            // out, so the crop snapshot and image load use real sizes.
                            iv_photoview.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Saves the crop of the photo that was shown before the folder
                                    // switch if it had a select or deselect status. Resetting
                                    // proPosition to -1 then keeps the next snapshot away from any
                                    // real grid position.
                                    if (proSaveStatus != -1 && saveMap != null && saveStatusMap != null) {
                                        saveMap.put(proPosition, new SaveBean(iv_photoview.cropImage(), iv_photoview.getLocation(), iv_photoview.getScale(), proSaveStatus));
                                        saveStatusMap.put(proPosition, proSaveStatus);
                                    }
                                    iv_photoview.setImagePath(mAdapter.getData().get(position).filePath);
                                    proPosition = -1;
                                    proSaveStatus = -1;
                                }
                            });

                            // Stops at the first photo. A folder holding only videos leaves the
                            // preview as it was.
                            break;
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 361 only updates the title from folder_name. The grid is not reloaded
        // here.
        if (resultCode == 361) {
            setTitle(data.getStringExtra("folder_name"));
            data.getStringExtra("folder_path");
        }
    }

    /**
     * Example: with screenWidth 1080 the preview is 1080 px tall in square mode and 1440 px tall
     * in 3:4 mode. The crop view gets the same square flag.
     */
    private void applyRatio() {
        ViewGroup.LayoutParams lp1 = rl_photoview.getLayoutParams();

        if (is1bi1) {
            lp1.height = screenWidth;

        } else {
            lp1.height = screenWidth * 4 / 3;
        }
        iv_photoview.setSquareMode(is1bi1);


    }


    /**
     * screenWidth must be read before applyRatio, which sizes the preview from it.
     */
    private void initViews() {
        loadTitleView();
        setStatusBar(getResources().getColor(R.color.text_F2F2F2_10_color));
        setTitleBg(getResources().getColor(R.color.text_F2F2F2_10_color));
        setLeftIcon(R.drawable.back);
        setRightText(R.string.next);
        iv_down_up.setVisibility(View.VISIBLE);


        texts = new TextView[]{tvCameraBottomAlbum, tvCameraBottomCamera, tvCameraBottomVideo};
        views = new View[]{viewCameraBottom1, viewCameraBottom2, viewCameraBottom3};
        // The album tab starts out highlighted.
        updateBottomTab(0);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recycler_view.setLayoutManager(gridLayoutManager);


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        top_recycler.setLayoutManager(llm);



        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);


        applyRatio();


        ((SimpleItemAnimator) recycler_view.getItemAnimator()).setSupportsChangeAnimations(false);

        // When the grid reaches the top and covers the preview, the ratio, suit and arrow buttons
        // hide and view_bottom appears. Tapping view_bottom scrolls the parent back down and
        // reverses this.
        recycler_view.setListerner(new NestedRecyclerView.TopListener() {
            @Override
            public void onTopStateChanged(boolean istop) {
                //已经到了顶部
                if (istop) {
                    ivSuit.setVisibility(View.GONE);
                    ivRatio.setVisibility(View.GONE);
                    ivArr.setVisibility(View.GONE);
                    view_bottom.setVisibility(View.VISIBLE);
                    view_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int startY = linear.getScrollY();
                            // The negative distance scrolls back by the preview height minus 50
                            // dp. Example: a 1080 px preview at density 3 gives 1080 − 150 = 930
                            // px, so dy is −930 over 300 ms.
                            int dy = -rl_photoview.getHeight()+ScreenUtils.dpToPx(50.0f);
                            recycler_view.scroller.startScroll(0, startY, 0, dy,300);
                            // Invalidating the parent starts the redraws that read the scroller's
                            // progress.
                            linear.invalidate();
                            ivSuit.setVisibility(View.VISIBLE);
                            ivRatio.setVisibility(View.VISIBLE);
                            ivArr.setVisibility(View.VISIBLE);

                            view_bottom.setVisibility(View.GONE);

                        }
                    });


                } else {
                    ivSuit.setVisibility(View.VISIBLE);
                    ivRatio.setVisibility(View.VISIBLE);
                    ivArr.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.GONE);
                }
            }


        });

    }





    @OnClick({R.id.iv_ratio, R.id.iv_down_up, R.id.ll_camera_bottom_video,R.id.title_content_text,R.id.ll_camera_bottom_camera, R.id.ll_camera_bottom_album,R.id.iv_suit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ratio:
                // The icon switches between the 1:1 and 3:4 drawables to match the new mode.
                is1bi1 = !is1bi1;
                ivRatio.setImageResource(is1bi1 ? R.mipmap.ic_ratio_1_1 : R.mipmap.ic_ratio_3_4);

                applyRatio();

                break;
            case R.id.iv_down_up:
            case R.id.title_content_text:
                // The arrow and the title both toggle the album popup. Arrow rotation 0 means
                // closed and 180 means open.
                if (rl_shade.getVisibility() == View.VISIBLE) {
                    iv_down_up.setRotation(0);
                    shadeView.setVisibility(View.GONE);
                    rl_shade.setVisibility(View.GONE);
                } else {
                    showAlbumPopup();
                }
                break;
            case R.id.ll_camera_bottom_album:

                updateBottomTab(0);

                break;
            case R.id.ll_camera_bottom_camera:

                // Throttled against double taps. The camera opens only when no photos are picked,
                // and this activity finishes after starting it with position 1.
                if (ClickThrottle.isIntervalPassed()) {
                    if (chooseList.size() > 0) {
                        showToast("需要先取消选中的照片，才能使用相机哦");
                        return;
                    }


                    updateBottomTab(1);

                    Intent intent1 = new Intent(CameraChooseActivity.this, CameraActivity.class);
                    intent1.putExtra("position", 1);
                    if (topicOrAtBean != null) {
                        intent1.putExtra("topicOrAtBean", topicOrAtBean);

                    }
                    startActivity(intent1);
                    finish();
                }

                break;
            case R.id.ll_camera_bottom_video:
                // Works like the camera tab, but passes position 2.
                if (ClickThrottle.isIntervalPassed()) {
                    if (chooseList.size() > 0) {
                        showToast("需要先取消选中的照片，才能使用相机哦");
                        return;
                    }

                    updateBottomTab(2);

                    Intent intent2 = new Intent(CameraChooseActivity.this, CameraActivity.class);
                    intent2.putExtra("position", 2);
                    if (topicOrAtBean != null) {
                        intent2.putExtra("topicOrAtBean", topicOrAtBean);

                    }
                    startActivity(intent2);
                    finish();
                }

                break;
            case R.id.iv_suit:

                isFull = !isFull;
                if(isFull){

                    iv_photoview.setNormalMode();
                }else{
                    iv_photoview.setCircleMode();
                }

                break;
        }
    }


    /**
     * 选择切换图片，这里要做保存
     */

    private void switchPhoto(String temp,int position,int status){

        //得到地址和缩放比例


        Bitmap bitmap = iv_photoview.cropImage();
        // Saves the crop bitmap, offset and scale of the photo still on screen under proPosition,
        // then loads temp and restores any saved transform for position. Finally it records
        // position and status as the new previous values.
        float[] location = iv_photoview.getLocation();
        float scale = iv_photoview.getScale();


        saveMap.put(proPosition,new SaveBean(bitmap,location,scale,proSaveStatus));
        // A preview-only visit (-1) keeps the earlier status. Example: position 4 selected (1),
        // then previewed (-1), then left: its status stays 1.
        if(proSaveStatus == -1){
            if(saveStatusMap.containsKey(proPosition)){
                saveStatusMap.put(proPosition,saveStatusMap.get(proPosition));
            }

        }else{
            // A select (1) or deselect (0) overwrites the stored status for that position.
            saveStatusMap.put(proPosition,proSaveStatus);
        }


        iv_photoview.setImagePath(temp);


        // Restores the earlier offset and scale only if this position was shown before. Otherwise
        // the image keeps its default transform.
        for(Map.Entry<Integer,SaveBean> entry:saveMap.entrySet()){
            if (entry.getKey()==position){
                SaveBean bean = entry.getValue();
                iv_photoview.setTransform(bean.location[0],bean.location[1],bean.scale);

                break;
            }
        }

        proPosition = position;
        proSaveStatus = status;

    }


    /**
     * 更新底部按钮导航
     * @param curTag
     */
    private void updateBottomTab(int curTag) {
        // The active tab gets a vertical orange-to-pink gradient over 20 px, repeated, plus a
        // visible underline. The other tabs lose the shader and their underline becomes INVISIBLE,
        // which keeps its layout space.
        for (int i = 0; i < texts.length; i++) {
            if(curTag == i){


                int start = getResources().getColor(R.color.color_FF7823);
                int end = getResources().getColor(R.color.color_FF176D);


                LinearGradient linearGradient = new LinearGradient(0, 0, 0, 20, start, end, Shader.TileMode.REPEAT);
                texts[i].getPaint().setShader(linearGradient);
                views[i].setVisibility(View.VISIBLE);
            }else{
                texts[i].getPaint().setShader(null);
                views[i].setVisibility(View.INVISIBLE);
            }
            texts[i].invalidate();
        }
    }


    //弹出相簿
    private void showAlbumPopup() {
        // Rebuilds the layout manager and adapter and queries the folder list each time the popup
        // opens.
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        pop_recycler_view.setLayoutManager(llm2);
        popAdapter = new AlbumListAdapter(this);
        pop_recycler_view.setAdapter(popAdapter);

        List<CameraInfo> list = CameraMediaUtil.getAllFolders();
        popAdapter.setNewData(list);

        // Choosing a folder reloads the grid through sortAndShowImages, retitles the screen and
        // closes the popup.
        popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CameraInfo folder = popAdapter.getItem(position);
                List<CameraInfo> list = CameraMediaUtil.getMediaInFolder(folder.folderPath);

                sortAndShowImages(list);
                setTitle(folder.folderName);

                iv_down_up.setRotation(0);
                shadeView.setVisibility(View.GONE);
                rl_shade.setVisibility(View.GONE);

            }
        });

        // Shows the shade 100 ms later with the enter animation and flips the arrow to 180.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHideAction = AnimationUtils.loadAnimation(CameraChooseActivity.this, R.anim.popup_enter2);
                rl_shade.startAnimation(mHideAction);
                rl_shade.setVisibility(View.VISIBLE);
                shadeView.setVisibility(View.VISIBLE);
                iv_down_up.setRotation(180);

            }
        }, 100);

    }


    @Override
    public void onLeftIconClickListener(View view) {
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 完成选择
            case R.id.to_finish:

                // An empty selection does nothing.
                if (chooseList == null || chooseList.size() <= 0) {
                } else {
                    submitChoice(EXPECT_IMAGE);
                }
                break;
        }
    }

    @Override
    public void onRightTextClickListener(View view) {

        // The right text first closes an open popup. Otherwise it submits, and only when at least
        // one photo is picked.
        if (rl_shade.getVisibility() == View.VISIBLE) {
            iv_down_up.setRotation(0);
            shadeView.setVisibility(View.GONE);
            rl_shade.setVisibility(View.GONE);
        } else {

            if (chooseList == null || chooseList.size() <= 0) {
            } else {
                submitChoice(EXPECT_IMAGE);
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Back first closes the popup. Otherwise, with mtag 1, it finishes the camera screen and
        // reopens publish with the returned images unchanged, and then the crop state is cleared.
        if (rl_shade.getVisibility() == View.VISIBLE) {
            iv_down_up.setRotation(0);
            shadeView.setVisibility(View.GONE);
            rl_shade.setVisibility(View.GONE);
        } else {
            if (mtag == 1) {
                ActivityStack.finishActivity(CameraActivity.sInstance);
                Intent intent = new Intent(CameraChooseActivity.this, CameraPublishActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("images", (Serializable) backImagesList);
                intent.putExtras(mBundle);
                startActivity(intent);

                clearSaveMaps();
            } else {
                clearSaveMaps();


            }
            super.onBackPressed();
        }

    }


    private static final int EXPECT_IMAGE = 1;

    private static final int EXPECT_VIDEO = 0;

    /**
     * Video: opens the video screen with the first choice's path. Images: builds the publish list
     * from returned images plus saved crops, then finishes the related screens.
     */
    private void submitChoice(int tag) {


        if (tag == EXPECT_VIDEO) {

            // Only the video path is throttled.
            if (!ClickThrottle.isIntervalPassed()) {
                return;
            }


            Intent intent1 = new Intent(CameraChooseActivity.this, CameraVideoActivity.class);
            intent1.putExtra("video_path", chooseList.get(0).filePath);
            if (topicOrAtBean != null) {
                intent1.putExtra("topicOrAtBean", topicOrAtBean);

            }
            startActivity(intent1);
            finish();
        } else {

            //要发帖的图片列表
            ArrayList<ImageGridModel> list = new ArrayList<>();

            //先添加返回的图片
            if(backImagesList!=null && backImagesList.size()>0){
                list.addAll(backImagesList);
            }

            // After a select, the photo still on screen has not been saved by switchPhoto yet, so
            // its current crop is captured here with status 1.
            if(proSaveStatus == 1){

                Bitmap bitmap = iv_photoview.cropImage();
                float[] location = iv_photoview.getLocation();
                float scale = iv_photoview.getScale();

                saveMap.put(proPosition, new SaveBean(bitmap, location, scale,proSaveStatus));
                saveStatusMap.put(proPosition, 1);
            }

            //添加所有选中并且需要保存的图
            for(int i=0; i<chooseList.size(); i++){
                // For each pick in order, finds its position among entries with status 1, writes
                // that saved bitmap to a new file and adds it. A pick without a status 1 entry
                // adds nothing.
                for(Map.Entry<Integer,Integer> entry:saveStatusMap.entrySet()){

                    if(entry.getValue() != 1){
                        continue;
                    }

                    if(chooseList.get(i).position == entry.getKey()){

                        int position = entry.getKey();
                        SaveBean bean = saveMap.get(position);


                        String picName = FileUtil.generateFileName();
                        BitmapUtil.saveBitmapAndScan(CameraChooseActivity.this, bean.bitmap, picName);
                        ImageGridModel item = new ImageGridModel(picName, position,true);
                        list.add(item);
                        break;
                    }
                }
            }


            // When the last action was a deselect, the chosen entry for that position is dropped
            // from the list; returned images are kept.
            if(proSaveStatus==0 && saveMap.containsKey(proPosition)){
                // The search starts after the returned images, so only a new crop at the
                // deselected position can be removed.
                for(int i=(backImagesList!=null ? backImagesList.size() : 0); i<list.size(); i++){

                    if(list.get(i).index == proPosition){
                        list.remove(i);
                        break;
                    }

                }

            }


            // Finishes the camera and topic detail screens so publish opens on a shorter back
            // stack.
            ActivityStack.finishActivity(CameraActivity.sInstance);
            ActivityStack.finishActivity(CustomerTopicDetailActivity.sInstance);
            Intent intent = new Intent(CameraChooseActivity.this, CameraPublishActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("images", list);

            if (topicOrAtBean != null) {
                mBundle.putSerializable("topicOrAtBean", topicOrAtBean);

            }
            mBundle.putSerializable("images", list);
            intent.putExtras(mBundle);
            startActivity(intent);
            clearSaveMaps();
            // Finished through the static reference after publish has started.
            ActivityStack.finishActivity(sInstance);

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced sInstance, so it is cleared only when it
        // still points here.
        if (sInstance == this) {
            sInstance = null;
        }

    }

    private void clearSaveMaps() {

        // Only non-empty maps are cleared and set to null; empty maps are left as they are.
        if (saveMap != null && saveMap.size() != 0) {
            saveMap.clear();
            saveMap = null;
        }

        if (saveStatusMap != null && saveStatusMap.size() != 0) {
            saveStatusMap.clear();
            saveStatusMap = null;
        }


    }


    /**
     * Rebuilds the list from scratch so repeated calls do not duplicate entries.
     */
    private void buildTransBackList(){
        transBackList.clear();
        for(ImageGridModel bean:backImagesList){
            transBackList.add(new CameraInfo(bean.pic_path,false));
        }

    }

}
