/*
 * Logs a new account in through the login screen, builds a company, one member, one department and
 * one client from JSON with Gson, makes that company the current organization, and then opens each
 * company, CRM and web-view screen in turn from MainActivity or its CompanyFragment. Each screen
 * is a Screen holding a start action, the Activity class expected on top and a view id from its
 * layout. The loop runs each action, lets the app settle, and records a failure when another
 * Activity is on top, the screen is finishing, the view is missing or anything is thrown. Failures
 * are gathered rather than thrown at once, so one run reports every broken screen.
 */
package com.lp.dds.listplus.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.chose.ChoseIndustryActivity;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.company.projects.OrganizationProjectsActivity;
import com.lp.dds.listplus.ui.company.setting.OrganizationSettingActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ChageHistoryActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CreateCustomerActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CustomerDispatchActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CustomerManagerActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.DealDetailActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.DepartmentSelecteActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.DoneDealCustomerActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.InputCustomInfomationActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ManagerDetailsActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.PickFromPublicDiskActivity;
import com.lp.dds.listplus.ui.crm.publicdisk.view.activity.PublicDiskMangerActivity;
import com.lp.dds.listplus.ui.crm.sale.view.activity.ChoseSaleSettingManagerActivity;
import com.lp.dds.listplus.ui.crm.sale.view.activity.SaleSettingActivity;
import com.lp.dds.listplus.ui.crm.search.SearchClientInfoActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.webview.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertTrue;

