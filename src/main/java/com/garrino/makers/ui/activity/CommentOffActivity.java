/*
 * Lets the user report a comment by picking report types, adding optional text, and attaching up
 * to nine photos from the camera or album. On create it shows whose comment is being reported and
 * fetches the report types into a multi-select list; tapped rows collect in choose_type_list.
 * Submitting from the title bar needs at least one type. With photos, they are uploaded one by one
 * to object storage, each success chaining the next through handler and adding its URL to
 * image_media, and the last one triggers submitReport. Without photos, submitReport runs at once.
 * Server replies come back in onCallBack, keyed by request code.
 */
package com.garrino.makers.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.McReportTypeListAdapter;
import com.garrino.makers.json.McReportJson;
import com.garrino.makers.model.CommentModel;
import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.McReportModel;
import com.garrino.makers.ui.widget.ScrollGridView;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferManager;

import app.adapter.CameraGridAdapter;
import app.http.RequestParameter;
import app.util.AppPrefs;
import app.util.Logger2;
import app.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on CommonTitleActivity: loadTitleView must run before setTitle or setRightText, and a tap
 * on the right text arrives in onRightTextClickListener as the submit action.
 */
public class CommentOffActivity extends CommonTitleActivity{

    // 评论数据
    public CommentModel commentModel;

    public PopupWindow mPopupWindow;

    public TextView tip_name;
    /**
     * Hides the base class's title TextView of the same name; in this class mContent is the report
     * text box, while setTitle still writes to the title bar's field.
     */
    public EditText mContent;
    public TextView edit_length;
    public RecyclerView recycler_view;
    public McReportTypeListAdapter mAdapter;

    /**
     * The two request codes tell onCallBack whether a reply belongs to the report-type fetch or to
     * the report submission.
     */
    public static final int REQUEST_REPORT_TYPES = 10084;
    public static final int REQUEST_REPORT_COMMENT = 10085;

    public ScrollGridView grid_view;
    public CameraGridAdapter gridAdapter;
    /**
     * Holds only real photos, in the order they were added; the grid gets a copy with a trailing
     * add cell, built by refreshImageGrid.
     */
    public List<ImageGridModel> imagesList;

