/*
 * Pages through customer lists for a CustomerListView and loads the person-filter options
 * alongside them. searchCustomers and reloadCustomers both restart at page 0 and then call
 * loadFilterOptions, while loadMoreCustomers requests the current pageIndex and appends the
 * results. Each successful non-empty page goes through advancePage, which moves pageIndex forward
 * only when a full page of 20 arrives, so the next loadMoreCustomers asks for the following page.
 * Every request sends the current AppState timestamp and is added to the inherited requests
 * collection.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.CustomerListView;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.List;

import okhttp3.Call;

/**
 * The type parameter lets subclasses bind narrower views while they share the paging state and the
 * requests.
 */
public class CustomerListPresenter<T extends CustomerListView> extends BasePresenter<T> {
    /**
     * Protected so subclasses such as CustomerTransferPresenter can make their own calls through
     * the same model.
     */
    protected SaleModel model;
    /**
     * Zero-based index of the next page to request. Only advancePage moves it forward, after a
     * full page, and searchCustomers and reloadCustomers reset it to 0.
     */
    private int pageIndex = 0;

    public CustomerListPresenter(Context context) {
        super(context);
        model = new SaleModel(context);
    }

    /**
     * 用于初始化列表
     */
    public void searchCustomers(final String keyword, final int type) {
        view.reloadData();
        // A new search starts again from page 0, as reloadCustomers does.
        pageIndex = 0;
        // The page index is sent as a string, and the timestamp is read fresh for each request.
        requests.add(model.listCustomers(String.valueOf(AppState.getTimestamp()), keyword, type, String.valueOf(pageIndex),
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks check isViewAttached first, so a reply that arrives after
                        // the view is detached is dropped.
                        if (isViewAttached()) {
                            view.onRefreshRequested();
                            view.showEmptyState(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A retry repeats the same keyword and type, and starts
                                    // again from page 0.
                                    searchCustomers(keyword, type);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        if (isViewAttached()) {
                            view.onRefreshRequested();
                            Result result = JsonUtils.parseListResult(response, ClientInfo.class);
                            if (result.code == 200 && result.result) {
                                // Example: a first page of 20 clients is shown and pageIndex
                                // becomes 1. A first page of 7 is shown, onDataLoaded tells the
                                // view that no more pages remain, and pageIndex stays at 0.
                                if (((ListObject) result.data).list == null || ((ListObject) result.data).list.isEmpty()) {
                                    view.showErrorState(null);
                                } else {
                                    view.showClients(((ListObject) result.data).list);
                                    advancePage(((ListObject) result.data).list);
                                }
                            } else {
                                view.showEmptyState(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        searchCustomers(keyword, type);
                                    }
                                });
                            }
                        }
                    }
                }));
        // Issued right after the list request without waiting for it, so the two replies can
        // arrive in either order.
        loadFilterOptions(type);
    }

    /**
     * 从第一页重新查找列表
     */
    public void reloadCustomers(final String keyword, final int type) {
        pageIndex = 0;
        requests.add(model.listCustomers(String.valueOf(AppState.getTimestamp()), keyword, type, String.valueOf(pageIndex),
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (isViewAttached()) {
                            view.onDataEmpty();
                        }
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        if (isViewAttached()) {
                            Result result = JsonUtils.parseListResult(response, ClientInfo.class);
                            if (result.code == 200 && result.result) {
                                if (((ListObject) result.data).list == null || ((ListObject) result.data).list.isEmpty()) {
                                    view.showErrorState(null);
                                } else {
                                    view.showSearchClients(((ListObject) result.data).list);
                                    advancePage(((ListObject) result.data).list);
                                }
                            } else {
                                view.onDataEmpty();
                            }
                        }
                    }
                }));
        loadFilterOptions(type);
    }

    /**
     * Uses pageIndex as the last advancePage left it, without resetting it. An empty page ends
     * loading through onDataLoaded, and a failed request or a non-success reply calls
     * onLoadFailed. In those cases pageIndex is unchanged, so a repeat asks for the same page.
     */
    public void loadMoreCustomers(final String keyword, final int type) {
        requests.add(model.listCustomers(String.valueOf(AppState.getTimestamp()), keyword, type, String.valueOf(pageIndex),
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onLoadFailed();
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        Result result = JsonUtils.parseListResult(response, ClientInfo.class);
                        if (result.code == 200 && result.result) {
                            if (((ListObject) result.data).list == null || ((ListObject) result.data).list.isEmpty()) {
                                view.onDataLoaded();
                            } else {
                                view.showMoreClients(((ListObject) result.data).list);
                                advancePage(((ListObject) result.data).list);
                            }
                        } else {
                            view.onLoadFailed();
                        }
                    }
                }));
    }

    /**
     * Passes null as the second argument to listCustomerMembers and forwards the employee type as
     * given. On code 200 with a true result flag, the parsed PersonFilterInfo list goes to
     * showPersonFilters, and any other reply only triggers onRefreshRequested.
     */
    public void loadFilterOptions(final int employeeType) {
        requests.add(model.listCustomerMembers(String.valueOf(AppState.getTimestamp()),
                null,
                employeeType,
                new ResultCallback2() {
                    @Override
                    public void onSuccess(String response, int id) {
                        if (isViewAttached()) {
                            view.onRefreshRequested();
                            ResultNormal result = JsonUtils.parseList(response, PersonFilterInfo.class);
                            if (result.code == 200 && result.result) {
                                view.showPersonFilters((List) result.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                }));
    }

    /**
     * A page counts as full only when it holds exactly 20 entries, and only then is another page
     * assumed to exist. All three loaders call this only with a non-empty list.
     */
    private <E> void advancePage(List<E> list) {
        if (list.size() == 20) {
            pageIndex++;
        } else {
            // 不足一页，说明数据已全部加载
            view.onDataLoaded();
        }
    }
}
