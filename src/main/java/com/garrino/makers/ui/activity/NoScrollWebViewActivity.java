/*
 * Shows either a remote page or an HTML string in a WebView under a common title bar, based on
 * intent extras that the static goWeb and goWebContent helpers write. onCreate builds the views,
 * reads the URL, content and title extras, and loads the URL when it is present, otherwise the
 * HTML. The chrome client drives the progress bar and fills in the page's own title when no title
 * extra was given. The page client fits images to the screen width after each page finishes.
 * onPause, onResume and onDestroy pause, resume and tear down the WebView that initViews set up.
 */
package com.garrino.makers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.garrino.makers.R;

import app.util.Logger2;
import app.util.StringUtil;

public class NoScrollWebViewActivity extends CommonTitleActivity {
    public static final String TAG = "WebViewActivity";

    /**
     * Intent extra keys shared by the go* launchers and onCreate, so a change here must keep both
     * sides matching.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String CONTENT = "content";

    public ProgressBar progress_bar;


    public WebView webView = null;
    public WebSettings webSettings = null;
    /**
     * Title from the intent; when it is non-empty it wins over the page's own title in
     * onReceivedTitle.
     */
    public String titleName;
    public String url;
    public String content;

    /**
     * Must run after setContentView, because both views are looked up in that layout; progress_bar
     * is assigned after the clients are set, which works because progress callbacks only arrive
     * once onCreate starts a load.
     */
    public void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        webView = (WebView) findViewById(R.id.web_view);
        setWebViewAttribute();
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    private void fitImagesToWidth() {
        // The script walks every img element and caps its width at 100% of the page with automatic
        // height, so large images keep their aspect ratio instead of overflowing; loading a
        // javascript: URL runs it in the current page and needs JavaScript enabled in
        // setWebViewAttribute.
        String js = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = \'100%\'; img.style.height = \'auto\';  }})()";
        webView.loadUrl(js);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_main);
        initViews();
        Intent intent = getIntent();
        url = intent.getStringExtra(URL);
        content = intent.getStringExtra(CONTENT);
        Logger2.logDebug(TAG, "url: " + url);
        Logger2.logDebug(TAG, "content: " + content);
        /** 参数为空 则没有浏览页面*/
        if (StringUtil.isEmpty(url) && StringUtil.isEmpty(content)) {
            // finish() only schedules the close and execution carries on, but with both extras
            // empty neither load branch below fires.
            finish();
        }
        titleName = intent.getStringExtra(TITLE);
        if (!StringUtil.isEmpty(titleName)) {
            setTitle(titleName);
        }
        // The URL takes priority, so when both extras are set the content is ignored.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!StringUtil.isEmpty(content)) {
            // The content string is treated as an HTML document in UTF-8 with no base URL and no
            // history URL.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }

    }

    @RequiresApi(api = 16)
    public void setWebViewAttribute() {
        webSettings = webView.getSettings();
        // SINGLE_COLUMN moves content into one column the width of the view; together with
        // fitImagesToWidth this keeps pages from needing sideways scrolling.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // Pinch zoom stays available, while setDisplayZoomControls(false) below hides the
        // on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        /** 启用JS和其他可用设置 */
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        /** 设置WebViewClient处理页面内链接处理 */
        webView.setWebViewClient(new WebPageClient());
        /** 设置WebChromeClient更新页面加载进度等 */
        webView.setWebChromeClient(wvcc);
        // MIXED_CONTENT_COMPATIBILITY_MODE exists from API 21; it lets a secure page load some
        // insecure subresources such as images instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//5.0以上开启混合模式加载
        }
    }

    /**
     * A field initializer creates this client with the activity, so it already exists when
     * setWebViewAttribute hands it to the WebView.
     */
    public WebChromeClient wvcc = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger2.logDebug(TAG, "progress = " + newProgress);
            // At 100 the bar is hidden, and any lower value shows it again, so a new navigation
            // brings the bar back.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.VISIBLE);
                progress_bar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger2.logDebug(TAG, "title: " + titleName + ", url: " + url);
            // The page's title is used only when no title extra was given; for example,
            // goWeb(context, url) shows the page's own title.
            if(StringUtil.isEmpty(titleName)){
                setTitle(title);
            }
        }

    };


    public class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on every finished page, so pages reached through links also get their images
            // fitted.
            fitImagesToWidth();

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger2.logDebug(TAG, "onReceivedSslError" + error.toString());
            // 证书校验失败时不加载页面
            handler.cancel();
        }

        /**
         * 写这个方法表示自己处理超链接，而不用第三方去处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    }

    @Override
    public void onDestroy() {
        Logger2.logError(TAG, "WebView  onDestroy");
        // Blanks the page and clears history, then detaches the view from its parent and only then
        // destroys it, since destroy() is meant for a WebView already removed from the view
        // hierarchy.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        Logger2.logError(TAG, "WebView  onPause");
        // pauseTimers applies to every WebView in the process, so onResume has to call
        // resumeTimers or all of them stay frozen.
        webView.pauseTimers();// 停止 Timer 的调用。web view 比如 js调用会停止
        webView.onPause();
        try {
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the activity is closing, loading about:blank stops whatever the page still runs
        // before onDestroy tears the view down.
        if (this.isFinishing()) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logError(TAG, "WebView  onResume");
        webView.resumeTimers();// 开始Timer的调用。web view 比如 js调用会开始
        webView.onResume();
    }

    //获取跳转
    public static void goWebContent(Context context, String title, String content) {
        // The title and HTML go in as extras; onCreate loads the content only because no URL extra
        // is set.
        Intent intent = new Intent(context, NoScrollWebViewActivity.class);
        intent.putExtra(NoScrollWebViewActivity.TITLE, title);
        intent.putExtra(NoScrollWebViewActivity.CONTENT, content);
        context.startActivity(intent);
    }


    /**
     * Without a title extra, the bar is filled with the page's own title through onReceivedTitle.
     */
    public static void goWeb(Context context, String url) {
        Intent intent = new Intent(context, NoScrollWebViewActivity.class);
        intent.putExtra(NoScrollWebViewActivity.URL, url);
        context.startActivity(intent);
    }

    public static void goWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, NoScrollWebViewActivity.class);
        intent.putExtra(NoScrollWebViewActivity.TITLE, title);
        intent.putExtra(NoScrollWebViewActivity.URL, url);
        context.startActivity(intent);
    }
}
