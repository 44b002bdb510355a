/*
 * Shows and edits read-only protection for the item identified by the arcId and teamId extras
 * given to start. onCreate reads the extras, builds a FilePermissionPresenterImpl that hands
 * itself back through setPresenter, finds the views, wires the listeners, then asks the presenter
 * to load the current setting. The presenter answers through the FilePermissionView methods, which
 * move the switch and the two option markers. Switch toggles and the all option go to the
 * presenter behind a loading dialog. The specified option opens PermissionMemberActivity and
 * reloads when that page returns OK.
 */
package com.lp.dds.listplus.project.permission;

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
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.project.permission.contract.FilePermissionPresenter;
import com.lp.dds.listplus.project.permission.contract.FilePermissionView;
import com.lp.dds.listplus.view.LoadingDialog;

import uikit.toolbar.ToolbarHelper;

public class FilePermissionActivity extends BaseActivity3 implements FilePermissionView {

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

    private ViewStub nothingStub;

    private FilePermissionPresenter presenter;
    private String arcId;
    private String teamId;

    /**
     * Raised just before code changes permissionSwitch. The listener clears it on the next change
     * and skips the presenter call, so only user toggles reach the presenter.
     */
    private boolean ignoreCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_permission);

        // Must run before the presenter is built, because arcId is passed to its constructor.
        readIntentData();

        // the presenter registers itself through setPresenter
        new FilePermissionPresenterImpl(this, arcId);

        initViews();

        initListeners();

        // First load. The dialog shown by initViews stays up until hideLoading is called.
        presenter.loadPermission(false);
    }

    /**
     * 读取Intent data
     */
    private void readIntentData() {
        arcId = getIntent().getStringExtra("arcId");
        teamId = getIntent().getStringExtra("teamId");
    }

    private void initListeners() {
        permissionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on asks for read-only for all, and switching off cancels read-only. In
                // both branches a pending ignoreCheck is consumed instead, so a change made by
                // setSwitchChecked or setSwitchState sends nothing.
                if (isChecked) {
                    if (ignoreCheck) {
                        ignoreCheck = false;
                    } else {
                        loadingDialog.show();
                        presenter.setReadonlyForAll();
                    }
                } else {
                    if (ignoreCheck) {
                        ignoreCheck = false;
                    } else {
                        loadingDialog.show();
                        presenter.cancelReadonly();
                    }
                }


            }
        });
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the all option is not already chosen, so repeated taps do not
                // resend the request. The checkboxes are driven from here, not by their own
                // touches.
                if (!allFlag.isChecked()) {
                    specifiedFlag.setChecked(false);
                    allFlag.setChecked(true);
                    loadingDialog.show();
                    presenter.setReadonlyForAll();
                }
            }
        });
        specifiedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the all option, this always opens the member picker with the presenter's
                // current authorities, even when specified was already chosen. The picker returns
                // with request code 113.
                if (!specifiedFlag.isChecked()) {
                    allFlag.setChecked(false);
                    specifiedFlag.setChecked(true);
                }
                PermissionMemberActivity.start(FilePermissionActivity.this, presenter.getAuthorities(), arcId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the request code PermissionMemberActivity.start uses. Only a RESULT_OK return,
        // sent there after a successful save, triggers a reload; cancelling leaves the page as it
        // was.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            loadingDialog.show();
            presenter.loadPermission(true);
        }
    }

    @Override
    public void hideLoading() {
        // The presenter is built before initViews creates the dialog, so the null check covers a
        // call arriving before then.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void showAllPermission() {
        setSwitchChecked(true);
        // Selection is shown through background drawables, ic_selected_s for chosen and
        // ic_selected_n for not, separate from the CheckBox checked state set by the click
        // listeners.
        allFlag.setBackgroundResource(R.drawable.ic_selected_s);
        specifiedFlag.setBackgroundResource(R.drawable.ic_selected_n);

    }

    @Override
    public void showSpecifiedPermission() {
        setSwitchChecked(false);
    }

    @Override
    public void onPermissionSet(boolean isSpecified) {
        setSwitchChecked(true);
        // isSpecified picks which option gets the selected drawable. For example, true gives all
        // ic_selected_n and specified ic_selected_s. The success snackbar appears only in the
        // specified case.
        allFlag.setBackgroundResource(isSpecified ? R.drawable.ic_selected_n : R.drawable.ic_selected_s);
        specifiedFlag.setBackgroundResource(isSpecified ? R.drawable.ic_selected_s : R.drawable.ic_selected_n);
        if (isSpecified) {
            Snackbar.make(findView(R.id.file_permission_layout), "只读保护设置成功！", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置开关状态
     */
    private void setSwitchChecked(boolean isChecked) {
        // The flag is raised first and dropped again if the switch already has the wanted state.
        // setChecked with an unchanged value does not call the listener, so a flag left raised
        // would swallow the user's next real toggle.
        ignoreCheck = true;
        if (permissionSwitch.isChecked() == isChecked) {
            ignoreCheck = false;
        } else {
            permissionSwitch.setChecked(isChecked);
        }
        settingLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNetworkError() {
        toggleEmptyView(true);
    }

    @Override
    public void updatePermissionView(boolean isAll) {
        if (isAll)
            showAllPermission();
        else
            showSpecifiedPermission();
    }

    @Override
    public void setSwitchState(boolean isAll) {
        // Like setSwitchChecked, this raises the flag only when the switch state will really
        // change.
        ignoreCheck = permissionSwitch.isChecked() == isAll;
        permissionSwitch.setChecked(!isAll);
    }

    private void initViews() {
        initToolbar(R.id.file_permission_toolbar, new ToolbarHelper());
        permissionSwitch = (Switch) findView(R.id.file_permission_switch);
        settingLayout = (ConstraintLayout) findView(R.id.file_permission_setting);
        allLayout = (FrameLayout) findView(R.id.file_permission_all);
        specifiedLayout = (FrameLayout) findView(R.id.file_permission_specified);
        allFlag = (CheckBox) findView(R.id.file_permission_all_flag);
        // Taps are handled by the surrounding FrameLayouts, so the checkboxes ignore touches
        // themselves.
        allFlag.setClickable(false);
        specifiedFlag = (CheckBox) findView(R.id.file_permission_specified_flag);
        specifiedFlag.setClickable(false);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * 切换空布局显示
     */
    public void toggleEmptyView(boolean isVisible) {
        if (isVisible) {
            // The stub is inflated only on the first error. Afterwards, setVisibility on the
            // ViewStub applies to the view it inflated, so this one reference keeps toggling the
            // empty layout.
            if (nothingStub == null) {
                nothingStub = (ViewStub) findView(R.id.file_permission_nothing);
                nothingStub.inflate();
            }
            TextView nthContentTxt = (TextView) findView(R.id.nothing_content);
            ImageView nthIcon = (ImageView) findView(R.id.nothing_icon);
            Button nthBtn = (Button) findView(R.id.nothing_action);
            nthIcon.setImageResource(R.drawable.load_failed_n);
            nthContentTxt.setText(R.string.error_network);
            nthBtn.setVisibility(View.VISIBLE);
            nthBtn.setText(R.string.reload);
            // Rebound on every error. It restarts the load the same way onCreate does, hides the
            // empty layout and shows the dialog again.
            nthBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadPermission(false);
                    nothingStub.setVisibility(View.GONE);
                    loadingDialog.show();
                }
            });
            nothingStub.setVisibility(View.VISIBLE);
        } else {
            if (nothingStub != null)
                nothingStub.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEditable() {
        return !isPageDestroyed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(FilePermissionPresenter presenter) {
        this.presenter = presenter;
    }

}
