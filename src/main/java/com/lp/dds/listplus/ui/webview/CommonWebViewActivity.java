/*
 * Shows a single web page in a WebView below a toolbar. start packs the URL into the intent
 * extras, and handleIntentExtras reads it back under the same key. initView then configures the
 * WebView, keeps followed links inside it, loads the URL and wires the toolbar's back action. The
 * activity has no presenter and no loading target view.
 */
package com.lp.dds.listplus.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;

public class CommonWebViewActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    private String url;

    public static void start(Context context,String url){
        Intent intent = new Intent(context,CommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one read in handleIntentExtras; otherwise getString finds
        // nothing and url stays null.
        bundle.putString("send_url_link",url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        url = savedInstanceState.getString("send_url_link");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle bundle) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 percent keeps the system font size setting from scaling the page
        // text.
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pinch zoom is allowed, while the next line hides the on-screen zoom buttons.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The client is installed before loadUrl so that the first page load already passes
        // through it.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // The toolbar takes the page title only when it is non-empty, so an untitled page
                // leaves the previous title in place.
                if (!TextUtils.isEmpty(title) && mToolbar != null) {
                    setupToolbarTitle(mToolbar, title);
                }
            }
        });
        mWebView.loadUrl(url);
        setupBackNavigation(mToolbar);
    }
}
