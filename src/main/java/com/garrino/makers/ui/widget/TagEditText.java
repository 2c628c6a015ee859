/*
 * An EditText that follows each edit to decide whether the user is typing a tag after tagPrefix,
 * keeping that state in searchActive and telling a SearchListener either the query text or that
 * searching stopped. After every change the watcher strips the old colour spans, scans the whole
 * text again with tagRegex, rebuilds tagList with up to 40 finished tags, colours them and puts
 * the cursor back. setTagDelimiters swaps the prefix and the regex used by both the scan and the
 * deletion check. appendText and removeText replace the whole text, which runs the watcher again.
 * The static helpers read or write fields of the instance they are given.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.garrino.makers.MyApplication;
import com.garrino.makers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enhanced EditText that can highlight hash tags in it's content
 * <p>
 * 键入标签前缀或改变其后的文字，回调onSearchQuery ；
 * 键入空格、换行等字符或删除标签前缀，回调onSearchCleared
 */
public class TagEditText extends AppCompatEditText {

    /**
     * A "#" followed by up to ten non-whitespace characters; \S lets "#" itself match, so in
     * "#abc# x" the greedy part takes "abc#" and group 1 is "#abc#".
     */
    public static final String tagPattern = "(#(#{0}?[\\u4e00-\\u9fa5A-Za-z0-9\\S]{0,10}))";       // tag pattern
    /**
     * One to ten non-whitespace characters; hasWordChars only needs one of them, so it is true for
     * any text holding a non-whitespace character.
     */
    public static String wordPattern = "([\\u4e00-\\u9fa5A-Za-z0-9\\S]{1,10})";       // 文字

    public String tagPrefix = "#";     // tag prefix
    public String tagSuffix = "#";     // tag suffix
    /**
     * Used by the tag scan in afterTextChanged and by the deletion check in onTextChanged;
     * setTagDelimiters and setTagRegex replace it.
     */
    public String tagRegex = tagPattern;
    public String hashTagRegex = tagPattern;
    public String spaceTagRegex = tagPattern;

    /**
     * Read once at construction from the application resources; setTagHighlightColor overrides it
     * and affects only spans made afterwards.
     */
    public int highlightColor = MyApplication.appContext.getResources().getColor(R.color.color_3789fe);     // highlight color

    public SearchListener searchListener;  // search listener for auto completion
    /**
     * True while the text after the last prefix counts as a live search query; onTextChanged and
     * afterTextChanged update it.
     */
    public boolean searchActive = false;

    /**
     * Cleared and refilled on every text change, and holds matched tags with their delimiters
     * still attached.
     */
    public List<String> tagList = new ArrayList<>();

    /**
     * Listener which will called on text search query string change or
     * on hash tag char deletion
     **/
    public interface SearchListener {
        /**
         * Called when tag is removed
         **/
        void onSearchCleared();

        /**
         * Called when text is changed after the tag prefix
         *
         * @param substring - search string
         **/
        void onSearchQuery(String substring);
    }

    public TagEditText(final Context context) {
        super(context);
        initWatcher();
    }