/**
 * Every screen of ui/company, ui/crm and ui/webview opens, after logging in, from the Intent that
 * its own code builds, with the extras that its callers pass.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyScreensTest {
    /**
     * Used to create the account, to log in, and to look up the user id that becomes the company's
     * manager.
     */
    private static final String PHONE = "13800138000";

    /**
     * A new server is started before each test and stopped after it, so accounts made in one test
     * never reach another.
     */
    private BackendServer server;
    private final AppDriver app = new AppDriver();
    private final Gson gson = new Gson();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // JUnit runs this even when the test fails, so the server never outlives the test.
        server.stop();
    }

    /** A screen to open: how its caller starts it, the Activity that must be on top, a view of its layout. */
    private static class Screen {
        /**
         * Compared by identity with the class of the Activity on top, so a subclass of this type
         * would count as a failure.
         */
        final Class<? extends Activity> type;
        /**
         * Must start the screen the way its real caller does: through the screen's static start
         * helper, or through an explicit Intent when the caller builds one itself.
         */
        final Runnable start;
        /**
         * Resource entry name passed to app.find; it must resolve to a view once the screen has
         * settled.
         */
        final String view;

        Screen(Class<? extends Activity> type, String view, Runnable start) {
            this.type = type;
            this.start = start;
            this.view = view;
        }
    }

    /**
     * A single test covers all screens. They are opened one after another on top of each other
     * without being closed, so each start action runs with MainActivity and the earlier screens
     * still alive underneath.
     */
    @Test
    public void everyCompanyCrmAndWebScreenOpens() {
        // The account has to exist on the server before the login screen can log it in; launch
        // must come before logIn, which types into that screen.
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");

        // The company, members, departments and clients that the callers hand on come from the
        // backend, which holds none for a new account; they are made here in their JSON shape, and
        // the company is made the current one as choosing it on the switch screen does.
        final TaskSummaryBean company = gson.fromJson("{id:7,title:'测试公司',personName:'张三',manager:"
                + server.state().user(PHONE).id + "}", TaskSummaryBean.class);
        // Both calls run before MainActivity is launched, so its CompanyFragment and every screen
        // opened later see company 7 as already current.
        AppState.setTimestamp(company.id);
        OrganizationManager.getInstance().setOrganization(company);
        // The cast is needed because the start helpers take MainActivity as their context.
        final MainActivity main = (MainActivity) app.launch(MainActivity.class);
        // Only needed for the screens whose callers start them from a fragment; the lookup throws
        // AssertionError if CompanyFragment was never attached.
        final Fragment tab = fragment(main, CompanyFragment.class);
        // Member id 11 matches the single entry in the department's memberList, so the member and
        // department data agree.
        final ArrayList<Friend> members = list(gson.fromJson("{id:11,pname:'张三',username:'13800138001',spareVal:'11'}", Friend.class));
        // Here ids are strings, and taskId '7' ties the department to company id 7.
        final ArrayList<DepartmentBean> departments = list(gson.fromJson(
                "{id:'21',name:'研发部',taskId:'7',memberList:[{id:11,pname:'张三'}]}", DepartmentBean.class));
        // The id is a string but is handed on through Long.parseLong, so it must stay numeric:
        // '31' becomes 31L; state 1 is passed on as the client's state.
        final ArrayList<ClientInfo> clients = list(gson.fromJson("{id:'31',name:'客户甲',state:1}", ClientInfo.class));

        List<Screen> screens = new ArrayList<>();
        screens.add(new Screen(CreateNewCompanyActivity.class, "et_project_name", () -> CreateNewCompanyActivity.start(main)));
        // Started for a result by an explicit Intent, as its caller does; the request code only
        // has to be accepted by MainActivity.
        screens.add(new Screen(ChoseIndustryActivity.class, "tv_title",
                () -> main.startActivityForResult(new Intent(main, ChoseIndustryActivity.class), 100)));
        screens.add(new Screen(CompanyApproveActivity.class, "toolbar", () -> CompanyApproveActivity.start(main)));
        screens.add(new Screen(ProjectRefundActivity.class, "fl_container", () -> ProjectRefundActivity.start(main)));
        screens.add(new Screen(CheckOnActivity.class, "tv_company_name", () -> CheckOnActivity.start(main, company.id, company.title)));
        screens.add(new Screen(OrganizationMemberActivity.class, "tv_title",
                () -> OrganizationMemberActivity.start(main, true, String.valueOf(company.id))));
        screens.add(new Screen(OrganizationGroupManageActivity.class, "rv_recycler",
                () -> OrganizationGroupManageActivity.start(main, departments)));
        screens.add(new Screen(OrganizationGroupMemberDeleteActivity.class, "expand_list_view",
                () -> OrganizationGroupMemberDeleteActivity.start(main, departments)));
        screens.add(new Screen(SearchOrgMemberActivity.class, "search_view", () -> SearchOrgMemberActivity.start(main, members)));
        screens.add(new Screen(OrganizationGroupMemberManageActivity.class, "rv_recycler",
                () -> OrganizationGroupMemberManageActivity.start(main, departments.get(0).id, members)));
        screens.add(new Screen(OrganizationGroupChoseActivity.class, "tv_title",
                () -> OrganizationGroupChoseActivity.start(main, departments.get(0).id, members, 100)));
        // The key must match the one ChoseDepartmentActivity reads; putParcelableArrayList
        // compiles only because DepartmentBean is Parcelable.
        screens.add(new Screen(ChoseDepartmentActivity.class, "rv_recycler", () -> {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("department_list_info", departments);
            main.startActivityForResult(new Intent(main, ChoseDepartmentActivity.class).putExtras(bundle), 204);
        }));
        screens.add(new Screen(OrganizationProjectsActivity.class, "organization_projects_container",
                () -> OrganizationProjectsActivity.start(main)));
        screens.add(new Screen(MemberStatusActivity.class, "tv_edit", () -> MemberStatusActivity.start(main, true, company)));
        screens.add(new Screen(MemberStatusDetailActivity.class, "tv_title",
                () -> MemberStatusDetailActivity.start(main, true, String.valueOf(company.id))));
        screens.add(new Screen(SwitchOrganizationActivity.class, "switch_organization_title",
                () -> SwitchOrganizationActivity.startFromFragment(tab, 117, company.id)));
        screens.add(new Screen(OrganizationSettingActivity.class, "organization_setting_transfer",
                () -> OrganizationSettingActivity.start(main, company.title)));
        // The page comes from the test server's /banner path, so the web view loads from the local
        // server.
        screens.add(new Screen(CommonWebViewActivity.class, "web_view",
                () -> CommonWebViewActivity.start(main, server.url() + "/banner")));
        screens.add(new Screen(SaleSettingActivity.class, "recycler", () -> SaleSettingActivity.start(main)));
        screens.add(new Screen(ChoseSaleSettingManagerActivity.class, "recycler",
                () -> ChoseSaleSettingManagerActivity.start(main, members, "设置部门负责人", members.get(0).id)));
        screens.add(new Screen(CustomerManagerActivity.class, "tv_title", () -> CustomerManagerActivity.start(main)));
        screens.add(new Screen(SearchClientInfoActivity.class, "search_view", () -> SearchClientInfoActivity.start(main, 0, 1)));
        screens.add(new Screen(CreateCustomerActivity.class, "btn_nav_add", () -> CreateCustomerActivity.start(main, 1)));
        screens.add(new Screen(InputCustomInfomationActivity.class, "input_edit",
                () -> InputCustomInfomationActivity.start(main, 1, null, true)));
        screens.add(new Screen(DepartmentSelecteActivity.class, "recycler", () -> DepartmentSelecteActivity.start(main, 0)));
        screens.add(new Screen(ManagerDetailsActivity.class, "btn_trans",
                () -> ManagerDetailsActivity.start(main, Long.parseLong(clients.get(0).id), clients.get(0).state, 1, 1)));
        screens.add(new Screen(ChageHistoryActivity.class, "recycler",
                () -> ChageHistoryActivity.start(main, Long.parseLong(clients.get(0).id))));
        screens.add(new Screen(DoneDealCustomerActivity.class, "tv_edit",
                () -> DoneDealCustomerActivity.start(tab, Long.parseLong(clients.get(0).id))));
        screens.add(new Screen(DealDetailActivity.class, "viewPager",
                () -> DealDetailActivity.start(main, Long.parseLong(clients.get(0).id), clients.get(0).state, 2)));
        screens.add(new Screen(PublicDiskMangerActivity.class, "tv_title", () -> PublicDiskMangerActivity.start(main)));
        screens.add(new Screen(CustomerDispatchActivity.class, "tv_reminder",
                () -> CustomerDispatchActivity.startFromFragment(tab, clients)));
        screens.add(new Screen(PickFromPublicDiskActivity.class, "recycler",
                () -> PickFromPublicDiskActivity.start(tab, clients)));

        // Each entry is one line (or a trace) naming the screen, joined into the assertion message
        // at the end.
        List<String> failed = new ArrayList<>();
        for (Screen screen : screens) {
            try {
                screen.start.run();
                // Captured before settling: a screen that finishes itself during the 300 ms would
                // already be off the top afterwards, but shown still refers to it and isFinishing
                // then reports it.
                Activity shown = app.current();
                // Gives the screen's startup, its requests to the server and any redirects time to
                // run before it is checked.
                app.settle(300);
                if (shown.getClass() != screen.type || shown.isFinishing()) {
                    // Read again after settling, so the message names whatever ended up on top,
                    // for example MainActivity when the screen closed itself.
                    failed.add(screen.type.getSimpleName() + ": on top is " + app.current().getClass().getSimpleName());
                } else if (app.find(screen.view) == null) {
                    failed.add(screen.type.getSimpleName() + ": no view " + screen.view + "\n" + app.screen());
                }
            } catch (RuntimeException | Error e) {
                StringBuilder trace = new StringBuilder(e.toString());
                // Keeps at most the first 12 frames: a 40-frame trace is cut to 12, and a 5-frame
                // one is kept whole.
                for (int i = 0; i < Math.min(12, e.getStackTrace().length); i++) trace.append("\n\tat ").append(e.getStackTrace()[i]);
                failed.add(screen.type.getSimpleName() + ": " + trace);
            }
        }
        // With no failures the message is empty and the assertion passes; otherwise every failure
        // shows, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        ArrayList<T> list = new ArrayList<>();
        for (T item : items) list.add(item);
        return list;
    }

    /** The fragment of this type that the screen holds, looked up through nested fragments. */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Copied into a new list so that children can be appended while iterating; the loop
        // re-reads size on each pass, which makes this a breadth-first walk.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // The first match in breadth-first order wins, so a top-level fragment is found before
            // any nested one of the same type.
            if (type.isInstance(f)) return f;
            // Null entries are skipped, and only added fragments are descended into.
            if (f != null && f.isAdded()) fragments.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
    }
}
