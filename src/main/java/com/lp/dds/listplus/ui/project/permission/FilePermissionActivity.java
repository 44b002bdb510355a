/*
 * Shows and changes whether one archive is read-only, with a presenter doing the loading and
 * saving and calling back into the view methods here. onCreate reads arcId, builds
 * ArcPermissionPresenter and asks it for the current state. The answer comes back through
 * hidePermissionSettings, showAllPermission, showSpecifiedPermission or setAllPermission, and each
 * of these moves the switch through setSwitchChecked. Taps on the switch or on the all option go
 * to the presenter with the loading dialog up. The specified option opens
 * PermissionMemberActivity, and a save there that succeeds makes this screen load again.
 */
package com.lp.dds.listplus.ui.project.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.view.LoadingDialog;

import uikit.style.ViewConfig;

/**
 * 文件权限: read-only protection of one archive. The switch turns it on or off; when on, either
 * everyone reads only, or the members chosen on PermissionMemberActivity keep their rights.
 */
public class FilePermissionActivity extends BaseActivity implements PermissionContract.PermissionView {

    /**
     * Puts arcId and teamId into the extras under the keys that readIntentData reads back.
     */
    public static void start(Context context, String teamId, String arcId) {
        Intent intent = new Intent(context, FilePermissionActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("arcId", arcId);
        context.startActivity(intent);
    }

    private Switch permissionSwitch;
    private ConstraintLayout settingLayout;
    private FrameLayout allLayout;
    private FrameLayout specifiedLayout;
    private CheckBox allFlag;
    private CheckBox specifiedFlag;
    private LoadingDialog loadingDialog;

    /**
     * Null until the first network error inflates it; after that the same reference is reused.
     */
    private ViewStub nothingStub;

    /**
     * Set through setPresenter while onCreate constructs the presenter, so it is in place before
     * any listener or load uses it.
     */
    private PermissionContract.PermissionPresenter presenter;
    private String arcId;
    private String teamId;

    /**
     * Raised by setSwitchChecked just before it changes the switch in code, and cleared by the
     * very next change event.
     */
    private boolean ignoreCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_permission);

        // Must run before the presenter is built, because the presenter is given arcId.
        readIntentData();

        // the presenter registers itself through setPresenter
        new ArcPermissionPresenter(this, arcId);

        initViews();
        initListeners();

