/*
 * Shows the local music screen: a titled activity whose creation only inflates the
 * music_lolcal_main layout.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;

import com.garrino.makers.R;

/**
 * 本地音乐
 */
public class MusicLocalActivity extends CommonTitleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_lolcal_main);
    }
}
