/*
 * Drives the app end to end under Robolectric against a BackendServer that AppDriver starts before
 * each test and that is stopped after it, so every test begins with an empty server State. Each
 * test usually logs in through openDocumentTab, then taps views through AppDriver by id, by text,
 * or by "id@row text", and checks two things: the rendered screen text and the server's records of
 * arcs, shares, privileges and teams. Project tests build on createProject, openProjectDocuments
 * and addProjectFiles, which leave the project's 文件 page on top for the steps that follow.
 * WeChatFactory's static SENT list is shared across tests, so the WeChat test clears it before it
 * reads it.
 */
package com.lp.dds.listplus.ui.document;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.openfile.view.CopyToFolderBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.ImageBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenVideoActivity;
import com.lp.dds.listplus.ui.openfile.view.ShowDocumentActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.BackendServer;
import standin.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud drive's jobs as a person goes through them after logging in: folders, upload, download, search, share. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    /**
     * The phone number that openDocumentTab registers and logs in with; every account in this
     * class uses the password "abc12345".
     */
    private static final String PHONE = "13800138011";

    /**
     * The WeChat SDK's factory: hands the app the SDK's own IWXAPI, keeping each request that the
     * app sends through it and the SDK's answer (WeChat can't be had here).
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
    public static class WeChatFactory {
        /**
         * A flat list of pairs, filled in call order: each sendReq request sits at an even index
         * and the SDK's return value right after it. The list is static and outlives a single
         * test, so a reader clears it first.
         */
        static final List<Object> SENT = new ArrayList<>();

        /**
         * Shadow.directlyOn runs the real factory method rather than this shadow, which avoids
         * recursing into itself. The result is wrapped in a dynamic proxy that forwards every
         * IWXAPI call unchanged.
         */
        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            IWXAPI api = Shadow.directlyOn(WXAPIFactory.class, "createWXAPI",
                    ReflectionHelpers.ClassParameter.from(Context.class, context),
                    ReflectionHelpers.ClassParameter.from(String.class, appId));
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                Object answer = method.invoke(api, args);
                // Only sendReq is recorded; other calls on the API pass through without trace.
                if (method.getName().equals("sendReq")) {
                    SENT.add(args[0]);
                    SENT.add(answer);
                }
                return answer;
            });
        }
    }

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        // A fresh server per test keeps ids and entry order predictable. For example, folder id 1
        // is used below as the personal drive's top level, and 0 as a project's top level.
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // What the home screen does when it closes: the transfers' service goes with this test's app.
        TransferManager.getInstance().exit(RuntimeEnvironment.getApplication());
        // Stopped after the transfer service has exited.
        server.stop();
    }

    /** Logs in and opens the home screen's 文档 tab; answers the user the stand-in holds. */
    private State.User openDocumentTab() {
        // The account must exist on the server before the login screen can sign in with it.
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");
        app.click("home_tab_document");
        // The server's record is read after login, so tests can look up the user's entries by its
        // id.
        return server.state().user(PHONE);
    }

    /** The titles of the user's entries that the stand-in holds in a folder. */
    private List<String> held(State.User user, long folder) {
        // Titles come in the order the server lists the arcs, and assertions such as "[合同2026]"
        // compare that exact order.
        List<String> titles = new ArrayList<>();
        for (State.Arc arc : server.state().arcs(user.id, folder)) {
            titles.add(arc.title);
        }
        return titles;
    }

    /** Creates a folder through 新建文件夹 in the top menu. */
    private void createFolder(String name) {
        // The top menu's add button opens the menu that holds 新建文件夹 (ll_new_file). The name
        // dialog's et_edit and btn_confirm follow.
        app.click("btn_nav_add");
        app.click("ll_new_file");
        app.type("et_edit", name);
        app.click("btn_confirm");
    }

    @Test
    public void createRenameAndDeleteFoldersInTheCloudDrive() {
        State.User me = openDocumentTab();
        // An empty name is refused with a toast. The count of 2 below shows that the attempt
        // created nothing.
        createFolder("");
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        createFolder("资料");
        createFolder("合同");
        String shown = app.screen();
        assertTrue(shown, shown.contains("资料") && shown.contains("合同"));
        assertEquals(2, held(me, 1).size());

        // "checkBox@合同" is the checkbox in the row that shows 合同. Renaming needs a selection
        // first, then the 更多 menu.
        app.click("checkBox@合同");
        app.click("home_operate_more");
        app.click("重命名");
        app.type("et_edit", "合同2026");
        app.click("btn_confirm");
        shown = app.screen();
        assertTrue(shown, shown.contains("合同2026"));
        assertTrue(held(me, 1).contains("合同2026"));

        app.click("checkBox@资料");
        app.click("home_operate_delete");
        app.click("btn_confirm");
        shown = app.screen();
        assertFalse(shown, shown.contains("资料"));
        // Exactly one folder is left at the top, under its new name.
        assertEquals("[合同2026]", held(me, 1).toString());
    }
    @Test
    public void aRefreshThatFailsAfterAnEmptyDriveShowsTheNetworkError() {
        openDocumentTab();
        // A new account's drive is empty, so the placeholder is shown before the failure.
        assertTrue(app.screen(), app.screen().contains("暂无数据"));
        // The phone goes offline, then the person taps 重新加载 under the empty drive.
        server.stop();
        // The reload tap now sends a request that cannot reach the server. settle then lets the
        // failed response arrive before the screen is read.
        app.click("message_net_error");
        app.settle(1000);
        String shown = app.screen();
        // The error must replace the empty placeholder, not appear next to it.
        assertTrue(shown, shown.contains("网络不给力，请稍后重试") && !shown.contains("暂无数据"));
    }
    @Test
    public void uploadTwoFilesThenDownloadThemAndSeeBothInTheTransferList() throws IOException {
        State.User me = openDocumentTab();
        byte[] report = "季度报告：收入 120 万".getBytes(StandardCharsets.UTF_8);
        // 3000 random bytes from a fixed seed give a binary file with the same content on every
        // run.
        byte[] scan = new byte[3000];
        new Random(7).nextBytes(scan);
        app.putFile("report.txt", report);
        app.putFile("scan.pdf", scan);
        // Storage permission is granted before the picker lists files from the phone's storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.click("btn_nav_add");
        app.click("ll_upload_file");
        app.click("iv_other_file");
        // Confirming with nothing ticked shows a toast and starts no upload.
        app.click("local_file_pick_confirm");
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        app.click("report.txt");
        app.click("scan.pdf");
        app.click("local_file_pick_confirm");
        app.settle(3000);
        String shown = app.screen();
        assertTrue(shown, shown.contains("file_name: report.txt") && shown.contains("file_name: scan.pdf"));
        // The server lists the arcs in upload order, so index 0 is report.txt and index 1 is
        // scan.pdf.
        List<State.Arc> held = server.state().arcs(me.id, 1);
        assertEquals(2, held.size());
        assertArrayEquals(report, server.state().spaceFile(held.get(0).resource).bytes);
        assertArrayEquals(scan, server.state().spaceFile(held.get(1).resource).bytes);

        app.click("checkBox@report.txt");
        app.click("checkBox@scan.pdf");
        app.click("home_operate_download");
        app.settle(3000);
        // Downloads land under the transfer manager's directory with their cloud names.
        String dir = TransferManager.getInstance().getDownloadDir();
        assertArrayEquals(report, Files.readAllBytes(new File(dir, "report.txt").toPath()));
        assertArrayEquals(scan, Files.readAllBytes(new File(dir, "scan.pdf").toPath()));

        app.click("btn_trans");
        shown = app.screen();
        assertTrue(shown, shown.contains("transfer_download_local_name: report.txt")
                && shown.contains("transfer_download_local_name: scan.pdf"));
        // A finished download opens in another app that the person chooses.
        app.click("report.txt");
        app.settle(1000);
        // The intent sent outside the app is a chooser. Its EXTRA_INTENT carries the VIEW intent
        // for the file.
        Intent view = app.outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI goes through the app's file provider and includes the user's id, so each
        // user's downloads sit in their own folder.
        assertEquals("content://com.lp.dds.listplus.provider/external/Download/YzDownload/" + me.id + "/report.txt", view.getData().toString());
        app.click("上传列表");
        shown = app.screen();
        assertTrue(shown, shown.contains("transfer_list_item_name: report.txt")
                && shown.contains("transfer_list_item_name: scan.pdf"));

        // The same name again: the drive keeps one report.txt, and 覆盖 in the upload list replaces its content.
        byte[] newer = "季度报告：收入 150 万".getBytes(StandardCharsets.UTF_8);
        // The phone's copy of report.txt is overwritten with new bytes under the same name.
        app.putFile("report.txt", newer);
        app.back();
        app.click("btn_nav_add");
        app.click("ll_upload_file");
        app.click("iv_other_file");
        app.click("report.txt");
        app.click("local_file_pick_confirm");
        app.settle(3000);
        // Uploading a name that already exists adds no second entry; the count stays 2 until 覆盖 is
        // chosen.
        assertEquals(2, server.state().arcs(me.id, 1).size());
        app.click("btn_trans");
        app.click("上传列表");
        // transfer_upload_list_item_repeat is the upload list's 覆盖 button for the clashing upload.
        app.click("transfer_upload_list_item_repeat");
        app.settle(800);
        held = server.state().arcs(me.id, 1);
        assertEquals(2, held.size());
        // The entry keeps its place at index 0, and its file now holds the newer bytes.
        assertArrayEquals(newer, server.state().spaceFile(held.get(0).resource).bytes);
    }

    @Test
    public void searchFilesByName() {
        openDocumentTab();
        // A folder in a project's documents, which the drive's search leaves out.
        openProjectDocuments("官网");
        app.click("iv_btn_new_file");
        app.click("btn_new_folder");
        app.type("et_edit", "合同附件");
        app.click("btn_confirm");
        // Two backs leave the project's screens and return to the home screen.
        app.back();
        app.back();
        app.click("home_tab_document");
        createFolder("合同2025");
        createFolder("合同2026");
        createFolder("发票");
        // A tap on the box lands on its text field.
        ((SearchView) app.find("search_view")).getEditText().performClick();
        app.settle(500);
        // A key that matches nothing leaves no file rows.
        search("报销");
        assertFalse(app.screen(), app.screen().contains("file_name"));
        search("合同");
        String shown = app.screen();
        // Three folders contain 合同, but the one in the project is excluded, so the header reads
        // 搜索结果(2) and 发票 does not match at all.
        assertTrue(shown, shown.contains("搜索结果(2)") && shown.contains("合同2025") && shown.contains("合同2026"));
        assertFalse(shown, shown.contains("发票"));
    }

    /** Types the key into the search screen's field and presses the keyboard's search key. */
    private void search(String key) {
        // The key goes into the search screen's field, and the keyboard's search action then
        // submits it.
        app.type("search_view", key);
        app.enter("search_view");
    }

    @Test
    public void shareFilesByACopiedLink() {
        openDocumentTab();
        createFolder("合同");
        createFolder("发票");
        app.click("checkBox@合同");
        app.click("checkBox@发票");
        app.click("home_operate_share");
        app.click("tv_public_link");
        app.click("tv_copy_link");
        assertEquals("已复制分享链接", ShadowToast.getTextOfLatestToast());
        // The link is read back from the system clipboard that the copy button wrote to.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        State.Share share = server.state().shares().get(0);
        assertEquals("公开链接 :http://share.example/tc_web/" + share.url, link);
        // The share's title joins the selected names with commas, in the order they were ticked. A
        // public link is stored with shareType 0.
        assertEquals("合同,发票", share.title);
        assertEquals(0, share.shareType);
    }

    @Test
    public void moveTwoFoldersIntoAnother() {
        State.User me = openDocumentTab();
        createFolder("归档");
        createFolder("合同");
        createFolder("发票");
        app.click("checkBox@合同");
        app.click("checkBox@发票");
        app.click("home_operate_more");
        app.click("移动到");
        String shown = app.screen();
        // The move screen counts the selection as 移动(2). It lists 归档 but not the folders being
        // moved.
        assertTrue(shown, shown.contains("移动(2)") && shown.contains("file_name: 归档"));
        assertFalse(shown, shown.contains("file_name: 合同"));
        // Saving without choosing a folder targets the current one, which is refused.
        app.click("btn_move_save");
        assertEquals("不能移动到当前所在的文件夹", ShadowToast.getTextOfLatestToast());
        app.click("归档");
        app.click("btn_move_save");
        shown = app.screen();
        assertTrue(shown, shown.contains("file_name: 归档"));
        assertFalse(shown, shown.contains("合同") || shown.contains("发票"));
        // 归档 is the only entry left at the top, so index 0 is its id.
        long archive = server.state().arcs(me.id, 1).get(0).id;
        assertEquals("[合同, 发票]", held(me, archive).toString());

        // Another 合同 moved there takes the place of the first one once the user says 覆盖.
        createFolder("合同");
        State.Arc second = entry(me, 1, "合同");
        app.click("checkBox@合同");
        app.click("home_operate_more");
        app.click("移动到");
        app.click("归档");
        app.click("btn_move_save");
        // On a name clash the move asks first, and 覆盖 replaces the old entry.
        app.click("覆盖");
        assertEquals("[归档]", held(me, 1).toString());
        // The replacing 合同 comes after 发票, and the very entry that was moved, not a new one, now
        // sits in 归档.
        assertEquals("[发票, 合同]", held(me, archive).toString());
        assertEquals(second, entry(me, archive, "合同"));
    }

    @Test
    public void addAFolderAndAFileToAProjectsDocuments() throws IOException {
        State.User me = openDocumentTab();
        byte[] plan = "一季度：调研；二季度：开发".getBytes(StandardCharsets.UTF_8);
        app.putFile("plan.txt", plan);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openProjectDocuments("年度计划");

        app.click("iv_btn_new_file");
        app.click("btn_new_folder");
        // An empty folder name is refused with a toast, as on the drive's top level.
        app.type("et_edit", "");
        app.click("btn_confirm");
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        app.click("btn_new_folder");
        app.type("et_edit", "设计稿");
        app.click("btn_confirm");
        app.click("iv_btn_new_file");
        app.click("btn_local_file");
        app.click("plan.txt");
        app.click("local_file_pick_confirm");
        app.settle(3000);
        // Back from the add menu to the project's documents.
        app.click("btn_close");
        String shown = app.screen();
        assertTrue(shown, shown.contains("file_name: 设计稿") && shown.contains("file_name: plan.txt"));
        // The newest team is the project that openProjectDocuments just made.
        State.Team project = server.state().teams().get(server.state().teams().size() - 1);
        List<String> held = new ArrayList<>();
        // arcs(me.id, 0) holds entries at the top of any project, so they are filtered to this
        // project by taskId.
        for (State.Arc arc : server.state().arcs(me.id, 0)) {
            if (arc.taskId == project.id) held.add(arc.title);
        }
        assertEquals("[设计稿, plan.txt]", held.toString());
        // Index 1 is plan.txt, created after the 设计稿 folder.
        State.Arc file = server.state().arcs(me.id, 0).get(1);
        assertArrayEquals(plan, server.state().spaceFile(file.resource).bytes);
        // 移动到 in the project's documents browses the project's own folders.
        app.click("checkBox@plan.txt");
        app.click("tv_more");
        app.click("移动到");
        // Moving inside a project opens the folder browser on the project's own folders.
        assertTrue(app.current() instanceof CopyToFolderBrowseActivity);
        assertTrue(app.screen(), app.screen().contains("设计稿"));
        app.back();

        // The project opens again, now with its documents; one is renamed, moved into the folder, and the folder deleted.
        app.back();
        app.click("年度计划");
        app.click("文件");
        app.click("checkBox@plan.txt");
        app.click("tv_more");
        app.click("重命名");
        app.type("et_edit", "计划");
        app.click("btn_confirm");
        // Only the base name is typed, and the extension is kept, so 计划 becomes 计划.txt. The
        // server's object is updated in place, which is why file.title changes.
        assertEquals("计划.txt", file.title);
        assertTrue(app.screen(), app.screen().contains("file_name: 计划.txt"));
        app.click("checkBox@计划.txt");
        app.click("tv_more");
        app.click("移动到");
        app.click("设计稿");
        // btn_copyFile confirms the move in this browser as well.
        app.click("btn_copyFile");
        State.Arc folder = server.state().arcs(me.id, 0).get(0);
        assertEquals(folder.id, file.parentId);
        assertFalse(app.screen(), app.screen().contains("计划.txt"));
        app.click("checkBox@设计稿");
        app.click("tv_delete");
        app.click("btn_confirm");
        assertFalse(app.screen(), app.screen().contains("设计稿"));
        // Deleting the folder also removes the file that had been moved into it.
        assertFalse(server.state().arcs().contains(file) || server.state().arcs().contains(folder));

        // A name taken in the project: 覆盖 in the transfer list puts the new upload in its place.
        addProjectFiles("说明.txt");
        State.Arc notes = entry(me, 0, "说明.txt");
        // The resource id from the first upload, compared after the second one replaces it.
        long first = notes.resource;
        addProjectFiles("说明.txt");
        while (!(app.current() instanceof MainActivity)) app.back();
        app.click("home_tab_document");
        app.click("btn_trans");
        app.click("上传列表");
        app.click("transfer_upload_list_item_repeat");
        app.settle(800);
        assertEquals("[说明.txt]", held(me, 0).toString());
        // The same entry remains, now pointing at a newer resource from the second upload.
        assertTrue(notes.resource > first);
    }
    /** Makes a project from the projects tab, which stays on top. */
    private State.Team createProject(String name) {
        app.click("home_tab_project");
        app.click("projects_toolbar_add");
        app.click("新建项目");
        app.type("et_project_name", name);
        // tv_edit confirms the new project form.
        app.click("tv_edit");
        // The new project opens, with its guide pop-up on top.
        while (!(app.current() instanceof MainActivity)) app.back();
        List<State.Team> teams = server.state().teams();
        // The project is the newest team on the server.
        return teams.get(teams.size() - 1);
    }

    /** Makes a project and opens its 文件 page. */
    private State.Team openProjectDocuments(String name) {
        State.Team project = createProject(name);
        // Projects are reached through the 个人项目 list, then the project's own 文件 page.
        app.click("个人项目");
        app.click(name);
        app.click("文件");
        return project;
    }

    /** Makes files on the phone's storage and adds them to the project's documents open on top. */
    private void addProjectFiles(String... names) throws IOException {
        for (String name : names) {
            // Each file holds "内容：" plus its name, so two files never share content.
            app.putFile(name, ("内容：" + name).getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("iv_btn_new_file");
        app.click("btn_local_file");
        for (String name : names) {
            app.click(name);
        }
        app.click("local_file_pick_confirm");
        app.settle(3000);
        // Closes the add menu, which stays open after the upload, and returns to the project's
        // documents.
        app.click("btn_close");
    }

    /** The user's entry of this title in a folder (0: a project's top). */
    private State.Arc entry(State.User user, long folder, String title) {
        for (State.Arc arc : server.state().arcs(user.id, folder)) {
            if (arc.title.equals(title)) return arc;
        }
        // The failure lists the titles that are present, which shows what was found instead.
        throw new AssertionError("no " + title + " in " + held(user, folder));
    }

    /** The switch on the member page's row that shows this name. */
    private Switch memberSwitch(String name) {
        // Rows on the member page are addressed by the name they show.
        return (Switch) app.find("permission_member_item_switch@" + name);
    }

    @Test
    public void protectAProjectFileSoThatOnlyAChosenMemberEditsIt() throws IOException {
        AppDriver.account(server, "13800138012", "abc12345");
        State.User other = server.state().user("13800138012");
        State.User me = openDocumentTab();
        State.Team project = openProjectDocuments("年度计划");
        // The second member, as the project's member screens would add them.
        project.participant = new long[]{other.id};
        addProjectFiles("预算.txt", "合同.txt");
        app.click("checkBox@预算.txt");
        app.click("checkBox@合同.txt");
        app.click("tv_more");
        // Rights are set on one file at a time: with two ticked the menu doesn't offer it.
        assertTrue(app.find("设置权限") == null && app.find("复制到") != null);
        app.back();
        // Unticking 合同.txt leaves only 预算.txt selected, and rights can then be set on it.
        app.click("checkBox@合同.txt");
        app.click("tv_more");
        app.click("设置权限");
        State.Arc file = entry(me, 0, "预算.txt");

        app.click("file_permission_switch");
        // Switching protection on stores authorityType 0, which the page shows as 所有人只读.
        assertEquals(0, server.state().privilege(file.id).authorityType);
        assertTrue(app.screen(), app.screen().contains("所有人只读"));
        app.click("指定成员可编辑");
        // No member starts as an editor, not even the owner.
        assertFalse(memberSwitch(me.username).isChecked() || memberSwitch(other.username).isChecked());
        memberSwitch(other.username).performClick();
        app.click("permission_member_complete");
        app.settle(800);
        State.ArcPrivilege held = server.state().privilege(file.id);
        // Choosing a member stores authorityType 1, with that member as the only editor.
        assertEquals(1, held.authorityType);
        assertEquals("[" + other.id + "]", held.editors.toString());

        // A later read: the page opens again from the stand-in's record.
        app.back();
        app.click("checkBox@预算.txt");
        app.click("tv_more");
        app.click("设置权限");
        // Reopened from the server's record, the switch and the chosen editor come back as saved.
        assertTrue(((Switch) app.find("file_permission_switch")).isChecked());
        app.click("指定成员可编辑");
        assertTrue(memberSwitch(other.username).isChecked());
        assertFalse(memberSwitch(me.username).isChecked());
    }
    @Test
    public void copyTwoFoldersIntoAFolderAndIntoAProject() {
        State.User me = openDocumentTab();
        State.Team project = createProject("年度计划");
        app.click("home_tab_document");
        createFolder("归档");
        createFolder("合同");
        createFolder("发票");
        long archive = entry(me, 1, "归档").id;

        app.click("checkBox@合同");
        app.click("checkBox@发票");
        app.click("home_operate_more");
        app.click("复制到");
        String shown = app.screen();
        assertTrue(shown, shown.contains("复制(2)") && shown.contains("file_name: 归档"));
        assertFalse(shown, shown.contains("file_name: 合同"));
        // btn_newFile makes a folder from inside the copy screen and refuses an empty name.
        app.click("btn_newFile");
        app.type("et_edit", "");
        app.click("btn_confirm");
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        app.click("归档");
        app.click("btn_copyFile");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Back in the copy screen, which closes on the folder's answer.
        app.settle(800);
        // Copying keeps the originals at the top and puts copies in 归档.
        assertEquals("[归档, 合同, 发票]", held(me, 1).toString());
        assertEquals("[合同, 发票]", held(me, archive).toString());

        // The 组织 tab: the companies the user is in. Another person's company takes 合同, then 合同 again in its place.
        AppDriver.account(server, "13800138012", "abc12345");
        // Sends addTaskTeam to the server as the second account, with the first user's id and the
        // title 星河科技, so the first user joins a company.
        AppDriver.call(server, "13800138012", "abc12345", "/tc/taskTeamService/addTaskTeam", "[" + me.id + "]", "title", "星河科技");
        State.Team company = server.state().teams().get(server.state().teams().size() - 1);
        List<State.Arc> companyFiles = new ArrayList<>();
        // Two rounds copy 合同 into the company. The second round clashes and needs 覆盖.
        for (int round = 0; round < 2; round++) {
            app.click("checkBox@合同");
            app.click("home_operate_more");
            app.click("复制到");
            app.click("组织");
            assertTrue(app.screen(), app.screen().contains("星河科技") && app.screen().contains("负责人：13800138012"));
            app.click("星河科技");
            app.click("btn_copyFile");
            if (round == 1) app.click("覆盖");
            // Round 0 collects the first copy. In round 1 the first copy is already gone, so only
            // the replacement is added, which gives two entries in all.
            for (State.Arc arc : server.state().arcs()) {
                if (arc.taskId == company.id) companyFiles.add(arc);
            }
        }
        assertEquals(2, companyFiles.size());
        assertEquals("合同", companyFiles.get(1).title);
        // The first copy no longer exists on the server.
        assertFalse(server.state().arcs().contains(companyFiles.get(0)));

        app.click("checkBox@合同");
        app.click("checkBox@发票");
        app.click("home_operate_more");
        app.click("复制到");
        app.click("我的项目");
        app.click("年度计划");
        assertTrue(app.screen(), app.screen().contains("复制(2)"));
        app.click("btn_copyFile");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        List<String> inProject = new ArrayList<>();
        for (State.Arc arc : server.state().arcs()) {
            if (arc.taskId == project.id) inProject.add(arc.title + "@" + arc.parentId);
        }
        // Both copies land at the project's top level, where parentId is 0.
        assertEquals("[合同@0, 发票@0]", inProject.toString());
    }
    @Test
    @Config(shadows = WeChatFactory.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void shareFilesToWeChatAndToQq() {
        // SENT is static and may hold requests from an earlier test.
        WeChatFactory.SENT.clear();
        openDocumentTab();
        createFolder("合同");
        createFolder("发票");
        app.click("checkBox@合同");
        app.click("checkBox@发票");
        app.click("home_operate_share");
        app.click("tv_secret_link");
        app.click("tv_wechat_friend");
        State.Share secret = server.state().shares().get(0);
        // A secret link has shareType 1. The WeChat message carries its password in the
        // description and its URL in the page object.
        assertEquals(1, secret.shareType);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("合同,发票", req.message.title);
        assertEquals("密码：" + secret.pas, req.message.description);
        assertEquals("http://share.example/tc_web/" + secret.url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Without WeChat on the phone the SDK answers that nothing was sent.
        assertEquals(false, WeChatFactory.SENT.get(1));

        app.click("checkBox@合同");
        app.click("checkBox@发票");
        app.click("home_operate_share");
        app.click("tv_read_link");
        app.click("tv_qq_friend");
        State.Share read = server.state().shares().get(1);
        // A read-only link has shareType 2.
        assertEquals(2, read.shareType);
        // The QQ SDK's stand-in hands the share to the system's share sheet.
        Intent sheet = app.outside();
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("合同,发票\nhttp://share.example/tc_web/" + read.url, send.getStringExtra(Intent.EXTRA_TEXT));
    }
    @Test
    public void openAnImageADocumentAndAVideo() throws IOException {
        State.User me = openDocumentTab();
        // A 40×30 PNG, so the size of the image shown can be checked against it.
        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        app.putFile("photo.png", png.toByteArray());
        for (String name : new String[]{"报告.pdf", "clip.mp4", "data.bin"}) {
            // The content of these files doesn't matter; which viewer opens them follows from the
            // name's extension.
            app.putFile(name, name.getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("btn_nav_add");
        app.click("ll_upload_file");
        app.click("iv_other_file");
        for (String name : new String[]{"photo.png", "报告.pdf", "clip.mp4", "data.bin"}) {
            app.click(name);
        }
        app.click("local_file_pick_confirm");
        app.settle(3000);

        // A kind of file that the app has no viewer for.
        app.click("data.bin");
        assertEquals("暂不支持打开该类型的文件", ShadowToast.getTextOfLatestToast());
        app.click("photo.png");
        assertTrue(app.current() instanceof ImageBrowseActivity);
        app.settle(1500);
        assertTrue(app.screen(), app.screen().contains("tv_title: photo.png"));
        // The image view's drawable holds the decoded picture at its original size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) app.find("open_image_image")).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        app.back();

        app.click("报告.pdf");
        assertTrue(app.current() instanceof ShowDocumentActivity);
        assertTrue(app.screen(), app.screen().contains("tv_title: 报告.pdf"));
        // The document viewer's WebView is the first child of ll_webcontent. Its URL names the
        // arc's id.
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) ((ViewGroup) app.find("ll_webcontent")).getChildAt(0);
        assertEquals("https://docs.example/tc_web/tc/knowledge/previewPdf/?arcId=" + entry(me, 1, "报告.pdf").id, page.getUrl());
        app.back();

        app.click("clip.mp4");
        assertTrue(app.current() instanceof OpenVideoActivity);
        app.settle(1000);
        // The video streams from the stand-in's download path, into Android's own player.
        android.widget.VideoView player = videoView(app.current().getWindow().getDecorView());
        assertEquals("http://services.app.example/tc/spaceService/downloadFileBatchUnlimitGet?arcIds=" + entry(me, 1, "clip.mp4").id,
                shadowOf(player).getVideoPath());
    }

    /**
     * Depth-first search that returns the first VideoView found, or null if there is none. For a
     * view that is not a ViewGroup the loop body never runs.
     */
    private static android.widget.VideoView videoView(View view) {
        if (view instanceof android.widget.VideoView) return (android.widget.VideoView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.VideoView found = videoView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
    @Test
    public void aMemberWhoMayNotEditAProtectedFileNeitherSetsItsRightsNorCopiesIt() throws IOException {
        AppDriver.account(server, "13800138012", "abc12345");
        State.User other = server.state().user("13800138012");
        openDocumentTab();
        State.Team project = openProjectDocuments("年度计划");
        project.participant = new long[]{other.id};
        addProjectFiles("预算.txt", "合同.txt");
        app.click("checkBox@预算.txt");
        app.click("tv_more");
        app.click("设置权限");
        // Protection on with no editors makes the file read-only for every member.
        app.click("file_permission_switch");
        app.back();

        // The other member, on their phone.
        openProjectFilesAs(other);
        app.click("checkBox@预算.txt");
        app.click("tv_more");
        // A member without edit rights is not offered 设置权限 on the protected file, but can still
        // copy.
        assertTrue(app.find("设置权限") == null && app.find("复制到") != null);
        app.back();
        // 预算.txt is still ticked, so the copy now covers both files.
        app.click("checkBox@合同.txt");
        app.click("tv_more");
        app.click("复制到");
        // The dialog warns that read-only files are skipped, and confirming goes on with the rest.
        assertEquals("所选文件中有只读文件，只读文件不会被操作",
                ((TextView) app.find("tv_text")).getText().toString());
        app.click("btn_confirm");
        app.click("btn_copyFile");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Only 合同.txt reaches the member's drive top level. The protected 预算.txt is left out.
        assertEquals("[合同.txt]", held(other, 1).toString());
    }

    private void openProjectFilesAs(State.User user) {
        // Starts from the login screen, so the given account replaces whoever was signed in.
        app.launch(LoginActivity.class);
        app.logIn(user.username, "abc12345");
        app.click("home_tab_project");
        app.click("个人项目");
        app.click("年度计划");
        app.click("文件");
    }

    @Test
    public void aFileWithoutExtensionDownloadedAgainGetsANumber() throws IOException {
        openDocumentTab();
        app.putFile("README", "说明".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("btn_nav_add");
        app.click("ll_upload_file");
        app.click("iv_other_file");
        app.click("README");
        app.click("local_file_pick_confirm");
        app.settle(3000);
        // The same file is downloaded twice into one directory.
        for (int round = 0; round < 2; round++) {
            app.click("checkBox@README");
            app.click("home_operate_download");
            app.settle(2000);
        }
        String[] saved = new File(TransferManager.getInstance().getDownloadDir()).list();
        java.util.Arrays.sort(saved);
        // The second copy gets "(1)" appended straight to the name, since there is no extension to
        // put it before.
        assertEquals("[README, README(1)]", java.util.Arrays.toString(saved));
    }

    @Test
    public void anUploadThatTheServerRefusesEndsAsFailed() throws IOException {
        AppDriver.account(server, "13800138012", "abc12345");
        State.User other = server.state().user("13800138012");
        openDocumentTab();
        State.Team project = openProjectDocuments("年度计划");
        project.participant = new long[]{other.id};
        openProjectFilesAs(other);
        // Meanwhile the project's manager takes them out: the server refuses their upload.
        project.participant = new long[0];
        addProjectFiles("预算.txt");
        // The refusal ends the upload as failed, with the file's name in the toast.
        assertEquals("预算.txt上传失败", ShadowToast.getTextOfLatestToast());
    }
}
