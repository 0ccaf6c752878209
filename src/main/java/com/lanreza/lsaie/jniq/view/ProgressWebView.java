/*
 * Shows web pages in a WebView that carries its own thin progress bar as a child view, and reports
 * when a page has finished loading. The constructors funnel into init, which adds the bar, applies
 * the web settings and installs two clients. The chrome client drives the bar from load progress.
 * The view client decides which URL schemes the WebView may load itself and calls the optional
 * page-finished listener, which callers register through setOnPageFinishedListener on this view.
 */
package com.lanreza.lsaie.jniq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class ProgressWebView extends WebView {
    private final Context context;
    /**
     * Thin bar laid over the top of the page; the chrome client shows, updates and hides it as
     * loading progresses.
     */
    private ProgressView progressView;
    /**
     * Kept in a field so setOnPageFinishedListener can reach the client after it has been
     * installed.
     */
    private MyWebviewClient myWebviewClient;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        progressView = new ProgressView(context);
        // Full width and 4 dp high, converted to pixels for the current screen density.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(context, 4)));
        // Starts at 5 rather than 0, before any progress callback has arrived.
        progressView.setProgress(5);
        addView(progressView);

        initWebSettings();
        myWebviewClient = new MyWebviewClient();
        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(myWebviewClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = getSettings();
        //支持js
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE loads from the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

    }

    /**
     * Static, so it holds no reference to the outer view; its only state is the listener, which
     * stays null until one is set.
     */
    private static class MyWebviewClient extends WebViewClient {
        private OnPageFinishedListener mOnPageFinishedListener;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // With no listener set, a finished page only gets the default handling.
            if (mOnPageFinishedListener != null) {
                mOnPageFinishedListener.onPageFinished();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the URL, and false lets it load the
            // URL itself; the choice rests only on the scheme parsed here.
            Uri uri = Uri.parse(url);
            String strScheme = uri.getScheme();
            // A URL without a scheme, such as a bare relative path, is consumed and not loaded.
            if (TextUtils.isEmpty(strScheme))
                return true;

            // Scheme nativeapi is consumed and never loaded; this method does nothing else with
            // it.
            if (strScheme.equals("nativeapi")) {
                return true;
            }

            // Web URLs load in this WebView, and any other scheme gets the default WebViewClient
            // handling.
            if (strScheme.equals("http") || strScheme.equals("https")) {
                return false;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The framework's default version of this overload passes the request's URL to the
            // String overload above, so the scheme rules there also apply when the system calls
            // this one.
            return super.shouldOverrideUrlLoading(view, request);
        }

        public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
            this.mOnPageFinishedListener = onPageFinishedListener;
        }
    }

    /**
     * An inner, non-static class, so onProgressChanged can reach the outer progressView; its other
     * overrides only defer to the default behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * At 100 the bar is hidden; any lower value shows it again, so a new load after a finished
         * one brings the bar back with the new progress.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 进度条
            if (newProgress == 100) {
                progressView.setVisibility(GONE);
            } else {
                progressView.setVisibility(VISIBLE);
                progressView.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

    }

    /**
     * The listener is stored on the client created in init, so it fires only while that client is
     * still the WebView's view client; a later call replaces the earlier listener.
     */
    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        if (myWebviewClient != null)
            myWebviewClient.setOnPageFinishedListener(onPageFinishedListener);
    }

    /**
     * Called with no arguments after each onPageFinished callback of the view client.
     */
    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
