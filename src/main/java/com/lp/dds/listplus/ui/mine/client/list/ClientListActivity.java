/*
 * Lists customers, filterable by industry, as the view half of a presenter pair: the presenter
 * does the loading and answers through the show and on...Failed callbacks here. Industries appear
 * in a top sheet built on first open, with a dimming cover behind it. Choosing an industry reloads
 * the clients for it, and the sheet's delete and add actions lead to other screens whose results
 * come back through onActivityResult. A CustomerChangeNotifier listener, registered in onCreate
 * and removed in onDestroy, keeps the list in step with customers changed or deleted elsewhere.
 */
package com.lp.dds.listplus.ui.mine.client.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.ui.mine.client.CustomerChangeNotifier;
import com.lp.dds.listplus.ui.mine.client.detail.ClientDetailActivity;
import com.lp.dds.listplus.ui.mine.client.input.InputIndustryNameActivity;
import com.lp.dds.listplus.ui.mine.client.input.industry.IndustryAdapter;
import com.lp.dds.listplus.ui.mine.client.list.search.SearchClientActivity;
import com.lp.dds.listplus.util.AnimUtil;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.style.ViewConfig;

import java.util.ArrayList;
import java.util.List;

public class ClientListActivity extends BaseActivity implements CustomerChangeNotifier.CustomerChangeListener,
        ClientListAdapter.OnCallClickListener, ClientListAdapter.OnClientClickListener, ClientListContract.ClientListView {

    private ImageView addButton;
    private ImageView searchButton;
    private TextView groupText;
    private ImageView groupArrow;
    private TextView industryLoadText;
    private AVLoadingIndicatorView industryProgress;
    private XRecyclerView recyclerView;
    private AVLoadingIndicatorView progress;

    /**
     * Null until the sheet is first opened, so callers check it before use.
     */
    private IndustryTopSheet industrySheet;
    /**
     * Created the first time a tip has to be shown.
     */
    private EmptyStateView emptyTips;
    /**
     * Dimming layer shown behind the open industry sheet; tapping it closes the sheet.
     */
    private View cover;
    private LoadingDialog loadingDialog;

    private ClientListAdapter adapter;
    private ClientListContract.ClientListPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ClientListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindView(ClientListContract.ClientListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        // The presenter field is only set through bindView. It must be assigned by this point,
        // because loadClients below uses it.
        new ClientListPresenterImpl(this);
        // The views must exist before listeners are attached and before the loads below can call
        // back into them.
        initViews();
        initListeners();
        // Registered here and removed in onDestroy, so the singleton does not keep calling a
        // finished activity.
        CustomerChangeNotifier.getInstance().addListener(this);
        presenter.loadClients();
        presenter.loadIndustries();
    }

    private void initViews() {
        setupToolbarSimple(R.id.client_list_toolbar, new ViewConfig());
        addButton = (ImageView) findViewById(R.id.client_list_action_add);
        searchButton = (ImageView) findView(R.id.client_list_action_search);
        groupText = (TextView) findView(R.id.client_list_group);
        groupArrow = (ImageView) findView(R.id.client_list_group_arrow);
        cover = findView(R.id.client_list_cover);
        industryLoadText = (TextView) findView(R.id.client_list_industry_load);
        industryProgress = (AVLoadingIndicatorView) findView(R.id.client_list_industry_progress);
        recyclerView = (XRecyclerView) findView(R.id.client_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingMoreEnabled(false);
        progress = (AVLoadingIndicatorView) findView(R.id.client_list_progress);
        loadingDialog = new LoadingDialog(this);

        // Starts empty; showClients fills it once the first load answers.
        adapter = new ClientListAdapter(new ArrayList<>());
        adapter.setOnCallClickListener((ClientListAdapter.OnCallClickListener) this);
        adapter.setOnClientClickListener((ClientListAdapter.OnClientClickListener) this);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads with the industry id last set on the presenter, if any.
                presenter.loadClients();
            }

            @Override
            public void onLoadMore() {

            }
        });

        groupText.setOnClickListener(v -> {
            // Ignores taps until the presenter reports it has loaded. The sheet opens when it was
            // never built or is collapsed, and closes otherwise.
            if (presenter.isLoaded()) {
                boolean isOpen = industrySheet == null || !industrySheet.isExpanded();
                toggleIndustrySheet(isOpen);
            }
        });

        searchButton.setOnClickListener(v -> {
            toggleIndustrySheet(false);
            SearchClientActivity.start(ClientListActivity.this);
        });

        addButton.setOnClickListener(v -> {
            toggleIndustrySheet(false);
            ClientDetailActivity.startCreate(this);
        });

        cover.setOnClickListener(v -> toggleIndustrySheet(false));
    }

    @Override
    public void onClientClick(TaskCustomerBean clientBean) {
        ClientDetailActivity.startDetail(this, clientBean);
    }

    @Override
    public void onCall(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    @Override
    public void showClients(List<TaskCustomerBean> clients) {
        progress.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        // Undoes the INVISIBLE state that selectIndustry sets while a filtered load runs.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setClients(clients);
        // An empty result shows the empty-list tip, which offers to create a customer; a non-empty
        // result hides any tip left from earlier.
        if (clients.isEmpty()) {
            toggleEmptyTips(true, 2);
        } else {
            toggleEmptyTips(false, 2);
        }
    }

    @Override
    public void onClientsLoadFailed() {
        progress.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // With nothing on screen, the failure becomes a full load-failed tip with a retry. With
        // clients already listed, they stay and only a network-error toast appears.
        if (adapter == null || adapter.getItemCount() == 0) {
            toggleEmptyTips(true, 1);
        } else {
            ToastHelper.showToastInfoRes(R.string.error_network);
        }
    }

    @Override
    public void onIndustriesLoaded() {
        industryProgress.setVisibility(View.GONE);
        industryLoadText.setVisibility(View.GONE);
        AnimUtil.fadeIn(groupArrow, 225);
        // A sheet not built yet needs nothing here, because toggleIndustrySheet reads the
        // presenter's industries when it builds the sheet.
        if (industrySheet != null) {
            industrySheet.setIndustries(presenter.getDisplayIndustries());
        }
    }

    @Override
    public void onIndustriesLoadFailed() {
        industryProgress.setVisibility(View.GONE);
        industryLoadText.setText(R.string.reload);
        industryLoadText.setTextColor(getResources().getColor(R.color.colorPrimaryPoint));
        // The retry handler restores the loading look before asking again; a second failure comes
        // back here and sets the reload text once more.
        industryLoadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                industryLoadText.setTextColor(getResources().getColor(R.color.textMain));
                industryLoadText.setText(R.string.listview_loading);
                industryProgress.setVisibility(View.VISIBLE);
                presenter.loadIndustries();
            }
        });
    }

    private void selectIndustry(TaskIndustryBean industry) {
        toggleIndustrySheet(false);
        // Hides the list and shows the spinner until showClients or onClientsLoadFailed makes the
        // list visible again.
        recyclerView.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        toggleEmptyTips(false, 2);
        // Setting the filter and loading start 250 ms later on the activity's handler, after the
        // sheet has begun to hide.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.setIndustryId(industry.getId());
                presenter.loadClients();
            }
        }, 250);
    }

    @Override
    public void onIndustryCreated(TaskIndustryBean industry) {
        // Only an expanded sheet gets the new industry added in place. In every case the loading
        // dialog shown in onActivityResult for request 135 is closed.
        if (industrySheet != null && industrySheet.isExpanded()) {
            industrySheet.addIndustry(industry);
        }
        loadingDialog.cancel();
    }

    @Override
    public void onIndustryCreateFailed() {
        loadingDialog.cancel();
    }

    @Override
    public void onCustomerDeleted(long id) {
        // Drops the row locally without reloading clients, then reloads the industry list.
        adapter.removeClientById(id);
        presenter.loadIndustries();
    }

    @Override
    public void onCustomerChanged(TaskCustomerBean client) {
        // refresh() starts XRecyclerView's pull-to-refresh, which calls the onRefresh listener set
        // in initListeners and so reloads the clients.
        recyclerView.refresh();
    }

    private void toggleIndustrySheet(boolean open) {
        if (open) {
            // Built over the window's decor view on first open; its select, delete and add
            // callbacks lead to selectIndustry, openDeleteIndustry and the industry-name input
            // screen.
            if (industrySheet == null) {
                industrySheet = new IndustryTopSheet(getWindow().getDecorView(), R.id.client_list_top_sheet,
                        new IndustryAdapter.OnIndustrySelectedListener() {

                            @Override
                            public void onIndustrySelected(TaskIndustryBean industry, int position) {
                                selectIndustry(industry);
                            }
                        },
                        new IndustryTopSheet.IndustryTopSheetListener() {
                            @Override
                            public void onDelete() {
                                openDeleteIndustry();
                            }

                            @Override
                            public void onAdd() {
                                InputIndustryNameActivity.start(ClientListActivity.this, null);
                            }
                        }
                );
                industrySheet.setIndustries(presenter.getDisplayIndustries());
            }
            // Opening an already expanded sheet runs the fade and show again; closing does nothing
            // unless the sheet exists and is expanded.
            AnimUtil.fadeIn(cover, 225);
            industrySheet.show();
        } else if (industrySheet != null && industrySheet.isExpanded()) {
            industrySheet.hide();
            AnimUtil.fadeOut(cover, 225);
        }
    }

    private void openDeleteIndustry() {
        // The cast requires the presenter to return an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<TaskIndustryBean> industries = (ArrayList<TaskIndustryBean>) presenter.getIndustries();
        if (!industries.isEmpty()) {
            toggleIndustrySheet(false);
            DeleteIndustryActivity.start(ClientListActivity.this, industries);
        } else {
            // With no industries there is nothing to delete, so only a toast appears and the sheet
            // stays open.
            ToastHelper.showToastRes(R.string.tip_client_industry_list_delete_empty);
        }
    }

    // type 1: load failed, type 2: empty list
    private void toggleEmptyTips(boolean visible, int type) {
        if (visible) {
            if (emptyTips == null) {
                // Built over the decor view the first time a tip is needed, then reused for both
                // types.
                emptyTips = new EmptyStateView(getWindow().getDecorView(), R.id.client_list_nothing_tips);
            }
            if (type == 1) {
                emptyTips.showLoadFailed(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry hides the tip and shows the spinner until showClients or
                        // onClientsLoadFailed ends that state.
                        toggleEmptyTips(false, 1);
                        progress.setVisibility(View.VISIBLE);
                        presenter.loadClients();
                    }
                });
            } else if (type == 2) {
                emptyTips.showEmpty(R.string.empty_client_list, R.drawable.search_without_operate_member, R.string.new_customer_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClientDetailActivity.startCreate(ClientListActivity.this);
                    }
                });
            }
            emptyTips.show();
        } else if (emptyTips != null) {
            emptyTips.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For these three codes the data intent is read without a null
        // check, so an OK result must carry one.
        if (resultCode == RESULT_OK) {
            if (requestCode == 135) {
                loadingDialog.show();
                // The dialog stays up until onIndustryCreated or onIndustryCreateFailed cancels
                // it.
                presenter.createIndustry(data.getStringExtra("input_text"));
            } else if (requestCode == 136) {
                // 136 comes from DeleteIndustryActivity with the industries that remain; an open
                // sheet is refreshed, then clients reload.
                presenter.setIndustries(data.<TaskIndustryBean>getParcelableArrayListExtra("data"));
                if (industrySheet != null && industrySheet.isExpanded()) {
                    industrySheet.setIndustries(presenter.getDisplayIndustries());
                }
                presenter.loadClients();
            } else if (requestCode == 137) {
                TaskCustomerBean client = data.getParcelableExtra("client_detail");
                // 137 carries a customer under client_detail, which is added to the list directly.
                // Industries then reload, and the empty tip is hidden because the list now has a
                // row.
                adapter.addClient(client);
                presenter.loadIndustries();
                toggleEmptyTips(false, 2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        CustomerChangeNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }
}
