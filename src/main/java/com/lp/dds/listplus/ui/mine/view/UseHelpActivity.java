/*
 * Shows the app's help page in a WebView under a toolbar titled with the about_help string. It has
 * no presenter; initView configures the WebView and then loads one fixed help address.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;

/**
 * 使用帮助
 */

public class UseHelpActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_desc_web;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because nothing in this screen uses a presenter.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        // The WebView is the view handed to the base class for its loading display.
        return mWebView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.about_help));

        //设置WebView属性
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);                                                 //支持js
        webSettings.setDomStorageEnabled(true);                                                 //设置适应Html5
        // Fixes text scaling at 100 percent, so the system font size setting does not enlarge the
        // page text.
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);       //支持内容重新布局
        webSettings.setSupportZoom(true);                                                       //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls, while their on-screen buttons
        // are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);                                          //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");                               //设置utf-8

        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load, so the page is not shown after a failed
                // SSL check.
                handler.cancel();
            }
        });
        mWebView.loadUrl("http://xz.app.example/helpCenter.html");
    }
}
