/*
 * Screen for creating a new company. The user enters a name, picks an industry in another
 * activity, and picks a province and city from a dialog fed by a location list loaded at startup.
 * The user also edits a member grid that starts with the current account. Pressing the done text
 * validates those choices and posts the company with its member ids. When the server returns the
 * new team, a second request makes it the default, and only after that second success are the
 * app-wide organization state updated and the screen closed. Industry and address choices are held
 * in fields that the submit step reads, and the member adapter supplies the submitted accounts.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ClientLocation;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;
import com.lp.dds.listplus.network.entity.result.SysLocationData;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.company.chose.ChoseIndustryActivity;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.ui.project.accounting.presenter.ConsumptionTypePresenter;
import com.lp.dds.listplus.util.CallOnceTracker;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.view.dialog.AreaPickerDialog;

import uikit.session2.OrganizationManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * 新建公司
 */
public class CreateNewCompanyActivity extends BaseMvpActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_project_name)
    EditText etProjectName;//公司名称
    @BindView(R.id.tx_create_project_subtitle_des)
    TextView mTextViewCount;//成员总数，
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;//成员
    @BindView(R.id.pv_industry)
    PreferenceView mPvIndustry;//所属行业
    @BindView(R.id.pv_address)
    PreferenceView mPvAddress;//公司地址
    @BindView(R.id.tv_edit)
    TextView mTvEdit;//完成
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Guards the done click; when it reports true for that view's id, the submit is skipped.
     */
    private CallOnceTracker clickFilter = new CallOnceTracker();
    /**
     * Province and city data from loadLocations. It stays null until that request succeeds, and
     * while it is null the address picker does not open.
     */
    private List<SysLocationData> locations;
    /**
     * Set from the industry picker's result and read by createCompany for its name. It is non-null
     * once validateFields passes, because the industry title changes only after this field has
     * been assigned and its name read.
     */
    private SysDictionaryBean selectedIndustry;
    /**
     * Created on the first address selection and overwritten by later ones. Like selectedIndustry,
     * it is set whenever the address title has left its prompt text.
     */
    private ClientLocation clientLocation;
    /**
     * Members added on this screen, starting with the owner item. The adapter was given a separate
     * list built by buildMemberList, and the submitted accounts are read from the adapter.
     */
    private ArrayList<TeamMemberAdapter.TeamMemberItem> teamMembers = new ArrayList<>();
    private TeamMemberAdapter memberAdapter;
    /**
     * Filled by submitCompany only when the adapter has normal accounts. When it is set,
     * createCompany sends it in place of its varargs members.
     */
    private String[] memberIds;

    @Override
    protected void initView(Bundle bundle) {
        setupToolbar(mToolbar, "新建公司", "完成");
        initMemberList();
    }

    private void initMemberList() {
        // Five members per row.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        //先加自己
        TeamMemberAdapter.TeamMemberItem teamMember = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, null, String.valueOf(AppState.getAccount()), "owner");
        teamMembers.add(teamMember);

        // buildMemberList places the ADD item ahead of the owner, so the adapter's data starts one
        // longer than the member count; updateMemberCount subtracts that item.
        memberAdapter = new TeamMemberAdapter(buildMemberList(teamMembers), this);
        memberAdapter.setSelectAll(true);
        memberAdapter.setAddListener(new TeamMemberAdapter.AddListener() {
            @Override
            public void onAdd() {
                openMemberPicker();
            }
        });
        memberAdapter.setDeleteListener(new TeamMemberAdapter.DeleteListener() {
            @Override
            public void onDelete(String account) {
                memberAdapter.removeMember(account);
                updateMemberCount();
            }
        });
        memberAdapter.setChildClickListener(new TeamMemberAdapter.AccountClickListener() {
            @Override
            public void onAccountClick(String account) {
                // Removes the tapped account unless it equals AppState.getAccount(), then
                // refreshes the count.
                if (!account.equals(AppState.getAccount())) {
                    memberAdapter.removeMember(account);
                    updateMemberCount();
                }
            }
        });
        // With only the owner present the data holds ADD and owner, so this shows 2 - 1 = 1.
        updateMemberCount();

        // Location loading starts here and its result arrives asynchronously, possibly after the
        // user has already tapped the address row.
        loadLocations();

        mRecycler.setAdapter(memberAdapter);
    }

    private void loadLocations() {
        CustomerApi.getAllCities(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                // On code 200 the list replaces locations. Any other code, or a network error,
                // leaves locations unchanged, so the picker stays unavailable until some load has
                // succeeded.
                ResultNormal<List<SysLocationData>> normal = JsonUtils.parseList(response, SysLocationData.class);
                if (normal.code == 200) {
                    locations = normal.data;
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_newcompany;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this activity makes its network calls directly.
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @OnClick({R.id.pv_address, R.id.pv_industry, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pv_industry:
                // Request code 100 is matched in onActivityResult to read the chosen industry.
                openActivityForResult(ChoseIndustryActivity.class, 100);
                break;
            case R.id.pv_address:
                showAddressPicker();
                break;
            case R.id.tv_edit://完成
                // When the tracker returns true, the click is ignored and nothing is submitted.
                if (clickFilter.checkFirstCall(view.getId())) {
                    return;
                }
                submitCompany();
                break;
        }
    }

    private void showAddressPicker() {
        // Does nothing while locations has not loaded.
        if (locations != null) {
            AreaPickerDialog picker = new AreaPickerDialog(this);
            picker.setProvinces(locations);
            picker.setTitleText(getString(R.string.chose_company_address));
            picker.setConfirmAction(getString(R.string.confirm), new AreaPickerDialog.AreaSelectListener() {
                @Override
                public void onSelected(final String text, long provinceId, long cityId) {
                    mPvAddress.setTitle(text);
                    if (clientLocation == null) {
                        clientLocation = new ClientLocation();
                    }
                    clientLocation.setProvince(String.valueOf(provinceId));
                    clientLocation.setCity(String.valueOf(cityId));
                    mPvAddress.setTitleColor(getResources().getColor(R.color.textNormal));
                }
            });
            picker.show();
        }
    }

    private void submitCompany() {
        // Industry and address are checked first, then the trimmed name, so a blank name is
        // reported only after both choices exist.
        if (validateFields()) {
            ArrayList<String> members = memberAdapter.getNormalAccounts();
            if (TextUtils.isEmpty(etProjectName.getText().toString().trim())) {
                ToastHelper.showToastInfo("公司名称不能为空哦");
            } else {
                try {
                    // With no normal accounts, memberIds is left unchanged, and createCompany
                    // falls back to its varargs, which is an empty array here.
                    if (!members.isEmpty()) {
                        memberIds = new String[members.size()];
                        for (int i = 0; i < members.size(); i++) {
                            memberIds[i] = members.get(i);
                        }
                    }
                    createCompany(etProjectName.getText().toString().trim());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean validateFields() {
        // A title still equal to its prompt string means no choice was made, and that same prompt
        // is shown as the toast.
        if (mPvIndustry.getTitleText().equals(getString(R.string.chose_belong_industry))) {
            ToastHelper.showToastInfoRes(R.string.chose_belong_industry);
            return false;
        }

        if (mPvAddress.getTitleText().equals(getString(R.string.chose_company_address))) {
            ToastHelper.showToastInfoRes(R.string.chose_company_address);
            return false;
        }
        return true;
    }

    private void createCompany(final String companyName, final Long... members) throws UnsupportedEncodingException {
        String json;
        if (memberIds != null) {
            // Example: accounts "12" and "34" serialize to the JSON array ["12","34"], which is
            // sent as the request body.
            json = JsonUtils.toJson(memberIds);
        } else {
            json = JsonUtils.toJson(members);
        }
        HttpRequest request = new HttpRequest("https://services.company.example/tc/taskTeamService/addTaskTeam", json, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("新建公司失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // Only code 200 continues, because setDefaultTeam needs the returned summary for
                // its id.
                Result<TaskSummaryBean> result = JsonUtils.parseResult(response, new TypeToken<Result<TaskSummaryBean>>() {
                });
                if (result.code == 200) {
                    TaskSummaryBean summaryBean = result.data;
                    setDefaultTeam(summaryBean);
                } else {
                    // The server's message is preferred, with a fixed failure text when it is
                    // null.
                    ToastHelper.showToastInfo(result.message == null ? "新建公司失败" : result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // The name and the industry name pass through encodeHeaderValue, which can throw the
        // declared UnsupportedEncodingException. Province and city are sent as the id strings from
        // the picker.
        request.addParam("title", ConsumptionTypePresenter.encodeHeaderValue(companyName));
        request.addParam("locationProvince", clientLocation.getProvince());
        request.addParam("locationCity", clientLocation.getCity());
        request.addParam("industryCode", ConsumptionTypePresenter.encodeHeaderValue(selectedIndustry.getName()));
        request.execute();
    }

    private void setDefaultTeam(final TaskSummaryBean summaryBean) {
        HttpRequest request = new HttpRequest("https://services.company.example/tc/taskTeamService/setDefaultTaskTeam", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("切换公司失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                // Both the status code and the result flag must hold. Otherwise the company has
                // been created but not made the default, and the screen stays open.
                if (result.code == 200 && result.result) {
                    // Stores the new team id in AppState, then publishes the summary through
                    // OrganizationManager before closing the screen.
                    AppState.setTimestamp(summaryBean.id);
                    OrganizationManager.getInstance().notifyOrganizationChanged(summaryBean);
                    OrganizationManager.getInstance().setOrganization(summaryBean);

                    onChooseSucceeded();
                } else {
                    ToastHelper.showToastInfo(result.message == null ? getString(R.string.choose_organization_failed) : result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(summaryBean.id));
        request.execute();
    }

    private void onChooseSucceeded() {
        ToastHelper.showToastMessage(getString(R.string.choose_organization_succeed));
        finish();
    }

    /**
     * Launches this screen with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, CreateNewCompanyActivity.class);
        context.startActivity(i);
    }

    /**
     * Returns a new list with the ADD item first, followed by the given members; on first use this
     * is [ADD, owner].
     */
    private List<TeamMemberAdapter.TeamMemberItem> buildMemberList(ArrayList<TeamMemberAdapter.TeamMemberItem> members) {
        List<TeamMemberAdapter.TeamMemberItem> result = new ArrayList<>();

        addAddItem(result);

        result.addAll(members);

        return result;
    }

    private void addAddItem(List<TeamMemberAdapter.TeamMemberItem> list) {
        list.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD, null, null, null));
    }

    private void openMemberPicker() {
        // Passes the accounts from getNonOwnerAccounts and the visible contacts. The picker's
        // result comes back under request code 0x6d.
        ContactsGroupChoseActivity.startChooseMembers(this, -1, 2, 0x6d, getString(R.string.add_member),
                memberAdapter.getNonOwnerAccounts(), ContactManager.getInstance().getVisibleContacts());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so cancelling a picker keeps the previous
        // choice.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x6d) {
                data.getStringArrayListExtra("operate_member_id");
                // The chosen contacts arrive as Friend parcelables and are appended to the grid.
                ArrayList<Friend> result = data.getParcelableArrayListExtra("operate_members");
                addMembers(result);
            } else if (requestCode == 100) {
                selectedIndustry = data.getParcelableExtra("data");
                mPvIndustry.setTitle(selectedIndustry.getName());
                // The normal text color marks the row as chosen; validateFields only looks at the
                // title text.
                mPvIndustry.setTitleColor(getResources().getColor(R.color.textNormal));
            }
        }
    }

    private void updateMemberCount() {
        // Subtracts the ADD item. The count is passed to the format resource as a string argument.
        String format = String.format(Locale.getDefault(), getString(R.string.show_company_member), memberAdapter.getData().size() - 1 + "");
        mTextViewCount.setText(format);
    }

    public void addMembers(List<Friend> members) {
        // Each Friend becomes a NORMAL item keyed by its id and labelled with pname, and goes to
        // both teamMembers and the adapter before the count refreshes. Accounts already in the
        // grid are not filtered out here.
        ArrayList<TeamMemberAdapter.TeamMemberItem> items = new ArrayList<>();
        for (Friend f : members) {
            TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, null, String.valueOf(f.id), f.pname);
            items.add(item);
            teamMembers.add(item);
        }

        memberAdapter.addMembers(items);
        updateMemberCount();
    }

}
