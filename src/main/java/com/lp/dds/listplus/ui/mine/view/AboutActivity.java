/*
 * Shows the About screen. It sets the toolbar title and a version line made from a format string
 * and the installed version name. Three rows share one click handler that dispatches on view id:
 * one opens the store listing for rating, one opens the agreement page and one starts an update
 * check.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.blankj.utilcode.util.AppUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.update.AppUpdater;

import java.util.Locale;

public class AboutActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.about_version)
    TextView mAboutVersion;

    /**
     * Returns null because every action here is handled directly in the activity rather than
     * through a presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.about));
        // The about_app_name resource is used as a format pattern, and the version name is its
        // only argument.
        mAboutVersion.setText(String.format(Locale.getDefault(), getString(R.string.about_app_name), AppUtils.getAppVersionName()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick({R.id.about_score_wrapper, R.id.about_agreement_wrapper, R.id.about_version_wrapper})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.about_score_wrapper:
                //打开应用市场评分
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showToastInfo("尚未安装应用市场，无法评分！");
                }
                break;
            case R.id.about_agreement_wrapper:
                // Type 0 makes AgreementActivity show the agreement title and the first of its two
                // pages.
                AgreementActivity.start(this, 0);
                break;
            case R.id.about_version_wrapper:
                AppUpdater.checkUpdate(this, true);
                break;
            default:
                break;
        }
    }
}
