/*
 * Builds and sends a post made of either up to nine images or one video, together with text,
 * chosen topics, mentioned users and an optional province/city location. Pressing the title bar's
 * right text starts the flow. For images, uploadImage sends one file at a time to COS, and
 * mHandler collects each access URL in image_media before starting the next upload. For video, a
 * signature request comes back through onCallBack, which calls uploadVideo. Both paths end in
 * submitPublish, whose server reply is handled under REQUEST_PUBLISH_MC. imagesList is the shared
 * media list behind the grid, uploads and drag reordering. chooseUserList and chooseTopicList hold
 * the picker results, and userList and topicList mirror their chosen entries as chips.
 */
package com.garrino.makers.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.AtFriendAdapter;
import com.garrino.makers.adapter.DragRVAdapter;
import com.garrino.makers.json.MusicNewJson;
import com.garrino.makers.json.VideoSignJson;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.ImagePublishBean;
import com.garrino.makers.model.MusicModel;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.model.UserInfo;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferManager;

import app.event.CodedEvent;
import app.event.DealEvent;
import app.event.EventBusHelper;
import app.http.RequestParameter;
import app.common.core.transfer.Uploader;
import app.transfer.TransferConstants;
import app.transfer.TransferConstants.UploadListener;
import app.transfer.TransferConstants.UploadOptions;
import app.transfer.TransferConstants.UploadResult;
import app.ui.DialogUtils;
import app.util.ActivityStack;
import app.util.ApiUrls;
import app.util.Logger2;
import app.util.SharedPrefsHelper;
import app.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CameraPublishActivity extends CommonTitleActivity {

    /**
     * Request codes passed to startHttpRequest and matched again in onCallBack to route each
     * server response.
     */
    public static final int REQUEST_PUBLISH_MC = 10060;
    public static final int REQUEST_VOD_SIGNATURE = 10061;
    public static final int REQUEST_MUSIC = 10062;

    /**
     * Sent as the "type" parameter. onCreate maps an intent "type" of 0 to MC_TYPE_IMAGE and any
     * other value to MC_TYPE_VIDEO.
     */
    public static final int MC_TYPE_VIDEO = 1;
    public static final int MC_TYPE_IMAGE = 2;

    public static final int UPLOAD_TYPE_IMAGE = 0;
    /**
     * submitPublish builds and sends a request only when edit_type is EDIT_TYPE_NEW, and
     * onRightTextClickListener checks for empty text only in that case.
     */
    public static final int EDIT_TYPE_NEW = 0;
    public static final int EDIT_TYPE_EXISTING = 2;

    public Dialog customDialog;


    /**
     * Used as the request code in startActivityForResult, but onActivityResult switches on
     * resultCode. The picker screens must therefore finish with these values as their result code,
     * or their data is ignored.
     */
    public static final int CODE_AT = 1;
    public static final int CODE_TOPIC = 2;

    public static final int REQUEST_LOCATION_PERMISSION = 88;

    public ImageView topic_iv, voice_iv, edit_iv, iv_add_topic, iv_add_at, iv_location_delete;
    /**
     * Media in display and upload order. For a video, element 0 carries the video path in pic_path
     * and its cover in cover_path. The grid adapter gets a copy of it, plus an add tile for
     * images.
     */
    public List<ImageGridModel> imagesList;
    public int mc_type;

    public TextView edit_length;
    public EditText publish_edit;

    public RecyclerView recycler_view;
    public DragRVAdapter gridAdapter;

    public static final String INTENT_FLAG = "images";
    /**
     * Comma-joined COS access URLs in upload order. It is reset to empty before each image publish
     * run and then filled by mHandler.
     */
    public String image_media = "";
    /**
     * Filled from the video upload result. onRightTextClickListener requests a new signature only
     * while video_media is still empty.
     */
    public String video_media = "";
    public String video_cover = "";
    public int upload_type = UPLOAD_TYPE_IMAGE;
    public int edit_type = EDIT_TYPE_NEW;
    public String recordId = ""; // 音乐id
    /**
     * Empty until a location fix succeeds and emptied again by the delete icon. submitPublish
     * sends both values as they are.
     */
    public String province = "", city = "";

    public TextView location;
    /**
     * Chips for the users marked isChoose in chooseUserList, rebuilt on each picker result.
     * topicList plays the same role for topics.
     */
    public List<TopicOrAtBean> userList = new ArrayList<>();

    public List<TopicOrAtBean> topicList = new ArrayList<>();
    public AtFriendAdapter topicAdapter;
    public RecyclerView topic_recyclerview;
    public TextView tv_publish_at, tv_publish_topic;
    public RecyclerView atRecyclerview;
    public AtFriendAdapter atAdapter;

    public TopicOrAtBean topicOrAtBean;
    public TextView tv_topic_1;
    public TextView tv_topic_2;
    /**
     * The full list returned by a picker, including entries whose isChoose is false. It is handed
     * back to the picker on reopen so earlier choices stay checked, and submitPublish keeps only
     * the chosen ids.
     */
    public ArrayList<UserInfo> chooseUserList;
    public ArrayList<TopicModel> chooseTopicList;
    /**
     * Counts successful publish responses on this instance and is only written to the log.
     */
    public int publishCount = 0;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity. COS
     * callbacks post here, so grid state and image_index change on that one thread. Message 0
     * carries a finished upload's URL and message 2 a failure.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Appends the URL and starts the next upload only now, so uploads run strictly
                    // one after another. For three images with URLs a, b and c, image_media ends
                    // as "a,b,c" before submitPublish runs.
                    String accessUrl = msg.obj.toString();

                    if (StringUtil.isEmpty(image_media)) {
                        image_media = accessUrl;
                    } else {
                        image_media = image_media + "," + accessUrl;
                    }
                    // Once image_index reaches imagesList.size(), every image has a URL and the
                    // publish request is sent.
                    image_index++;
                    if (image_index < imagesList.size()) {
                        uploadImage(imagesList.get(image_index).pic_path, image_index);
                    } else {
                        submitPublish();
                    }
                    break;
                // A failed upload ends the chain. No later image is tried and nothing is
                // submitted; only the progress indicator is hidden.
                case 2:
                    if (upload_type == UPLOAD_TYPE_IMAGE) {
                        showToast("图片上传失败，请稍后再试");
                    }
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * Index in imagesList of the image currently being uploaded. startImageUpload resets it and
     * mHandler advances it.
     */
    public int image_index = 0;

    /**
     * Prepares the COS service through initTXCos and builds a new TransferManager on every call.
     * It uploads the file to BucketName using its bare file name as the object key. Success posts
     * the access URL to mHandler as message 0, and failure posts message 2.
     */
    private void uploadImage(String filePath, final int index) {
        File file = new File(filePath);

        initTXCos();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        //开始上传
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(BucketName, file.getName(), file.getAbsolutePath(), null);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The generic result is cast to the upload task's result type to read accessUrl.
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                String accessUrl = uploadResult.accessUrl;

                Logger2.logDebug(TAG, "Success accessUrl: " + accessUrl);
                android.os.Message message = android.os.Message.obtain();
                message.obj = accessUrl;
                //上传图片处理
                if (upload_type == UPLOAD_TYPE_IMAGE) {
                    message.what = 0;
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // Either exception argument may be null. The service exception supplies the text
                // when the client exception is absent.
                String message = "Failed: " + ((exception == null) ? serviceException.getMessage() : exception.toString());
                Logger2.logDebug(TAG, message);
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * The caller must already have checked that imagesList is not empty, since the first entry is
     * read directly. The event bus receives code 15 with an ImagePublishBean marked -1 at the
     * start of a run; the success path posts -2.
     */
    private void startImageUpload() {
        upload_type = UPLOAD_TYPE_IMAGE;
        image_index = 0;
        uploadImage(imagesList.get(0).pic_path, 0);
        EventBusHelper.getBus().post(new CodedEvent(15, new ImagePublishBean(imagesList, -1)));
    }

    // 获取腾讯视频上传签名
    private void requestVodSignature() {
        // Sends a POST with no parameters. The reply comes back in onCallBack under
        // REQUEST_VOD_SIGNATURE, whose signature is passed to uploadVideo.
        startHttpRequest("POST",
                "https://203.0.113.10:8080/api-server/app/vod/signature",
                new ArrayList<>(),
                false, REQUEST_VOD_SIGNATURE, true);
    }

    private void hideProgress() {
        dismissProgress();
    }

    /**
     * Rebuilds the adapter list from imagesList on each call and marks every real image deletable.
     * While there are fewer than 9 images, it appends a placeholder with a null path as the add
     * tile. For example, 4 images give 5 cells and 9 images give 9 cells with no add tile. The
     * placeholder never enters imagesList itself.
     */
    private void refreshImageGrid() {
        if (imagesList != null) {
            List<ImageGridModel> list = new ArrayList<>();
            int imagesSize = imagesList.size();
            for (ImageGridModel model : imagesList) {
                model.canDelete = true;
                list.add(model);
            }
            if (imagesSize < 9) {
                ImageGridModel another = new ImageGridModel(null, false);
                list.add(another);
            }
            gridAdapter.setNewData(list);
        }
    }

    /**
     * Copies the video entries without adding an add tile and without touching canDelete. Video
     * cells can therefore be dragged only if their entries already allow it.
     */
    private void refreshVideoGrid() {
        if (imagesList != null) {
            List<ImageGridModel> list = new ArrayList<>();
            for (ImageGridModel model : imagesList) {
                list.add(model);
            }
            gridAdapter.setNewData(list);
        }
    }

    /**
     * Each request carries "type" and "media"; a video also carries "cover". Empty trimmed text
     * returns early without a request. topicIds and atUserIds join only the entries marked
     * isChoose. For topics id 5 (chosen), 7 (not) and 9 (chosen), topicIds is "5,9"; if none are
     * chosen it is sent as an empty string.
     */
    private void submitPublish() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new RequestParameter("type", mc_type + ""));
        if (mc_type == MC_TYPE_IMAGE) {
            list.add(new RequestParameter("media", image_media));
        } else if (mc_type == MC_TYPE_VIDEO) {
            list.add(new RequestParameter("media", video_media));
            list.add(new RequestParameter("cover", video_cover));
        }
        if (edit_type == EDIT_TYPE_NEW) {
            String editText = publish_edit.getText().toString().trim();
            if (StringUtil.isEmpty(editText)) {
                showToast("请输入内容");
                return;
            }
            list.add(new RequestParameter("content", editText));
            list.add(new RequestParameter("provinceName", province));
            list.add(new RequestParameter("cityName", city));
            boolean hasTopic = chooseTopicList != null && chooseTopicList.size() > 0;
            if (hasTopic) {
                String topic_ids = "";
                for (int i = 0; i < chooseTopicList.size(); i++) {
                    TopicModel model = chooseTopicList.get(i);
                    if (model.isChoose) {
                        if (StringUtil.isEmpty(topic_ids)) {
                            topic_ids = model.id;
                        } else {
                            topic_ids = topic_ids + "," + model.id;
                        }
                    }
                }

                list.add(new RequestParameter("topicIds", topic_ids));
            }

            // chooseUserList is read without a null check. onCreate creates it, and only a picker
            // result replaces it.
            if (chooseUserList.size() > 0) {
                String atUserIds = "";
                for (int i = 0; i < chooseUserList.size(); i++) {
                    UserInfo model = chooseUserList.get(i);
                    if (model.isChoose) {
                        if (StringUtil.isEmpty(atUserIds)) {
                            atUserIds = model.id;
                        } else {
                            atUserIds = atUserIds + "," + model.id;
                        }
                    }
                }
                list.add(new RequestParameter("atUserIds", atUserIds));
            }

            // The reply is handled in onCallBack under REQUEST_PUBLISH_MC.
            startHttpRequest("POST",
                    "https://203.0.113.10:8080/api-server/app/mc/newmc",
                    list,
                    false, REQUEST_PUBLISH_MC);
        }
    }

    /**
     * Asks the AMap location client for one high-accuracy fix with a 10 second network timeout.
     * Progress stays visible until the listener fires. The client lives only in this method, and
     * the listener stops it after the first result, whether success or error.
     */
    private void startLocation() {
        showProgress();
        AMapLocationClientOption locationOption;
        AMapLocationClient locationClient;

        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocationLatest(true);
        //获取一次定位结果
        locationOption.setOnceLocation(true);

        //单位是毫秒
        locationOption.setHttpTimeOut(10 * 1000);

        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 is the client's success value; any other code, or a null result,
                // shows the failure label instead.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Logger2.logDebug(TAG, "定位 城市 = " + amapLocation.getProvince() + amapLocation.getCity());
                    province = amapLocation.getProvince();
                    city = amapLocation.getCity();
                    // When the province and city names are equal, the district is used as the city
                    // so the label does not repeat the same name.
                    if (city.equals(province)) {
                        city = amapLocation.getDistrict();
                    }
                    location.setText(String.format("%s%s", province, city));
                    iv_location_delete.setVisibility(View.VISIBLE);
                } else {
                    //定位失败
                    location.setText("定位失败");
                }
                locationClient.stopLocation();
                dismissProgress();
            }
        });
    }

    /**
     * 选择图片 本地视频UI
     */
    private void initViews() {
        // Wires the title bar, the text box with its counter, the topic and mention chip rows and
        // the media grid. onCreate must call this before touching any of these views or adapters.
        loadTitleView();
        setLeftIcon(R.drawable.back);
        // The right title text works as the publish button; onRightTextClickListener handles its
        // taps.
        setRightText("发布");
        publish_edit = findViewById(R.id.publish_edit);
        edit_length = findViewById(R.id.edit_length);
        location = findViewById(R.id.location);
        location.setOnClickListener(this);
        tv_publish_topic = findViewById(R.id.tv_publish_topic);
        tv_publish_topic.setOnClickListener(this);
        iv_add_topic = findViewById(R.id.iv_add_topic);
        iv_add_topic.setOnClickListener(this);
        topic_recyclerview = findViewById(R.id.topic_recyclerview);
        //给RecyclerView设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topic_recyclerview.setLayoutManager(linearLayoutManager);
        topicAdapter = new AtFriendAdapter(CameraPublishActivity.this);
        topic_recyclerview.setAdapter(topicAdapter);


        //添加@
        tv_publish_at = findViewById(R.id.tv_publish_at);
        iv_add_at = findViewById(R.id.iv_add_at);
        tv_publish_at.setOnClickListener(this);
        iv_add_at.setOnClickListener(this);
        atRecyclerview = findViewById(R.id.atrecyclerview);
        findViewById(R.id.publish_topic_view).setOnClickListener(this);
        iv_location_delete = findViewById(R.id.iv_location_delete);
        iv_location_delete.setOnClickListener(this);
        //给RecyclerView设置布局管理器
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        atRecyclerview.setLayoutManager(linearLayoutManager1);
        atAdapter = new AtFriendAdapter(CameraPublishActivity.this);
        atRecyclerview.setAdapter(atAdapter);
        // Tapping a mention chip removes users with the same display name from chooseUserList,
        // comparing names rather than ids. It then removes the chip. When no chips remain, the
        // prompt text replaces the chip row.
        atAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            if (view.getId() == R.id.tv_item_at) {
                // 删除从选择名单
                for (int j = 0; j < chooseUserList.size(); j++) {
                    if (userList.get(position).name.equals(chooseUserList.get(j).name)) {
                        chooseUserList.remove(chooseUserList.get(j));
                    }
                }
                userList.remove(position);
                atAdapter.notifyDataSetChanged();
                if (atAdapter.getData().size() == 0) {
                    tv_publish_at.setVisibility(View.VISIBLE);
                    atRecyclerview.setVisibility(View.GONE);
                    iv_add_at.setVisibility(View.GONE);
                }
            }
        });

        // Topic chips are matched against TopicModel.content, because chips are built from the
        // topic content rather than a separate name.
        topicAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            if (view.getId() == R.id.tv_item_at) {
                for (int i = 0; i < chooseTopicList.size(); i++) {
                    if (topicList.get(position).name.equals(chooseTopicList.get(i).content)) {
                        chooseTopicList.remove(chooseTopicList.get(i));
                    }
                }

                topicList.remove(position);
                topicAdapter.notifyDataSetChanged();
                if (topicAdapter.getData().size() == 0) {
                    tv_publish_topic.setVisibility(View.VISIBLE);
                    topic_recyclerview.setVisibility(View.GONE);
                    iv_add_topic.setVisibility(View.GONE);
                }
            }
        }));

        recycler_view = findViewById(R.id.recycler_view);

        // Three columns, so the nine-image limit fills three full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recycler_view.setLayoutManager(layoutManager);

        //对EditText做限制，最多130个字符

        publish_edit.setFilters(new InputFilter[]{new MaxLengthInputFilter(130, this)});

        //对EditText做间接限制
        publish_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count uses trimmed text, so leading and trailing spaces do not count toward
                // 120 but do count toward the 130-character filter.
                String contentText = publish_edit.getText().toString().trim();
                //当字数超过范围时改变字体颜色提示
                if (contentText.length() > 120) {
                    edit_length.setTextColor(getResources().getColor(R.color.text_FF3E2B_color));
                    setRightTextColor(getResources().getColor(R.color.text_999999_color));
                    setRightTextClickable(false);
                } else {
                    edit_length.setTextColor(getResources().getColor(R.color.text_999999_color));
                    setRightTextColor(getResources().getColor(R.color.text_FF3E2B_color));
                    setRightTextClickable(true);
                }
                edit_length.setText(contentText.length() + "/120");
            }
        });
    }

    /**
     * Caps the field at maxLength characters by cutting incoming text down to the room left after
     * the replaced range is removed.
     */
    public class MaxLengthInputFilter implements InputFilter {
        public final int maxLength;
        public Context context;

        public MaxLengthInputFilter(int maxLength, Context they) {
            this.maxLength = maxLength;
            this.context = they;
        }

        public int getMaxLength() {
            return maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned destination, int destStart, int destEnd) {
            int destLength = destination.length();
            // Length the field would have after the replaced range is removed. With 128 characters
            // present, nothing replaced and 5 characters typed, delta is 2, so only the first 2
            // are kept.
            int destDecimal = destLength - (destEnd - destStart);
            //delta表示可输入字数
            int delta = maxLength - destDecimal;
            // Returning "" drops the whole insertion; returning null below accepts it unchanged.
            if (delta <= 0) { //字数超限
                return "";
            }
            //新输入的字符少于可输入字数
            if (delta >= (sourceEnd - sourceStart)) {
                //剩余长度够用,正常输入
                return null;
            }
            //只保留可输入的部分，不拆开代理对
            int tempVal = delta + sourceStart;
            // If the cut would end on a high surrogate, it is dropped so a surrogate pair such as
            // an emoji is never split. With one slot left and an emoji typed, nothing remains and
            // the input is rejected.
            if (Character.isHighSurrogate(source.charAt(tempVal - 1))) {
                tempVal -= 1;
                if (tempVal == sourceStart) return "";
            }
            return source.subSequence(sourceStart, tempVal);
        }
    }


    /**
     * checkSelfPermission returns PERMISSION_GRANTED, which is 0, when the coarse location
     * permission is held. Otherwise the permission is requested, and the flow continues in
     * onRequestPermissionsResult.
     */
    private void setLocation() {
        String access_coarse_permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        // 判断是否授予权限
        int k = ContextCompat.checkSelfPermission(this, access_coarse_permission);
        if (k != 0) {
            ActivityCompat.requestPermissions(this, new String[]{access_coarse_permission}, REQUEST_LOCATION_PERMISSION);
        } else {
            startLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1 and RESULT_CANCELED is 0, so ordinary results match neither case and are
        // ignored. data is read as non-null in both cases.
        switch (resultCode) {
            case CODE_AT:
                ArrayList<UserInfo> list = data.getParcelableArrayListExtra("list");
                Logger2.logDebug(TAG, "CODE_AT list.size() = " + list.size());

                // Replaces the whole selection with the picker's list and rebuilds the chips from
                // its chosen entries. An empty selection restores the prompt text.
                chooseUserList = list;
                userList.clear();
                for (UserInfo model : chooseUserList) {
                    if (model.isChoose) {
                        userList.add(new TopicOrAtBean(model.name, model.id));
                    }
                }
                if (userList.size() > 0) {
                    tv_publish_at.setVisibility(View.GONE);
                    atRecyclerview.setVisibility(View.VISIBLE);
                    iv_add_at.setVisibility(View.VISIBLE);
                    atAdapter.setNewData(userList);
                } else {
                    tv_publish_at.setVisibility(View.VISIBLE);
                    atRecyclerview.setVisibility(View.GONE);
                    iv_add_at.setVisibility(View.GONE);
                }

                break;
            case CODE_TOPIC:
                ArrayList<TopicModel> topic_list = data.getParcelableArrayListExtra("list");

                Logger2.logDebug(TAG, "CODE_AT topic_list.size() = " + topic_list.size());

                // Works the same way for topics, and the chips keep each topic's isHot flag.
                chooseTopicList = topic_list;
                topicList.clear();
                for (TopicModel model : chooseTopicList) {
                    if (model.isChoose) {
                        topicList.add(new TopicOrAtBean(model.content, model.isHot, model.id));
                    }
                }
                if (topicList.size() > 0) {
                    tv_publish_topic.setVisibility(View.GONE);
                    topic_recyclerview.setVisibility(View.VISIBLE);
                    iv_add_topic.setVisibility(View.VISIBLE);
                    topicAdapter.setNewData(topicList);
                } else {
                    tv_publish_topic.setVisibility(View.VISIBLE);
                    topic_recyclerview.setVisibility(View.GONE);
                    iv_add_topic.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Lets the user drag grid cells to reorder media. Every swap is applied to both the adapter
     * data and imagesList, so the upload order follows the on-screen order.
     */
    public class GridDragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Both the dragged cell and the target must be marked canDelete. This keeps the add
            // tile fixed at the end and stops anything from being dropped onto it.
            boolean canMove = gridAdapter.getItem(fromPosition).canDelete
                    && gridAdapter.getItem(toPosition).canDelete;

            if (canMove) {
                // Moves one step at a time. Dragging from 0 to 2 swaps (0,1) and then (1,2). The
                // size checks keep the imagesList swaps in range, since the adapter list can be
                // one longer because of the add tile.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(gridAdapter.getData(), i, i + 1);
                        if (i + 1 < imagesList.size()) {
                            Collections.swap(imagesList, i, i + 1);
                        }
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(gridAdapter.getData(), i, i - 1);
                        if (i < imagesList.size()) {
                            Collections.swap(imagesList, i, i - 1);
                        }
                    }
                }
                gridAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Grid layouts allow dragging in all four directions and linear ones only vertically.
            // Swiping is turned off with zero swipe flags.
            int dragFlags = (recyclerView.getLayoutManager() instanceof GridLayoutManager) ? ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCallBack(int requestCode, int from, String postData) {
        super.onCallBack(requestCode, from, postData);
        switch (requestCode) {
            case REQUEST_MUSIC:
                // Stores the returned music id in recordId and publishes. Once content is present
                // the method returns, so no error toast follows.
                if (from == 1) {
                    MusicNewJson json = gson.fromJson(postData, MusicNewJson.class);
                    if (json != null && json.header != null && json.header.status == 1) {
                        if (json.content != null) {
                            MusicModel music = json.content.music;
                            if (music != null) {
                                recordId = music.id;
                                submitPublish();
                            }
                            return;
                        }
                    }

                    showToast(baseJson.header.message);
                    hideProgress();
                } else {
                    showToast(R.string.net_error);
                    hideProgress();
                }
                break;

            case REQUEST_VOD_SIGNATURE:
                // A good reply passes its signature straight into uploadVideo, which continues the
                // video publish path.
                if (from == 1) {
                    VideoSignJson json = gson.fromJson(postData, VideoSignJson.class);
                    if (json != null && json.header != null && json.header.status == 1) {
                        VideoSignJson.Content mc_d = json.content;
                        if (mc_d != null) {
                            uploadVideo(mc_d.signature);
                            return;
                        }
                    }

                    showToast(baseJson.header.message);
                    hideProgress();
                } else {
                    showToast(R.string.net_error);
                    hideProgress();
                }
                break;
            case REQUEST_PUBLISH_MC:
                // On success it posts a DealEvent with the first selected-list topic's content,
                // hides progress and posts bus code 15 marked -2. It then reads the stored "task"
                // list and calls completeEveryTask for entry index 6 only when at least seven
                // entries exist and that entry's isAccomplishMission is 0.
                if (from == 1) {
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        if (chooseTopicList != null && chooseTopicList.size() > 0) {
                            EventBus.getDefault().post(new DealEvent(7, chooseTopicList.get(0).content, 1));
                        }
                        isSingleRequest = true;
                        dismissProgress();
                        publishCount++;
                        Log.e("sahhfa", "asf  ==" + publishCount);
                        EventBusHelper.getBus().post(new CodedEvent(15, new ImagePublishBean(imagesList, -2)));
                        List<EveryDayMissBean> list = SharedPrefsHelper.getList("task", EveryDayMissBean.class);
                        if (list.size() > 6) {
                            if (list.get(6).isAccomplishMission == 0) {
                                completeEveryTask(list.get(6).id);
                                return;
                            }
                        }
                        return;
                    }

                    showToast(baseJson.header.message);
                    hideProgress();
                } else {
                    showToast(R.string.net_error);
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_add_topic:
            case R.id.tv_publish_topic:
                Bundle bundle2 = new Bundle();
                bundle2.putParcelableArrayList("list", chooseTopicList);
                intent = new Intent(this, PublishTopicListActivity.class).putExtras(bundle2);
                startActivityForResult(intent, CODE_TOPIC);
                break;
            case R.id.iv_add_at:
            case R.id.tv_publish_at:
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", chooseUserList);
                intent = new Intent(this, CameraPublishATActivity.class).putExtras(bundle);
                startActivityForResult(intent, CODE_AT);
                break;
            case R.id.location:
                setLocation();
                break;
            case R.id.iv_location_delete:
                location.setText("所在位置");
                province = "";
                city = "";
                iv_location_delete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_publish_main);
        initViews();
        chooseUserList = new ArrayList<>();
        chooseTopicList = new ArrayList<>();
        // An optional topic passed in by the caller is preselected, both as a chosen TopicModel
        // and as a chip.
        topicOrAtBean = (TopicOrAtBean) getIntent().getSerializableExtra("topicOrAtBean");
        if (topicOrAtBean != null) {
            TopicModel model = new TopicModel();
            model.content = topicOrAtBean.name;
            model.id = topicOrAtBean.id;
            model.isHot = topicOrAtBean.isHot;
            model.isChoose = true;
            chooseTopicList.add(model);
            topicList.clear();
            topicList.add(topicOrAtBean);
            if (topicList.size() > 0) {
                tv_publish_topic.setVisibility(View.GONE);
                topic_recyclerview.setVisibility(View.VISIBLE);
                iv_add_topic.setVisibility(View.VISIBLE);
                topicAdapter.setNewData(topicList);
            }
        }
        // 初始化gridAdapter
        gridAdapter = new DragRVAdapter(this);
        recycler_view.setAdapter(gridAdapter);
        ItemTouchHelper callback = new ItemTouchHelper(new GridDragCallback());
        callback.attachToRecyclerView(recycler_view);
        // 设置图片列表
        imagesList = (List<ImageGridModel>) getIntent().getSerializableExtra(INTENT_FLAG);
        mc_type = getIntent().getIntExtra("type", 0);
        if (mc_type == 0) {
            refreshImageGrid();
            mc_type = MC_TYPE_IMAGE;
        } else {
            refreshVideoGrid();
            mc_type = MC_TYPE_VIDEO;
        }

        // Video cells open a preview. For images, every cell except the last opens the full image.
        // The last cell opens the image when it is the ninth slot and holds a path. Otherwise, if
        // it is the add tile, the current list and count go to the chooser screen and this screen
        // closes.
        gridAdapter.setOnItemClickListener((adapter, view, position) -> {
            ImageGridModel model = gridAdapter.getItem(position);
            if (mc_type == MC_TYPE_VIDEO) {
                CameraVideoPreviewActivity.goPreview(this, model.pic_path);
            } else if (mc_type == MC_TYPE_IMAGE) {
                if (position < gridAdapter.getData().size() - 1) {
                    PicDetailActivity.goBigPic(CameraPublishActivity.this, new ArrayList<>(Collections.singletonList(model.pic_path)), 0);
                } else {
                    if (position == 8 && !StringUtil.isEmpty(model.pic_path)) {
                        PicDetailActivity.goBigPic(CameraPublishActivity.this, new ArrayList<>(Collections.singletonList(model.pic_path)), 0);
                    } else if (!model.canDelete) {
                        ApiUrls.postPictureCount = imagesList.size();
                        Intent intent = new Intent(CameraPublishActivity.this, CameraChooseActivity.class);
                        intent.putExtra("pic_list", (Serializable) imagesList);
                        intent.putExtra("tag", 1);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Deleting removes the image from imagesList and rebuilds the grid, which brings the add
        // tile back once there are fewer than 9 images.
        gridAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageGridModel model = gridAdapter.getItem(position);
            if (view.getId() == R.id.item_delete) {
                imagesList.remove(model);
                refreshImageGrid();
            }
        });

        // Closes the chooser screen instance recorded in CameraChooseActivity.sInstance, so it
        // does not stay underneath this screen.
        ActivityStack.finishActivity(CameraChooseActivity.sInstance);
    }

    @Override
    public void onDestroy() {
        // Resets the shared picture count and drops any pending handler messages, so queued upload
        // results are not processed after destruction.
        ApiUrls.postPictureCount = 0;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLeftIconClickListener(View v) {
        showExitDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New images arriving through this intent are appended after the existing ones. The method
        // assumes imagesList was set in onCreate and uses the image grid layout.
        List<ImageGridModel> nImages = (List<ImageGridModel>) intent.getSerializableExtra(INTENT_FLAG);
        if (nImages != null && nImages.size() > 0) {
            imagesList.addAll(nImages);
            refreshImageGrid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied location permission does nothing further, and the label keeps its previous
        // text.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRightTextClickListener(View v) {
        // Validates text for new posts and requires at least one media item. The screen is
        // finished right away, and the upload and publish steps then continue through this
        // instance's callbacks. A video is uploaded only when video_media is still empty.
        String content = publish_edit.getText().toString().trim();
        if (edit_type == EDIT_TYPE_NEW) {
            if (StringUtil.isEmpty(content)) {
                showToast("请输入内容");
                return;
            }
        }
        if (imagesList != null && imagesList.size() > 0) {
            showProgress();
            finish();
            isSingleRequest = false;
            if (mc_type == MC_TYPE_IMAGE) {
                image_media = "";
                startImageUpload();
            } else if (mc_type == MC_TYPE_VIDEO) {
                if (StringUtil.isEmpty(video_media)) {
                    EventBusHelper.getBus().post(new CodedEvent(15, new ImagePublishBean(imagesList, -1)));
                    requestVodSignature();
                }
            }
        } else {
            if (mc_type == MC_TYPE_IMAGE) {
                showToast("请先添加图片");
            } else if (mc_type == MC_TYPE_VIDEO) {
                showToast("请先添加视频");
            }
        }
    }

    // 视频上传
    private void uploadVideo(String sign) {
        // Packs the signature, the video path and the cover path into the upload options. The
        // listener is registered after upload starts. On CODE_OK, result.name becomes video_media
        // and result.message the cover before publishing. Otherwise result.key is shown as the
        // toast.
        Uploader util = new Uploader(getApplicationContext());
        UploadOptions options = new UploadOptions();
        options.filePath = sign;
        options.name = imagesList.get(0).pic_path;
        options.mimeType = imagesList.get(0).cover_path;

        util.upload(options);
        util.setUploadListener(new UploadListener() {
            @Override
            public void onResult(UploadResult result) {
                if (result.code == TransferConstants.CODE_OK) {
                    video_media = result.name;
                    video_cover = result.message;
                    submitPublish();
                } else {
                    showToast(result.key);
                    hideProgress();
                }
            }

            @Override
            public void onProgress(long progress, long length) {
            }
        });
    }

    private void showExitDialog() {
        // The dialog cannot be cancelled by tapping outside it. Cancel only closes it, and confirm
        // closes it and finishes the screen without publishing.
        customDialog = DialogUtils.showNonCancelableDialog(this, R.layout.dialog_publish, new DialogUtils.ViewCallback() {
            @Override
            public void onInflated(View contentView) {
                contentView.findViewById(R.id.ll_dialog_cancel).setOnClickListener(v -> customDialog.dismiss());
                contentView.findViewById(R.id.ll_dialog_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }
}
