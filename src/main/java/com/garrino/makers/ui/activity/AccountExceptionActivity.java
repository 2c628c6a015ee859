/*
 * Full-screen notice that shows the message passed in the content extra and, on confirmation,
 * clears stored user data and returns to MainActivity flagged as logout.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garrino.makers.R;

import app.util.AppPrefs;

public class AccountExceptionActivity extends CommonTitleActivity {
    public static final String CONTENT = "content";
    public TextView hint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_exception_main);
        initViews();
        // hint is only assigned in initViews, so the text is set after that call; a missing extra
        // passes null.
        hint.setText(getIntent().getStringExtra(CONTENT));
    }

    private void initViews(){
        setStatusBarTranslucent();
        hint = findViewById(R.id.hint);
        findViewById(R.id.to_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.to_ok:
                // User data is cleared before MainActivity starts, and finish removes this screen
                // so it is not left behind on the back stack.
                AppPrefs.clearUserData(this);
                startActivity(new Intent(this,MainActivity.class)
                .putExtra("flag","logout"));
                finish();
                break;
        }
    }

    // The back key is swallowed so the user has to confirm.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
}
