/*
 * Loads schedule summaries with their items and turns them into one flat list of typed rows for
 * the view. It also fetches further pages of items for a single group and deletes summaries. Each
 * operation sends an HttpRequest with the account id as proxyUserToken, then parses a Result with
 * Gson. Code 200 counts as success; otherwise the server message goes to the view. The constructor
 * binds itself to the view, so the view must accept bindView before any request.
 */
package com.lp.dds.listplus.ui.mission_plan;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ScheduleItemBean;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBo;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionFooter;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionHeader;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**日程
 */
public class SchedulePresenter implements MissionPlanContract.MissionPlanPresenter {

    private MissionPlanContract.MissionPlanView view;

    public SchedulePresenter(MissionPlanContract.MissionPlanView view) {
        this.view = view;
        this.view.bindView(this);
    }

    /**
     * Fetches summaries in descending order for a resource. Optional filters are left out when
     * they hold their neutral values. The request is sent only when resourceId is non-null;
     * otherwise the view gets a fixed error and no network call is made.
     */
    @Override
    public void createMission(String resourceId, int objType, final String teamId, String status, int memberRelType, int timeLimit) {
        HttpRequest request = new HttpRequest("http://api.example/tc/schedule/summaryService/findBoListByResource",
                new ResultCallback2() {
                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        view.showError(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result<ListObject<ScheduleSummaryBo>> result = JsonUtils.fromJson(response,
                                new TypeToken<Result<ListObject<ScheduleSummaryBo>>>() {});
                        if (result.code == 200) {
                            view.showPlans(buildSummaryItems(result.data.list, objType, teamId));
                        } else {
                            view.showError(result.message);
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("orderType", "DESC");
        // A timeLimit of 4 omits timeType entirely; any other value is sent as its decimal string,
        // e.g. 2 becomes "2".
        if (timeLimit != 4) {
            request.addParam("timeType", String.valueOf(timeLimit));
        }
        // Null or the no-filter label leaves status out of the request.
        if (status != null && !status.equals("没筛选")) {
            request.addParam("status", status);
        }
        // -1 is mapped to 0, so -1 and 0 send the same value; other values pass through unchanged.
        request.addParam("memberRelType", String.valueOf(memberRelType == -1 ? 0 : memberRelType));
        // objType picks a fixed resourceType code for 0 and 5; any other objType sends no
        // resourceType.
        if (objType == 0) {
            request.addParam("resourceType", "10010001");
        } else if(objType == 5) {

            request.addParam("resourceType", "40010001");
        }
        if (resourceId != null) {
            request.addParam("resourceId", resourceId);
            request.execute();
        } else {
            view.showError("项目数据丢失，任务获取失败");
        }
    }

    /**
     * Rows start with a placeholder, then each summary's group row; only the last summary also has
     * its child rows right after its group. Each group's own list holds its items, then a header
     * row, then a footer when the page was full. For example, summaries A and B give: placeholder,
     * A, B, then B's items and header. An empty list gives the placeholder alone.
     */
    private List<BaseItem> buildSummaryItems(List<ScheduleSummaryBo> data, int groupType, String teamId) {
        List<BaseItem> itemList = new ArrayList<>();
        // 列表顶部占位项
        itemList.add(new BaseItem(-9L, 4));
        for (int i = 0; i < data.size(); ++i) {
            ScheduleSummaryBo bo = data.get(i);
            MissionGroup group = new MissionGroup(bo.summaryBean.id,
                    bo.summaryBean.title, bo.summaryBean.startDate, bo.summaryBean.endDate,String.valueOf(bo.summaryBean.creatorId),
                    bo.summaryBean.itemCompleteNumber,bo.summaryBean.itemUnfinishedNumber);
            group.setMember(bo.summaryBean.participant);
            group.setTeamId(teamId);
            // 只展开最后一个计划
            boolean isExpand = i >= data.size() - 1;
            group.setExpand(isExpand);
            // A page of 20 or more items turns on load-more and adds the footer.
            boolean isFull = bo.itemList.size() >= 20;
            group.setCanLoadMore(isFull);
            itemList.add(group);
            for (int j = 0; j < bo.itemList.size(); ++j) {
                ScheduleItemBean itemBean = bo.itemList.get(j);
                MissionItem child = new MissionItem(itemBean);
                // Only the last child is checked, and only in a group that is not full: 3 items
                // check the third, 20 items check none.
                child.setChecked(j >= bo.itemList.size() - 1 && !isFull);
                group.getMissionList().add(child);
            }
            MissionHeader header = new MissionHeader(bo.summaryBean.id, bo.summaryBean.title);
            group.getMissionList().add(header);
            if (isFull) {
                MissionFooter missionFooter = new MissionFooter(group.id);
                group.getMissionList().add(missionFooter);
            }
            if (isExpand) {
                itemList.addAll(group.getMissionList());
            }
        }
        return itemList;
    }

    @Override
    public void loadMoreMissions(final MissionGroup group) {
        if (group == null) {
            return;
        }
        HttpRequest request = new HttpRequest("http://api.example/tc/schedule/itemService/findListByResource",
                new ResultCallback2() {
                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.error_network);
                        // On failure a toast is shown and the group is handed back unchanged
                        // through updatePlan.
                        view.updatePlan(group);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result<ListObject<ScheduleItemBean>> result = JsonUtils.fromJson(response,
                                new TypeToken<Result<ListObject<ScheduleItemBean>>>() {});
                        if (result.code == 200) {
                            List<MissionItem> missionList = toItemList(result.data.list, group.getId());
                            boolean isFull = missionList.size() >= 20;
                            view.showMissions(isFull, missionList, group);
                        } else {
                            ToastHelper.showToastInfo(result.message);
                            view.updatePlan(group);
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("resourceId", String.valueOf(group.getId()));
        // The group's list holds its items plus a header and a footer, so subtracting 2 gives the
        // item count as the offset. For example, 20 items plus 2 rows is 22, giving start 20.
        request.addParam("start", String.valueOf(group.getMissionList().size() - 2));
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("orderType", "DESC");
        request.execute();
    }

    /**
     * Every new item takes pid as its resourceId. emergencyGrade and endDate stay 0 and null
     * because this constructor does not set them.
     */
    private List<MissionItem> toItemList(List<ScheduleItemBean> list, long pid) {
        List<MissionItem> itemList = new ArrayList<>();
        MissionItem item;
        for (ScheduleItemBean bean : list) {
            item = new MissionItem(bean.id, bean.manager, bean.title,
                    pid, bean.status, bean.teamId, bean.managerName);
            itemList.add(item);
        }
        return itemList;
    }

    @Override
    public void deletePlan(final long planId) {
        HttpRequest request = new HttpRequest("http://api.example/tc/schedule/summaryService/delete",
                new ResultCallback2() {
                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        view.showToast(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result result = JsonUtils.getGson().fromJson(response, Result.class);
                        // Deletion counts only when the code is 200 and the result flag is true;
                        // anything else shows the server message.
                        if (result.code == 200 && result.result) {
                            view.removePlan(planId);
                        } else {
                            view.showToast(result.message);
                        }
                    }
                });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("id", String.valueOf(planId));
        request.execute();
    }
}