    public TagEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    /**
     * Returns a copy with every tagPrefix removed, so "#abc#" becomes "abc" when both delimiters
     * are "#"; its size is the tag count checked against the limit of 40.
     */
    public List<String> getTagList() {
        List<String> storyTags = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            storyTags.add(tagList.get(i).replace(tagPrefix, ""));
        }
        return storyTags;
    }

    public TagEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWatcher();
    }

    public int counter = 0;

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Hook up tag highlighting
     **/
    private void initWatcher() {
        addTextChangedListener(new TextWatcher() {

            // The text before the edit, with the start and length of the replaced range, so a
            // deletion can recover which characters went.
            private String text = "";
            private int count = 0;
            private int start = 0;
            private int cursorPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();
                this.count = count;
                this.start = start;
                // The cursor position is captured before and after the edit because setting spans
                // in afterTextChanged is followed by restoring the selection from this value.
                cursorPosition = getSelectionEnd();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursorPosition = getSelectionEnd();
                // Zero removed characters means a pure insertion; an edit that both removes and
                // inserts matches neither branch and sends no callback.
                if (before == 0) {
                    // Typing exactly the prefix starts a search with an empty query, unless 40
                    // tags already exist, in which case searching is switched off.
                    if (s.subSequence(start, start + count).toString().equals(tagPrefix)) {
                        Log.d("slsl","---开始搜索");
                        if (getTagList().size() >= 40) {
                            setSearching(TagEditText.this, false);
                            if (searchListener != null) {
                                searchListener.onSearchCleared();
                            }
                        } else {
                            setSearching(TagEditText.this, true);
                            if (searchListener != null) {
                                searchListener.onSearchQuery("");
                            }
                        }
                    } else if (s.subSequence(start, start + count).toString().equals(" ") || s.subSequence(start, start + count).toString().equals("\r\n") || s.subSequence(start, start + count).toString().equals("\n")) {
                        // A space or line break ends the tag being typed.
                        setSearching(TagEditText.this, false);
                        if (searchListener != null) {
                            searchListener.onSearchCleared();
                        }
                    } else {
                        // Inserted text with no non-whitespace characters at all, such as a tab,
                        // also ends the search.
                        if (!hasWordChars(s.subSequence(start, start + count).toString())) {
                            setSearching(TagEditText.this, false);
                            if (searchListener != null) {
                                searchListener.onSearchCleared();
                            }
                        } else {
                            if (isSearching(TagEditText.this)) {
                                // The query is everything after the last prefix in the whole text,
                                // so "hi #ca" gives "ca".
                                String key = s.toString().substring(s.toString().lastIndexOf(tagPrefix) + 1);
                                if (searchListener != null) {
                                    searchListener.onSearchQuery(key);
                                }
                            } else {
                                Log.d("slsl","---不搜索");
                                if (searchListener != null) {
                                    searchListener.onSearchCleared();
                                }
                            }
                        }
                    }
                } else if (count == 0) {    //删除
                    // Pure deletion; when the 40-tag limit is reached, searching stops before any
                    // query is worked out.
                    Log.d("slsl", "----delete");
                    if (getTagList().size() >= 40) {
                        setSearching(TagEditText.this, false);
                        if (searchListener != null) {
                            searchListener.onSearchCleared();
                        }
                        return;
                    }
                    // The old length minus the deleted count equals the new length, so this runs
                    // to the end of the new text; deleting "t" from "hi #cat" (7 chars) gives
                    // indices 4 to 6, "ca".
                    String key = s.toString().substring(s.toString().lastIndexOf(tagPrefix) + 1, text.length() - before);
                    // Taken from the old text using the range saved in beforeTextChanged, because
                    // the new text no longer has it.
                    String deleteChar = text.substring(this.start, this.start + this.count);
                    if (isSearching(TagEditText.this)) {
                        // Deleting the prefix itself ends the search rather than sending a
                        // shortened query.
                        if (tagPrefix.equals(deleteChar)) {
                            setSearching(TagEditText.this, false);
                            if (searchListener != null) {
                                searchListener.onSearchCleared();
                            }
                        } else {
                            if (searchListener != null) {
                                searchListener.onSearchQuery(key);
                            }
                        }
                    } else {
                        // No prefix is left anywhere, so there is nothing to search for.
                        if (s.toString().lastIndexOf(tagPrefix) < 0) {
                            setSearching(TagEditText.this, false);
                            if (searchListener != null) {
                                searchListener.onSearchCleared();
                            }
                            return ;
                        }
                        // The tail of the text from the last prefix to the end.
                        String line = s.toString().substring(s.toString().lastIndexOf(tagPrefix), text.length() - before);
                        Matcher lineCheck = Pattern.compile(tagRegex).matcher(line);
                        if (lineCheck.find()) {
                            // Searching resumes only when the first tagRegex match covers the
                            // whole tail; for "#abcdefghijkl" the match stops at ten characters
                            // after "#", so no callback is sent and the state stays as it was.
                            if (lineCheck.group(1).equals(line)) {
                                setSearching(TagEditText.this, true);
                                if (searchListener != null) {
                                    searchListener.onSearchQuery(key);
                                }
                            }
                        } else {
                            // A custom regex that needs a suffix cannot match a lone prefix, so a
                            // bare prefix is treated here as the start of a search.
                            if (line.equals(tagPrefix)) {
                                setSearching(TagEditText.this, true);
                                if (searchListener != null) {
                                    searchListener.onSearchQuery(key);
                                }
                            } else {
                                setSearching(TagEditText.this, false);
                                if (searchListener != null) {
                                    searchListener.onSearchCleared();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text clears the search and skips the rescan, so tagList keeps its previous
                // entries.
                if (TextUtils.isEmpty(editable)) {
                    setSearching(TagEditText.this, false);
                    if (searchListener != null) {
                        searchListener.onSearchCleared();
                    }
                    return;
                }
                // Old highlights are removed first so text that is no longer a tag loses its
                // colour.
                removeSpans(editable, ForegroundColorSpan.class);
                // Find tags in text and highlight them
                String text = editable.toString();

                if (TextUtils.isEmpty(tagRegex)) {
                    // Falls back to the default pattern when setTagRegex has emptied the regex.
                    tagRegex = tagPattern;
                }

                Matcher matcher = Pattern.compile(tagRegex).matcher(text);

                tagList.clear();

                while (matcher.find()) {
                    // Only the first 40 finished tags are recorded; later matches are still found
                    // but ignored.
                    if (tagList.size() < 40) {
                        // A tag counts only once it ends with "#" or a space, so "#ab" still being
                        // typed is not coloured, while "#ab#" is.
                        if (matcher.group(1).endsWith("#") || matcher.group(1).endsWith(" ")) {
                            tagList.add(matcher.group(1));
                            editable.setSpan(new ForegroundColorSpan(getHighlightColor(TagEditText.this)), matcher.start(),
                                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // A captured position of 0 puts the cursor at the end of the text instead of the
                // start.
                if (cursorPosition == 0) {
                    Selection.setSelection(editable, editable.length());
                } else {
                    Selection.setSelection(editable, cursorPosition);
                }
            }
        });
    }


    //是否正在搜索
    public static boolean isSearching(TagEditText tagEditText) {
        return tagEditText.searchActive;
    }

    public static String setTagRegex(TagEditText tagEditText, String str) {
        tagEditText.tagRegex = str;
        return str;
    }

    /**
     * Returns the value it stored so callers can use it inline.
     */
    public static boolean setSearching(TagEditText tagEditText, boolean searching) {
        tagEditText.searchActive = searching;
        return searching;
    }

    public static String getTagRegex(TagEditText tagEditText) {
        return tagEditText.tagRegex;
    }

    public static int getHighlightColor(TagEditText tagEditText) {
        return tagEditText.highlightColor;
    }

    /**
     * Set tag highlight color
     *
     * @param color - target color
     **/
    public TagEditText setTagHighlightColor(int color) {
        // Returns this for chaining; spans already in the text keep their old colour until the
        // next edit rebuilds them.
        this.highlightColor = color;
        return this;
    }

    /**
     * Set callback for data provider listener
     *
     * @param listener {@link TagEditText.SearchListener}
     **/
    public void setOnSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * @see {@link SearchListener}
     **/
    public void setSearchState(boolean state) {
        this.searchActive = state;
    }

    public boolean hasWordChars(String wordChars) {
        // The pattern is compiled again on each call; any single match is enough.
        Matcher matcher = Pattern.compile(wordPattern).matcher(wordChars);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public void appendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The appended copy goes through setText, which runs the watcher and highlights again,
        // before the cursor moves to the end.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
        ssb.append(text);
        setText(ssb);
        setSelection(getText().toString().length());
    }

    public void removeText(String wordChars) {
        if(TextUtils.isEmpty(wordChars)){
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText());

        // Only the first occurrence is deleted; if deleting or setText throws, the exception is
        // caught and ignored.
        int index = ssb.toString().indexOf(wordChars);
        if (index > -1) {
            try {
                ssb.delete(index, index + wordChars.length());
                setText(ssb);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Remove spans of type from text
     *
     * @param editable target editable text view
     * @param type     target style to remove {@link ForegroundColorSpan} ... etc
     **/
    public void removeSpans(Editable editable, Class<? extends CharacterStyle> type) {
        // Collects every span of the given type over the whole text before removing each one.
        CharacterStyle[] spans = editable.getSpans(0, editable.length(), type);
        for (CharacterStyle span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * Set Delimiter in string
     *
     * @param start - start string , which mark search start point
     * @param end   - end string which mark search end point
     **/
    public TagEditText setTagDelimiters(String start, String end) {
        // Both delimiters must be non-empty, or nothing changes; they are placed into the regexes
        // as regex source, so "@" and " " give tagRegex "(@.+? )", which matches "@bob ".
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            tagPrefix = start;
            tagSuffix = end;
            tagRegex = "(" + start + ".+?" + end + ")";
            hashTagRegex = "(" + start + ".+?#)";
            spaceTagRegex = "(" + start + ".+? )";
        }

        return this;
    }
}
