/*
 * Fetches pages of organizations and sets the default one for the switch page. loadTasks drops
 * calls while the requesting flag is set. requestTasks calls TaskTeamModel.findTaskTeam with an
 * offset taken from the view's loaded count. It then routes the reply to the first-page or
 * next-page callbacks depending on loadingMore. selectTask asks the model to make the chosen
 * organization the default. On success it updates AppState and OrganizationManager before telling
 * the view.
 */
package com.lp.dds.listplus.ui.company.chose;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import uikit.session2.OrganizationManager;

import java.util.ArrayList;

import okhttp3.Call;

public class SwitchOrganizationPresenter implements SwitchOrganizationContract.Presenter {


    private SwitchOrganizationContract.View view;
    private TaskTeamModel model;

    /**
     * Starts true so the first load-more is allowed, and is recomputed from the size of each page.
     */
    private boolean hasMore = true;
    private boolean loadingMore;
    private boolean requesting;

    public SwitchOrganizationPresenter(SwitchOrganizationContract.View view, TaskTeamModel model) {
        this.view = view;
        this.model = model;
        view.bindView(this);
    }

    @Override
    public void loadTasks(boolean needMore) {
        // A call made while a request is in flight is dropped, not queued, so a refresh started
        // during a load-more is lost.
        if (requesting) {
            return;
        }

        // Set here and read again in the async callbacks. It cannot change mid-request, because
        // requesting blocks new calls until the reply is handled.
        this.loadingMore = needMore;

        if (needMore && !hasMore) {
            view.onListLoaded(new ArrayList<TaskSummaryBean>(), hasMore);
            return;
        }

        requestTasks();
    }

    private void requestTasks() {
        requesting = true;

        // The offset is the view's loaded count when paging and 0 when reloading. For example,
        // after 20 rows are shown the next request starts at 20.
        TaskTeamModel.findTaskTeam(loadingMore ? view.getLoadedCount() : 0, false, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showError(view.getContext().getString(R.string.error_network)); //通过view接口拿着的实现类（activity)上下文去获取string资源
                // Cleared only after the view has been told, on both the error path and the
                // response path.
                requesting = false;
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<TaskSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<TaskSummaryBean>>>() {
                });
                if (result.code == 200) {
                    // 用集合数量是否小于 20 来判断是否存在更多数据
                    hasMore = result.data.list.size() >= 20;

                    if (loadingMore) {
                        view.onMoreLoaded(result.data.list, hasMore);
                    } else {
                        view.onListLoaded(result.data.list, hasMore);
                    }
                } else {
                    showError(result.message);
                }
                requesting = false;
            }
        });
    }

    private void showError(String err) {
        // Errors take the same first-page or next-page route as results, decided by the kind of
        // request.
        if (loadingMore) {
            view.onLoadMoreError(err);
        } else {
            view.onLoadError(err);
        }
    }

    @Override
    public void selectTask(final TaskSummaryBean task, final int lastPosition, final int currentPosition) {

        // Does not touch requesting, so it can run while a list load is in flight.
        model.setDefaultTaskTeam(String.valueOf(task.id), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onSelectFailed(null, lastPosition, currentPosition);
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                // Needs both code 200 and a true result flag. Otherwise the server message, which
                // may be null, is passed on, and the view then uses its default text.
                if (result.code == 200 && result.result) {
                    // The timestamp is updated, listeners are notified and the organization is
                    // stored, all before the view is called, since onSelectSucceeded closes the
                    // page.
                    AppState.setTimestamp(task.id);
                    OrganizationManager.getInstance().notifyOrganizationChanged(task);
                    OrganizationManager.getInstance().setOrganization(task);

                    view.onSelectSucceeded(task);
                } else {
                    view.onSelectFailed(result.message, lastPosition, currentPosition);
                }
            }
        });
    }


}
