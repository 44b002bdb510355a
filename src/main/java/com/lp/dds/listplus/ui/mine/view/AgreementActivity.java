/*
 * Displays one of two web pages chosen by an int extra, with a matching title. A progress bar
 * tracks page loading, and the toolbar's back arrow closes the screen. Callers go through start so
 * that the extra key matches what onCreate reads.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;

/**
 * 应用协议界面：加载H5协议界面
 */

public class AgreementActivity extends BaseActivity {
    /**
     * An agreeType of 0 selects the user agreement; any other value selects the second page and
     * the function title.
     */
    public static void start(Context context, int agreeType) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("agree_type", agreeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // A missing extra defaults to 0, which means the user agreement.
        int type = getIntent().getIntExtra("agree_type", 0);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.agreement_progress);
        TextView title = (TextView) findViewById(R.id.agreement_title);
        title.setText(getString(type == 0 ? R.string.agreement_title : R.string.agreement_title_function));

        WebView webView = (WebView) findViewById(R.id.agreement_web);
        // Local file access is turned off; the two file-URL settings exist only from Jelly Bean
        // onward, hence the version check.
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the page has finished loading and the bar is hidden; any lower value
                // updates the bar and shows it, so a reload makes it appear again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // This uses the same type test as the title, so the title and the page always match.
        webView.loadUrl(type == 0 ? "http://web.example/document.html" : "http://web.example/android.html");
        Toolbar toolbar = (Toolbar) findViewById(R.id.agreement_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
