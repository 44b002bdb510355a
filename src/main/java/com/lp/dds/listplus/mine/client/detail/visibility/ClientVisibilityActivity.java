/*
 * Shows a client's departments in a list and saves which of them the client is visible to.
 * onCreate creates the presenter and asks it to load departments for the object id; results come
 * back through showDepartments or showLoadError. The confirm button sends the adapter's selected
 * ids and waits for onSaveSuccess or onSaveFailed. Empty or failed loads hide the description and
 * show a tips view that is built on first use; for failures, its retry button starts loading
 * again.
 */
package com.lp.dds.listplus.mine.client.detail.visibility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.toolbar.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置客户可见部门
 */
public class ClientVisibilityActivity extends BaseActivity3 implements ClientVisibilityContract.ClientVisibilityView {

    public static void start(Context context, long objectId) {
        Intent intent = new Intent(context, ClientVisibilityActivity.class);
        intent.putExtra("extra_object_id", objectId);
        context.startActivity(intent);
    }

    private AVLoadingIndicatorView loadingView;
    private TextView descView;
    private DepartmentAdapter adapter;
    private TextView confirmButton;
    private LoadingDialog progressDialog;
    private EmptyView tipsView;

    /**
     * Set only through setPresenter, and every load and save goes through it, so it must be
     * registered before onCreate calls loadDepartments.
     */
    private ClientVisibilityContract.ClientVisibilityPresenter presenter;
    /**
     * Read from the intent in onCreate, 0 when the extra is missing, and reused for every reload
     * and for the save call.
     */
    private long objectId;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_client_visibility);
        new ClientVisibilityPresenterImpl(this);
        objectId = getIntent().getLongExtra("extra_object_id", 0);
        initViews();
        // Views must exist before listeners are bound and before loading starts, since the
        // presenter's callbacks write to them.
        bindActionListener();
        presenter.loadDepartments(objectId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(ClientVisibilityContract.ClientVisibilityPresenter presenter) {
        this.presenter = presenter;
    }

    private void bindActionListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until the presenter answers; both onSaveSuccess and
                // onSaveFailed cancel it.
                progressDialog.show();
                presenter.saveVisibility(objectId, adapter.getSelectedIds());
            }
        });
    }

    @Override
    public void showDepartments(List<DepartmentBean> departments) {
        loadingView.setVisibility(View.GONE);
        descView.setVisibility(View.VISIBLE);
        // An empty list shows the no-data tips (type 2) instead of filling the adapter.
        if (departments.isEmpty()) {
            updateTips(true, 2, null);
        } else {
            adapter.setData(departments);
        }
    }

    @Override
    public void showLoadError(String message) {
        loadingView.setVisibility(View.GONE);
        updateTips(true, 1, message);
    }

    @Override
    public void onSaveSuccess() {
        progressDialog.cancel();
        ToastUtils.showSuccess(R.string.client_visibility_succeed);
        // The screen was opened with startActivity, so finishing just closes it without setting a
        // result.
        finish();
    }

    @Override
    public void onSaveFailed(int code) {
        progressDialog.cancel();
        // -100: 网络异常
        ToastUtils.showFailure(code == -100
                ? R.string.error_network
                : R.string.error_client_invisible_failed);
    }

    /* type: 1 加载失败, 2 无数据 */
    private void updateTips(boolean needShow, int type, String msg) {
        // Hiding only affects a tips view that already exists, so before the first error or empty
        // result it does nothing.
        if (!needShow) {
            if (tipsView != null) {
                tipsView.hide();
            }
            return;
        }

        // The description and the tips share this area; showDepartments makes the description
        // visible again after a successful reload.
        descView.setVisibility(View.GONE);
        if (tipsView == null) {
            // Built from the window's decor view and reused afterwards, so its listener and
            // message are overwritten on each call.
            tipsView = new EmptyView(getWindow().getDecorView(), R.id.client_visibility_nothing_tips);
        }
        if (type == 1) {
            // Retry shows the spinner, hides the tips and reloads with the same object id.
            tipsView.setOnRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.setVisibility(View.VISIBLE);
                    updateTips(false, 1, null);
                    presenter.loadDepartments(objectId);
                }
            });
            tipsView.setMessage(msg);
        } else if (type == 2) {
            // The no-data state sets no retry listener.
            tipsView.setEmpty("没有部门信息", R.drawable.ic_empty_organization,
                    R.string.empty, null);
        }
        tipsView.show();
    }

    private void initViews() {
        setToolbar(R.id.toolbar, new ToolbarHelper());
        RecyclerView departmentRecycler = findView(R.id.client_visibility_recycler);
        adapter = new DepartmentAdapter(new ArrayList<DepartmentBean>());
        departmentRecycler.setAdapter(adapter);
        descView = findView(R.id.client_visibility_des);
        loadingView = findView(R.id.client_visibility_progress);
        confirmButton = findView(R.id.client_visibility_action_complete);
        progressDialog = new LoadingDialog(this);
    }
}
