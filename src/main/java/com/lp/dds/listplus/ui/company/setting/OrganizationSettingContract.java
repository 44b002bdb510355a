/*
 * Defines the two sides of the organization settings screen. The presenter loads or deletes an
 * organization and collects item accounts. The view receives the results and reports whether it is
 * still active.
 */
package com.lp.dds.listplus.ui.company.setting;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;

import java.util.ArrayList;

public interface OrganizationSettingContract
{
	interface Presenter
	{
		void fetchOrganization(String companyId);
		void deleteOrganization(long id);
		void cancelRequests();
		ArrayList<String> extractAccounts(ArrayList<TeamMemberAdapter.TeamMemberItem> items);
	}
	interface View extends ContextAwareView<Presenter>
	{
		void onTaskLoaded(Result<TaskBO> result);
		void onError(String s);
		void onOrganizationDeleted();
		boolean isActive();
	}
}
