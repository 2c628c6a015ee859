/*
 * Confirms a logout. OK sends a logout POST, clears stored user data through AppPrefs, reopens
 * MainActivity with the extra flag set to "logout" and closes this screen; Cancel only closes it.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrino.makers.R;

import app.http.RequestParameter;
import app.util.AppPrefs;

import java.util.ArrayList;

public class LogoutActivity extends CommonTitleActivity {

  private void logout() {
    // The request is started but not waited on; clearing the data, navigating and finishing all
    // follow at once.
    requestLogout();
    AppPrefs.clearUserData(this);
    startActivity(new Intent(this, MainActivity.class).putExtra("flag", "logout"));
    finish();
  }

  private void requestLogout() {
    startHttpRequest("POST", "https://203.0.113.10:8080/api-server/app/login/logout",
        new ArrayList<RequestParameter>(), true, 2333, true);
  }

  private void initViews() {
    findViewById(R.id.to_ok).setOnClickListener(this);
    findViewById(R.id.to_cancel).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.to_ok:
        logout();
        break;
      case R.id.to_cancel:
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.logout_main);
    initViews();
  }
}
