/*
 * Loads the items the current account manages and flattens them for MineContract.View into one
 * expanded group header, its items, and a footer when more may exist. loadItems resets state and
 * requests the first batch, and the response builds that list in the items field before handing
 * the view a copy. In load-more mode, requestItems instead sends a bare page of items for an
 * existing group. Errors go either to showMessage or to a toast plus showUserInfo.
 */
package com.lp.dds.listplus.ui.mine.friend;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionFooter;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MineItemPresenter implements MineContract.Presenter {
    /**
     * appendItems publishes only when both flags are true. loadItems sets refreshPending and
     * clears hasLoadedFirstPage, and the first-batch response then sets hasLoadedFirstPage.
     */
    private boolean hasLoadedFirstPage;
    private boolean refreshPending;
    private List<BaseItem> items = new ArrayList<>();

    private MineContract.View view;

    /**
     * The presenter registers itself with the view through bindView as soon as it is constructed.
     */
    public MineItemPresenter(MineContract.View view) {
        this.view = view;
        view.bindView(this);
    }

    @Override
    public void loadItems(int pageIndex) {
        hasLoadedFirstPage = false;
        refreshPending = true;
        items.clear();
        requestItems(null,false, pageIndex);
    }

    private void requestItems(final MissionGroup group, final boolean loadMore, int pageIndex) {
        HttpRequest request = new HttpRequest("https://services.app-backend.example/tc/schedule/itemService/findMyManageItemList",
                new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showError(loadMore, group);
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<ScheduleItemBean>> result = JsonUtils.fromJson(response,
                        new TypeToken<Result<ListObject<ScheduleItemBean>>>(){});

                if (result.code != 200) {
                    showError(loadMore, group);
                    return;
                }

                if (loadMore) {
                    showItemPage(result.data.list, group);
                } else {
                    hasLoadedFirstPage = true;
                    appendItems(result.data.list);
                }
            }
        });
        // The account id is sent as proxyUserToken. A pageIndex of -1 omits the status parameter;
        // any other value is sent under the name status.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        if (pageIndex != -1) {
            request.addParam("status", String.valueOf(pageIndex));
        }
        request.execute();
    }

    private void appendItems(List<ScheduleItemBean> itemBeanList) {
        buildItemGroup(itemBeanList);

        if (hasLoadedFirstPage && refreshPending) {
            // The view gets a copy, and then the shared list is cleared, so later changes to items
            // do not touch the list already given to the view.
            view.showItems(new ArrayList<BaseItem>(items));
            items.clear();
        }
    }

    private void showItemPage(List<ScheduleItemBean> itemBeanList, MissionGroup group) {
        List<MissionItem> itemViews = toItemViews(itemBeanList);
        // A page of 20 or more items sets expand to true, so 20 items give true and 19 give false.
        boolean expand = itemViews.size() >= 20;
        view.showItemPage(expand, itemViews, group);
    }

    /**
     * 加载失败，更新对应的UI
     */
    private void showError(final boolean loadMore, final MissionGroup group) {
        if (loadMore) {
            ToastHelper.showToastInfo(view.getContext().getString(R.string.error_network));
            view.showUserInfo(group);
        } else {
            view.showMessage(null);
        }
    }

    private void buildItemGroup(List<ScheduleItemBean> itemBeanList) {
        if (itemBeanList == null || itemBeanList.isEmpty()) {
            return;
        }

        // The group is fixed, with id 11 and a literal title. It is inserted at index 0 so it
        // comes before its entries.
        MissionGroup group = new MissionGroup(11L, "待我处理", null, null, null);
        group.setExpand(true);
        // With 20 items the group can load more and gets a footer, and no item is checked. With 19
        // items only the last one, at i equal to 18, is checked and no footer is added.
        boolean canLoadMore = itemBeanList.size() >= 20;
        group.setCanLoadMore(canLoadMore);
        items.add(0, group);

        for (int i = 0; i < itemBeanList.size(); i++) {
            ScheduleItemBean itemBean = itemBeanList.get(i);
            MissionItem missionItem = new MissionItem(itemBean);
            missionItem.setChecked(i >= (itemBeanList.size() - 1) && !canLoadMore);
            group.getMissionList().add(missionItem);
        }

        if (canLoadMore) {
            MissionFooter footer = new MissionFooter(group.id);
            group.getMissionList().add(footer);
        }

        // insert items
        items.addAll(1, group.getMissionList());
    }

    private List<MissionItem> toItemViews(List<ScheduleItemBean> items) {
        List<MissionItem> result = new ArrayList<>();
        for (ScheduleItemBean itemBean : items) {
            result.add(new MissionItem(itemBean));
        }

        return result;
    }
}