        // A plain load with false; only the reload after the member page passes true.
        presenter.loadPermissions(false);
    }

    private void readIntentData() {
        arcId = getIntent().getStringExtra("arcId");
        teamId = getIntent().getStringExtra("teamId");
    }

    private void initListeners() {
        permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user toggles reach the presenter; changes made from code are absorbed by
                // ignoreCheck. On means read-only protection.
                if (ignoreCheck) {
                    ignoreCheck = false;
                    return;
                }
                loadingDialog.show();
                // Checked asks for read-only for everyone, unchecked for everything editable; the
                // dialog stays up until the presenter calls hideLoading.
                if (isChecked) {
                    presenter.disableAllPermission();
                } else {
                    presenter.enableAllPermission();
                }
            }
        });
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the option that is already selected does nothing; otherwise the check
                // boxes flip at once, before the server answers.
                if (!allFlag.isChecked()) {
                    specifiedFlag.setChecked(false);
                    allFlag.setChecked(true);
                    loadingDialog.show();
                    presenter.disableAllPermission();
                }
            }
        });
        specifiedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This always opens the member page, where the change is made.
                if (!specifiedFlag.isChecked()) {
                    allFlag.setChecked(false);
                    specifiedFlag.setChecked(true);
                }
                // The presenter's current members go along so the member page can preselect them;
                // that page is started for a result with request code 113.
                PermissionMemberActivity.start(FilePermissionActivity.this, presenter.getSpecifiedMembers(), arcId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the code PermissionMemberActivity.start uses, and that page sets RESULT_OK only
        // after the server accepts the new list; cancel returns no result, so nothing reloads.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            loadingDialog.show();
            presenter.loadPermissions(true);
        }
    }

    @Override
    public void setPresenter(PermissionContract.PermissionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return !isFinishedOrDestroyed();
    }

    @Override
    public void hideLoading() {
        // The null check covers a call made before initViews creates the dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void showNetworkError() {
        // A failed load replaces the content with the retry page.
        toggleEmptyView(true);
    }

    @Override
    public void hidePermissionSettings() {
        // Turning the switch off also hides the settings block, through setSwitchChecked.
        setSwitchChecked(false);
    }

    /**
     * Everyone reads only.
     */
    @Override
    public void showAllPermission() {
        setSwitchChecked(true);
        // Selection is shown both by the background drawables and by the checked state, which the
        // option click listeners read.
        allFlag.setBackgroundResource(R.drawable.ic_selected_s);
        specifiedFlag.setBackgroundResource(R.drawable.ic_selected_n);
        allFlag.setChecked(true);
        specifiedFlag.setChecked(false);
    }

    @Override
    public void showSpecifiedPermission(boolean specified) {
        setSwitchChecked(true);
        allFlag.setBackgroundResource(R.drawable.ic_selected_n);
        specifiedFlag.setBackgroundResource(R.drawable.ic_selected_s);
        allFlag.setChecked(false);
        specifiedFlag.setChecked(true);
        // The success notice appears only when the caller passes true.
        if (specified) {
            Snackbar.make(findView(R.id.file_permission_layout), "只读保护设置成功！", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A save failed: the switch goes back to what it showed before the tap, which asked for
     * editable (off) or read-only (on) the other way round.
     */
    @Override
    public void setSwitchWithoutNotify(boolean editable) {
        // Going through setSwitchChecked means ignoreCheck absorbs the change and the settings
        // block is shown or hidden to match.
        setSwitchChecked(editable);
    }

    @Override
    public void setAllPermission(boolean editable) {
        // Editable means no protection at all, so the switch turns off; otherwise everyone reads
        // only.
        if (editable) {
            hidePermissionSettings();
        } else {
            showAllPermission();
        }
    }

    /**
     * 设置开关状态
     */
    private void setSwitchChecked(boolean isChecked) {
        // The flag is raised only when setChecked will really change the state, so the next user
        // toggle is not swallowed.
        if (permissionSwitch.isChecked() != isChecked) {
            ignoreCheck = true;
            permissionSwitch.setChecked(isChecked);
        }
        // Runs even when the switch already had this state, so the settings block always matches
        // the state asked for.
        settingLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        ViewConfig config = new ViewConfig();
        config.title = getString(R.string.set_permission);
        setupToolbarSimple(R.id.file_permission_toolbar, config);
        permissionSwitch = (Switch) findView(R.id.file_permission_switch);
        settingLayout = (ConstraintLayout) findView(R.id.file_permission_setting);
        allLayout = (FrameLayout) findView(R.id.file_permission_all);
        specifiedLayout = (FrameLayout) findView(R.id.file_permission_specified);
        allFlag = (CheckBox) findView(R.id.file_permission_all_flag);
        // The check boxes only display the state; taps are handled by the FrameLayouts around
        // them.
        allFlag.setClickable(false);
        specifiedFlag = (CheckBox) findView(R.id.file_permission_specified_flag);
        specifiedFlag.setClickable(false);

        // Shown at once, to cover the initial load.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * 切换空布局显示
     */
    public void toggleEmptyView(boolean isVisible) {
        if (isVisible) {
            // A ViewStub inflates only once, so the lookup and inflation happen on the first error
            // only; after that, setVisibility on the stub reaches the inflated layout.
            if (nothingStub == null) {
                nothingStub = (ViewStub) findView(R.id.file_permission_nothing);
                nothingStub.inflate();
            }
            // The views are looked up and refilled on every error, so the page always shows the
            // network-error text and the reload button.
            TextView nthContentTxt = (TextView) findView(R.id.nothing_content);
            ImageView nthIcon = (ImageView) findView(R.id.nothing_icon);
            Button nthBtn = (Button) findView(R.id.nothing_action);
            nthIcon.setImageResource(R.drawable.load_failed_n);
            nthContentTxt.setText(R.string.error_network);
            nthBtn.setVisibility(View.VISIBLE);
            nthBtn.setText(R.string.reload);
            nthBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry repeats the first, plain load, hides the error page and shows the
                    // loading dialog until the presenter answers.
                    presenter.loadPermissions(false);
                    nothingStub.setVisibility(View.GONE);
                    loadingDialog.show();
                }
            });
            nothingStub.setVisibility(View.VISIBLE);
        } else {
            // If no error has been shown yet, there is nothing to hide.
            if (nothingStub != null)
                nothingStub.setVisibility(View.GONE);
        }
    }
}
