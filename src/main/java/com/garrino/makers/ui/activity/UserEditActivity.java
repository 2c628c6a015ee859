/*
 * Edits one profile text field, the nickname or the introduction, selected by the USER_EDIT_FLAG
 * extra. onCreate sets the title, hint, length cap and MAX_LENGTH for that field, fills it from
 * the CONTENT extra, and adds a TextWatcher that keeps the counter and the title bar's right-hand
 * action up to date. Tapping that action posts the trimmed text together with the stored uid; on
 * success it sets ApiUrls.profileChanged and myCountsChanged and closes the screen.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrino.makers.R;

import app.http.RequestParameter;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UserEditActivity extends CommonTitleActivity {

    public static final int REQUEST_UPDATE_USER_INFO = 1008;

    /**
     * The flag values NICK_NAME and INTRODUCE_INFO also serve as the request parameter names in
     * updateUserInfo.
     */
    public static final String USER_EDIT_FLAG = "user_edit_flag";
    public static final String NICK_NAME = "name";
    public static final String INTRODUCE_INFO = "intro";
    public static final String CONTENT = "content";
    public static final int NICK_NAME_MAX_LENGTH = 15;
    public static final int INTRO_MAX_LENGTH = 100;

    public EditText edit_content;
    public TextView edit_length;
    /**
     * Used only in the counter text; the real cap is the LengthFilter. If the flag matches neither
     * value it stays 0 and no filter is set.
     */
    public int MAX_LENGTH;
    public String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_main);
        // initViews must run before the flag branch, which sets the hint and filters on
        // edit_content.
        initViews();
        Intent intent = getIntent();
        flag = intent.getStringExtra(USER_EDIT_FLAG);
        if (flag.equals(NICK_NAME)) {
            setTitle("编辑昵称");
            edit_content.setHint("添加个人昵称");
            // The LengthFilter stops typing at 15 characters and cuts pasted text down to 15.
            InputFilter[] filters = {new InputFilter.LengthFilter(NICK_NAME_MAX_LENGTH)};
            edit_content.setFilters(filters);
            MAX_LENGTH = NICK_NAME_MAX_LENGTH;
        } else if (flag.equals(INTRODUCE_INFO)) {
            setTitle("编辑简介");
            edit_content.setHint("添加个人简介...");
            InputFilter[] filters = {new InputFilter.LengthFilter(INTRO_MAX_LENGTH)};
            edit_content.setFilters(filters);
            MAX_LENGTH = INTRO_MAX_LENGTH;
        }
        edit_content.setText(intent.getStringExtra(CONTENT));
        // Puts the cursor after the prefilled text.
        edit_content.setSelection(edit_content.length());
        // The first counter counts the untrimmed text, so a prefilled "Tom " reads 4/15.
        edit_length.setText(String.format("%d/%d", edit_content.length(), MAX_LENGTH));

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After any edit the counter counts the trimmed text instead, so the same "Tom "
                // would read 3/15.
                String content = edit_content.getText().toString().trim();
                // Text that is only whitespace hides the right-hand action, so an empty value
                // cannot be sent from it.
                if (!StringUtil.isEmpty(content)) {
                    setRightText(R.string.update);
                } else {
                    setRightVisible(View.GONE);
                }
                edit_length.setText(content.length() + "/" + MAX_LENGTH);
            }
        });
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        edit_content = findViewById(R.id.edit_content);
        // Hint and counter are blanked here and then set again in onCreate once the flag is known.
        edit_content.setHint("");
        edit_length = findViewById(R.id.edit_length);
        edit_length.setText("");
    }

    @Override
    public void onRightTextClickListener(View v) {
        String content = edit_content.getText().toString().trim();
        // With nothing left after trimming, the field's hint is shown as a toast prompt in place
        // of a request.
        if (StringUtil.isEmpty(content)) {
            showToast(edit_content.getHint().toString());
        } else {
            updateUserInfo(content);
        }
    }

    private void updateUserInfo(String content) {
        List<RequestParameter> urlParameters = new ArrayList<>();
        // The user id comes from the value stored in AppPrefs under "uid".
        urlParameters.add(new RequestParameter("id", AppPrefs.getAppString(this, "uid")));
        // The flag is the key, so flag "name" with text "Tom" sends name=Tom.
        urlParameters.add(new RequestParameter(flag, content));
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/user/updateuserinfo", urlParameters, true,
                REQUEST_UPDATE_USER_INFO, true);
    }

    @Override
    public void onCallBack(int method, int status, String has_error_info) {
        super.onCallBack(method, status, has_error_info);
        switch (method) {
            case REQUEST_UPDATE_USER_INFO:
                if (status == 1) {
                    // The result is checked through baseJson from the base activity;
                    // has_error_info is not parsed here.
                    if (baseJson != null && baseJson.header != null && baseJson.header.status == 1) {
                        showToast(R.string.update_success);
                        // Both flags are left set when the screen closes, marking that profile
                        // data has changed.
                        ApiUrls.profileChanged = true;
                        ApiUrls.myCountsChanged = true;
                        finish();
                    } else {
                        showToast(baseJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }
}
