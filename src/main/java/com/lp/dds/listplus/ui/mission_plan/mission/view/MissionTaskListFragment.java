/*
 * Shows a pickable list, either of task summaries fetched through TaskTeamModel when type is 5 or
 * of TaskBO entries from a task service, and returns the chosen item's id and title to the host
 * activity. newInstance stores type and project type in the arguments, parseArguments reads them
 * back, and createAdapter picks the adapter from type. onActivityCreated starts the first load,
 * and pull-to-refresh reloads from offset 0. Each response hides the progress view, then
 * handleResponse parses the JSON by type and fills the adapter or shows an empty state or toast.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseListFragment;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskBosData;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.HttpCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.company.chose.TaskSummaryAdapter;
import com.lp.dds.listplus.ui.project.list.view.adapter.ProjectListAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class MissionTaskListFragment extends BaseListFragment {

	/**
	 * Selects the adapter, the request and the JSON shape: 5 means task summaries, any other value
	 * means TaskBO lists; 0 when absent.
	 */
	private int type;
	/**
	 * 1, the default, sends an unpaged request and trims the result with trimHistoryTasks; other
	 * values add paging, and 10000003 is sent as its own ownerType while every other value sends
	 * 40010001.
	 */
	private int projectType;

	public static MissionTaskListFragment newInstance(int type, int projectType){

		final Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("project_type", projectType);

		final MissionTaskListFragment fragment = new MissionTaskListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void parseArguments(Bundle arguments) {
		super.parseArguments(arguments);
		type = arguments.getInt("type", 0);
		projectType = arguments.getInt("project_type", 1);
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		// The adapter class chosen here must match the casts in handleResponse, which branch on
		// the same type == 5 test.
		if(type == 5){
			final TaskSummaryAdapter adapter = new TaskSummaryAdapter(new ArrayList<>());
			adapter.setListener(new TaskSummaryAdapter.OnTaskSelectedListener() {
				@Override
				public void onTaskSelected(TaskSummaryBean bean, int position, int index) {
					finishWithResult(bean.id, bean.title);
				}
			});
			return adapter;
		}else{
			final ProjectListAdapter adapter = new ProjectListAdapter(getActivity(), new CopyOnWriteArrayList<>());
			adapter.setItemClickListener(new ProjectListAdapter.ItemClickListener() {
				@Override
				public void onItemClick(TaskBO TaskBO) {
					finishWithResult(TaskBO.summaryBean.id, TaskBO.summaryBean.title);
				}
			});
			adapter.setChildClickListener(new ProjectListAdapter.ChildClickListener() {
				@Override
				public void onChildClick(TaskBO TaskBO) {
					finishWithResult(TaskBO.summaryBean.id, TaskBO.summaryBean.title);
				}
			});
			return adapter;
		}
	}

	/**
	 * The id goes in as a long extra and the title as a string extra with RESULT_OK, then the host
	 * activity closes, so the screen that started it receives both in its result.
	 */
	private void finishWithResult(long id, String title){
		Intent data = new Intent();
		data.putExtra("extra_object_id", id);
		data.putExtra("p2p_pname", title);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load takes the non-refresh path: an empty list calls setNoMore instead of
		// showing the empty state, and a failure shows empty state 1 rather than a toast.
		requestData(false);
		setupRefresh();
	}

	private void setupRefresh() {
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				requestData(true);
			}

			@Override
			public void onLoadMore() {

			}
		});
		// With load-more off, only pull-to-refresh fetches data after the first load, so
		// onLoadMore is left empty.
		recyclerView.setLoadingMoreEnabled(false);
	}

	private void requestData(final boolean refresh){
		ResultCallback2 callback = new ResultCallback2() {
			@Override
			public void onError(Call call, Exception e, int id) {
				progressView.setVisibility(View.GONE);
				// A failed refresh keeps the current rows and only toasts; a failed first load has
				// nothing to show, so it switches to empty state 1.
				if(refresh){
					recyclerView.refreshComplete();
					ToastHelper.showToastInfoRes(R.string.error_network);
				}else
					showEmptyState(1, null);
			}

			@Override
			public void onResponse(String result, int id) {
				progressView.setVisibility(View.GONE);
				handleResponse(refresh, result);
			}
		};
		if(type == 5){
			// The offset is 0 on refresh; otherwise it is the item count the recycler's adapter
			// currently reports.
			TaskTeamModel.findTaskTeam(refresh ? 0 : recyclerView.getAdapter().getItemCount(), false, callback);
		}else{
			requestTasks(callback, refresh);
		}
	}

	private void handleResponse(final boolean refresh, final String result){
		if(refresh)
			recyclerView.refreshComplete();
		else
			recyclerView.loadMoreComplete();

		if(type == 5){
			Result<ListObject<TaskSummaryBean>> resultList = JsonUtils.fromJson(result, new TypeToken<Result<ListObject<TaskSummaryBean>>>() {
			});
			if (resultList.code == 200) {
				// On an empty list a refresh shows empty state 2, while a non-refresh request
				// marks the list as having no more items.
				if (resultList.data.list.isEmpty()) {
					if (refresh) {
						showEmptyState(2, "\u6ca1\u6709\u516c\u53f8~");
					} else {
						recyclerView.setNoMore(true);
					}
				} else {
					if (refresh)
						((TaskSummaryAdapter) recyclerView.getAdapter()).replaceTasks(resultList.data.list, 1);
					else
						((TaskSummaryAdapter) recyclerView.getAdapter()).appendTasks(resultList.data.list, 1);
				}
			} else {
				if (refresh)
					ToastHelper.showToastInfo("\u52a0\u8f7d\u516c\u53f8\u5931\u8d25~");
				else
					showEmptyState(1, "\u52a0\u8f7d\u516c\u53f8\u5931\u8d25~");
			}
		}else{
			Result<TaskBosData> listData = JsonUtils.fromJson(result, new TypeToken<Result<TaskBosData>>() {
			});
			if(listData.code == 200){
				if(listData.data.list.isEmpty()){
					if(refresh){
						showEmptyState(2, "\u6ca1\u6709\u9879\u76ee~");
					}else{
						recyclerView.setNoMore(true);
					}
				}else{
					// For projectType 1 the list is filtered in place before display, so the
					// adapter receives at most five items.
					if(projectType == 1){
						trimHistoryTasks(listData.data.list);
					}
					if(refresh)
						((ProjectListAdapter) recyclerView.getAdapter()).replaceTasks(listData.data.list);
					else
						((ProjectListAdapter) recyclerView.getAdapter()).appendTasks(listData.data.list, 1);
				}
			}else{
				if(refresh)
					ToastHelper.showToastInfo("\u52a0\u8f7d\u9879\u76ee\u5931\u8d25~");
				else
					showEmptyState(1, "\u52a0\u8f7d\u9879\u76ee\u5931\u8d25~");
			}
		}
	}

	// Keeps only finished history tasks, at most five of them.
	private void trimHistoryTasks(final List<TaskBO> tasks) {
		// Stepping i back after each removal rechecks the element that shifted into slot i; for [A
		// keep, B drop, C keep], removing B at i=1 resets i to 0, and the loop then checks C at
		// i=1.
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).summaryBean.isHistoryList != 1 || tasks.get(i).summaryBean.tstate != 2) {
				tasks.remove(i);
				i--;
			}
		}
		int MAX_NUMBER = 5;
		// Clearing the subList view shortens the backing list itself; with 8 survivors, subList(5,
		// 8).clear() leaves the first five.
		if (tasks.size() > MAX_NUMBER) {
			tasks.subList(MAX_NUMBER, tasks.size()).clear();
		}
	}

	@Override
	protected void initViews(View contentView) {
		super.initViews(contentView);
		// Top padding with clipToPadding off leaves a gap above the first row while rows can still
		// scroll through the padded area.
		recyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.normal_margin_small), 0, 0);
		recyclerView.setClipToPadding(false);
	}

	/**
	 * The account id and state 2 are sent every time; for projectType 1 no start, pageSize or
	 * ownerType is added, otherwise a 20-item page starts at 0 on refresh or at the adapter's item
	 * count.
	 */
	private void requestTasks(HttpCallback callback, boolean refresh) {
		final HttpRequest httpRequest = new HttpRequest("http://api.tasks.example/tc/taskService/findTaskBos", callback);
		httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		httpRequest.appendParam("states", String.valueOf(2));
		if(projectType != 1){
			httpRequest.addParam("isGetRecentData", "false");
			httpRequest.addParam("start", String.valueOf(refresh ? 0 : recyclerView.getAdapter().getItemCount()));
			httpRequest.addParam("pageSize", String.valueOf(20));
			if(projectType == 10000003){
				httpRequest.addParam("ownerType", String.valueOf(10000003));
			}else{
				httpRequest.addParam("ownerType", "40010001");
			}
		}
		httpRequest.execute();
	}

	@Override
	public void bindView(Object launchObject) {

	}

	@Override
	protected int resolveContainerId() {
		return 0;
	}

	@Override
	protected boolean hasToolbar() {
		return false;
	}
}
