/*
 * Search result screen: reads the keyword from the launching intent, builds the three result
 * fragments with it and binds them to the sliding tab layout. A search from the box saves the
 * keyword to history. It then passes the keyword to all three fragments, and only the tab being
 * shown reloads its data.
 */
package com.garrino.makers.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.garrino.makers.R;

import app.cache.SearchHistoryDao;
import app.message.fragment.SearchMcFragment;
import app.message.fragment.TopicSearchFragment;
import app.message.fragment.UserSearchFragment;
import app.util.StringUtil;

import java.util.ArrayList;

/**
 * Shows the results for one keyword in three tabs, posts, users and topics. New searches from the box update
 * both fragments in place instead of reopening the screen.
 */
public class HomeSearchResultActivity extends CommonTitleActivity {
    public String key_word = "";
    public EditText home_search;

    public ViewPager view_pager;
    public SlidingTabLayout slidingTabLayout;

    public SearchMcFragment searchMCFragment;
    public UserSearchFragment searchUserFragment;
    public TopicSearchFragment searchTopicFragment;

    public SearchHistoryDao searchHistoryDB;//搜索历史

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_search_result);

        initViews();
        searchHistoryDB = new SearchHistoryDao(this);
        // The extra name matches HomeSearchActivity.KEY_WORD.
        key_word = getIntent().getStringExtra("key_word");
        // Any value StringUtil.isEmpty reports as empty is replaced with "" before the fragments
        // are built.
        if (!StringUtil.isEmpty(key_word)) {
            home_search.setText(key_word);
            // Moves the cursor to the end of the prefilled keyword.
            home_search.setSelection(home_search.length());
        } else {
            key_word = "";
        }
        // The fragment order must match the titles and the tab indexes in updateSearch: 0 is
        // searchMCFragment, 1 is searchUserFragment, 2 is searchTopicFragment.
        ArrayList<Fragment> fragments = new ArrayList<>();
        searchMCFragment = new SearchMcFragment(key_word);
        searchUserFragment = new UserSearchFragment(key_word);

        fragments.add(searchMCFragment);
        fragments.add(searchUserFragment);//搜索用户
        fragments.add(searchTopicFragment = new TopicSearchFragment(key_word));
        String[] titles = {"动态", "用户", "话题"};

        // The titles array and the fragments list are paired by index, so both must keep the same
        // order and length.
        slidingTabLayout.setViewPager(view_pager, titles, this, fragments);
        view_pager.setCurrentItem(0);

        home_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = home_search.getText().toString().trim();
                    updateSearch(keyword);
                    return true;
                }
                return false;
            }
        });
    }

    private void updateSearch(String keyword) {
        // An empty keyword shows a toast and changes neither history nor the fragments.
        if (StringUtil.isEmpty(keyword)) {
            showToast(R.string.home_search_empty);
            return;
        }
        // The keyword is saved so that HomeSearchActivity shows it in history when the user
        // returns.
        searchHistoryDB.addHistory(keyword);

        // reload the visible tab, only pass the keyword to the others
        int currentItem = view_pager.getCurrentItem();
        // For example, a search for "x" while the users tab (1) is shown reloads
        // searchUserFragment with "x" and only stores "x" in the other two. A tab index outside 0
        // to 2 updates nothing.
        switch (currentItem) {
            case 0://动态
                searchMCFragment.updateData(keyword);
                searchUserFragment.updateKeyWord(keyword);
                searchTopicFragment.updateKeyWord(keyword);
                break;
            case 1://用户
                searchMCFragment.updateKeyWord(keyword);
                searchUserFragment.updateData(keyword);
                searchTopicFragment.updateKeyWord(keyword);
                break;
            case 2:
                searchMCFragment.updateKeyWord(keyword);
                searchUserFragment.updateKeyWord(keyword);
                searchTopicFragment.updateData(keyword);
                break;
        }
    }

    /**
     * Must run before onCreate calls slidingTabLayout.setViewPager and reads home_search.
     */
    private void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        setTitleIcon(R.drawable.title_makers);

        home_search = (EditText) findViewById(R.id.home_search);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slid_tabs);
    }

}
