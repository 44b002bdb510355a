/*
 * Shows one of two web documents in a WebView under a toolbar, picked by the int extra
 * "agree_type" that start puts into the intent. Type 0, which is also the default when the extra
 * is absent, gives the agreement title and the first page. Any other value gives the function
 * title and the second page. A WebChromeClient drives a progress bar while the page loads.
 */
package com.lp.dds.listplus.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;

public class AgreementActivity extends BaseActivity3 {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("agree_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // Read once here and captured as final so the title, the URL choice and later code all
        // agree on the same type.
        final int type = getIntent().getIntExtra("agree_type", 0);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.agreement_progress);
        TextView titleText = (TextView) findViewById(R.id.agreement_title);
        titleText.setText(getString(type == 0 ? R.string.agreement_title : R.string
                .agreement_title_function));
        WebView web = (WebView) findViewById(R.id.agreement_web);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value, such as 40, sets progress to 40 and
                // makes the bar visible again, so it reappears if a new load starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        web.loadUrl(type == 0 ? "http://docs.example/document.html" :
                "http://docs.example/android.html");
        Toolbar toolbar = (Toolbar) findViewById(R.id.agreement_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
