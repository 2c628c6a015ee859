/*
 * Lets the user choose a piece of music. It fetches the music categories and builds one
 * MusicListFragment tab for each category in a ViewPager. Tapping the right title text takes the
 * selected model from the fragment on the current tab and returns it as the activity result. If
 * the categories have not loaded, a null model is returned.
 */
package com.garrino.makers.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;
import com.garrino.makers.json.MusicListJson;
import com.garrino.makers.model.MusicModel;

import app.http.RequestParameter;
import app.message.fragment.MusicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends CommonTitleActivity {
    public static final int CODE_MUSIC_LIST = 10057;
    /**
     * Result code set when the screen returns its "model" extra.
     */
    public static final int CODE_MUSIC = 3;

    public ViewPager viewpager;
    public SlidingTabLayout slidingTabLayout;
    /**
     * Stays in the same order as the tabs, so viewpager.getCurrentItem() can index it directly.
     */
    public ArrayList<MusicListFragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_main);
        initViews();

        loadMusicTypes();
    }

    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitle("选择音乐");
        setRightText(R.string.next);

        viewpager = (ViewPager) findViewById(R.id.view_pager);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slid_tabs);
    }

    private void loadMusicTypes() {
        List<RequestParameter> data = new ArrayList<>();
        // The category request takes no parameters.
        startHttpRequest("POST", "https://203.0.113.10:8080/app-server/app/music/getmusictypelist", data, true, CODE_MUSIC_LIST, true);
    }

    @Override
    public void onCallBack(int requestCode, int code, String responseMsg) {
        super.onCallBack(requestCode, code, responseMsg);

        switch (requestCode) {
            case CODE_MUSIC_LIST:
                if (code == 1) {
                    // The raw response is parsed again here into the category list type.
                    MusicListJson musicListJson = gson.fromJson(responseMsg, MusicListJson.class);
                    if (musicListJson != null && musicListJson.header != null
                            && musicListJson.header.status == 1
                            && musicListJson.content != null) {
                        // An empty category list builds no tabs and shows no toast.
                        if (musicListJson.content.list != null && musicListJson.content.list.size() > 0) {
                            int size = musicListJson.content.list.size();
                            ArrayList<Fragment> fragments = new ArrayList<>();
                            String[] titles = new String[size];

                            for (int i = 0; i < size; i++) {
                                MusicModel model = musicListJson.content.list.get(i);
                                titles[i] = model.name;

                                MusicListFragment fragment = new MusicListFragment(model.id);
                                mFragments.add(fragment);
                                fragments.add(fragment);
                            }
                            // titles and fragments share their order, so tab i shows the category
                            // name at position i.
                            slidingTabLayout.setViewPager(viewpager, titles, this, fragments);
                            viewpager.setCurrentItem(0);
                        }
                    } else {
                        showToast(musicListJson.header.message);
                    }
                } else {
                    showToast(R.string.net_error);
                }
                break;
        }
    }

    @Override
    public void onRightTextClickListener(View view) {
        MusicModel musicModel = null;
        // Before any tabs exist, the model stays null and null is returned.
        if (mFragments.size() > 0){
            musicModel = mFragments.get(viewpager.getCurrentItem()).chooseItem();
        }
        returnSelectedMusic(musicModel);
    }

    private void returnSelectedMusic(MusicModel musicModel) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // A null model is still stored under "model", so the caller must handle it.
        bundle.putSerializable("model", musicModel);
        data.putExtras(bundle);
        setResult(CODE_MUSIC, data);
        finish();
    }
}
