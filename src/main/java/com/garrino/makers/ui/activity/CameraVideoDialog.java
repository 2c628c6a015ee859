package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrino.makers.R;

/**
 * Dialog-themed screen shown after a recording. It returns the choice to CameraActivity as the
 * boolean extra CameraActivity.CODE_DIALOG_FLAG: true keeps the video, false discards it. Leaving
 * without a choice returns no data, which CameraActivity also treats as discard.
 */
public class CameraVideoDialog extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_video_dialog);
        findViewById(R.id.to_cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure:
                returnChoice(true);
                break;
            case R.id.to_cancel:
                returnChoice(false);
                break;
        }
    }

    private void returnChoice(boolean isSave) {
        setResult(RESULT_OK, new Intent().putExtra(CameraActivity.CODE_DIALOG_FLAG, isSave));
        finish();
    }
}
