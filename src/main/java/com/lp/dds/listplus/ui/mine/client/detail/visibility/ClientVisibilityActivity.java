/*
 * Lets the user pick which departments can see a client. onCreate builds the presenter, which
 * registers itself through bindView, then sets up the views and asks the presenter to load
 * departments; the presenter answers through showDepartments or showError. Tapping the complete
 * button sends the adapter's unchecked department ids to saveVisibility. showSaveSuccess closes
 * the screen, while showSaveError leaves it open with a toast.
 */
package com.lp.dds.listplus.ui.mine.client.detail.visibility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.mine.client.detail.visibility.ClientVisibilityContract.ClientVisibilityPresenter;
import com.lp.dds.listplus.ui.mine.client.detail.visibility.ClientVisibilityContract.ClientVisibilityView;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.style.ViewConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理可见部门页面
 */

public class ClientVisibilityActivity extends BaseActivity implements ClientVisibilityView {
    /**
     * Assigned only in bindView, which the presenter's constructor calls; it is null until that
     * runs.
     */
    private ClientVisibilityPresenter presenter;

    private ClientVisibilityAdapter adapter;

    private TextView descText;
    private AVLoadingIndicatorView loadingView;
    private TextView completeButton;
    private EmptyStateView emptyTips;
    private LoadingDialog progressDialog;

    private long objectId;

    public static void start(Context context, long objectId) {
        Intent intent = new Intent(context, ClientVisibilityActivity.class);
        intent.putExtra("extra_object_id", objectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_visibility);
        // presenter 在构造时通过 bindView 回传
        new ClientVisibilityPresenterImpl(this);
        objectId = getIntent().getLongExtra("extra_object_id", 0);

        // The views and the adapter must exist before loadDepartments, because its callback writes
        // to them.
        initViews();
        initListeners();
        presenter.loadDepartments(objectId);
    }

    private void initListeners() {
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until showSaveError or showSaveSuccess cancels it.
                progressDialog.show();
                // getSelectedIds returns the departments left unchecked, not the checked ones.
                List<String> ids = adapter.getSelectedIds();
                presenter.saveVisibility(objectId, ids);
            }
        });
    }


    /**
     * Called from the network callback with the parsed list. It also reveals the description text
     * that an earlier failure state hid.
     */
    @Override
    public void showDepartments(List<DepartmentBean> departments) {
        loadingView.setVisibility(View.GONE);
        descText.setVisibility(View.VISIBLE);
        // An empty list leaves the adapter as it is and shows the no-department state.
        if (departments.isEmpty()) {
            showEmptyState(true, 2, null);
        } else {
            adapter.setDepartments(departments);
        }
    }

    /**
     * A load failure hides the spinner and shows a retryable failure state that carries the
     * message.
     */
    @Override
    public void showError(String message) {
        loadingView.setVisibility(View.GONE);
        showEmptyState(true, 1, message);
    }

    @Override
    public void showSaveSuccess() {
        progressDialog.cancel();
        ToastHelper.showToastMessageRes(R.string.client_visibility_succeed);
        finish();
    }

    @Override
    public void showSaveError(int errorCode) {
        progressDialog.cancel();
        // Only ResultCallback.CODE_NETWORK_ERROR gets the network message; any other code shows
        // the generic visibility-failed text.
        ToastHelper.showToastInfoRes(errorCode == ResultCallback.CODE_NETWORK_ERROR
                ? R.string.error_network : R.string.error_client_invisible_failed);
    }

    // type: 1 加载失败, 2 无数据
    private void showEmptyState(boolean show, int type, String message) {
        if (show) {
            descText.setVisibility(View.GONE);
            // Created lazily on first use and reused afterwards; a hide request before it exists
            // does nothing.
            if (emptyTips == null) {
                emptyTips = new EmptyStateView(
                        getWindow().getDecorView(), R.id.client_visibility_nothing_tips);
            }

            if (type == 1) {
                // Retry shows the spinner, hides this state and reloads the same object id.
                emptyTips.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setVisibility(View.VISIBLE);
                        showEmptyState(false, 1, null);
                        presenter.loadDepartments(objectId);
                    }
                });
                emptyTips.setContentText(message);
            } else if (type == 2) {
                emptyTips.showEmptyState("没有部门信息", R.drawable.ic_empty_organization, R.string.empty, null);
            }

            emptyTips.show();
        } else {
            if (emptyTips != null) {
                emptyTips.hide();
            }
        }
    }

    private void initViews() {
        setupToolbarSimple(R.id.toolbar,
                new ViewConfig());
        RecyclerView recyclerView = (RecyclerView) findView(R.id.client_visibility_recycler);
        // Starts empty; the real list arrives in showDepartments.
        adapter = new ClientVisibilityAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        descText = (TextView) findView(R.id.client_visibility_des);
        loadingView = (AVLoadingIndicatorView) findView(R.id.client_visibility_progress);
        completeButton = (TextView) findView(R.id.client_visibility_action_complete);
        progressDialog = new LoadingDialog(this);
    }

    @Override
    public void bindView(ClientVisibilityPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The activity itself serves as the Context for the presenter's model and its string lookups.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
