/*
 * Opens every screen of the Mine section once, after one login, each from the screen that would
 * start it. It uses the same start method or the same view click as the real caller. For each
 * screen, open() checks that a new, unfinished activity of the expected type is on top and holds a
 * given view id. Problems are collected in failures rather than thrown, so one broken screen does
 * not hide the rest, and the test fails once at the end with all of them. visit() opens a screen
 * and closes it again. A bare open() leaves the screen on top as the parent of the visits that
 * follow, so every open() needs a matching close() later to return to the right parent.
 */
package com.lp.dds.listplus.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.mine.approve.approved.ApproveActivity;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule.TrialRecordDetailsActivity;
import com.lp.dds.listplus.ui.mine.approve.initiate.InitiateActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.ChoseMemberActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.MembersChoseActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.SetTrialActivity;
import com.lp.dds.listplus.ui.mine.approve.trial.ShowMembersActivity;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;
import com.lp.dds.listplus.ui.mine.client.detail.ClientDetailActivity;
import com.lp.dds.listplus.ui.mine.client.detail.record.ClientRecordActivity;
import com.lp.dds.listplus.ui.mine.client.detail.visibility.ClientVisibilityActivity;
import com.lp.dds.listplus.ui.mine.client.input.InputBaseActivity;
import com.lp.dds.listplus.ui.mine.client.input.InputCompanyNameActivity;
import com.lp.dds.listplus.ui.mine.client.input.InputIndustryNameActivity;
import com.lp.dds.listplus.ui.mine.client.input.contact.ChooseLocalContactActivity;
import com.lp.dds.listplus.ui.mine.client.input.contact.ClientContactMoreActivity;
import com.lp.dds.listplus.ui.mine.client.input.industry.ChooseIndustryActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.BusinessScopeActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ChooseCurrencyActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ChoseMarketTypeActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientLocationActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientOtherInfoActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientPropertyInfoActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.ClientRegisterInfoActivity;
import com.lp.dds.listplus.ui.mine.client.input.other.shareholder.ClientShareholderActivity;
import com.lp.dds.listplus.ui.mine.client.list.ClientListActivity;
import com.lp.dds.listplus.ui.mine.client.list.DeleteIndustryActivity;
import com.lp.dds.listplus.ui.mine.client.list.search.SearchClientActivity;
import com.lp.dds.listplus.ui.mine.notify.NotificationActivity;
import com.lp.dds.listplus.ui.mine.view.AboutActivity;
import com.lp.dds.listplus.ui.mine.view.AgreementActivity;
import com.lp.dds.listplus.ui.mine.view.EditInfoActivity;
import com.lp.dds.listplus.ui.mine.view.MineSettingActivity;
import com.lp.dds.listplus.ui.mine.view.NotifySettingActivity;
import com.lp.dds.listplus.ui.mine.view.PersonalCenterActivity;
import com.lp.dds.listplus.ui.mine.view.UseHelpActivity;
import com.lp.dds.listplus.ui.mine.view.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import standin.BackendServer;

import static org.junit.Assert.assertTrue;

