/*
 * Previews a remote document inside an in-app WebView from the imported smtt SDK, with no
 * presenter. startPreview packs the file details into intent extras; initView creates the WebView
 * in code, adds it to the content container, configures it, and only then reads the extras and
 * loads the document. The URL is chosen by file type: type 5 uses a PDF preview endpoint, all
 * others a read-only office endpoint that also carries the account id. onDestroy tears the WebView
 * down.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ShowDocumentActivity extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ll_webcontent)
    LinearLayout mLinearLayout;
    private String mFileUrl;
    private long mArcId;
    private String mFileName;
    private int mFileType;
    private long mFileSize;
    private int iconResId;
    private boolean fromSource;
    WebSettings mWebSettings;
    private WebView mWebView;

    @Override
    protected View getLoadingTargetView() {
        // No loading overlay is used on this screen.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdfview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public static void startPreview(Context ctx, long arcId, String fileName, int fileType, long fileSize, int fileIcon, int filePriType, long fileOwnerId) {
        Intent target = new Intent(ctx, ShowDocumentActivity.class);
        target.putExtra("arcId", arcId);
        target.putExtra("file_name", fileName);
        target.putExtra("file_type", fileType);
        target.putExtra("file_size", fileSize);
        target.putExtra("file_icon", fileIcon);
        target.putExtra("file_pri_type", filePriType);
        target.putExtra("file_owner_id", fileOwnerId);
        // If this screen is already at the top of the stack, Android reuses that instance instead
        // of starting another.
        target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(target);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built in code rather than in the layout, and added to the container that fills the
        // screen.
        mWebView = new WebView(getApplicationContext());
        mWebView.setLayoutParams(params);
        mLinearLayout.addView(mWebView);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持缩放
        mWebSettings.setSupportZoom(true);
        // 扩大与手机屏幕适应能力
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setDisplayZoomControls(true); // 显示缩放控件
        mWebView.setWebViewClient(new WebViewClient()); // Client不跳转外部浏览器
        // Reading extras comes last because loading the document needs the WebView configured
        // above.
        readIntentExtras();
    }

    private void loadDocument() {
        setupToolbarTitle(mToolbar, mFileName);
        // Only type 5 takes the PDF preview path, which needs just the archive id; every other
        // type, including the default 0, uses the read-only office path with the archive id and
        // the account id.
        if (mFileType != 5) {
            mFileUrl = "https://docs.example/tc_web/tc/office/open?m=readOnly&arcId=" + mArcId + "&proxyUserToken=" + MyApplication.getInstance().getAccountId();
        } else {
            mFileUrl = "https://docs.example/tc_web/tc/knowledge/previewPdf/?arcId=" + mArcId;
        }
        mWebView.loadUrl(mFileUrl);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        mFileUrl = intent.getStringExtra("file_url");
        mArcId = intent.getLongExtra("arcId", 0);
        mFileName = intent.getStringExtra("file_name");
        mFileType = intent.getIntExtra("file_type", 0);
        mFileSize = intent.getLongExtra("file_size", 0);
        // Missing extras fall back to 0 for the ids, type and size, and to the generic file icon.
        iconResId = intent.getIntExtra("file_icon", R.drawable.clouddisk_list_other_n);
        fromSource = intent.getBooleanExtra("file_from", false);
        if (intent.getBooleanExtra("file_folder", false)) {
            // A folder entry gets ".rar" appended to its name before the name becomes the toolbar
            // title.
            mFileName = mFileName + ".rar";
        }
        loadDocument();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page is replaced with empty content and the history cleared, then the view is
            // detached from its container before being destroyed and dropped.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空历史记录
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
