/*
 * Lets the signed-in user view and edit their profile: avatar, gender, birthday, region and two
 * privacy switches, plus links to the name, intro, phone, blocked-user, about and logout screens.
 * Every server call goes through startHttpRequest with a request code, and onCallBack dispatches
 * the reply by that code. So each update method first records what it changed in update_flag and a
 * matching *_new field, and the reply handler applies that value to the views once the server
 * accepts it. Avatar images go from camera or album through an optional crop to a local file, then
 * a Tencent COS upload, then back through the Handler on the main thread, and finally to
 * updateAvatar. Region selection chains three list requests (province, city, county), each bound
 * to a wheel; on start the screen also loads the profile and checks the server for a newer app
 * version.
 */
package com.garrino.makers.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.garrino.makers.R;
import com.garrino.makers.json.LoginJson;
import com.garrino.makers.json.ProvinceJson;
import com.garrino.makers.model.AppVersionNum;
import com.garrino.makers.model.AppVersionNumContent;
import com.garrino.makers.model.BaseModel;
import com.garrino.makers.model.ProvinceCityModel;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.dialog.VersionPopup;
import com.garrino.makers.ui.widget.wheel.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferManager;

import app.event.CodedEvent;
import app.http.RequestParameter;
import app.permission.UserSettingPermission;
import app.common.base.ui.widget.wheel.OnWheelChangedListener;
import app.common.base.ui.widget.wheel.adapter.ArrayWheelAdapter;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.BitmapUtil;
import app.util.FileUtil;
import app.util.Logger2;
import app.util.StringUtil;
import app.util.UserInfoStore;

