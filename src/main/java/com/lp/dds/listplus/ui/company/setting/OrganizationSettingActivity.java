/*
 * Shows the settings screen for the current organization: a title taken from the launching intent,
 * a horizontal strip of admin avatars with an add tile, and buttons to view all members, transfer,
 * delete or switch organization. onCreate builds the presenter, which binds itself back through
 * bindView, and then asks it to load the organization. onTaskLoaded fills the shared members and
 * adminItems lists, which the add-admin screen, the member list and the count text all read. Child
 * screens are started with request codes that onActivityResult matches to refresh the admins or
 * close the screen. After a transfer or a delete, it first looks up the user's first team and
 * makes it the default.
 */
package com.lp.dds.listplus.ui.company.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.message.view.ShowGroupMemberActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter.TeamMemberItem;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter.TeamMemberItemType;
import com.lp.dds.listplus.ui.project.setting.ProjectTransferActivity;
import com.lp.dds.listplus.ui.project.setting.StringHolder;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.network.request.ApiRequest;
import com.lp.dds.listplus.model.TaskTeamModel;
import uikit.session2.OrganizationManager;
import uikit.style.ViewConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationSettingActivity extends BaseActivity implements OrganizationSettingContract.View
{
	private OrganizationSettingContract.Presenter presenter;
	private RecyclerView membersRecycler;
	/**
	 * Holds every admin item, whether built from the loaded members or added since. The strip
	 * shows only some of them, while the count text and the accounts passed to child screens use
	 * all of them.
	 */
	private ArrayList<TeamMemberItem> adminItems = new ArrayList<>();
	private ImageView chooseActionView;
	private TextView deleteButton;
	private TextView titleText;
	/**
	 * Set by the transfer dialog choice and read when the transfer screen returns, to pick which
	 * toast to show.
	 */
	private boolean quitting;
	private LoadingDialog loadingDialog;
	/**
	 * Starts from the value kept in AppState and is replaced by the loaded summary's id in
	 * onTaskLoaded. Later reloads and the add-admin screen use it.
	 */
	private String companyId = String.valueOf(AppState.getTimestamp());
	private RelativeLayout adminsAllLayout;
	private TextView adminsCountText;
	private TaskSummaryBean summary;
	private TeamMemberAdapter adminAdapter;
	private TextView transferButton;
	/**
	 * Filled by the StringHolder event and shown in the toast after a transfer where the user
	 * stays in the organization.
	 */
	private String transferTargetName;
	/**
	 * Counts how many avatar cells fit across the screen, computed in setupAdmins. For example, a
	 * 1080 px wide display with 180 px cells gives 6.
	 */
	private int maxVisibleAvatars;
	/**
	 * Holds every loaded member as a Friend, passed to the add-admin and member-list screens.
	 */
	private ArrayList<Friend> members = new ArrayList<>();

	/**
	 * The teamName extra becomes the screen title in initViews.
	 */
	public static void start(Context c, String teamName)
	{
		Intent i = new Intent(c, OrganizationSettingActivity.class);
		i.putExtra("teamName", teamName);
		c.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_setting);
		// Registering lets onProjectTransferEvent receive the transfer target name. onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		// The presenter constructor calls bindView on this view. This line must run before
		// fetchOrganization below, or presenter is still null.
		new OrganizationSettingPresenter(this, new TaskTeamModel(this));
		initViews();
		// Runs after initViews, which looks up the views these listeners attach to.
		setClickListeners();
		// The result arrives in onTaskLoaded. On failure, the presenter shows a toast instead.
		presenter.fetchOrganization(companyId);
	}
	private void setClickListeners()
	{
		adminsAllLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openMemberList();
			}
		});
		transferButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showTransferDialog();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmDelete();
			}
		});
		chooseActionView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openSwitchOrganization();
			}
		});
	}
	@Override
	public void onTaskLoaded(Result<TaskBO> result)
	{
		// Clearing first keeps a reload, such as the one after adding admins, from doubling both
		// lists.
		members.clear();
		adminItems.clear();
		// From here on, companyId is the id of the loaded summary rather than the startup value.
		companyId = String.valueOf(result.data.summaryBean.id);
		summary = result.data.summaryBean;
		setupAdmins(result.data.memberBeans);
	}
	private void setupAdmins(List<TaskMemberBean> list)
	{
		int width = getResources().getDimensionPixelOffset(R.dimen.member_avatars_layout_width);
		// Integer division drops any partial cell.
		maxVisibleAvatars = getResources().getDisplayMetrics().widthPixels / width;
		membersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		List<TeamMemberItem> data = new ArrayList<>();
		TeamMemberItem addItem = new TeamMemberItem(TeamMemberItemType.ADD, null, null, null);
		List<TaskMemberBean> adminMembers = new ArrayList<>();
		for (TaskMemberBean member : list)
		{
			// Each member with relationType 1 puts the add tile into the strip at that point,
			// ahead of the admins appended after the loop.
			if (member.relationType == 1)
			{
				data.add(addItem);
			}
			// Members with relationType 12 are the ones collected as admins.
			if (member.relationType == 12)
			{
				adminMembers.add(member);
			}
			// Every member, admin or not, is also kept as a Friend in members.
			Friend friend = new Friend();
			friend.setId(member.resourceId);
			friend.setPname(member.personName);
			members.add(friend);
		}
		for (int i = 0; i < adminMembers.size(); ++i)
		{
			TeamMemberItem item = new TeamMemberItem(adminMembers.get(i));
			// Only the first four admins get avatars in the strip. For example, with 6 admins the
			// strip holds 4 avatars, while adminItems and the count hold all 6.
			if (i < 4)
			{
				data.add(item);
			}
			adminItems.add(item);
		}
		String countText = String.format(Locale.getDefault(), getString(R.string.organization_admins_count), String.valueOf(adminItems.size()));
		adminsCountText.setText(countText);
		// The adapter receives the admin accounts from the presenter alongside the display list.
		adminAdapter = new TeamMemberAdapter(data, this, presenter.extractAccounts(adminItems));
		adminAdapter.setAddListener(new TeamMemberAdapter.AddListener()
		{
			@Override
			public void onAdd()
			{
				openAddAdmins();
			}
		});
		membersRecycler.setAdapter(adminAdapter);
	}
	private void openAddAdmins()
	{
		Bundle bundle = new Bundle();
		// The picker gets the current admin accounts and the member list to choose from.
		bundle.putInt("operate_type", 2);
		bundle.putInt("from", 12);
		bundle.putStringArrayList("project_admins", presenter.extractAccounts(adminItems));
		// Removes the signed-in account from members before the list is handed over, stopping at
		// the first match. This changes the field itself, so the removal lasts until the next
		// onTaskLoaded clears the list.
		for (Iterator<Friend> i = members.iterator(); i.hasNext(); )
		{
			Friend f = i.next();
			if (AppState.getAccount().equals(String.valueOf(f.getId())))
			{
				i.remove();
				break;
			}
		}
		bundle.putParcelableArrayList("operate_members", members);
		bundle.putString("company_id", companyId);
		Intent intent = new Intent(this, ContactsChoseActivity.class);
		intent.putExtras(bundle);
		// onActivityResult handles request code 109 by reloading and appending the chosen friends
		// as admins.
		startActivityForResult(intent, 109);
	}
	private void openMemberList()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("from", 12);
		// adminItems goes as a Serializable list. The member screen returns its edited list under
		// operate_members with request code 121.
		bundle.putSerializable("project_admins", adminItems);
		bundle.putParcelableArrayList("operate_members", members);
		bundle.putParcelable("project_info", summary);
		Intent intent = new Intent(this, ShowGroupMemberActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 121);
	}
	private void openSwitchOrganization()
	{
		TaskSummaryBean organization = OrganizationManager.getInstance().getOrganization();
		// Passes the current organization id, or -1 when none is stored. A RESULT_OK back with
		// code 117 closes this screen.
		SwitchOrganizationActivity.startFromActivity(this, 117, organization != null ? organization.id : -1L);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onProjectTransferEvent(StringHolder stringHolder)
	{
		// Runs on the main thread. The stored name is used by the toast for request code 118.
		transferTargetName = stringHolder.getValue();
	}
	@Override
	public void onError(String error)
	{
		// Only hides the loading dialog; the error text is not shown here.
		loadingDialog.cancel();
	}
	@Override
	public void onOrganizationDeleted()
	{
		loadingDialog.cancel();
		// After a delete, another team has to become the default before the screen closes.
		fetchDefaultTeam();
	}
	private void fetchDefaultTeam()
	{
		// Requests the user's teams. A failure, a non-200 code or an empty list just closes the
		// screen; otherwise the first team is made the default.
		ApiRequest request = new ApiRequest("https://services.taskhub.example/tc/taskTeamService/findTaskTeam", new ResultCallback2()
		{
			@Override
			public void onError(Call call, Exception e, int id)
			{
				finish();
			}
			@Override
			public void onResponse(String response, int id)
			{
				Result<ListObject<TaskSummaryBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<TaskSummaryBean>>>(){});
				if (result.code == 200)
				{
					if (!result.data.list.isEmpty())
					{
						setDefaultTeam(result.data.list.get(0));
					}
					else
					{
						finish();
					}
				}
				else
				{
					finish();
				}
			}
		});
		request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		// Asks for the first page of up to 20 teams, starting at 0.
		request.addParam("start", String.valueOf(0));
		request.addParam("pageSize", String.valueOf(20));
		request.execute();
	}
	private void setDefaultTeam(final TaskSummaryBean organization)
	{
		ApiRequest request = new ApiRequest("https://services.taskhub.example/tc/taskTeamService/setDefaultTaskTeam", new ResultCallback2()
		{
			@Override
			public void onError(Call call, Exception e, int id)
			{
				// A network failure shows a toast and leaves the screen open.
				ToastHelper.showToastInfo("切换公司失败");
			}
			@Override
			public void onResponse(String response, int id)
			{
				Result result = JsonUtils.getGson().fromJson(response, Result.class);
				// Success needs both code 200 and a true result flag.
				if (result.code == 200 && result.result)
				{
					// Stores the new id in AppState, tells listeners about the change, then
					// records the organization as current before closing.
					AppState.setTimestamp(organization.id);
					OrganizationManager.getInstance().notifyOrganizationChanged(organization);
					OrganizationManager.getInstance().setOrganization(organization);
					finish();
				}
				else
				{
					// Falls back to the choose_organization_failed string when the server sends no
					// message.
					ToastHelper.showToastInfo(result.message == null ? getString(R.string.choose_organization_failed) : result.message);
				}
			}
		});
		request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
		request.addParam("taskId", String.valueOf(organization.id));
		request.execute();
	}
	private void showTransferDialog()
	{
		// Both choices open the transfer screen; they differ only in the quitting flag passed on.
		ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(this).build();
		dialog.addItem(getString(R.string.organization_transfer_exit), new ActionSheetBottomDialog.ItemClickListener()
		{
			@Override
			public void onClick(int which)
			{
				quitting = true;
				openTransferActivity();
			}
		});
		dialog.addItem(getString(R.string.organization_transfer_stay), new ActionSheetBottomDialog.ItemClickListener()
		{
			@Override
			public void onClick(int which)
			{
				quitting = false;
				openTransferActivity();
			}
		});
		dialog.show();
	}
	private void openTransferActivity()
	{
		TaskSummaryBean organization = OrganizationManager.getInstance().getOrganization();
		// With no current organization stored there is nothing to transfer.
		if (organization == null)
		{
			return;
		}
		// Request code 118 brings the result back to onActivityResult.
		ProjectTransferActivity.start(this, String.valueOf(organization.id), organization.teamId, quitting, 118);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 109:
					// Reloads from the server and also appends the picked friends locally. The
					// reload then rebuilds both lists in onTaskLoaded.
					presenter.fetchOrganization(companyId);
					ArrayList<Friend> friends = data.getParcelableArrayListExtra("operate_members");
					addAdmins(friends);
					break;
				case 121:
					// The returned list fully replaces adminItems.
					ArrayList<TeamMemberItem> members = (ArrayList<TeamMemberItem>) data.getSerializableExtra("operate_members");
					replaceAdmins(members);
					break;
				case 117:
					finish();
					break;
				case 118:
					// The toast wording depends on the transfer option chosen. Either way, a
					// default team is then looked up, as after a delete.
					if (quitting)
					{
						ToastHelper.showToastMessage("您已退出公司");
					}
					else
					{
						ToastHelper.showToastMessage("您已转让公司给" + transferTargetName);
					}
					fetchDefaultTeam();
			}
		}
	}
	private void addAdmins(ArrayList<Friend> friends)
	{
		ArrayList<TeamMemberItem> list = new ArrayList<>();
		for (Friend friend : friends)
		{
			// Builds NORMAL items from each picked friend's id and name.
			TeamMemberItem item = new TeamMemberItem(TeamMemberItemType.NORMAL, null, String.valueOf(friend.id), friend.pname);
			list.add(item);
			adminItems.add(item);
		}
		// New avatars are appended only while the strip holds fewer items than fit on screen. Once
		// it is full, they go only into adminItems and the count.
		if (adminAdapter.getData().size() < maxVisibleAvatars)
		{
			adminAdapter.addMembers(list);
		}
		String countText = String.format(Locale.getDefault(), getString(R.string.organization_admins_count), String.valueOf(adminItems.size()));
		adminsCountText.setText(countText);
		// Asks OrganizationManager to refresh its own copy of the organization.
		OrganizationManager.getInstance().fetchOrganization();
	}
	private void replaceAdmins(ArrayList<TeamMemberItem> members)
	{
		// adminItems now references the returned list itself.
		adminItems = members;
		List<TeamMemberItem> data = new ArrayList<>();
		data.add(new TeamMemberItem(TeamMemberItemType.ADD, null, null, null));
		// The add tile takes one cell, so at most maxVisibleAvatars - 1 admins are shown. For
		// example, with 6 cells and 8 admins the strip shows the add tile and admins 0 to 4.
		if (members.size() < maxVisibleAvatars - 1)
		{
			data.addAll(members);
		}
		else
		{
			data.addAll(members.subList(0, maxVisibleAvatars - 1));
		}
		adminAdapter.setMembers(data);
		String countText = String.format(Locale.getDefault(), getString(R.string.organization_admins_count), String.valueOf(adminItems.size()));
		adminsCountText.setText(countText);
		OrganizationManager.getInstance().fetchOrganization();
	}
	private void confirmDelete()
	{
		new TextReminderDialog(this, getString(R.string.organization_delete_tips), new TextReminderDialog.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				// Deletes by the id held in AppState, not by companyId. The loading dialog stays
				// up until onOrganizationDeleted or onError cancels it.
				loadingDialog.show();
				presenter.deleteOrganization(AppState.getTimestamp());
			}
		}, new TextReminderDialog.CancelListener()
		{
			@Override
			public void onCancel()
			{
			}
		})
				.show();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		presenter.cancelRequests();
	}
	private void initViews()
	{
		setupToolbarSimple(R.id.organization_setting_toolbar, new ViewConfig());
		chooseActionView = (ImageView) findView(R.id.organization_setting_action_choose);
		transferButton = (TextView) findViewById(R.id.organization_setting_transfer);
		deleteButton = (TextView) findViewById(R.id.organization_setting_delete);
		titleText = (TextView) findView(R.id.organization_setting_title);
		membersRecycler = (RecyclerView) findViewById(R.id.organization_setting_admins_part);
		adminsAllLayout = (RelativeLayout) findViewById(R.id.organization_setting_admins_all);
		adminsCountText = (TextView) findViewById(R.id.organization_setting_admins_count);
		loadingDialog = new LoadingDialog(this);
		titleText.setText(getIntent().getStringExtra("teamName"));
	}

	@Override
	public boolean isActive()
	{
		// Presenter callbacks check this so they skip a finished or destroyed activity.
		return !isFinishedOrDestroyed();
	}
	@Override
	public void bindView(OrganizationSettingContract.Presenter presenter)
	{
		// Called from the presenter constructor; until then, presenter is null.
		this.presenter = presenter;
	}

	@Override
	public Context getContext()
	{
		return this;
	}
}
