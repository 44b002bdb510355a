/*
 * Lists customers in a pull-to-refresh RecyclerView and lets the user filter them by industry
 * through a top sheet, add or search customers, open details and dial numbers. It is the view half
 * of a presenter pair: the activity asks for loadCustomers, loadIndustries, selectIndustry and
 * createIndustry, and the presenter answers through showList, showError, showEmptyState,
 * showReload, onIndustryChosen and hideDialog. It is registered as a ClientCache listener from
 * onCreate until onDestroy. Results from the delete screen (136), plus an input text (135) and a
 * customer parcel (137), update the presenter or the adapter.
 */
package com.lp.dds.listplus.mine.client.list;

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
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.AnimHelper;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.mine.client.ClientCache;
import com.lp.dds.listplus.mine.client.detail.ClientDetailActivity;
import com.lp.dds.listplus.mine.client.input.InputIndustryNameActivity;
import com.lp.dds.listplus.mine.client.input.industry.IndustryListAdapter;
import com.lp.dds.listplus.mine.client.list.search.SearchClientActivity;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ClientListActivity extends BaseActivity3 implements ClientCache.CacheListener,
        ClientListAdapter.ClientClickListener, ClientListAdapter.ClientDialListener,
        ClientListContract.ClientListView {

    private LoadingDialog progressDialog;
    private ClientListAdapter adapter;
    private ClientListContract.ClientListPresenter presenter;

    private ImageView addButton;
    private ImageView searchButton;
    private TextView groupText;
    private ImageView groupArrow;
    private TextView loadText;
    private AVLoadingIndicatorView loadingIndicator;
    private XRecyclerView recyclerView;
    private AVLoadingIndicatorView progressIndicator;
    private View coverView;
    private EmptyView emptyTips;
    private IndustryTopSheet topSheet;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ClientListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_list);
        // The presenter field is assigned only through setPresenter, so this construction has to
        // happen before the listeners and loads below use presenter.
        new ClientListPresenterImpl(this);
        initViews();
        setListeners();
        // load data and register busuness listener
        ClientCache.getInstance().register(this);
        presenter.loadCustomers();
        presenter.loadIndustries();
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadCustomers();
            }
            @Override
            public void onLoadMore() {}
        });
        groupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until industries have loaded; the sheet opens when it has not
                // been created yet or is hidden, and closes otherwise.
                if (presenter.isIndustriesLoaded()) {
                    toggleIndustrySheet(topSheet == null || !topSheet.isShowing());
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchClientActivity.start(ClientListActivity.this);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientDetailActivity.startCreate(ClientListActivity.this);
            }
        });
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleIndustrySheet(false);
            }
        });
    }

    @Override
    public void showDetail(TaskCustomerBean customer) {
        ClientDetailActivity.start(this, customer);
    }

    @Override
    public void dialNumber(String number) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public void showList(List<TaskCustomerBean> data) {
        // Hides the first-load spinner and ends any pull refresh, and shows the list again if
        // reloadForIndustry made it INVISIBLE.
        progressIndicator.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setData(data);
        // An empty result shows the empty-list tip (type 2); any data hides it.
        if (data.isEmpty()) {
            showNothingTips(true, 2);
        } else {
            showNothingTips(false, 2);
        }
    }

    @Override
    public void showError() {
        progressIndicator.setVisibility(View.GONE);
        recyclerView.refreshComplete();
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // With no rows on screen, a full-screen retry tip (type 1) replaces the list; when rows
        // are already shown they stay and only a network error toast appears.
        if (adapter == null || adapter.getItemCount() == 0) {
            showNothingTips(true, 1);
        } else {
            ToastUtils.showError(R.string.error_network);
        }
    }

    @Override
    public void showEmptyState() {
        // Called once industries are ready: the header's loading text and spinner go away and the
        // group arrow animates in over 225 ms.
        loadingIndicator.setVisibility(View.GONE);
        loadText.setVisibility(View.GONE);
        AnimHelper.animateIn(groupArrow, 225);
    }

    @Override
    public void showReload() {
        loadingIndicator.setVisibility(View.GONE);
        // Turns the loading label into a tappable reload; a tap restores its colour, text and
        // spinner and asks for the industries again.
        loadText.setText(R.string.reload);
        loadText.setTextColor(getResources().getColor(R.color.colorPrimaryPoint));
        loadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadText.setTextColor(getResources().getColor(R.color.textMain));
                loadText.setText(R.string.listview_loading);
                loadingIndicator.setVisibility(View.VISIBLE);
                presenter.loadIndustries();
            }
        });
    }

    private void reloadForIndustry(final TaskIndustryBean industry) {
        toggleIndustrySheet(false);
        // INVISIBLE rather than GONE, because showList and showError test for INVISIBLE to bring
        // the list back.
        recyclerView.setVisibility(View.INVISIBLE);
        progressIndicator.setVisibility(View.VISIBLE);
        showNothingTips(false, 2);
        // The presenter calls wait 250 ms, just past the 225 ms cover fade-out that
        // toggleIndustrySheet(false) has started.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.selectIndustry(industry.getId());
                presenter.loadCustomers();
            }
        }, 250);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 135) {
                // The dialog opened here is closed by onIndustryChosen or hideDialog.
                progressDialog.show();
                presenter.createIndustry(data.getStringExtra("input_text"));
            } else if (requestCode == 136){
                presenter.updateIndustries(data.<TaskIndustryBean>getParcelableArrayListExtra("data"));
                // Only an open sheet is refreshed; a closed sheet keeps the list it got when it
                // was created, because setIndustries is otherwise called only on creation.
                if (topSheet != null && topSheet.isShowing()) {
                    topSheet.setIndustries(presenter.getIndustries());
                }
            } else if (requestCode == 137) {
                TaskCustomerBean customer = data.getParcelableExtra("client_detail");
                // The edited customer is updated in its row, and the empty tip is hidden because
                // the list now holds at least this customer.
                adapter.updateCustomer(customer);
                showNothingTips(false, 2);
            }
        }
    }

    @Override
    public void onIndustryChosen(TaskIndustryBean selected) {
        // Marks the chosen industry in the sheet if it is open, and closes the dialog shown for
        // createIndustry.
        if (topSheet != null && topSheet.isShowing()) {
            topSheet.setSelected(selected);
        }
        progressDialog.cancel();
    }

    @Override
    public void hideDialog() {
        progressDialog.cancel();
    }

    @Override
    public void removeCustomerById(long customerId) {
        adapter.removeCustomerById(customerId);
    }

    @Override
    public void refreshList(TaskCustomerBean customer) {
        // The passed customer is not used; the whole list is refreshed through the recycler view.
        recyclerView.refresh();
    }

    private void toggleIndustrySheet(boolean visible) {
        if (visible) {
            // The sheet is created on first open, with its pick, delete and add listeners and the
            // presenter's current industries; later opens reuse it.
            if (topSheet == null) {
                // 初始化筛选菜单
                topSheet = new IndustryTopSheet(getWindow().getDecorView(), R.id.client_list_top_sheet,
                        new IndustryListAdapter.IndustryChooseListener() {
                            @Override
                            public void onIndustryPicked(TaskIndustryBean selected, int position) {
                                reloadForIndustry(selected);
                            }
                        }, new IndustryTopSheet.SheetListener() {
                    @Override
                    public void onDeleteClick() {
                        deleteIndustries();
                    }
                    @Override
                    public void onAddClick() {
                        InputIndustryNameActivity.start(ClientListActivity.this, null);
                    }
                });
                topSheet.setIndustries(presenter.getIndustries());
            }
            // The cover fades in with the sheet, and tapping the cover closes the sheet again.
            AnimHelper.animateIn(coverView, 225);
            topSheet.show();
        } else {
            if (topSheet != null) {
                topSheet.hide();
            }
            AnimHelper.animateOut(coverView, 225);
        }
    }

    // 删除行业
    private void deleteIndustries() {
        // The cast is needed because DeleteIndustryActivity.start takes an ArrayList. An entry
        // with id 0 at the head is removed so that only the others are offered for deletion.
        ArrayList<TaskIndustryBean> data = (ArrayList) presenter.getIndustries();
        if (data.get(0).getId() == 0) {
            data.remove(0);
        }

        if (!data.isEmpty()) {
            DeleteIndustryActivity.start(ClientListActivity.this, data);
        } else {
            // If no industries are left to offer, a warning toast shows instead of opening the
            // delete screen.
            ToastUtils.showWarning(R.string.tip_client_industry_list_delete_empty);
        }
    }

    // 显示/取消客户列表有无路空状态提示
    private void showNothingTips(boolean show, int type) {
        // Type 1 is the network error tip with a retry action, and type 2 is the empty-list
        // content. The EmptyView is created the first time it is shown, so hiding it before then
        // does nothing.
        if (show) {
            if (emptyTips == null)
                emptyTips = new EmptyView(getWindow().getDecorView(), R.id.client_list_nothing_tips);
            if (type == 1) {
                emptyTips.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry hides the tip, shows the spinner again and reloads customers,
                        // which ends in showList or showError.
                        showNothingTips(false, 1);
                        progressIndicator.setVisibility(View.VISIBLE);
                        presenter.loadCustomers();
                    }
                });
            } else if (type == 2) {
                emptyTips.setContent(R.string.empty_client_list, R.drawable.ic_empty_project_contact, R.string.empty, null);
            }
            emptyTips.show();
        } else {
            if (emptyTips != null)
                emptyTips.hide();
        }
    }

    private void initViews() {
        initToolbar(R.id.client_list_toolbar, new uikit.style.ViewConfig());
        addButton = (ImageView) findViewById(R.id.client_list_action_add);
        searchButton = findView(R.id.client_list_action_search);
        groupText = findView(R.id.client_list_group);
        groupArrow = findView(R.id.client_list_group_arrow);
        coverView = findView(R.id.client_list_cover);
        loadText = findView(R.id.client_list_industry_load);
        loadingIndicator = findView(R.id.client_list_industry_progress);
        recyclerView = findView(R.id.client_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more is disabled, so pull-to-refresh is the only way the recycler reloads.
        recyclerView.setLoadingMoreEnabled(false);
        progressIndicator = (AVLoadingIndicatorView) findView(R.id.client_list_progress);
        progressDialog = new LoadingDialog(this);
        // The adapter starts empty and is filled by showList.
        adapter = new ClientListAdapter(new ArrayList<TaskCustomerBean>());
        adapter.setClickListener(this);
        adapter.setDialListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        ClientCache.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(ClientListContract.ClientListPresenter presenter) {
        this.presenter = presenter;
    }

}
