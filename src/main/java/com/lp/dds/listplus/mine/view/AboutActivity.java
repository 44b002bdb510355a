/*
 * Shows the About screen: a toolbar that closes it, a version label filled from the installed
 * version name, and four clickable rows. onCreate inflates the layout. initViews finds the views,
 * and initListeners then sends all four rows to the single onClick switch, so the row fields must
 * be set before listeners are attached. The rows open the guide, open the agreement page, open a
 * store page for rating, or start a manual update check. The update check runs through one
 * ConnectionService that is built on first use and kept for the activity's life.
 */
package com.lp.dds.listplus.mine.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.main.service.ConnectionService;
import com.lp.dds.listplus.mine.GuideActivity;
import com.lp.dds.listplus.util.AppUtils;
import com.lp.dds.listplus.util.ToastUtils;

import java.util.Locale;

public class AboutActivity extends BaseActivity3 implements View.OnClickListener {

    private RelativeLayout guideWrapper;

    private RelativeLayout agreementWrapper;

    private RelativeLayout scoreWrapper;

    private RelativeLayout versionWrapper;

    /**
     * Built on the first version-row click that gets past the isReady check, then reused, so later
     * clicks skip the setup and only call checkUpdate.
     */
    private ConnectionService updateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        initListeners();
    }

    private void initViews() {
        guideWrapper = findView(R.id.about_guide_wrapper);
        agreementWrapper = (RelativeLayout) findViewById(R.id.about_agreement_wrapper);
        scoreWrapper = (RelativeLayout) findViewById(R.id.about_score_wrapper);
        versionWrapper = (RelativeLayout) findViewById(R.id.about_version_wrapper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionText = (TextView) findViewById(R.id.about_version);
        // about_app_name is used as a format string with the version name as its argument,
        // formatted with the device's default locale.
        versionText.setText(String.format(Locale.getDefault(),getString(R.string.about_app_name),
                AppUtils.getVersionName(this)));
        ImageView pic = (ImageView) findViewById(R.id.imageView6);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initListeners() {
        // All four rows share this activity's onClick, which tells them apart by view id.
        guideWrapper.setOnClickListener(this);
        versionWrapper.setOnClickListener(this);
        agreementWrapper.setOnClickListener(this);
        scoreWrapper.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_guide_wrapper:
                GuideActivity.startWithType(this);
                break;
            case R.id.about_score_wrapper:
                // A market: URI carrying this app's package name; whichever installed app handles
                // that scheme opens it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent scoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(scoreIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showError("尚未安装应用市场，无法评分！");
                }
                break;
            case R.id.about_agreement_wrapper:
                // Type 0 makes AgreementActivity show the agreement title and its first document
                // page.
                AgreementActivity.start(this, 0);
                break;
            case R.id.about_version_wrapper:
                // While the application reports isReady, no new check is started and only a notice
                // toast appears.
                if (MyAppliaction.getInstance().isReady()) {
                    ToastUtils.show(getString(R.string.version_updating));
                } else {
                    // The static state is reset before every check, including when the existing
                    // service is reused.
                    ConnectionService.resetState();
                    if (updateService == null) {
                        updateService = new ConnectionService(this);
                        updateService.setManualCheck(true);
                        updateService.setShowDialog(true);
                        updateService.setListener(new ConnectionService.ConnectionListener() {
                            @Override
                            public void onResult(int type) {
                                // 1: the installed version is already the newest
                                if (type == 1) {
                                    ToastUtils.show(getString(R.string.version_not_new));
                                }
                            }
                        });
                    }
                    updateService.checkUpdate();
                }
                break;

            default:
                break;
        }
    }
}
