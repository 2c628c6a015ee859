/*
 * Report form for either a post (mtag 1) or a topic: it loads the report types from the server,
 * lets the user toggle types, type a note and attach up to nine images, then submits. Submit needs
 * at least one chosen type; with images it first uploads them one at a time to COS storage, and
 * each upload callback posts to handler, which appends the returned URL to image_media and starts
 * the next upload, so the uploads run strictly in sequence. After the last image, or straight away
 * when there are none, the post or topic report is sent with the joined type ids, the trimmed text
 * and the URL list. onCallBack closes the screen once the server accepts the report.
 */
package com.garrino.makers.ui.activity;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrino.makers.R;
import com.garrino.makers.adapter.McReportTypeListAdapter;
import com.garrino.makers.json.McReportJson;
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
import app.util.Logger2;
import app.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TipOffActivity extends CommonTitleActivity {

    /**
     * Report-type list; each row's chosen state is toggled in the item click listener set up in
     * onCreate.
     */
    public RecyclerView recycler_view;
    public McReportTypeListAdapter mAdapter;
    public TextView tip_name, tv_title;
    /**
     * Camera/album chooser, created on first use by showPhotoPopup and reused afterwards.
     */
    public PopupWindow mPopupWindow;

    public ScrollGridView grid_view;
    public CameraGridAdapter gridAdapter;
    /**
     * Picked images in the order they will be uploaded; the grid shows these plus a trailing add
     * placeholder.
     */
    public List<ImageGridModel> imagesList;
    public EditText mContent;
    public TextView edit_length;
    /**
     * Chosen report types in the order they were tapped; their ids become the typeIds parameter.
     */
    public List<McReportModel> choose_type_list;

    /**
     * Request tags passed to startHttpRequest and matched in onCallBack; the post and topic
     * submits share one result branch.
     */
    public final static int REPORT_TYPE_REQUEST = 10084;
    public final static int REPORT_MC_REQUEST = 10085;
    public final static int REPORT_TOPIC_REQUEST = 10086;

    public int mtag = 1;// 1 mc, else topic

    /**
     * Position in imagesList of the upload now in flight; reset to 0 by uploadImages.
     */
    public int image_index = 0;
    /**
     * Comma-separated URLs of the images uploaded so far; sent as pics only when non-empty.
     */
    public String image_media = "";
    /**
     * Created on the UI thread, so the upload callbacks are handled there, and the shared upload
     * state is only changed in this one place.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Example with two images: the first success gives "u1" and index 1, which is
                    // less than 2, so the second upload starts; the second gives "u1,u2" and index
                    // 2, so the report is submitted.
                    String object = msg.obj.toString();
                    if (StringUtil.isEmpty(image_media))
                        image_media = object;
                    else
                        image_media = image_media + "," + object;

                    image_index++;
                    if (image_index < imagesList.size()) {
                        uploadImageFile(imagesList.get(image_index).pic_path);
                    } else {
                        if (mtag == 1)
                            submitMcReport();
                        else
                            submitTopicReport();
                    }

                    break;
                // A failure stops the chain where it is. The next submit tap resets the index and
                // URLs in uploadImages and starts again from the first image.
                case 1:
                    showToast("图片上传失败，请稍后再试");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_tip_off_main);
        // Defaults to 1, the post report, when the caller passes no mtag.
        mtag = getIntent().getIntExtra("mtag", 1);
        String issuer_name = getIntent().getStringExtra("issuer_name");
        initViews();

        if (mtag == 1) {
            // With no issuer name the label keeps its layout text; only the question text still
            // changes.
            if (issuer_name != null)
                tip_name.setText("您正在举报 @" + issuer_name + " 的动态");
            tv_title.setText("您认为这条动态涉及哪种问题？");
        } else {
            if (issuer_name != null)
                tip_name.setText("您正在举报 #" + issuer_name + " 话题");
            tv_title.setText("您认为该话题涉及哪种问题？");
        }

        // Must exist before any row can be tapped, since the click listener adds to and removes
        // from it.
        choose_type_list = new ArrayList<McReportModel>();
        mAdapter = new McReportTypeListAdapter(this);
        recycler_view.setAdapter(mAdapter);
        loadReportTypes();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                McReportModel object = mAdapter.getItem(position);
                // A tapped row flips: a chosen one is marked -1 and dropped from the list, an
                // unchosen one is marked 1 and appended, so tapping twice leaves no duplicate.
                if (object.isChoose) {
                    mAdapter.setItemChosen(position, -1);
                    choose_type_list.remove(object);
                } else {
                    object.isChoose = true;
                    mAdapter.setItemChosen(position, 1);
                    choose_type_list.add(object);
                }
            }
        });
    }

    private void showPhotoPopup(View v) {
        // The view and its listeners are built once; the window settings below are applied again
        // on every show.
        if (mPopupWindow == null) {
            final View mWindow = LayoutInflater.from(this).inflate(R.layout.photo_popupwindow, null);
            Button camera_bt = (Button) mWindow.findViewById(R.id.camera_bt);
            Button album_bt = (Button) mWindow.findViewById(R.id.album_bt);
            // The camera and album buttons go to this activity's onClick; cancel and the area
            // above the sheet only dismiss the window.
            camera_bt.setOnClickListener(this);
            album_bt.setOnClickListener(this);
            mWindow.findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
                }
            });

            mWindow.findViewById(R.id.above).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) mPopupWindow.dismiss();
                }
            });

            mPopupWindow = new PopupWindow(mWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A transparent background together with outside-touchable lets a touch outside the sheet
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);//显示窗口
        mPopupWindow.update();// 刷新状态
    }

    private void loadReportTypes() {
        List<RequestParameter> pairs = new ArrayList<RequestParameter>();
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/mc/getreporttype", pairs, false,
                REPORT_TYPE_REQUEST, true);
    }

    @Override
    public void onCallBack(int reqCode, int resultCode, String result) {
        super.onCallBack(reqCode, resultCode, result);
        switch (reqCode) {
            case REPORT_TYPE_REQUEST:
                if (resultCode == 1) {
                    McReportJson response = gson.fromJson(result, McReportJson.class);
                    if (response != null && response.header != null) {
                        if (response.header.status == 1 && response.content != null) {
                            // An empty type list leaves the adapter unchanged. A status other than
                            // 1, or a status of 1 with no content, shows the server's message.
                            if (response.content.list != null && response.content.list.size() > 0) {
                                mAdapter.setNewData(response.content.list);
                            }
                        } else {
                            showToast(response.header.message);
                        }
                    }
                }
                break;
            case REPORT_MC_REQUEST:
            case REPORT_TOPIC_REQUEST:
                // Judged on the inherited baseJson; only status 1 confirms the report and closes
                // the screen, and any other status shows the server's message.
                if (resultCode == 1 && baseJson != null && baseJson.header != null) {
                    if (baseJson.header.status == 1) {
                        showToast("您的举报已提交，工作人员将尽快核实并反馈！");
                        finish();
                    } else {
                        showToast(baseJson.header.message);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.camera_bt:
                goCamera();
                break;
            case R.id.album_bt:
                goChoosePhoto();
                break;
        }
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("举报");
        setRightText("提交");
        tip_name = (TextView) findViewById(R.id.tip_name);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        tv_title = (TextView) findViewById(R.id.tv_title);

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
                String content = mContent.getText().toString().trim();
                // The count uses the trimmed text, so leading and trailing spaces are not counted;
                // 200 is only shown here and is not enforced by this code.
                edit_length.setText(content.length() + "/" + "200");
            }
        });

        grid_view = (ScrollGridView) findViewById(R.id.grid_view);
        gridAdapter = new CameraGridAdapter(this);
        grid_view.setAdapter(gridAdapter);
        imagesList = new ArrayList<ImageGridModel>();
        refreshImageGrid();
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageGridModel model = (ImageGridModel) gridAdapter.getItem(position);
                // Only the add placeholder has canDelete false, so taps on real images do not open
                // the chooser.
                if (!model.canDelete)
                    showPhotoPopup(view);
            }
        });
        gridAdapter.setOnDeleteListener(new CameraGridAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The image is removed from both the backing list and the adapter, then the grid
                // is rebuilt so the add placeholder comes back when there are fewer than nine.
                imagesList.remove(position);
                gridAdapter.removeItem(position);
                refreshImageGrid();
            }
        });
    }

    @Override
    public void onRightTextClickListener(View view) {
        // Right-title-button handler: at least one type is required before anything is uploaded or
        // sent.
        if (choose_type_list == null || choose_type_list.size() <= 0) {
            showToast("请至少选择一项您举报涉及的类型");
            return;
        }

        if (imagesList != null && imagesList.size() > 0) {
            // Submission then happens from the handler once the last upload succeeds, not here.
            uploadImages();
        } else {
            if (mtag == 1)
                submitMcReport();
            else
                submitTopicReport();
        }
    }

    private void refreshImageGrid() {
        if (imagesList != null) {
            List<ImageGridModel> images = new ArrayList<ImageGridModel>();
            int size = imagesList.size();
            // Every real image is marked deletable each time the grid is rebuilt.
            for (ImageGridModel image : imagesList) {
                image.canDelete = true;
                images.add(image);
            }
            // The placeholder is added only below nine images, which caps the attachments: with
            // nine picked the grid has no add cell.
            if (size < 9) {
                ImageGridModel image = new ImageGridModel(null, false);
                images.add(image);
            }
            gridAdapter.setItems(images);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (Activity.RESULT_OK == resultCode) {
            String path = null;
            // Code 1 resolves the returned content URI to a file path through the MediaStore DATA
            // column of the first row; code 0 uses the inherited cameraFile on Android 7.0 and
            // above and cameraUri's path below that.
            if (1 == requestCode) {
                if (imageReturnedIntent != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(imageReturnedIntent.getData(), proj, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = new File(cursor.getString(columnIndex)).getAbsolutePath();
                        onImageCaptured(path);
                    }

                }

            } else if (0 == requestCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0及以上直接使用拍照文件路径
                    path = String.valueOf(cameraFile);
                } else {
                    path = cameraUri.getEncodedPath();
                }
                onImageCaptured(path);
            }
        }
    }

    private void onImageCaptured(String path) {
        // Images are appended, so upload order follows pick order; the chooser is closed after
        // each pick.
        ImageGridModel imageModel = new ImageGridModel(2, path, true);
        imagesList.add(imageModel);
        refreshImageGrid();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void submitMcReport() {
        List<RequestParameter> pairs = new ArrayList<RequestParameter>();
        pairs.add(new RequestParameter("reportIssuerId", getIntent().getStringExtra("issuer_id")));
        pairs.add(new RequestParameter("reportMcId", getIntent().getStringExtra("mc_id")));
        String ids = "";
        // Ids are joined in tap order, for example ids 3 then 7 give "3,7"; an empty list gives an
        // empty string, which the submit check rules out.
        for (McReportModel model : choose_type_list) {
            if (StringUtil.isEmpty(ids))
                ids = model.id;
            else
                ids = ids + "," + model.id;
        }

        pairs.add(new RequestParameter("typeIds", ids));
        pairs.add(new RequestParameter("content", mContent.getText().toString().trim()));
        if (!StringUtil.isEmpty(image_media))
            pairs.add(new RequestParameter("pics", image_media));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/mc/reportmc", pairs, true,
                REPORT_MC_REQUEST, true);
    }

    private void submitTopicReport() {
        List<RequestParameter> pairs = new ArrayList<RequestParameter>();
        pairs.add(new RequestParameter("reportIssuerId", getIntent().getStringExtra("issuer_id")));
        // The topic id comes from the same mc_id extra that the post report sends as reportMcId.
        pairs.add(new RequestParameter("reportTopicId", getIntent().getStringExtra("mc_id")));
        String ids = "";
        for (McReportModel model : choose_type_list) {
            if (StringUtil.isEmpty(ids))
                ids = model.id;
            else
                ids = ids + "," + model.id;
        }

        pairs.add(new RequestParameter("typeIds", ids));
        pairs.add(new RequestParameter("content", mContent.getText().toString().trim()));
        if (!StringUtil.isEmpty(image_media))
            pairs.add(new RequestParameter("pics", image_media));
        startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/topic/reportTopic", pairs, true,
                REPORT_TOPIC_REQUEST, true);
    }

    /**
     * Requires a non-empty imagesList, which the submit handler checks; clearing the index and the
     * URLs makes a retry after a failure start again from the first image.
     */
    private void uploadImages() {
        image_index = 0;
        image_media = "";
        uploadImageFile(imagesList.get(image_index).pic_path);
    }

    private void uploadImageFile(String path) {
        // The file's base name becomes the object key in the bucket.
        File file = new File(path);
        uploadFileToCos(file.getName(), file.getAbsolutePath());
    }

    private void uploadFileToCos(String cosPath, String srcPath) {
        // A fresh TransferManager is built for every image, using the inherited service,
        // configuration and BucketName.
        initTXCos();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(BucketName, cosPath, srcPath, null);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Only the URL is handed on; what=0 makes the handler record it and move on to the
                // next image.
                String accessUrl = ((COSXMLUploadTask.COSXMLUploadTaskResult) result).accessUrl;
                Logger2.logDebug(TAG, "Success accessUrl: " + accessUrl);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = accessUrl;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Logs whichever exception is non-null; what=1 only shows a toast and does not
                // continue the upload chain.
                Logger2.logDebug(TAG, "Failed: " + (clientException == null ? serviceException.getMessage() : clientException.toString()));
                handler.sendEmptyMessage(1);
            }
        });
    }
}
