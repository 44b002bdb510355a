/*
 * Loads and deletes an organization through TaskTeamModel and passes each outcome back to the
 * view. Every callback first checks view.isActive(), so nothing reaches a finished activity. The
 * constructor binds itself into the view, so creating it is what wires the pair together.
 */
package com.lp.dds.listplus.ui.company.setting;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.request.RequestHandle;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;

import java.util.ArrayList;

import okhttp3.Call;

public class OrganizationSettingPresenter implements OrganizationSettingContract.Presenter
{
	private OrganizationSettingContract.View view;
    /**
     * Overwritten by each fetch or delete, so cancelRequests can cancel only the most recent one.
     */
    private RequestHandle request;
	private TaskTeamModel model;

	public OrganizationSettingPresenter(OrganizationSettingContract.View view, TaskTeamModel model)
	{
		this.view = view;
		this.model = model;
		view.bindView(this);
	}
	@Override
	public void fetchOrganization(String companyId)
	{
		request = model.findTaskTeamBo(companyId, new ResultCallback<TaskBO>(TaskBO.class)
		{

			@Override
			public void onResponse(Result<TaskBO> response, int id)
			{
				if (view.isActive())
				{
					view.onTaskLoaded(response);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg, int id)
			{
				if (view.isActive())
				{
					// Load failures are shown here as a toast rather than sent to view.onError.
					// The error_network string is used when no message comes.
					ToastHelper.showToastInfo(errorMsg == null ? view.getContext().getString(R.string.error_network) : errorMsg);
				}
			}
		});
	}
	@Override
	public void deleteOrganization(long id)
	{
		request = model.deleteTaskTeam(String.valueOf(id), new ResultCallback2()
		{

			@Override
			public void onError(Call call, Exception e, int id)
			{
				if (view.isActive())
				{
					// A transport failure passes a null message.
					view.onError(null);
				}
			}

			@Override
			public void onResponse(String response, int id)
			{
				if (view.isActive())
				{
					Result result = JsonUtils.getGson().fromJson(response, Result.class);
					// Deletion counts as done only with code 200 and a true result flag. Anything
					// else forwards the server message.
					if (result.code == 200 && result.result)
					{
						view.onOrganizationDeleted();
						ToastHelper.showToastMessageRes(R.string.organization_delete_succeed);
					}
					else
					{
						view.onError(result.message);
					}
				}
			}
		});
	}
	@Override
	public void cancelRequests()
	{
		if (request != null)
		{
			request.cancel();
		}
	}
	@Override
	public ArrayList<String> extractAccounts(ArrayList<TeamMemberAdapter.TeamMemberItem> items)
	{
		// Returns a new list in item order; an empty input gives an empty list.
		ArrayList<String> accounts = new ArrayList<>();
		for (TeamMemberAdapter.TeamMemberItem item : items)
		{
			accounts.add(item.getAccount());
		}
		return accounts;
	}
}
