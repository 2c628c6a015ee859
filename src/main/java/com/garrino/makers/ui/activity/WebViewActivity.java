/*
 * Shows either a web URL or an HTML string in a WebView under the common title bar. The goWeb and
 * goWebContent helpers start it with the TITLE, URL or CONTENT extras. onCreate reads those
 * extras, closes the screen when both URL and content are empty, and loads the URL in preference
 * to the content. The title comes from the TITLE extra when one is given; otherwise the page's own
 * title from the WebChromeClient is used. Page timers are paused in onPause and resumed in
 * onResume, and onDestroy detaches and destroys the WebView. SSL errors cancel the load.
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

import java.lang.reflect.Method;

/**
 * 描述: 启动的 web view 页面
 */
public class WebViewActivity extends CommonTitleActivity {
    public static final String TAG = "WebViewActivity";
    public String url;
    public String content;
    public WebView webView = null;
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public WebSettings webSettings = null;
    public static final String TITLE = "title";
    public String titleName;
    public ProgressBar progress_bar;

    /**
     * With no TITLE extra, the bar takes the title reported by the loaded page.
     */
    public static void goWeb(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    public static void goWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * The HTML is passed as the CONTENT extra and is loaded only when no URL extra is present.
     */
    public static void goWebContent(Context context, String title, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        context.startActivity(intent);
    }

    /**
     * webView must be assigned before setWebViewAttribute, which reads its settings. progress_bar
     * is found afterwards, but the chrome client touches it only from load callbacks, which come
     * after a load is started in onCreate.
     */
    public void initViews() {
        loadTitleView();
        setLeftIcon(R.drawable.back);
        webView = (WebView) findViewById(R.id.web_view);
        setWebViewAttribute();
        progress_bar = findViewById(R.id.progress_bar);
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


        // finish() does not return early, so the rest of onCreate still runs; with both extras
        // empty, neither load branch below is taken.
        if (StringUtil.isEmpty(url) && StringUtil.isEmpty(content)) {
            finish();
        }

        titleName = intent.getStringExtra(TITLE);

        // An explicit title is set now, and onReceivedTitle then leaves it unchanged.
        if (!StringUtil.isEmpty(titleName)) {
            setTitle(titleName);
        }

        // When both URL and content are given, the URL wins and the content is ignored.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!StringUtil.isEmpty(content)) {
            // The content is loaded as UTF-8 text/html with no base URL.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroy() {
        Logger2.logError(TAG, "WebView  onDestroy");
        if (webView != null) {
            // An empty page is loaded and the history cleared before the view is removed from its
            // parent and destroyed, so destroy() runs on a detached, idle WebView.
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
        // pauseTimers affects every WebView in the process; it is balanced by resumeTimers in
        // onResume.
        webView.pauseTimers();
        webView.onPause();

        try {
            // The public onPause is also looked up and invoked by reflection; any exception from
            // that call is printed and then ignored.
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the activity is closing rather than just pausing, about:blank replaces the page so
        // it stops running.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logError(TAG, "WebView  onResume");
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Created as a field initializer, so it already exists when setWebViewAttribute attaches it
     * during onCreate.
     */
    public WebChromeClient wvcc = new WebChromeClient() {
        /**
         * 通知应用程序当前页面加载的进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger2.logDebug(TAG, "progress = " + newProgress);
            // At 100 the bar is hidden; at 40 it is shown and set to 40.
            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.VISIBLE);//开始加载
                progress_bar.setProgress(newProgress);//设置到当前进度
            }
        }

        /**
         * 获取网页的标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //在这里获取标题
            Logger2.logDebug(TAG, "title: " + titleName + ", url: " + url);
            // The page's title is used only when no TITLE extra was supplied.
            if (StringUtil.isEmpty(titleName)) {
                setTitle(title);
            }
            //将接受到的标题传送到应用程序的标题栏
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setWebViewAttribute() {
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //设置布局,根据页面的大小, 适当的调整布局.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //开启缩放功能
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);       //显示缩放工具

        //提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置js可执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(wvcc);

        webSettings.setDatabaseEnabled(true);       //启用数据库
        // Password saving and file-URL access from file URLs are turned off.
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // setMixedContentMode exists only from Lollipop on, so older versions skip it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //允许网络图片，以及网络视频
        }
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 显示网页结束监听
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.logDebug(TAG, "onPageFinished url = " + url);
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // The SSL error is logged before the load is cancelled.
                Logger2.logDebug(TAG, "onReceivedSslError" + error.toString());
                // 证书校验失败时不加载页面
                handler.cancel();
            }

            /**
             * 固定的对页面拦截格式
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转网页的时候调用
                Logger2.logDebug(TAG, "shouldOverrideUrlLoading");
                // 让webView不调用系统默认的浏览器
                return false;
            }
        });
    }

}
