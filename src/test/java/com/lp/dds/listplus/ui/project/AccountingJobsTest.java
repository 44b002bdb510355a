/*
 * Drives the app's accounting and reimbursement screens through AppDriver against a local
 * BackendServer, then checks both what the screens show and what the server state holds. Each test
 * starts a fresh server on a free port. Most tests build the same fixture directly through server
 * calls, then log in and open the project's 记账 page: two accounts, with BOSS named 李四; a company
 * owned by ME; a project in it; and optionally pre-made records. The test then taps through the
 * UI. Helpers such as call, attach, approver and decide post to the server as a given person's
 * phone would, to set up or race against what the UI does. Assertions read records, sheets and
 * attachments back from server.state().
 */
package com.lp.dds.listplus.ui.project;

import android.Manifest;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mine.approve.approved.ApproveActivity;
import com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule.TrialRecordDetailsActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenFileActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.AddNewAccountingActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.ApplyReimbursementActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CategoryDeleteActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CategoryListActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.CreateCategoryActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.EditRecordActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.RecordDetailsActivity;
import com.lp.dds.listplus.ui.project.accounting.view.activity.SelectedMemberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.AccountingService;
import standin.BackendServer;
import standin.State;
import uikit.common.util.crypto.Md5Utils;
import uikit.session.activity.ProjectActivity;
import uikit.session2.OrganizationManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accounting and reimbursement jobs as people do them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountingJobsTest {
    /**
     * The phone number that logs in for most tests; it creates the company and project, so it
     * manages both.
     */
    private static final String ME = "13800138120";
    /**
     * The second account, named 李四 in every fixture, which is a project member, the chosen
     * participant and the reimbursement approver.
     */
    private static final String BOSS = "13800138121";

    /**
     * A new server for each test, made in startServer and stopped in stopServer, so no state
     * carries from one test to the next.
     */
    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port; tests reach it through server.url() and
        // AppDriver, never a fixed address.
        server = AppDriver.startServer(0);
        // Clears the organization singleton, which would otherwise carry a company from an earlier
        // test into this one.
        OrganizationManager.getInstance().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theLedgerSumsItsRecordsByKindAndListsThemByDay() {
        // Each array is type, category, amount, remark and an optional day. The contract amount's
        // null category matches no category in ledgerWith, so it is saved with none.
        ledgerWith(new String[]{"T00005", null, "20000", "合同"}, new String[]{"T00003", "餐饮", "86.00", "午餐"},
                new String[]{"T00004", "收款", "5000", "首款", "2026-12-02"}, new String[]{"T00003", "交通", "35.50", "打车", "2026-12-02"});
        assertEquals("20000.00", text("tv_contract_amount"));
        // Only the two T00003 rows count as spending: 86.00 + 35.50 = 121.50. The T00005 contract
        // amount and the T00004 income are shown in their own fields.
        assertEquals("121.50", text("tv_accounting_expenditure_total"));
        assertEquals("5000.00", text("tv_accounting_income_total"));
        String shown = app.read();
        // Newest day first, under its heading; a contract amount has no category.
        int second = shown.indexOf("2026-12-02"), first = shown.indexOf("2026-12-01");
        // indexOf finds the first occurrence of each heading, so the 12-02 heading coming before
        // the 12-01 heading shows the newest day is listed first.
        assertTrue(shown, second >= 0 && first > second);
        // The two 12-02 records must sit between the 12-02 and 12-01 headings; 交通 is checked on
        // both sides so it cannot be misplaced under the older day.
        assertTrue(shown, shown.indexOf("交通") > second && shown.indexOf("收款") > second && shown.indexOf("交通") < first);
        assertTrue(shown, shown.indexOf("餐饮") > first && shown.indexOf("合同金额", first) > first);
    }

    @Test
    public void recordAnExpenseAndAnIncomeWithCategoriesParticipantsAndAttachments() throws IOException {
        long project = ledger();
        app.click("记一笔");
        assertTrue(app.current() instanceof AddNewAccountingActivity);
        // Nothing typed yet.
        app.click("tv_edit");
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_expenditure_price", "128.50");
        // A new category, made from the category list; a blank name is refused.
        app.click("rl_container_accounting_category");
        assertTrue(app.current() instanceof CategoryListActivity);
        assertTrue(app.screen().contains("餐饮") && app.screen().contains("交通"));
        app.click("btn_create_category");
        // Saving straight away, with no name typed, must not create a category; the screen is
        // still the create screen on the next check.
        app.click("input_save");
        assertTrue(app.current() instanceof CreateCategoryActivity);
        app.type("input_edit", "办公用品");
        app.click("input_save");
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        // Tapping the new name in the list picks it and returns to the add screen, where
        // tv_category now shows it.
        app.click("办公用品");
        assertEquals("办公用品", text("tv_category"));
        // 李四 takes part; a file from the phone goes with it.
        app.click("rl_container_accounting_person");
        assertTrue(app.current() instanceof SelectedMemberActivity);
        app.click("李四");
        app.click("tv_edit");
        app.putFile("发票.txt", "invoice 128.50");
        // The local file browser needs storage permission before it lists the files put by
        // putFile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("iv_local_slices");
        app.click("本地文件");
        app.click("发票.txt");
        // finishWith waits after the tap, so the picked file's result has reached the add screen
        // before the upload delay below starts.
        finishWith("local_file_pick_confirm");
        app.settle(1500); // the upload starts a second later
        app.type("et_remark", "打印纸");
        app.click("tv_edit");
        // A second expense, of another category: the first keeps its own.
        app.click("记一笔");
        app.type("et_expenditure_price", "35.50");
        app.click("rl_container_accounting_category");
        app.click("交通");
        app.click("tv_edit");

        // An income, on the second tab: its category starts at the built-in 收款.
        app.click("记一笔");
        app.click("记录收入");
        assertEquals("收款", text("tv_category"));
        app.type("et_expenditure_price", "5000");
        app.click("tv_edit");
        assertTrue(app.current() instanceof ProjectActivity);
        // The last toast must not be the empty-amount refusal, which rules out the income save
        // having been rejected.
        assertFalse("金额不能为空".equals(ShadowToast.getTextOfLatestToast()));
        String shown = app.screen();
        assertTrue(shown, shown.contains("办公用品") && shown.contains("收款") && shown.contains("128.50") && shown.contains("5000.00"));

        // Records come back in the order made, so index 0 is the office-supplies expense, 1 the
        // taxi one, 2 the income.
        List<AccountingService.Record> records = saved();
        assertEquals(3, records.size());
        assertEquals("交通", records.get(1).consumptionName);
        AccountingService.Record expense = records.get(0);
        assertEquals("T00003", expense.recordType);
        assertEquals(128.5, expense.accountMoney, 0);
        assertEquals("办公用品", expense.consumptionName);
        assertEquals("打印纸", expense.remarks);
        // Exactly one participant id, 李四's, was stored for the expense.
        assertArrayEquals(new long[]{server.state().user(BOSS).id}, expense.personIds);
        // The newest arc is the last one in the list, which must be the invoice uploaded for the
        // first expense. Its parentId ties it to that record.
        State.Arc attachment = server.state().arcs().get(server.state().arcs().size() - 1);
        assertEquals("发票.txt", attachment.title);
        assertEquals(Long.parseLong(expense.id), attachment.parentId);
        // The server holds the uploaded bytes, so the file's content is compared exactly as
        // written by putFile.
        assertEquals("invoice 128.50", new String(server.state().spaceFile(attachment.resource).bytes, StandardCharsets.UTF_8));
        assertEquals("T00004", records.get(2).recordType);
        assertEquals("收款", records.get(2).consumptionName);
        assertEquals(String.valueOf(project), records.get(2).taskId);
    }

    @Test
    public void deleteACategory() {
        ledger();
        app.click("记一笔");
        app.click("rl_container_accounting_category");
        app.click("btn_create_category");
        app.type("input_edit", "办公用品");
        app.click("input_save");
        // The same name again.
        app.click("btn_create_category");
        app.type("input_edit", "办公用品");
        app.click("input_save");
        assertEquals("该分类已存在", ShadowToast.getTextOfLatestToast());
        // Going back from the create screen leaves the category list, whose delete button opens
        // the delete screen.
        app.back();
        app.click("btn_delte_category");
        assertTrue(app.current() instanceof CategoryDeleteActivity);
        app.click("交通");
        app.click("继续操作");
        app.back();
        String shown = app.screen();
        assertTrue(shown, shown.contains("办公用品") && shown.contains("餐饮") && !shown.contains("交通"));
        List<String> left = new ArrayList<>();
        // Deleted categories stay in state with a deleted flag, so the count filters them out;
        // only expense-type (T00003) categories are kept.
        for (AccountingService.Category category : server.state().categories()) {
            if (!category.deleted && "T00003".equals(category.strType)) left.add(category.name);
        }
        // Built-in expense categories keep their order, 交通 is gone and the new one is appended
        // last.
        assertEquals(Arrays.asList("餐饮", "住宿", "娱乐", "办公用品"), left);
    }

    @Test
    public void viewEditAndDeleteARecord() throws IOException {
        ledgerWith(new String[]{"T00003", "餐饮", "86.00", "午餐"}, new String[]{"T00003", "交通", "35.50", "打车"});
        // The attachment is uploaded by the server call before the ledger page is tapped, so the
        // details screen loads it with the record.
        attach(saved().get(1), "车票.txt");
        app.click("交通");
        assertTrue(app.current() instanceof RecordDetailsActivity);
        String shown = app.read();
        assertTrue(shown, shown.contains("账目详情") && shown.contains("35.50") && shown.contains("交通") && shown.contains("打车")
                && shown.contains("车票.txt"));
        app.click("车票.txt"); // the attachment opens as a text file
        assertTrue(app.screen(), app.current() instanceof OpenFileActivity);
        app.back();
        app.click("project_toolbar_toggle");
        assertTrue(app.current() instanceof EditRecordActivity);
        // The attachment goes.
        app.click("iv_delete");
        assertFalse(app.screen().contains("车票.txt"));
        assertTrue(server.state().arcs().stream().noneMatch(arc -> "车票.txt".equals(arc.title)));
        app.type("et_expenditure_price", "");
        app.click("tv_edit");
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_expenditure_price", "42.80");
        app.type("et_remark", "打车往返");
        app.click("tv_edit");
        assertTrue(app.current() instanceof RecordDetailsActivity);
        shown = app.screen();
        assertTrue(shown, shown.contains("42.80") && shown.contains("打车往返"));
        AccountingService.Record taxi = saved().get(1);
        assertEquals(42.8, taxi.accountMoney, 0);
        assertEquals("打车往返", taxi.remarks);
        // updateId records who last edited the record, here the logged-in manager.
        assertEquals(String.valueOf(server.state().user(ME).id), taxi.updateId);

        // Deleted, after a first thought better of.
        app.click("project_toolbar_more");
        // Cancelling the delete dialog leaves both records on the server.
        app.click("btn_cancel");
        assertEquals(2, saved().size());
        app.click("project_toolbar_more");
        app.click("btn_confirm");
        assertTrue(app.current() instanceof ProjectActivity);
        shown = app.screen();
        assertTrue(shown, shown.contains("餐饮"));
        assertFalse(shown, shown.contains("交通"));
        // The expenditure total is recalculated from what remains: only 午餐's 86.00.
        assertEquals("86.00", text("tv_accounting_expenditure_total"));
        assertEquals(1, saved().size());
        assertEquals("午餐", saved().get(0).remarks);
    }

    @Test
    public void filesPickedInTwoFoldersCountTogetherAgainstTheFreeAttachmentSlots() throws IOException {
        // One record with nine attachments made through the upload endpoint leaves a single free
        // slot for new files.
        ledgerWith(new String[]{"T00003", "交通", "35.50", "打车"});
        for (int i = 1; i <= 9; i++) attach(saved().get(0), "车票" + i + ".txt");
        app.putFile("发票.txt", "invoice");
        // A subfolder in the local files root, so the picker must count choices across two folder
        // listings.
        new File(AppDriver.localFiles(), "单据").mkdirs();
        app.putFile("单据/收据.txt", "receipt");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("交通");
        app.click("project_toolbar_toggle");
        // One slot is free: a file in the first folder takes it, so none in the second may be picked.
        app.click("iv_local_slices");
        app.click("本地文件");
        app.click("发票.txt");
        app.click("单据");
        app.click("收据.txt");
        assertEquals("您最多选择1个文件", ShadowToast.getTextOfLatestToast());
        // The refused file's checkbox stays unticked, so only 发票.txt remains picked.
        assertFalse(((CheckBox) app.find("file_check@收据.txt")).isChecked());
    }

    @Test
    public void applyForReimbursementOfTwoExpenses() {
        ledgerWith(new String[]{"T00003", "餐饮", "86.00", "午餐"}, new String[]{"T00003", "交通", "35.50", "打车"},
                new String[]{"T00004", "收款", "5000", "首款"});
        app.click("申请报销");
        assertTrue(app.current() instanceof ApplyReimbursementActivity);
        String shown = app.screen();
        // The reimbursement screen lists only expenses; the 收款 income record is not offered.
        assertTrue(shown, shown.contains("餐饮") && shown.contains("交通") && !shown.contains("收款"));
        // With nothing chosen.
        app.click("tv_edit");
        app.click("餐饮");
        app.click("交通");
        app.click("btn_submit");
        assertEquals("请选择至少一项才能提交哦", ShadowToast.getTextOfLatestToast());
        // Before the company has an approver for expenses.
        app.click("餐饮");
        app.click("交通");
        app.click("btn_submit");
        assertEquals("暂未设置审批人，请联系公司负责人或管理员设置审批人", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().sheets().isEmpty());

        // With 李四 set as approver, the same two choices (still ticked on screen) now go through
        // after the confirm dialog.
        approver(BOSS);
        app.click("tv_edit");
        app.click("btn_submit");
        app.click("btn_confirm");
        assertTrue(app.current() instanceof ProjectActivity);
        List<AccountingService.Sheet> sheets = server.state().sheets();
        assertEquals(1, sheets.size());
        List<Long> expenses = Arrays.asList(Long.parseLong(saved().get(0).id), Long.parseLong(saved().get(1).id));
        // Compared as sets because the sheet's order of record ids is not the order of the ledger.
        assertEquals(new HashSet<>(expenses), new HashSet<>(sheets.get(0).recordIds));
        assertEquals(server.state().user(BOSS).id, sheets.get(0).relations.get(0).approverId);
        // A submitted expense moves to tstate 1, while the income record that was never offered
        // stays at 0.
        assertEquals(1, saved().get(0).tstate);
        assertEquals(0, saved().get(2).tstate);
        // What is under review can't be asked for again.
        app.click("申请报销");
        // Both expenses are under review, so the reimbursement list has nothing left to offer.
        assertTrue(app.screen().contains("暂无"));
    }

    @Test
    public void approveOneReimbursementAndRejectAnother() {
        submitted();
        // BOSS is given ME's default team, so his login opens the company whose reimbursements he
        // approves.
        server.state().user(BOSS).defaultTaskTeam = server.state().user(ME).defaultTaskTeam;
        home(BOSS);
        app.click("company_approve");
        app.click("ll_approve");
        assertTrue(app.current() instanceof ApproveActivity);
        app.click("报销审批");
        String shown = app.screen();
        assertTrue(shown, shown.contains("86.00") && shown.contains("35.50") && shown.contains("审批中"));
        // Passed in the multiple choice, once one is chosen.
        assertNull(app.find("btn_pass"));
        app.click("approve_approve_select");
        app.click("btn_pass");
        // Passing with nothing chosen is refused by toast, and no sheet changes.
        assertEquals("请选择一条账目进行通过", ShadowToast.getTextOfLatestToast());
        app.click("86.00");
        app.click("btn_pass");
        // The pass is sent in the background; settle lets it finish before the next screen is
        // opened.
        app.settle(500);
        // Rejected from its details.
        app.click("35.50");
        assertTrue(app.current() instanceof TrialRecordDetailsActivity);
        app.click("btn_reject");
        app.settle(500);
        shown = app.screen();
        assertTrue(shown, shown.contains("审批通过") && shown.contains("审批驳回"));
        // Only the passed ones.
        app.click("approve_approve_filter_state");
        app.click("审批通过");
        app.settle(500);
        shown = app.screen();
        assertTrue(shown, shown.contains("86.00") && !shown.contains("35.50"));
        List<AccountingService.Sheet> sheets = server.state().sheets();
        // Sheets are in submit order, as submitted() makes them: 86.00 then 35.50, so 2 is passed
        // and 3 rejected. Each record follows its sheet's state.
        assertEquals(2, sheets.get(0).tstate);
        assertEquals(3, sheets.get(1).tstate);
        assertEquals(2, saved().get(0).tstate);
        assertEquals(3, saved().get(1).tstate);
    }

    @Test
    public void theSubmitterSeesTheDecisionsAndHandsARejectedOneInAgain() {
        submitted();
        List<AccountingService.Sheet> sheets = server.state().sheets();
        // Both decisions are made through the server as 李四, so the submitter's screens only read
        // them.
        decide(2, sheets.get(0));
        decide(3, sheets.get(1));
        app.launch(MainActivity.class);
        app.click("company_approve");
        // ll_invite opens the list of what this user submitted, unlike ll_approve, which BOSS uses
        // for what he must decide.
        app.click("ll_invite");
        app.click("报销审批");
        String shown = app.screen();
        // The approver's name 李四 shows on the submitter's list.
        assertTrue(shown, shown.contains("已通过") && shown.contains("已驳回") && shown.contains("李四"));
        // The rejected one, handed in again from its details.
        app.click("35.50");
        assertTrue(app.current() instanceof TrialRecordDetailsActivity);
        assertTrue(app.screen().contains("审批已被驳回，可重新提交"));
        // Only an approver decides.
        assertNull(app.find("btn_pass"));
        app.click("btn_retry");
        shown = app.screen();
        // After a retry the rejected sheet shows as under review again, and no rejected entry is
        // left.
        assertTrue(shown, shown.contains("已通过") && shown.contains("审批中") && !shown.contains("已驳回"));
        // The retry resets the sheet, its approver relation and the record to 1, the submitted
        // state.
        assertEquals(1, server.state().sheets().get(1).tstate);
        assertEquals(1, server.state().sheets().get(1).relations.get(0).tstate);
        assertEquals(1, saved().get(1).tstate);
    }

    @Test
    public void whatIsUnderReviewCantBeChangedAndIsDecidedOnce() {
        submitted();
        // My expense under review: the edit and the delete are refused, and the screens stay.
        app.click("交通");
        app.click("project_toolbar_toggle");
        app.type("et_expenditure_price", "99");
        app.click("tv_edit");
        // The save is refused because the record is under review, so the edit screen stays open
        // and the amount on the server is unchanged.
        assertTrue(app.current() instanceof EditRecordActivity);
        app.back();
        app.click("project_toolbar_more");
        app.click("btn_confirm");
        // The delete is refused too, and the details screen stays.
        assertTrue(app.current() instanceof RecordDetailsActivity);
        assertEquals(2, saved().size());
        assertEquals(35.5, saved().get(1).accountMoney, 0);

        // 李四 opens one while he has already passed it on his other phone.
        server.state().user(BOSS).defaultTaskTeam = server.state().user(ME).defaultTaskTeam;
        home(BOSS);
        app.click("company_approve");
        app.click("ll_approve");
        app.click("报销审批");
        app.click("86.00");
        decide(2, server.state().sheets().get(0));
        app.click("btn_reject");
        // The server already holds the sheet as passed, so the reject fails with a toast. The
        // details screen stays and the state remains 2.
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof TrialRecordDetailsActivity);
        assertEquals(2, server.state().sheets().get(0).tstate);
    }

    @Test
    public void passTheFirstAndTheLastOfALongListOfReimbursements() {
        String[][] records = new String[12][];
        for (int i = 0; i < records.length; i++) {
            // Twelve expenses of 11.00 to 22.00, enough that the last row starts below the visible
            // list.
            records[i] = new String[]{"T00003", "餐饮", (11 + i) + ".00", "午餐"};
        }
        long project = ledgerWith(records);
        approver(BOSS);
        for (AccountingService.Record record : saved()) {
            // One saveTrialRecord call per record, so each of the twelve becomes its own sheet.
            call(ME, "/tc/taskAccountService/saveTrialRecord", "[" + record.id + "]", "taskId", String.valueOf(project));
        }
        server.state().user(BOSS).defaultTaskTeam = server.state().user(ME).defaultTaskTeam;
        home(BOSS);
        app.click("company_approve");
        app.click("ll_approve");
        app.click("报销审批");
        app.click("approve_approve_select");
        app.click("11.00");
        // Below the screen: scrolling to it binds other rows, and the first stays chosen.
        app.click("22.00");
        app.click("btn_pass");
        app.settle(500);
        // Counts passed sheets; exactly two means both the first and the scrolled-to last were
        // passed and no other row was.
        int passed = 0;
        for (AccountingService.Sheet sheet : server.state().sheets()) {
            passed += sheet.tstate == 2 ? 1 : 0;
        }
        assertEquals(2, passed);
    }

    @Test
    public void leaveTwoOfALongListOutOfAReimbursement() {
        String[][] records = new String[12][];
        for (int i = 0; i < records.length; i++) {
            // The first amount is 11.30 rather than 11.00, so the total checks cents: 11.30 + (12
            // + … + 22 = 187) = 198.30.
            records[i] = new String[]{"T00003", "餐饮", (11 + i) + (i == 0 ? ".30" : ".00"), "午餐"};
        }
        ledgerWith(records);
        approver(BOSS);
        app.click("申请报销");
        app.click("tv_edit");
        // All chosen at first, to the cent.
        assertEquals("198.30", text("tv_money_total"));
        app.click("11.30");
        // Below the screen: scrolling to it binds other rows, and the first stays left out.
        app.click("22.00");
        app.click("btn_submit");
        app.click("btn_confirm");
        List<Long> chosen = new ArrayList<>();
        for (AccountingService.Record record : saved()) {
            // Every record except the two left out, 11.3 and 22, is expected in the sheet.
            // Comparing the doubles exactly works because they were parsed from the same literals.
            if (record.accountMoney != 11.3 && record.accountMoney != 22) chosen.add(Long.parseLong(record.id));
        }
        // The whole selection is submitted as one sheet, unlike the one-per-record sheets made by
        // submitted().
        assertEquals(1, server.state().sheets().size());
        assertEquals(new HashSet<>(chosen), new HashSet<>(server.state().sheets().get(0).recordIds));
    }

    /** The records that the stand-in holds saved, in the order made. */
    private List<AccountingService.Record> saved() {
        List<AccountingService.Record> found = new ArrayList<>();
        for (AccountingService.Record record : server.state().accountRecords()) {
            // Records flagged temporary are skipped, so only records that have been saved are
            // counted or indexed.
            if (!record.temporary) found.add(record);
        }
        return found;
    }

    /** Sets up a company project with 李四 in it, logs in as its manager and opens its 记账 page. */
    private long ledger() {
        // Both accounts use the same password, which call, attach and the login screens all rely
        // on.
        AppDriver.account(server, ME, "abc12345");
        AppDriver.account(server, BOSS, "abc12345");
        server.state().user(BOSS).pname = "李四";
        long company = company(ME, "星辰科技", BOSS);
        long project = project(ME, company, "官网改版", BOSS);
        home(ME);
        app.click("home_tab_project");
        app.click("官网改版");
        app.click("记账");
        return project;
    }

    /**
     * Sets up the ledger with records that its manager made on his phone (type, category, amount,
     * remark, and a day if not the 1st of December, each), then opens it.
     */
    private long ledgerWith(String[]... records) {
        AppDriver.account(server, ME, "abc12345");
        AppDriver.account(server, BOSS, "abc12345");
        server.state().user(BOSS).pname = "李四";
        long company = company(ME, "星辰科技", BOSS);
        long project = project(ME, company, "官网改版", BOSS);
        for (String[] record : records) {
            // The temporary record is created first; its id, read from the envelope's
            // data.accountRecordBean, is then filled in by updateAccountRecord.
            JsonObject temp = call(ME, "/tc/taskAccountService/saveTempAccountRecord", "{}", "taskId", String.valueOf(project), "strType", record[0]);
            String id = temp.getAsJsonObject("data").getAsJsonObject("accountRecordBean").get("id").getAsString();
            String category = null;
            for (AccountingService.Category each : server.state().categories()) {
                // The last category with the given name wins; a null name matches none and leaves
                // consumptionId null.
                if (each.name.equals(record[1])) category = each.id;
            }
            JsonObject body = new JsonObject();
            body.addProperty("id", id);
            body.addProperty("consumptionId", category);
            body.addProperty("accountMoney", Double.parseDouble(record[2]));
            // Only the date part comes from the array, defaulting to 2026-12-01; the time and
            // +0800 offset are fixed, so every record sits at the same time of day.
            body.addProperty("accountDate", (record.length > 4 ? record[4] : "2026-12-01") + "T10:47:42.937+0800");
            body.addProperty("remarks", record[3]);
            // Each update must answer code 200, or the fixture fails before any screen is opened.
            assertEquals(200, call(ME, "/tc/taskAccountService/updateAccountRecord", body.toString()).get("code").getAsInt());
        }
        home(ME);
        app.click("home_tab_project");
        app.click("官网改版");
        app.click("记账");
        return project;
    }

    /** Two expenses that I hand in, each as its own reimbursement, with 李四 as the approver; my ledger open. */
    private void submitted() {
        // Ends on ME's ledger page, which the tests using this rely on.
        long project = ledgerWith(new String[]{"T00003", "餐饮", "86.00", "午餐"}, new String[]{"T00003", "交通", "35.50", "打车"});
        approver(BOSS);
        for (AccountingService.Record record : saved()) {
            // Records are submitted one at a time, in saved() order, so sheet i holds record i.
            assertEquals(200, call(ME, "/tc/taskAccountService/saveTrialRecord", "[" + record.id + "]",
                    "taskId", String.valueOf(project)).get("code").getAsInt());
        }
    }

    /** 李四 passes (2) or rejects (3) the reimbursement on his phone. */
    private void decide(int tstate, AccountingService.Sheet sheet) {
        // Decides on the sheet's first approver relation; the array of relation ids is sent as the
        // body.
        assertEquals(200, call(BOSS, "/tc/taskAccountService/updateApprovalTrialState", "[" + sheet.relations.get(0).id + "]",
                "tstate", String.valueOf(tstate)).get("code").getAsInt());
    }

    /** I attach a file from my phone to the record, as the record's screen uploads it. */
    private void attach(AccountingService.Record record, String name) throws IOException {
        // Logs in directly with the MD5 of the password, as the login form sends it, to get the
        // proxy token the upload endpoint needs.
        String token = send(server.url() + "/tw/userService/login", new FormBody.Builder().add("userName", ME)
                .add("password", Md5Utils.md5("abc12345")).build()).getAsJsonObject("data").get("proxyUserToken").getAsString();
        // A multipart form carrying the token, the record id and a small text file named as given;
        // its content is always the same.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("proxyUserToken", token)
                .addFormDataPart("id", record.id).addFormDataPart("file", name,
                        RequestBody.create(MediaType.parse("text/plain"), "ticket")).build();
        assertEquals(200, send(server.url() + "/tc/taskAccountService/uploadLocalArc", body).get("code").getAsInt());
    }

    /** The company's manager makes the person its approver of expenses, as the approver settings do. */
    private void approver(String phone) {
        JsonArray ids = new JsonArray();
        ids.add(server.state().user(phone).id);
        State.Team company = null;
        for (State.Team team : server.state().teams()) {
            // Finds the company by title; if several teams share it the last one wins, and the ids
            // are read from the state.
            if ("星辰科技".equals(team.title)) company = team;
        }
        // The approver ids go as a JSON array body, and the company's id is sent under the taskId
        // parameter.
        assertEquals(200, call(ME, "/tc/taskTeamService/editTaskTrial", ids.toString(), "taskId", String.valueOf(company.id),
                "trialType", "1").get("code").getAsInt());
    }

    private String text(String id) {
        // Reads a view found by its id name as text; it fails with a cast or null error if the
        // view is missing or not a TextView.
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Taps the screen's action, which closes it with its result for the screen below. */
    private void finishWith(String action) {
        app.click(action);
        // Waits after the tap so the closing screen's result is delivered before the next step.
        app.settle(800);
    }

    private void home(String phone) {
        // Relaunching the login screen lets any test switch users in the middle of a run.
        app.launch(LoginActivity.class);
        app.logIn(phone, "abc12345");
    }

    /** Makes a company as the create screen does, with these people in it. */
    private long company(String phone, String title, String... members) {
        JsonArray ids = new JsonArray();
        for (String member : members) {
            // Member ids go as strings in the array.
            ids.add(String.valueOf(server.state().user(member).id));
        }
        long id = call(phone, "/tc/taskTeamService/addTaskTeam", ids.toString(), "title", title)
                .getAsJsonObject("data").get("id").getAsLong();
        // Making the company the default team means the logged-in home opens this company's
        // projects.
        call(phone, "/tc/taskTeamService/setDefaultTaskTeam", "{}", "taskId", String.valueOf(id));
        return id;
    }

    /** Makes a project of the company as the create screen does, with these people in it. */
    private long project(String phone, long company, String title, String... members) {
        JsonObject summary = new JsonObject();
        summary.addProperty("title", title);
        // tcategory 0 is the category the projects list filters on; ownerType and ownerId tie the
        // project to the company.
        summary.addProperty("tcategory", 0);
        summary.addProperty("ownerType", 40010001);
        summary.addProperty("ownerId", company);
        JsonArray ids = new JsonArray();
        for (String member : members) {
            // Unlike company(), participant ids go as numbers.
            ids.add(server.state().user(member).id);
        }
        summary.add("participant", ids);
        JsonObject body = new JsonObject();
        body.add("summaryBean", summary);
        return call(phone, "/tc/taskService/addOrUpdateTask", body.toString()).getAsJsonObject("data").get("id").getAsLong();
    }

    /** Posts to the stand-in as the person's own phone would, logged in as them; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        return AppDriver.call(server, phone, "abc12345", path, json, params);
    }

    private static JsonObject send(String url, RequestBody body) throws IOException {
        // try-with-resources closes the response after its body is read; a body that is not a JSON
        // object makes parseString or getAsJsonObject throw.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
