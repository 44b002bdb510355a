/*
 * Runs a first-launch guide in which each page is a web page held by a ViewPager. initView asks
 * the ArcSummaryPresenter for the pages, and it answers through showArcSummaries or
 * onGuidePagesFailed. Each page's WebView adds to the shared mLoadedCount when it finishes
 * loading, and the cover image fades once the count reaches the page count. goToNext is the only
 * exit. It is reached by a main-frame load error, by a failed page fetch, or by the last page's
 * button, and it opens the main or login screen, records the guide preference and finishes.
 */
package com.lp.dds.listplus.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mine.friend.ArcSummaryPresenter;
import com.lp.dds.listplus.ui.mine.view.ArcSummaryView;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.AppPreferences;

import java.util.List;
import java.util.Locale;

public class GuideActivity extends BaseMvpActivity implements ArcSummaryView {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.iv_cover)
    ImageView mImageCover;

    /**
     * Stays null until showArcSummaries runs, so fadeInCoverIfLoaded can only be reached after the
     * pages have arrived.
     */
    private GuidePagerAdapter mAdapter;
    /**
     * Counts onPageFinished callbacks across all pages' WebViews and is compared against the
     * adapter's page count.
     */
    private int mLoadedCount;

    @Override
    protected BasePresenter createPresenter() {
        // Routes through newPresenter so that the presenter is an ArcSummaryPresenter, which
        // initView relies on when it casts.
        return newPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only starts the fetch; the pager stays empty until the presenter calls showArcSummaries.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ((ArcSummaryPresenter) presenter).loadGuidePages();
    }

    @Override
    public void showArcSummaries(List<ArcSummaryBean> pages) {
        mAdapter = new GuidePagerAdapter(pages);
        // With the limit equal to the page count, every page's WebView is created and starts
        // loading at once, so mLoadedCount can reach the total without the user swiping; with 3
        // pages the limit is 3.
        mViewPager.setOffscreenPageLimit(pages.size());
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onGuidePagesFailed() {
        goToNext(true);
    }

    private void goToNext(boolean autoJump) {
        // The main screen is opened only if both the stored login flag is true and a current user
        // exists; if either is missing, the login screen is opened.
        if (AppPreferences.loginPreference.readValue(getApplicationContext())
                && UserDbHelper.getCurrentUser() != null) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(GuideActivity.this, LoginActivity.class));
        }
        // autoJump is false only when the user taps the last page's button. Load errors
        // (onGuidePagesFailed) store true.
        AppPreferences.guidePreference.writeValue(autoJump, GuideActivity.this.context);
        // Removes the guide so that Back from the next screen does not return to it.
        finish();
    }

    /**
     * Creates one inflated page view per bean and uses that view itself as the page key.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private List<ArcSummaryBean> mPages;

        public GuidePagerAdapter(List<ArcSummaryBean> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates with no parent, so the view is attached only by the explicit addView below
            // and removed again in destroyItem.
            View itemView = View.inflate(container.getContext(), R.layout.item_guide_pager, null);
            setupWebView(position, itemView);
            setupNextButton(position, itemView);
            container.addView(itemView);
            return itemView;
        }

        private void setupWebView(int position, View itemView) {
            WebView webView = (WebView) itemView.findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(getPageUrl(mPages.get(position)));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Every page's client shares this counter, so the cover check runs once per
                    // finished page load.
                    mLoadedCount++;
                    fadeInCoverIfLoaded();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A page that fails to load abandons the whole guide, once, rather than retrying.
                    if (request.isForMainFrame() && !isFinishing()) {
                        goToNext(true);
                    }
                }
            });
        }

        private void setupNextButton(final int position, View itemView) {
            TextView next = (TextView) itemView.findViewById(R.id.tv_next);
            // The label shows next_step on every page except the last, which shows enter_yz_app;
            // with 3 pages, positions 0 and 1 show next_step and position 2 shows enter_yz_app.
            if (position < mPages.size() - 1) {
                next.setText(R.string.next_step);
            } else {
                next.setText(R.string.enter_yz_app);
            }
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < GuidePagerAdapter.this.mPages.size() - 1) {
                        // Moves one page on from the pager's current item; the last page instead
                        // leaves the guide with autoJump false.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    } else {
                        goToNext(false);
                    }
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Writes the bean's resource value as a decimal into the fixed page address template, so
     * resource must be an integral number for %d to accept it.
     */
    private String getPageUrl(ArcSummaryBean bean) {
        return String.format(
            Locale.getDefault(),
            "http://xz.cloud.example/tc_web/tc/space/%d/?m=showFile",
            bean.resource);
    }

    private void fadeInCoverIfLoaded() {
        // The cover fades only on an exact match; with 3 pages, the third finished load makes the
        // count 3 and starts the 300-duration fade.
        if (mLoadedCount == mAdapter.getCount()) {
            AnimUtil.fadeOut(mImageCover, 300);
        }
    }

    /**
     * Passes this activity as the ArcSummaryView that receives the presenter's callbacks.
     */
    protected com.lp.dds.listplus.ui.mine.friend.ArcSummaryPresenter newPresenter() {
        return new ArcSummaryPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