    /**
     * Types selected so far, in tap order; submission is refused while it is empty, and
     * submitReport joins their ids.
     */
    public List<McReportModel> choose_type_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_comment_off_main);

        // Views are looked up first, because the lines after this use tip_name and recycler_view.
        this.initViews();

        commentModel = getIntent().getParcelableExtra("commentModel");

        tip_name.setText(String.format("您正在举报 @%s的评论", commentModel.name));

        choose_type_list = new ArrayList<>();

        mAdapter = new McReportTypeListAdapter(this);
        recycler_view.setAdapter(mAdapter);

        // The adapter is attached before the request starts, because the reply is handed to
        // mAdapter.setNewData in onCallBack.
        this.requestReportTypes();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                McReportModel reportModel = mAdapter.getItem(position);
                // A tap toggles the row: a chosen row gets -1 and is removed from the selection,
                // an unchosen one is flagged, gets 1 and is appended.
                if (reportModel.isChoose){
                    mAdapter.setItemChosen(position,-1);
                    choose_type_list.remove(reportModel);
                }else {
                    reportModel.isChoose = true;
                    mAdapter.setItemChosen(position,1);
                    choose_type_list.add(reportModel);
                }
            }
        });

    }

    /**
     * loadTitleView runs first because setLeftIcon, setTitle and setRightText use the title views
     * it looks up.
     */
    private void initViews(){
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("举报");
        setRightText("提交");

        tip_name = (TextView) findViewById(R.id.tip_name);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);

        mContent = (EditText) findViewById(R.id.edit_content);

        edit_length = (TextView) findViewById(R.id.edit_length);

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is of the trimmed text, so "  abc " shows 3/200.
                String content = mContent.getText().toString().trim();
                edit_length.setText(content.length()+"/200");
            }
        });

        grid_view = (ScrollGridView) findViewById(R.id.grid_view);

        gridAdapter = new CameraGridAdapter(this);
        grid_view.setAdapter(gridAdapter);

        imagesList = new ArrayList<>();
        // With the list still empty, the grid starts with only the add cell.
        refreshImageGrid();

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImageGridModel model = (ImageGridModel) gridAdapter.getItem(i);
                // 只有"添加"格子可以弹出拍照/相册选择
                if(!model.canDelete) {
                    showPhotoPopup(view);
                }
            }
        });

        gridAdapter.setOnDeleteListener(new CameraGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The same position works for both lists because the add cell is always last; the
                // rebuild brings the add cell back once the count drops below nine.
                imagesList.remove(position);
                gridAdapter.removeItem(position);

                refreshImageGrid();
            }
        });

    }

    /**
     * Only RESULT_OK results are handled. Both the album and camera branches end in addImage with
     * a file path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String path;
            if (1 == requestCode) {// 相册
                if (data != null) {
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    // The picked Uri is resolved to a file path through the media store's DATA
                    // column, reading the first row.
                    Cursor cursor = managedQuery(data.getData(), pojo, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(columnIndex);

                        // Passing through File makes the stored path absolute.
                        File tmpFile = new File(path);
                        path = tmpFile.getAbsolutePath();
                        addImage(path);
                    }
                }
            } else if (0 == requestCode) {// 拍照
                // Below Android N the path comes from the base class's cameraUri; from N on it
                // comes from cameraFile.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    path = cameraUri.getEncodedPath();    //拍摄图片的路径
                } else {
                    path = String.valueOf(cameraFile);
                }
                addImage(path);
            }
        }
    }

    /**
     * A result of 1 marks a completed request. Report types replace the list only when the reply
     * has at least one entry, so an empty list leaves the rows as they were.
     */
    @Override
    public void onCallBack(int request, int result, String json) {
        super.onCallBack(request, result, json);
        switch (request) {
            case REQUEST_REPORT_TYPES:
                if (result == 1) {
                    McReportJson data = gson.fromJson(json, McReportJson.class);
                    if (data != null && data.header != null && data.header.status == 1 && data.content != null) {
                        List<McReportModel> list = data.content.list;
                        if (list != null && list.size() > 0) {
                            mAdapter.setNewData(list);
                        }
                    } else {
                        showToast(data.header.message);
                    }
                }
                break;
            case REQUEST_REPORT_COMMENT:
                if (result == 1) {
                    // The submission reply is checked through baseJson, which comes from the base
                    // class, rather than by parsing json here.
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        // 评论举报成功
                        showToast("您的举报已提交，工作人员将尽快核实并反馈！");
                        // Closes the report screen once the server accepts the report.
                        finish();
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        // The super call comes first so title-bar taps are still routed by CommonTitleActivity;
        // the popup's camera and album buttons arrive here because they were registered with this
        // activity.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.camera_bt:// 拍照
                goCamera();
                break;
            case R.id.album_bt:// 照片
                goChoosePhoto();
                break;
        }
    }

    @Override
    public void onRightTextClickListener(View v) {
        // For example, two types and three photos start the upload chain, two types and no photos
        // submit at once, and no types show a toast and send nothing.
        if (choose_type_list!=null && choose_type_list.size()>0){
            if (imagesList != null && imagesList.size() > 0) {
                uploadImages();
            }else {
                submitReport();
            }
        }else {
            showToast("请至少选择一项您举报涉及的类型");
        }

    }

    /**
     * 获取举报类型列表
     */
    private void requestReportTypes(){
        // The request sends no parameters; the reply is handled under REQUEST_REPORT_TYPES.
        List<RequestParameter> params = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/mc/getreporttype", params, false,
                REQUEST_REPORT_TYPES, true);
    }

    /**
     * 弹出拍照/相册选择
     *
     * @param parent 弹窗所依附的视图
     */
    private void showPhotoPopup(View parent) {
        // The popup is inflated once and reused. Cancel and the area above the panel dismiss it,
        // and the camera and album buttons go to onClick.
        if (mPopupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupWindow = layoutInflater.inflate(R.layout.photo_popupwindow, null);
            Button camera_bt = (Button) popupWindow.findViewById(R.id.camera_bt);
            Button album_bt = (Button) popupWindow.findViewById  (R.id.album_bt);
            camera_bt.setOnClickListener(this);
            album_bt.setOnClickListener(this);
            popupWindow.findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            popupWindow.findViewById(R.id.above).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            mPopupWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

        }
        // These settings are applied on every show. A transparent background together with
        // outside-touchable lets a tap outside the panel close it.
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Rebuilds the grid contents from imagesList, marking every photo deletable and adding the add
     * cell while there are fewer than nine. For example, 8 photos give 9 cells ending in the add
     * cell, and 9 photos give 9 cells with no add cell.
     */
    private void refreshImageGrid() {

        if (imagesList != null) {
            List<ImageGridModel> tempList = new ArrayList<>();

            int size = imagesList.size();
            for (ImageGridModel model : imagesList) {
                model.canDelete = true;
                tempList.add(model);
            }

            // 不足9张时追加一个"添加"格子
            if (size < 9) {
                tempList.add(new ImageGridModel(null, false));
            }
            gridAdapter.setItems(tempList);
        }
    }

    /**
     * Adds a picked photo and closes the chooser popup, since picking a photo ends that
     * interaction.
     */
    private void addImage(String picPath) {
        ImageGridModel addModel = new ImageGridModel(2, picPath, true);
        imagesList.add(addModel);
        refreshImageGrid();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Upload state shared between uploadImages and handler: image_index is the position in
     * imagesList being uploaded, and image_media collects the returned URLs joined by commas.
     */
    public int image_index = 0;
    public String image_media = "";
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String accessUrl = msg.obj.toString();
                    if(StringUtil.isEmpty(image_media)) {
                        image_media = accessUrl;
                    } else {
                        image_media += "," + accessUrl;
                    }
                    image_index++;
                    // With three photos, the first success gives "u1" and index 1, so the second
                    // upload starts. After the third success the index reaches 3, equal to the
                    // size, so the report is submitted. A failure stops the chain.
                    if(image_index < imagesList.size()) {
                        String filePath = imagesList.get(image_index).pic_path;
                        uploadImage(filePath);
                    } else {
                        // 全部图片上传完成，提交举报
                        submitReport();
                    }
                    break;
                case 1:
                    showToast("图片上传失败，请稍后再试");
                    break;
            }

        }
    };

    /**
     * Resets the shared state so every submission starts from the first photo with no URLs; the
     * caller has already checked that imagesList is not empty.
     */
    private void uploadImages() {
        image_index = 0;
        image_media = "";
        // 上传到qcloud
        ImageGridModel model = imagesList.get(image_index);
        String filePath = model.pic_path;
        uploadImage(filePath);
    }

    private void uploadImage(String filePath) {
        File tmpFile = new File(filePath);
        //获取文件名
        String fileName = tmpFile.getName();

        uploadToCos(fileName,tmpFile.getAbsolutePath());
    }

    private void uploadToCos(String fileName, String filePath) {

        // initTXCos runs before the TransferManager is built, because that uses cosXmlService and
        // transferConfig.
        initTXCos();
        //初始化TransferManager
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        //上传文件
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(BucketName, fileName, filePath, null);

        // Neither callback changes activity state directly; each posts a message to handler, which
        // then moves the chain forward.
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The generic result is cast to the upload task's result to read the access URL of
                // the stored file.
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                String accessUrl = cOSXMLUploadTaskResult.accessUrl;
                Logger2.logDebug(TAG, "Success accessUrl: " + accessUrl);

                // 通知handler处理上传结果
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = accessUrl;
                handler.sendMessage(msg);

            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                Logger2.logDebug(TAG, "Failed: " + (clientException == null ? serviceException.getMessage() : clientException.toString()));
                handler.sendEmptyMessage(1);
            }
        });

    }

    // 提交举报
    private void submitReport() {
        // Selected type ids are joined in tap order, so ids "3" then "7" give "3,7". pics is sent
        // only when the uploads produced URLs. The reply is handled under REQUEST_REPORT_COMMENT.
        List<RequestParameter> parameters = new ArrayList<>();
        // 追加typeIds
        String type_id = "";
        for (McReportModel reportModel:choose_type_list){
            if (StringUtil.isEmpty(type_id)){
                type_id = reportModel.id;
            }else {
                type_id += "," + reportModel.id;
            }
        }

        parameters.add(new RequestParameter("typeIds", type_id));
        parameters.add(new RequestParameter("content", mContent.getText().toString().trim()));
        if(!StringUtil.isEmpty(image_media)) {
            parameters.add(new RequestParameter("pics", image_media));
        }

        // 追加用户id
        parameters.add(new RequestParameter("userId", "" + AppPrefs
                .getAppString(this, "uid")));
        // 追加被举报的用户id
        parameters.add(new RequestParameter("reportIssuerId",commentModel.userId));
        // 追加所属的mcid
        parameters.add(new RequestParameter("reportMcId",""+ commentModel.relatedMcId));
        // 追加被举报的评论id
        parameters.add(new RequestParameter("reportCommentId",commentModel.id));


        startHttpRequest("POST",
                "https://203.0.113.10:8080/app-server/app/mccomment/reportComment", parameters, true,
                REQUEST_REPORT_COMMENT, true);

    }

}