import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserSettingActivity extends CommonTitleActivity {

    public SmartRefreshLayout refresh_layout;
    public ImageView avatar_img, coverImg;
    public TextView nick_name, introduce_info, user_sex, user_birthday, user_area, user_phone;
    public Switch permit_switch, openDownload_switch;

    /**
     * The wheels exist only after showAreaPopup first inflates its layout, so the bind methods
     * that set their adapters can only run once that popup has been built; every call path to them
     * starts from showAreaPopup.
     */
    public WheelView wheel_province, wheel_city, wheel_county;
    /**
     * Each popup is inflated once on first use and then reused, so its listeners are attached only
     * once and its wheels keep their last adapters between openings.
     */
    public PopupWindow provincPopupWindow, mPopupWindow, sexPopupWindow;
    public Dialog dateDialog;
    public DatePickerDialog datePickerDialog;
    public DateFormat format;

    /**
     * Created empty in onCreate and replaced wholesale by each non-empty list reply. The wheel
     * listeners index these lists by the wheel's current position, so each list must stay in step
     * with the labels its wheel was last bound to.
     */
    public List<ProvinceCityModel> provinceList;
    public List<ProvinceCityModel> cityList;
    public List<ProvinceCityModel> countyList;

    /**
     * Pending region choice, set from the first entry whenever a wheel is bound and from each
     * wheel change. submitArea sends all six values, and the update reply writes the three names
     * into user_area.
     */
    public String province_code_new, province_name_new;
    public String city_code_new, city_name_new;
    public String county_code_new, county_name_new;
    /**
     * Values sent by the most recent update call. They are kept so the UPDATE_USER_CODE reply can
     * show them only after the server confirms the change.
     */
    public String cover_new = "", avatar_new = "", birthday_new = "";
    /**
     * gender_new is 0, 1 or 2 as chosen in the sex popup; permit_new and permit_openDownload are 1
     * for a checked switch and 0 otherwise.
     */
    public int gender_new = 0, permit_new, permit_openDownload;

    /**
     * Request codes passed to startHttpRequest and matched in onCallBack. Province, city and
     * county replies all parse as ProvinceJson, so only these codes tell them apart. The version
     * check uses the literal code 1200.
     */
    public static final int USER_INFO_CODE = 1006;
    public static final int UPDATE_USER_CODE = 1007;
    public static final int PROVINCE_LIST_CODE = 10012;
    public static final int CITY_LIST_CODE = 10013;
    public static final int COUNTY_LIST_CODE = 10014;
    /**
     * Pattern for the format field. The birthday picker builds its text without zero padding, e.g.
     * 5 March 1990 becomes "1990年3月5日" where this pattern would give "1990年03月05日".
     */
    public static final String DATE_PATTERN = "yyyy年MM月dd日";
    public static final String DEFAULT_BIRTHDAY = "1990年6月15日";
    /**
     * flag decides, when an image comes back, whether it is cropped first and whether the upload
     * URL goes to updateCover or updateAvatar. update_flag tells the UPDATE_USER_CODE reply which
     * field to apply. A cover update uses 7 rather than COVER_FLAG because AVATAR_FLAG already has
     * the value 1.
     */
    public static final int NONE_FLAG = 0;
    public static final int COVER_FLAG = 1;
    public static final int COVER_UPDATE_FLAG = 7;
    public static final int AVATAR_FLAG = 1;
    public static final int SEX_FLAG = 2;
    public static final int BIRTHDAY_FLAG = 3;
    public static final int AREA_FLAG = 4;
    public static final int PERMIT_FLAG = 5;
    public static final int DOWNLOAD_SWITCH_FLAG = 6;
    public int flag = NONE_FLAG;
    public int update_flag = NONE_FLAG;
    /**
     * Request codes for the two crop flows. onActivityResult tells them apart from request codes 0
     * and 1, which it handles as the camera and album results.
     */
    public static final int CROP_REQUEST_CODE = 2233;
    public static final int CROP_CAMERA_CODE = 2334;
    /**
     * Content URI that FileUtil.cropFromUri returns. The CROP_REQUEST_CODE result reads the
     * cropped image from it.
     */
    public Uri uritempFile;
    /**
     * Static path of the local image that uploadSelectedPhoto sends. Each step of the photo flow
     * overwrites it; for a camera shot that is cropped, it first holds the camera file and then
     * the crop output path.
     */
    public static String photoPath = "";

    /**
     * While true, the switch listeners ignore changes, so states applied from a server reply are
     * not sent back as updates.
     */
    public boolean isFirstData = true;

    /**
     * Raises isFirstData before the request so the reply can set both switches without triggering
     * updates. Only a successful reply lowers it, so after a failed load the switches stay silent
     * until a later load succeeds. The profile requested is the one for the stored "uid".
     */
    private void loadUserInfo() {
        isFirstData = true;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("hisUserId", AppPrefs.getAppString(this, "uid")));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/getuserinfo", parameterList, true, USER_INFO_CODE);
    }

    /**
     * Records the cover URL and COVER_UPDATE_FLAG. On success, the only effect in the reply is
     * setting ApiUrls.myCountsChanged; no view here shows the cover.
     */
    private void updateCover(String cover) {
        update_flag = COVER_UPDATE_FLAG;
        this.cover_new = cover;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("cover", cover));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, false, UPDATE_USER_CODE);
    }

    /**
     * Called from the Handler with the COS access URL. On success, the reply loads that URL into
     * avatar_img, stores it under "avatar" and sets ApiUrls.myCountsChanged.
     */
    private void updateAvatar(String avatar) {
        update_flag = AVATAR_FLAG;
        this.avatar_new = avatar;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("avatar", avatar));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, true, UPDATE_USER_CODE);
    }

    /**
     * 修改性别
     */
    private void updateGender(int gender) {
        // update_flag holds one kind only, so if a second update starts before the first reply
        // arrives, the reply handler applies the later one.
        update_flag = SEX_FLAG;
        this.gender_new = gender;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("gender", gender + ""));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, false, UPDATE_USER_CODE);
    }

    /**
     * The birthday string is sent exactly as the picker formats it, e.g. "1990年6月15日", and the
     * same text is shown in user_birthday on success.
     */
    private void updateBirthday(String birthday) {
        update_flag = BIRTHDAY_FLAG;
        this.birthday_new = birthday;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("birthday", birthday));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, false, UPDATE_USER_CODE);
    }

    /**
     * 修改地区
     */
    private void submitArea() {
        // Sends the whole pending province, city and county selection at once. user_area changes
        // only if the server accepts it.
        update_flag = AREA_FLAG;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("provinceCode", province_code_new));
        parameterList.add(new RequestParameter("provinceName", province_name_new));
        parameterList.add(new RequestParameter("cityCode", city_code_new));
        parameterList.add(new RequestParameter("cityName", city_name_new));
        parameterList.add(new RequestParameter("countyCode", county_code_new));
        parameterList.add(new RequestParameter("countyName", county_name_new));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, false, UPDATE_USER_CODE);
    }

    /**
     * Sends isOpenMyfever as "1" or "0". The reply sets permit_switch to the same state, which
     * raises no new change event because the switch already holds that state.
     */
    private void updatePermitNew(int permit) {
        update_flag = PERMIT_FLAG;
        this.permit_new = permit;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("isOpenMyfever", permit + ""));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, false, UPDATE_USER_CODE);
    }

    /**
     * Same pattern as updatePermitNew, using the isOpenDownload field and openDownload_switch.
     */
    private void updateOpenDownload(int permit) {
        update_flag = DOWNLOAD_SWITCH_FLAG;
        this.permit_openDownload = permit;
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        parameterList.add(new RequestParameter("isOpenDownload", permit + ""));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/app/user/updateuserinfo", parameterList, false, UPDATE_USER_CODE);
    }

    /**
     * Fetches the full province list with no parameters. The reply arrives under
     * PROVINCE_LIST_CODE and calls prepareProvinces again.
     */
    private void requestProvinceList() {
        List<RequestParameter> parameterList = new ArrayList<>();
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/sys/area/provincelist", parameterList, true, PROVINCE_LIST_CODE);
    }

    /**
     * Cities and counties come from the same endpoint keyed by the parent id pid. Only the request
     * code decides whether the reply fills the city wheel or the county wheel.
     */
    private void requestCityList(String pid) {
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("pid", pid));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/sys/area/citycountylist", parameterList, false, CITY_LIST_CODE);
    }

    private void requestCountyList(String pid) {
        List<RequestParameter> parameterList = new ArrayList<>();
        parameterList.add(new RequestParameter("pid", pid));
        startHttpRequest("POST", "https://203.0.113.10:8080/example-server/sys/area/citycountylist", parameterList, false, COUNTY_LIST_CODE, true);
    }

    /**
     * Fetches provinces once and reuses them afterwards. On the first open the list is empty, so
     * it requests; the reply stores a non-empty list and calls back in here, which now takes the
     * bind branch. An empty reply is not stored, so the next open requests again.
     */
    private void prepareProvinces() {
        if (provinceList == null || provinceList.size() <= 0) {
            requestProvinceList();
        } else {
            bindProvinceWheel();
        }
    }

    /**
     * Labels the wheel with province names, selects index 0 and makes it the pending province,
     * then requests that province's cities. This starts the cascade that rebinds the city wheel
     * and then the county wheel to their first entries. It needs a non-empty provinceList, which
     * prepareProvinces guarantees.
     */
    private void bindProvinceWheel() {
        String[] province_arr = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            String province = provinceList.get(i).name;
            province_arr[i] = province;
        }
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<>(this, province_arr, R.layout.wheel_item);
        wheel_province.setViewAdapter(arrayWheelAdapter);
        wheel_province.setCurrentItem(0);
        province_code_new = provinceList.get(0).code;
        province_name_new = provinceList.get(0).name;
        requestCityList(provinceList.get(0).id);
    }

    /**
     * Runs only from a CITY_LIST_CODE reply with a non-empty list. It selects the first city and
     * requests its counties, continuing the cascade.
     */
    private void bindCityWheel() {
        String[] city_arr = new String[cityList.size()];
        for (int j = 0; j < cityList.size(); j++) {
            String city = cityList.get(j).name;
            city_arr[j] = city;
        }
        ArrayWheelAdapter<String> countiesWheelAdapter = new ArrayWheelAdapter<>(this, city_arr, R.layout.wheel_item);
        wheel_city.setViewAdapter(countiesWheelAdapter);
        wheel_city.setCurrentItem(0);
        city_code_new = cityList.get(0).code;
        city_name_new = cityList.get(0).name;
        requestCountyList(cityList.get(0).id);
    }

    /**
     * Last link of the cascade. It selects the first county and starts no further request.
     */
    private void bindCountyWheel() {
        String[] county_arr = new String[countyList.size()];
        for (int k = 0; k < countyList.size(); k++) {
            String county = countyList.get(k).name;
            county_arr[k] = county;
        }
        ArrayWheelAdapter<String> countiesWheelAdapter = new ArrayWheelAdapter<>(this, county_arr, R.layout.wheel_item);
        wheel_county.setViewAdapter(countiesWheelAdapter);
        wheel_county.setCurrentItem(0);
        county_code_new = countyList.get(0).code;
        county_name_new = countyList.get(0).name;
    }

    /**
     * Sets up the title bar and pull-to-refresh, binds the profile views and routes row clicks to
     * onClick(View) of this activity. The two switch listeners send updates only once isFirstData
     * is false.
     */
    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("编辑资料");
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Load-more is disabled, so the only active gesture is pull-down, whose listener reloads
        // the profile. onResume triggers the same reload through autoRefresh.
        refresh_layout.setHeaderHeight(50.0f);
        refresh_layout.setFooterMaxDragRate(1.5f);
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableAutoLoadMore(true);
        refresh_layout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadUserInfo();
            }
        });
        avatar_img = (ImageView) findViewById(R.id.avatar_img);
        nick_name = (TextView) findViewById(R.id.nick_name);
        introduce_info = (TextView) findViewById(R.id.introduce_info);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_birthday = (TextView) findViewById(R.id.user_birthday);
        user_area = (TextView) findViewById(R.id.user_area);
        user_phone = (TextView) findViewById(R.id.user_phone);
        // These rows all route to the onClick(View) override below, which switches on the view id.
        avatar_img.setOnClickListener(this);
        findViewById(R.id.nick_name_view).setOnClickListener(this);
        findViewById(R.id.introduce_info_view).setOnClickListener(this);
        findViewById(R.id.user_sex_view).setOnClickListener(this);
        findViewById(R.id.user_birthday_view).setOnClickListener(this);
        findViewById(R.id.user_area_view).setOnClickListener(this);
        findViewById(R.id.user_phone_view).setOnClickListener(this);
        permit_switch = (Switch) findViewById(R.id.permit_switch);
        openDownload_switch = (Switch) findViewById(R.id.openDownload_switch);
        findViewById(R.id.my_shield_view).setOnClickListener(this);
        findViewById(R.id.about_makers).setOnClickListener(this);
        findViewById(R.id.to_logout).setOnClickListener(this);
        // Checked sends 1 and unchecked sends 0. The isFirstData guard skips changes made while a
        // profile reply is being applied.
        permit_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isFirstData) {
                    if (isChecked) {
                        updatePermitNew(1);
                        //选中
                    } else {
                        updatePermitNew(0);
                        //没选中
                    }
                }
            }
        });
        openDownload_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isFirstData) {
                    if (isChecked) {
                        updateOpenDownload(1);
                        //选中
                    } else {
                        updateOpenDownload(0);
                        //没选中
                    }
                }
            }
        });
    }

    /**
     * The camera and album buttons route to onClick(View). Cancel and the transparent area above
     * the sheet only dismiss it. After the photo is taken or picked, the Handler dismisses this
     * popup once the upload succeeds.
     */
    private void showAvatarPopup(View parent) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.photo_popupwindow, null);
            Button camera_bt = (Button) view.findViewById(R.id.camera_bt);
            Button album_bt = (Button) view.findViewById(R.id.album_bt);
            camera_bt.setOnClickListener(this);
            album_bt.setOnClickListener(this);
            view.findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            view.findViewById(R.id.above).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        // These settings are reapplied on every show. The transparent background, together with
        // outside-touchable, lets a tap outside the sheet dismiss it.
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * The options send gender codes by view id: sex_no sends 0, sex_man sends 1 and sex_woman
     * sends 2. The label changes only after the server confirms, through StringUtil.setGenderText
     * in the update reply.
     */
    private void showSexPopup(View parent) {
        if (sexPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.sex_popupwindow, null);
            TextView sex_no = (TextView) view.findViewById(R.id.sex_no);
            TextView sex_man = (TextView) view.findViewById(R.id.sex_man);
            TextView sex_woman = (TextView) view.findViewById(R.id.sex_woman);
            sex_man.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGender(1);
                    if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
                        sexPopupWindow.dismiss();
                    }
                }
            });
            sex_woman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGender(2);
                    if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
                        sexPopupWindow.dismiss();
                    }
                }
            });
            sex_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGender(0);
                    if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
                        sexPopupWindow.dismiss();
                    }
                }
            });

            view.findViewById(R.id.above).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
                        sexPopupWindow.dismiss();
                    }
                }
            });

            sexPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        sexPopupWindow.setTouchable(true);
        sexPopupWindow.setFocusable(true);
        sexPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        sexPopupWindow.setOutsideTouchable(true);
        sexPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sexPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        sexPopupWindow.update();
    }

    /**
     * Each wheel listener copies the newly selected entry into the pending fields. The province
     * and city listeners also request the next level, so turning the province wheel refetches
     * cities, which rebinds the city wheel at index 0 and then the county wheel. "sure" submits
     * the current pending selection.
     */
    private void showAreaPopup(View parent) {
        if (provincPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.province_popupwindow, null);
            wheel_province = (WheelView) view.findViewById(R.id.wheel_one);
            wheel_city = (WheelView) view.findViewById(R.id.wheel_two);
            wheel_county = (WheelView) view.findViewById(R.id.wheel_three);

            wheel_province.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    ProvinceCityModel province_info = provinceList.get(wheel.getCurrentItem());
                    province_code_new = province_info.code;
                    province_name_new = province_info.name;
                    requestCityList(province_info.id);
                }
            });

            wheel_city.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    ProvinceCityModel city_info = cityList.get(wheel.getCurrentItem());
                    city_code_new = city_info.code;
                    city_name_new = city_info.name;
                    requestCountyList(city_info.id);
                }
            });

            wheel_county.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    ProvinceCityModel county_info = countyList.get(wheel.getCurrentItem());
                    county_code_new = county_info.code;
                    county_name_new = county_info.name;
                }
            });

            view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitArea();
                    if (provincPopupWindow != null && provincPopupWindow.isShowing()) {
                        provincPopupWindow.dismiss();
                    }
                }
            });

            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (provincPopupWindow != null && provincPopupWindow.isShowing()) {
                        provincPopupWindow.dismiss();
                    }
                }
            });
            view.findViewById(R.id.above).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (provincPopupWindow != null && provincPopupWindow.isShowing()) {
                        provincPopupWindow.dismiss();
                    }
                }
            });
            provincPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        // Runs before the popup is shown. On a first open the wheels are empty when the sheet
        // appears and fill in as the list replies arrive.
        prepareProvinces();
        provincPopupWindow.setTouchable(true);
        provincPopupWindow.setFocusable(true);
        provincPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        provincPopupWindow.setOutsideTouchable(true);
        provincPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        provincPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        provincPopupWindow.update();
    }

    /**
     * Opens on today's date rather than the stored birthday. Picking a date sends the update
     * straight away, and user_birthday changes when the reply succeeds.
     */
    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so June arrives as 5. Adding 1 makes the text
                // "1990年6月15日" for 15 June 1990.
                month = month + 1;
                updateBirthday(year + "年" + month + "月" + day + "日");
            }
        }, calendar
                .get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Stops dates after today from being picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.avatar_img:
                // NONE_FLAG means the avatar path, so onActivityResult crops the chosen image and
                // the Handler later calls updateAvatar.
                flag = NONE_FLAG;
                showAvatarPopup(v);
                break;
            case R.id.camera_bt:
                goCamera();
                break;
            case R.id.album_bt:
                goChoosePhoto();
                break;
            case R.id.nick_name_view:
                String nickName = nick_name.getText().toString().trim();
                startActivity(new Intent(this, UserEditActivity.class).putExtra("user_edit_flag", "name").putExtra("content", nickName));
                break;
            case R.id.introduce_info_view:
                String intro = introduce_info.getText().toString().trim();
                startActivity(new Intent(this, UserEditActivity.class).putExtra("user_edit_flag", "intro").putExtra("content", intro));
                break;
            case R.id.user_sex_view:
                showSexPopup(v);
                break;
            case R.id.user_birthday_view:
                showBirthdayPicker();
                break;
            case R.id.user_area_view:
                showAreaPopup(v);
                break;
            case R.id.user_phone_view:
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
            case R.id.my_shield_view:
                startActivity(new Intent(this, MyShieldUserListActivity.class));
                break;
            case R.id.about_makers:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.to_logout:
                startActivity(new Intent(this, LogoutActivity.class));
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int flag = UserSettingActivity.this.flag;
                    String accessUrl = msg.obj.toString();
                    // The upload URL becomes the cover only if flag equals COVER_FLAG; every other
                    // value, including NONE_FLAG set by the avatar click, updates the avatar.
                    if (UserSettingActivity.this.flag == COVER_FLAG) {
                        updateCover(accessUrl);
                    } else {
                        updateAvatar(accessUrl);
                    }
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case 1:
                    showToast("图片上传失败，请稍后再试");
                    if (UserSettingActivity.this.flag == COVER_FLAG && mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Handles each stage of the photo flow. Album (1) and camera (0) results either start a crop
     * or upload directly, depending on flag, and the two crop results upload the cropped file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop the flow here, so nothing is uploaded and the avatar
        // popup stays as it was.
        if (resultCode != RESULT_OK)
            return;
        if (1 == requestCode) {
            if (data != null) {
                if (flag == NONE_FLAG) {
                    // The cropped image arrives later under CROP_REQUEST_CODE and is read from the
                    // returned URI.
                    uritempFile = FileUtil.cropFromUri(this, data.getData(), CROP_REQUEST_CODE);
                } else {
                    if (data.getData() != null) {
                        File file = UriUtils.uri2File(data.getData());
                        photoPath = file.getAbsolutePath();
                        uploadSelectedPhoto();
                    }
                }
            }
        } else if (0 == requestCode) {
            // From Android N on the path comes from cameraFile; below N it is the encoded path of
            // cameraUri. Both are fields that this class does not declare.
            photoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(cameraFile) : cameraUri.getEncodedPath();
            if (flag == NONE_FLAG) {
                String cameraPath = photoPath;
                // photoPath is switched to a fresh output path before cropping, so the
                // CROP_CAMERA_CODE result can upload it without further work.
                photoPath = FileUtil.createImagePath();
                FileUtil.cropFromPath(this, cameraPath, photoPath, CROP_CAMERA_CODE);
            } else {
                uploadSelectedPhoto();
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            LogUtils.e(new Object[]{data});
            if (data != null) {
                Bundle extras = data.getExtras();
                // The cropped image is read from uritempFile when it is set; otherwise the bitmap
                // in the "data" extra is used. Either way it is saved to a new file and uploaded.
                if (uritempFile != null) {
                    // try-with-resources closes the stream even when decoding or saving fails. An
                    // IOException is only printed, so no upload starts.
                    try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                        Bitmap pic = BitmapFactory.decodeStream(in);
                        String path = FileUtil.createImagePath();
                        photoPath = path;
                        BitmapUtil.saveBitmap(pic, path);
                        uploadSelectedPhoto();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (extras != null) {
                    Bitmap pic = (Bitmap) extras.get("data");
                    String path = FileUtil.createImagePath();
                    photoPath = path;
                    BitmapUtil.saveBitmap(pic, path);
                    uploadSelectedPhoto();
                }
            }
        } else if (requestCode == CROP_CAMERA_CODE) {
            uploadSelectedPhoto();
        }
    }

    /**
     * The file name becomes the COS object key and the absolute path the upload source, so two
     * images with the same file name go to the same key.
     */
    private void uploadSelectedPhoto() {
        File file = new File(photoPath);
        String fileName = file.getName();
        String accessUrl = file.getAbsolutePath();
        uploadToCos(fileName, accessUrl);
    }

    /**
     * initTXCos runs before each upload, and a new TransferManager is built each time from
     * cosXmlService and transferConfig. The listener posts the result to handler rather than
     * touching views.
     */
    private void uploadToCos(String img_name, String img_url) {
        initTXCos();
        String cosPath = img_name;
        String srcPath = img_url; //本地文件的路径
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(BucketName, cosPath, srcPath, null);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                StringBuilder sb = new StringBuilder();
                // Uses the client exception if there is one, and the service exception's message
                // otherwise.
                sb.append(clientException == null ? serviceException.getMessage() : clientException.toString());
                Logger2.logDebug(TAG, "Failed: " + sb.toString());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The upload task's result is a COSXMLUploadTaskResult, whose accessUrl is the
                // address that is passed on to updateCover or updateAvatar.
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                Logger2.logDebug(TAG, "Success accessUrl: " + uploadResult.accessUrl);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = uploadResult.accessUrl;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Of the two bound ids, only mUpdateTv has a branch here; it hands off to
     * UserSettingPermission.requestUpdate.
     */
    @OnClick({R.id.mUpdateTv, R.id.mLogoutTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mUpdateTv:
                UserSettingPermission.requestUpdate(UserSettingActivity.this);
                break;
        }
    }

    /**
     * Latest version reported by the server (request 1200); shown by showUpdate.
     */
    public AppVersionNum content;

    /**
     * Version check under request code 1200. A newer version on the server makes mUpdateTv visible
     * in onCallBack.
     */
    public void getVersion() {
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/version/getappversion", new ArrayList<RequestParameter>(), false, 1200, false);
    }

    /**
     * Shows the update popup for the given version data.
     */
    public void showUpdate(AppVersionNum appVersion) {
        new VersionPopup(this, appVersion).showPopupWindow();
    }

    /**
     * Runs once write-storage permission is granted and shows the popup with the version stored by
     * the 1200 reply.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void doUpdate() {
        showUpdate(content);
    }

    /**
     * Shown when the storage permission is refused, since the update cannot go ahead without it.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onPermissionDenied() {
        showToast("未获得存储权限，无法更新");
    }

    /**
     * Passes the grant results to UserSettingPermission so the annotated methods above can run,
     * then lets the superclass handle them too.
     */
    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        UserSettingPermission.handlePermissionResult(UserSettingActivity.this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @BindView(R.id.mVersionCodeTv)
    public TextView mVersionCodeTv;
    @BindView(R.id.mUpdateTv)
    public TextView mUpdateTv;

    /**
     * ButterKnife.bind must run before mVersionCodeTv is used below. The area lists are created
     * before any request starts, so the list replies always find non-null lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_main);
        ButterKnife.bind(this);
        initViews();
        format = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        countyList = new ArrayList<>();
        mVersionCodeTv.setText(String.format("Makers %s", com.blankj.utilcode.util.AppUtils.getAppVersionName()));
        loadUserInfo();
        getVersion();
    }

    /**
     * For every request, retCode 1 means the call returned a body and header.status 1 means the
     * server accepted it. A body with any other status shows the header's message as a toast, and
     * a retCode other than 1 is ignored here after the superclass call.
     */
    @Override
    public void onCallBack(int reqCode, int retCode, String sMsg) {
        super.onCallBack(reqCode, retCode, sMsg);
        switch (reqCode) {
            case PROVINCE_LIST_CODE:
                if (retCode == 1) {
                    ProvinceJson provinceJson = gson.fromJson(sMsg, ProvinceJson.class);
                    if (provinceJson != null && provinceJson.header != null &&
                            provinceJson.header.status == 1 && provinceJson.content != null) {
                        ProvinceJson.Content content = provinceJson.content;
                        if (content.provincelist != null && content.provincelist.size() > 0) {
                            provinceList = content.provincelist;
                            prepareProvinces();
                        }
                    } else {
                        if (provinceJson != null && provinceJson.header != null) {
                            showToast(provinceJson.header.message);
                        }
                    }
                }
                break;
            case CITY_LIST_CODE:
                if (retCode == 1) {
                    ProvinceJson cityJson = gson.fromJson(sMsg, ProvinceJson.class);
                    if (cityJson != null && cityJson.header != null &&
                            cityJson.header.status == 1 && cityJson.content != null) {
                        ProvinceJson.Content content = cityJson.content;
                        if (content.citycountylist != null && content.citycountylist.size() > 0) {
                            cityList = content.citycountylist;
                            bindCityWheel();
                        }
                    } else {
                        if (cityJson != null && cityJson.header != null) {
                            showToast(cityJson.header.message);
                        }
                    }
                }
                break;
            case COUNTY_LIST_CODE:
                if (retCode == 1) {
                    ProvinceJson cityJson = gson.fromJson(sMsg, ProvinceJson.class);
                    if (cityJson != null && cityJson.header != null &&
                            cityJson.header.status == 1 && cityJson.content != null) {
                        ProvinceJson.Content content = cityJson.content;
                        if (content.citycountylist != null && content.citycountylist.size() > 0) {
                            countyList = content.citycountylist;
                            bindCountyWheel();
                        }
                    } else {
                        if (cityJson != null && cityJson.header != null) {
                            showToast(cityJson.header.message);
                        }
                    }
                }
                break;
            case USER_INFO_CODE:
                // Ends the pull-to-refresh animation before checking the result, so it stops on
                // failure as well.
                refresh_layout.finishRefresh();
                if (retCode == 1) {
                    LoginJson loginJson = gson.fromJson(sMsg, LoginJson.class);
                    if (loginJson != null && loginJson.header != null &&
                            loginJson.header.status == 1 && loginJson.content != null) {
                        LoginJson.Content content = loginJson.content;
                        UserInfo userinfo = content.userinfo;
                        String avatar = userinfo.avatar;
                        if (!StringUtil.isEmpty(avatar)) {
                            com.bumptech.glide.Glide.with(this).load(avatar).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(avatar_img);
                        } else {
                            avatar_img.setImageResource(R.drawable.avatar);
                        }
                        nick_name.setText(userinfo.name);
                        introduce_info.setText(userinfo.intro);
                        StringUtil.setGenderHint(user_sex, userinfo.gender);
                        user_birthday.setText(userinfo.birthday);
                        user_area.setText(String.format("%s%s%s", userinfo.provinceName, userinfo.cityName, userinfo.countyName));
                        user_phone.setText(getString(R.string.update_phone, userinfo.mobile));
                        // isFirstData is still true here, so these setChecked calls do not send
                        // updates.
                        if (userinfo.isOpenMyfever == 0) {
                            permit_switch.setChecked(false);
                        } else {
                            permit_switch.setChecked(true);
                        }
                        if (userinfo.isOpenDownload == 0) {
                            openDownload_switch.setChecked(false);
                        } else {
                            openDownload_switch.setChecked(true);
                        }
                        // Switch changes from here on are treated as the user's edits.
                        isFirstData = false;
                        UserInfoStore.saveUserInfo(userinfo);
                    } else {
                        if (loginJson != null && loginJson.header != null) {
                            showToast(loginJson.header.message);
                        }
                    }
                }
                break;
            case UPDATE_USER_CODE:
                if (retCode == 1) {
                    // baseJson is not declared in this class; it is read here after
                    // super.onCallBack has run for this reply.
                    if (baseJson != null && baseJson.header != null &&
                            baseJson.header.status == 1) {
                        if (update_flag == COVER_UPDATE_FLAG) {
                            ApiUrls.myCountsChanged = true;
                        } else if (update_flag == AVATAR_FLAG) {
                            Logger2.logDebug(TAG, "avatar_new = " + avatar_new);
                            com.bumptech.glide.Glide.with(this).load(avatar_new).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(avatar_img);
                            AppPrefs.setAppString(this, "avatar", avatar_new);
                            ApiUrls.myCountsChanged = true;
                        } else if (update_flag == SEX_FLAG) {
                            StringUtil.setGenderText(user_sex, gender_new);
                        } else if (update_flag == BIRTHDAY_FLAG) {
                            user_birthday.setText(birthday_new);
                        } else if (update_flag == PERMIT_FLAG) {
                            if (permit_new == 0) {
                                permit_switch.setChecked(false);
                            } else {
                                permit_switch.setChecked(true);
                            }
                        } else if (update_flag == DOWNLOAD_SWITCH_FLAG) {
                            if (permit_openDownload == 0) {
                                openDownload_switch.setChecked(false);
                            } else {
                                openDownload_switch.setChecked(true);
                            }
                        } else if (update_flag == AREA_FLAG) {
                            user_area.setText(String.format("%s%s%s", province_name_new, city_name_new, county_name_new));
                        }
                        // Cleared only on success. After a rejected update it keeps its value
                        // until the next update method sets it again.
                        update_flag = NONE_FLAG;
                    } else {
                        if (baseJson != null && baseJson.header != null) {
                            showToast(baseJson.header.message);
                        }
                    }
                }
                break;
            case 1200:
                if (retCode == 1) {
                    // The reply is parsed with a TypeToken so that the generic content type
                    // survives Gson deserialization.
                    BaseModel<AppVersionNumContent> baseModel = gson.fromJson(sMsg, new TypeToken<BaseModel<AppVersionNumContent>>() {
                    }.getType());
                    AppVersionNumContent versionContent = baseModel == null ? null : baseModel.getContent();
                    if (versionContent == null || versionContent.getAppVersionNum() == null) {
                        break;
                    }
                    String appVersionNum = versionContent.getAppVersionNum();
                    // appVersionNum is itself a JSON string inside the reply, so it is parsed a
                    // second time into AppVersionNum.
                    content = gson.fromJson(appVersionNum, AppVersionNum.class);
                    // The update button appears only when the server's versionCode is strictly
                    // greater than the installed one; an equal version leaves it hidden.
                    if (content != null && content.getVersionCode() > com.blankj.utilcode.util.AppUtils.getAppVersionCode()) {
                        mUpdateTv.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ApiUrls.profileChanged is a flag kept outside this class. autoRefresh fires the refresh
        // listener, which reloads the profile, and clearing the flag keeps later resumes from
        // reloading again.
        if (ApiUrls.profileChanged) {
            refresh_layout.autoRefresh();
            ApiUrls.profileChanged = false;
        }
    }

    @Override
    public void onEventMainThread(CodedEvent event) {
        super.onEventMainThread(event);
        // Event code 0 shows the update button without checking the version here.
        if (event.getCode() == 0) {
            mUpdateTv.setVisibility(View.VISIBLE);
        }
    }
}