/** Every screen of ui/mine opens, logged in, from the Intent that its caller builds, and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private static final String PHONE = "13800138000";

    private BackendServer server;
    private final AppDriver app = new AppDriver();
    /**
     * Gathers one message per screen that failed to open or to show its view; reported together by
     * the final assertion.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void everyScreenOpens() {
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        // Logged in once; every screen below is opened on top of whatever the login leaves on
        // screen.
        app.logIn(PHONE, "abc12345");

        // Started from the home tabs (MineFragment, CompanyFragment, CompanyApproveActivity) and WelcomeActivity.
        visit(GuideActivity.class, "view_pager", GuideActivity::start);
        visit(NotificationActivity.class, "notification_pager", a -> NotificationActivity.start(a, new int[2]));
        visit(ApproveActivity.class, "mine_home_pager", ApproveActivity::start);
        visit(InitiateActivity.class, "mine_home_pager", InitiateActivity::start);
        visit(WorkHourActivity.class, "approve_work_hour_filter_space", a -> WorkHourActivity.start(a, 1, null, null, null, null));
        // From the trial record lists; the ids are those of a record the server lists (made up).
        visit(TrialRecordDetailsActivity.class, "rv_recycler", a -> TrialRecordDetailsActivity.start(a, "1", "1", 1, 10));
        visit(SetTrialActivity.class, "project_content_fragment", SetTrialActivity::start);
        // SetTrialRecordFragment hands on the approvers that the server lists (made up, none).
        Bundle trial = new Bundle();
        trial.putSerializable("operate_members", new ArrayList<TeamMemberAdapter.TeamMemberItem>());
        trial.putInt("type", 1);
        // Opened and kept, so MembersChoseActivity below starts from it as in the app; the close()
        // that follows that visit finishes it.
        open(ShowMembersActivity.class, "rv_recycler", a -> ShowMembersActivity.start(a, trial));
        // ShowMembersActivity hands on the approvers that the server lists (made up: no path for them yet).
        Bundle chooser = new Bundle();
        // Gson builds an ApprovedMembers with an empty personBeanList, which is then passed as a
        // Parcelable.
        chooser.putParcelable("operate_members", new Gson().fromJson("{\"personBeanList\":[]}", ApprovedMembers.class));
        chooser.putStringArrayList("selected_members", new ArrayList<String>());
        chooser.putInt("operate_type", 2);
        chooser.putInt("type", 1);
        visit(MembersChoseActivity.class, "search_view", a -> MembersChoseActivity.start(a, chooser));
        close();
        // No caller: started bare.
        visit(ChoseMemberActivity.class, "rv_recycler", a -> a.startActivity(new Intent(a, ChoseMemberActivity.class)));
        visit(InputBaseActivity.class, "input_edit", a -> a.startActivity(new Intent(a, InputBaseActivity.class)));
        visit(UseHelpActivity.class, "web_view", a -> a.startActivity(new Intent(a, UseHelpActivity.class)));
        // Kept on top as EditInfoActivity's caller, which starts it for a result with request code
        // 1; the next close() finishes it.
        open(UserInfoActivity.class, "user_info_content", a -> a.startActivity(new Intent(a, UserInfoActivity.class)));
        visit(EditInfoActivity.class, "info_edit_tx", a -> a.startActivityForResult(new Intent(a, EditInfoActivity.class)
                .putExtra("user_info_editor", PHONE).putExtra("edit_info_code", 1), 1));
        close();

        // The parent of the next four screens.
        open(MineSettingActivity.class, "tv_account", a -> a.startActivity(new Intent(a, MineSettingActivity.class)));
        visit(PersonalCenterActivity.class, "fl_container", a -> PersonalCenterActivity.start(a, true));
        visit(NotifySettingActivity.class, "setting_msg_notice", NotifySettingActivity::start);
        open(AboutActivity.class, "about_version", a -> a.startActivity(new Intent(a, AboutActivity.class)));
        visit(AgreementActivity.class, "agreement_web", a -> AgreementActivity.start(a, 0));
        // The first close finishes AboutActivity, which was opened with open(); the second
        // finishes MineSettingActivity.
        close();
        close();

        // ClientListActivity and then ClientDetailActivity, in create mode, stay open as parents;
        // the detail screen's children are reached by clicking its rows.
        open(ClientListActivity.class, "client_list_group", ClientListActivity::start);
        visit(SearchClientActivity.class, "search_client_list", SearchClientActivity::start);
        visit(InputIndustryNameActivity.class, "input_edit", a -> InputIndustryNameActivity.start(a, null));
        // The industries that the server lists (made up: the stand-in serves no client paths yet).
        visit(DeleteIndustryActivity.class, "delete_industry_list", a -> DeleteIndustryActivity.start(a,
                new ArrayList<>(Collections.singletonList(new TaskIndustryBean(1, "制造业")))));
        open(ClientDetailActivity.class, "client_detail_title", ClientDetailActivity::startCreate);
        // The lambda ignores the host and clicks a view on the current detail screen.
        visit(InputCompanyNameActivity.class, "input_edit", a -> app.click("client_detail_company_name"));
        visit(ChooseIndustryActivity.class, "choose_industry_container", a -> app.click("client_detail_company_industry"));
        visit(ClientContactMoreActivity.class, "client_contact_more_container", a -> app.click("client_detail_contact_more"));
        visit(ChooseLocalContactActivity.class, "choose_local_contact_container", ChooseLocalContactActivity::start);
        visit(ClientRegisterInfoActivity.class, "client_register_corporation", a -> app.click("client_detail_register"));
        visit(ClientShareholderActivity.class, "client_contact_more_container", a -> app.click("client_detail_shareholder"));
        visit(ClientLocationActivity.class, "client_location_content", a -> app.click("client_detail_location"));
        // The change record and visibility of a client that the server lists (id made up).
        visit(ClientRecordActivity.class, "client_record_container", a -> ClientRecordActivity.start(a, 1));
        visit(ClientVisibilityActivity.class, "client_visibility_recycler", a -> ClientVisibilityActivity.start(a, 1));
        open(ClientPropertyInfoActivity.class, "client_property_number", a -> app.click("client_detail_property"));
        visit(ChooseCurrencyActivity.class, "choose_currency_container", a -> app.click("client_property_currency"));
        // Finishes ClientPropertyInfoActivity, so the detail screen is on top again for the next
        // open.
        close();
        open(ClientOtherInfoActivity.class, "client_other_phone", a -> app.click("client_detail_other"));
        visit(ChoseMarketTypeActivity.class, "rv_recycler", a -> app.click("client_other_listed"));
        visit(BusinessScopeActivity.class, "input_edit", a -> app.click("client_other_business"));
        // In order, these three finish ClientOtherInfoActivity, ClientDetailActivity and
        // ClientListActivity.
        close();
        close();
        close();

        // Every failure appears on its own line of the message.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** Opens a screen from the one on top, checks that it is resumed and shows its layout, and closes it. */
    private void visit(Class<? extends Activity> type, String id, Consumer<Activity> from) {
        // Closes only when open reports that a new screen is on top.
        if (open(type, id, from)) close();
    }

    /** Opens a screen from the one on top and checks it; it stays on top. */
    private boolean open(Class<? extends Activity> type, String id, Consumer<Activity> from) {
        // Remembered to tell whether the action put a new screen on top.
        Activity host = app.current();
        try {
            from.accept(host);
            Activity shown = app.current();
            // Fails when nothing new opened, when the wrong type is on top, or when the screen is
            // already finishing after it started.
            if (shown == host || !type.isInstance(shown) || shown.isFinishing()) {
                failures.add(type.getSimpleName() + ": on top is " + shown.getClass().getSimpleName());
                return false;
            } else if (app.find(id) == null) {
                failures.add(type.getSimpleName() + ": no view " + id + " in\n" + app.screen());
                return false;
            }
            return true;
        } catch (Throwable e) {
            failures.add(type.getSimpleName() + ": " + e);
            e.printStackTrace();
            // True when something did open despite the error, so visit() still closes it.
            return app.current() != host;
        }
    }

    private void close() {
        // Finishes whatever is on top, then lets 100 ms pass so the screen below is current before
        // the next step.
        app.current().finish();
        app.settle(100);
    }
}
