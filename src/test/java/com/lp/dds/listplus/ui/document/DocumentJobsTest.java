package com.lp.dds.listplus.ui.document;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.view.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.BackendServer;
import standin.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud drive's jobs as a person goes through them after logging in: folders, upload, download, search, share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentJobsTest.ParcelingInstrumentation.class)
public class DocumentJobsTest {
    private static final String PHONE = "13800138011";

    /**
     * Android hands an Intent to the system as a Parcel when an Activity is started, so the extras
     * are copied then; Robolectric keeps the caller's objects. This copies them as Android does.
     */
    @Implements(Instrumentation.class)
    public static class ParcelingInstrumentation extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            copy.setExtrasClassLoader(DocumentJobsTest.class.getClassLoader());
            return super.execStartActivity(who, contextThread, token, target, copy, requestCode, options);
        }
    }

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // What the home screen does when it closes: the transfers' service goes with this test's app.
        TransferManager.getInstance().exit(RuntimeEnvironment.getApplication());
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
    }

    /** Logs in and opens the home screen's 文档 tab; answers the user the stand-in holds. */
    private State.User openDocumentTab() {
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");
        // What the NIM login's answer does (the NIM cloud can't be had).
        AppState.setAccount(String.valueOf(server.state().user(PHONE).id));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.click("home_tab_document");
        return server.state().user(PHONE);
    }

    private static File storage() {
        return AppDriver.localFiles();
    }

    /** The titles of the user's entries that the stand-in holds in a folder. */
    private List<String> held(State.User user, long folder) {
        List<String> titles = new ArrayList<>();
        for (State.Arc arc : server.state().arcs(user.id, folder)) {
            titles.add(arc.title);
        }
        return titles;
    }

    /** Creates a folder through 新建文件夹 in the top menu. */
    private void createFolder(String name) {
        app.click("btn_nav_add");
        inPopup("ll_new_file");
        typeInDialog(name);
        inDialog("btn_confirm");
    }

    private void typeInDialog(String text) {
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "et_edit")).setText(text);
    }

    private void inDialog(String idOrText) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), idOrText).performClick();
        app.settle(800);
    }

    private void inPopup(String idOrText) {
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), idOrText).performClick();
        app.settle(800);
    }

    /** Ticks the check box of the row that shows this title. */
    private void tick(String title) {
        View row = app.find(title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        find(row, "checkBox").performClick();
        app.settle(300);
    }

    private View find(View root, String idOrText) {
        int id = root.getResources().getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        View found = search(root, id, idOrText);
        if (found == null) throw new AssertionError("no view '" + idOrText + "'");
        return found;
    }

    private static View search(View view, int id, String text) {
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void createRenameAndDeleteFoldersInTheCloudDrive() {
        State.User me = openDocumentTab();
        createFolder("");
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        createFolder("资料");
        createFolder("合同");
        String shown = app.screen();
        assertTrue(shown, shown.contains("资料") && shown.contains("合同"));
        assertEquals(2, held(me, 1).size());

        tick("合同");
        app.click("home_operate_more");
        inDialog("重命名");
        typeInDialog("合同2026");
        inDialog("btn_confirm");
        shown = app.screen();
        assertTrue(shown, shown.contains("合同2026"));
        assertTrue(held(me, 1).contains("合同2026"));

        tick("资料");
        app.click("home_operate_delete");
        inDialog("btn_confirm");
        shown = app.screen();
        assertFalse(shown, shown.contains("资料"));
        assertEquals("[合同2026]", held(me, 1).toString());
    }
    @Test
    public void uploadTwoFilesThenDownloadThemAndSeeBothInTheTransferList() throws IOException {
        State.User me = openDocumentTab();
        // Files made on the phone's storage, as a person keeps them there.
        File storage = storage();
        byte[] report = "季度报告：收入 120 万".getBytes(StandardCharsets.UTF_8);
        byte[] scan = new byte[3000];
        new Random(7).nextBytes(scan);
        Files.write(new File(storage, "report.txt").toPath(), report);
        Files.write(new File(storage, "scan.pdf").toPath(), scan);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The transfers run in TransportService, which the app binds; Android makes it, as Robolectric does with this.
        System.setProperty("robolectric.bindRealServices", "true");

        app.click("btn_nav_add");
        inPopup("ll_upload_file");
        inDialog("iv_other_file");
        app.click("local_file_pick_confirm");
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        app.click("report.txt");
        app.click("scan.pdf");
        app.click("local_file_pick_confirm");
        app.settle(3000);
        String shown = app.screen();
        assertTrue(shown, shown.contains("file_name: report.txt") && shown.contains("file_name: scan.pdf"));
        List<State.Arc> held = server.state().arcs(me.id, 1);
        assertEquals(2, held.size());
        assertArrayEquals(report, server.state().spaceFile(held.get(0).resource).bytes);
        assertArrayEquals(scan, server.state().spaceFile(held.get(1).resource).bytes);

        tick("report.txt");
        tick("scan.pdf");
        app.click("home_operate_download");
        app.settle(3000);
        String dir = TransferManager.getInstance().getDownloadDir();
        assertArrayEquals(report, Files.readAllBytes(new File(dir, "report.txt").toPath()));
        assertArrayEquals(scan, Files.readAllBytes(new File(dir, "scan.pdf").toPath()));

        app.click("btn_trans");
        shown = app.screen();
        assertTrue(shown, shown.contains("transfer_download_local_name: report.txt")
                && shown.contains("transfer_download_local_name: scan.pdf"));
        app.click("上传列表");
        shown = app.screen();
        assertTrue(shown, shown.contains("transfer_list_item_name: report.txt")
                && shown.contains("transfer_list_item_name: scan.pdf"));
    }

    @Test
    public void searchFilesByName() {
        openDocumentTab();
        createFolder("合同2025");
        createFolder("合同2026");
        createFolder("发票");
        app.click("search_view");
        search("报销");
        assertFalse(app.screen(), app.screen().contains("file_name"));
        search("合同");
        String shown = app.screen();
        assertTrue(shown, shown.contains("搜索结果(2)") && shown.contains("合同2025") && shown.contains("合同2026"));
        assertFalse(shown, shown.contains("发票"));
    }

    /** Types the key into the search screen's field and presses the keyboard's search key. */
    private void search(String key) {
        EditText field = ((SearchView) app.find("search_view")).getEditText();
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(800);
    }

    @Test
    public void shareFilesByACopiedLink() {
        openDocumentTab();
        createFolder("合同");
        createFolder("发票");
        tick("合同");
        tick("发票");
        app.click("home_operate_share");
        inDialog("tv_public_link");
        inDialog("tv_copy_link");
        assertEquals("已复制分享链接", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        State.Share share = server.state().shares().get(0);
        assertEquals("公开链接 :http://share.example/tc_web/" + share.url, link);
        assertEquals("合同,发票", share.title);
        assertEquals(0, share.shareType);
    }

    @Test
    public void moveTwoFoldersIntoAnother() {
        State.User me = openDocumentTab();
        createFolder("归档");
        createFolder("合同");
        createFolder("发票");
        tick("合同");
        tick("发票");
        app.click("home_operate_more");
        inDialog("移动到");
        String shown = app.screen();
        assertTrue(shown, shown.contains("移动(2)") && shown.contains("file_name: 归档"));
        assertFalse(shown, shown.contains("file_name: 合同"));
        app.click("btn_move_save");
        assertEquals("不能移动到当前所在的文件夹", ShadowToast.getTextOfLatestToast());
        app.click("归档");
        app.click("btn_move_save");
        shown = app.screen();
        assertTrue(shown, shown.contains("file_name: 归档"));
        assertFalse(shown, shown.contains("合同") || shown.contains("发票"));
        long archive = server.state().arcs(me.id, 1).get(0).id;
        assertEquals("[合同, 发票]", held(me, archive).toString());
    }

    @Test
    public void addAFolderAndAFileToAProjectsDocuments() throws IOException {
        State.User me = openDocumentTab();
        byte[] plan = "一季度：调研；二季度：开发".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(storage(), "plan.txt").toPath(), plan);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("robolectric.bindRealServices", "true");
        app.click("home_tab_project");
        app.click("projects_toolbar_add");
        app.click("新建项目");
        app.type("et_project_name", "年度计划");
        app.click("tv_edit");
        app.back();
        app.click("个人项目");
        app.click("年度计划");
        app.click("文件");

        app.click("iv_btn_new_file");
        app.click("btn_new_folder");
        typeInDialog("");
        inDialog("btn_confirm");
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        app.click("btn_new_folder");
        typeInDialog("设计稿");
        inDialog("btn_confirm");
        app.click("iv_btn_new_file");
        app.click("btn_local_file");
        app.click("plan.txt");
        app.click("local_file_pick_confirm");
        app.settle(3000);
        // Back from the add menu to the project's documents.
        app.click("btn_close");
        String shown = app.screen();
        assertTrue(shown, shown.contains("file_name: 设计稿") && shown.contains("file_name: plan.txt"));
        State.Team project = server.state().teams().get(server.state().teams().size() - 1);
        List<String> held = new ArrayList<>();
        for (State.Arc arc : server.state().arcs(me.id, 0)) {
            if (arc.taskId == project.id) held.add(arc.title);
        }
        assertEquals("[设计稿, plan.txt]", held.toString());
        State.Arc file = server.state().arcs(me.id, 0).get(1);
        assertArrayEquals(plan, server.state().spaceFile(file.resource).bytes);
    }
}
