/*
 * Shows a mission description, passed in as an HTML string, inside a WebView under a titled
 * toolbar. start packs the string into the launch intent, handleIntentExtras reads it back into
 * body, and initView either shows an empty-state status when body is null or empty, or configures
 * the WebView and renders body directly.
 */
package com.lp.dds.listplus.ui.mission_plan;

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

public class MissionDescWebViewActivity extends BaseMvpActivity {

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    /**
     * HTML body taken from the intent; null when the extra is missing.
     */
    private String body;

    /**
     * The extra key used here must match the one read in handleIntentExtras, since the body
     * travels only inside this Bundle.
     */
    public static void start(Context context, String body) {
        Intent intent = new Intent(context, MissionDescWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_body", body);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        body = extras.getString("extra_body");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_desc_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.mission_desc));
        // TextUtils.isEmpty treats null and "" alike, so both lead to the no-description status
        // rather than a blank page.
        if (TextUtils.isEmpty(body)) {
            showStatus(R.drawable.clouddisk_nodata_n, getString(R.string.have_no_mission_desc), null, null);
        } else {
            WebSettings settings = mWebView.getSettings();
            // Scripts inside body do not run and the WebView gets no file system access, so the
            // page is limited to static HTML and its images.
            settings.setJavaScriptEnabled(false);
            settings.setAllowFileAccess(false);
            // Text zoom is pinned at 100% regardless of the system font scale, and the
            // single-column layout reflows content to the screen width.
            settings.setTextZoom(100);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
            // hidden.
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // With a null base URL, relative links and images in body have no site to resolve
            // against; the markup is decoded as UTF-8.
            mWebView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter backs this screen.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return mWebView;
    }
}
