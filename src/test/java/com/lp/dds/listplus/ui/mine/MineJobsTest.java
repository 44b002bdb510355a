/*
 * Drives the app under Robolectric through the Mine tab's everyday jobs and checks each result
 * twice, on the screen and in the test server's State. A new BackendServer is started before each
 * test and stopped after it. Most tests begin with openMineTab, which creates the account, logs in
 * and opens the tab. The helper call() lets a test act on the server as another phone would, so
 * notices can be produced without driving a second device. Several tests fetch a State.User before
 * acting and then read its fields afterwards, expecting them to reflect what the UI changed on the
 * server.
 */
package com.lp.dds.listplus.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.model.db.UserDbHelper;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.mine.notify.NotificationActivity;
import com.lp.dds.listplus.ui.mine.view.AgreementActivity;
import com.lp.dds.listplus.ui.mission_plan.mission.view.ShowMissionActivity;
import com.lp.dds.listplus.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import standin.BackendServer;
import standin.State;
import uikit.common.util.crypto.Md5Utils;
import uikit.common.util.storage.StorageUtil;
import uikit.session.activity.ProjectActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's jobs as a person goes through them after logging in: profile, settings, password, log out, notices. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * The account that logs in on the device in every test.
     */
    private static final String PHONE = "13800138000";
    /**
     * A second account, used only by the notices test to act towards PHONE and to show that bulk
     * actions leave its own notices alone.
     */
    private static final String OTHER = "13900139000";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in and opens the home screen's 我的 tab; answers the user the stand-in holds. */
    private State.User openMineTab() {
        // The account must exist on the server before the login screen can accept it; call()
        // relies on this same password.
        AppDriver.account(server, PHONE, "abc12345");
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");
        app.launch(MainActivity.class);
        app.click("home_tab_mine");
        // Looked up after login so the caller gets the server's record of the logged-in person,
        // the one later assertions read.
        return server.state().user(PHONE);
    }

    /** Posts to the stand-in as the person's phone does, logged in as them; answers the envelope's data. */
    private JsonObject call(String phone, String path, String json, String... params) {
        // Extra params come in name/value order, as in ("updateFields", "endDate") below.
        JsonObject reply = AppDriver.call(server, phone, "abc12345", path, json, params);
        // The whole reply is the failure message, so a rejected backend call stops the test and
        // shows the server's full answer.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        // Gives null when data is absent or is not an object, such as an array; chaining .get on
        // such a reply throws.
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
    }

    @Test
    public void editMyProfileAndAvatarThenTheyShowAgain() throws IOException {
        State.User me = openMineTab();
        app.click("pv_setting");
        app.click("个人资料");
        app.click("tv_edit");
        // A nickname of a single space is refused by the screen, and the toast is the only outcome
        // checked.
        app.type("et_nick_name", " ");
        app.click("tv_edit");
        assertEquals("昵称长度不正确", ShadowToast.getTextOfLatestToast());

        // The avatar: the picker hands back a picture from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.click("头像");
        // Kept before answering, because the picker finishes on the answer and its result intent
        // is read from it afterwards.
        Activity picker = app.current();
        app.answer(app.putFile("face.png", ""));
        // The file_path extra of this intent is later compared byte for byte with the avatar the
        // server stored.
        Intent picked = shadowOf(picker).getResultIntent();

        app.type("et_nick_name", "小明");
        app.type("et_profession", "工程师");
        app.type("et_mail", "xm@example.com");
        app.click("tv_edit");
        // The screen goes back to the profile a second after the stand-in's answer.
        app.settle(3000);
        String shown = app.screen();
        assertTrue(shown, shown.contains("tv_nick_name: 小明") && shown.contains("tv_job: 工程师")
                && shown.contains("tv_email: xm@example.com"));
        // me was fetched before the edit, so these checks read the edit the server recorded.
        assertEquals("小明", me.pname);
        assertEquals("工程师", me.occupationName);
        assertEquals("xm@example.com", me.email1);
        // picon holds the id of the stored space file as a decimal string.
        State.SpaceFile avatar = server.state().spaceFile(Long.parseLong(me.picon));
        assertArrayEquals(Files.readAllBytes(new File(picked.getStringExtra("file_path")).toPath()), avatar.bytes);

        // Back on the settings screen the name and the avatar come again from the stand-in.
        app.back();
        app.settle(500);
        assertTrue(app.screen().contains("tv_nickname: 小明"));
        assertNotNull(((ImageView) app.find("iv_head")).getDrawable());
        // The settings screen loads the icon by user id at 120 by 120; the log entry must match
        // exactly, empty body and status included.
        assertTrue(server.log().contains("GET /tc/spaceService/showPersonIcon/" + me.id + "/120/120 {} -> 200"));
    }

    @Test
    public void notificationSettingsOutliveARestartCacheClearsAndAboutChecksTheVersion() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMineTab();
        // 2000 bytes plus an empty file is expected to show as "2.00 kB", which means 1000-byte
        // units (2000 / 1000 = 2.00), whereas 1024-byte units would give 1.95.
        try (FileOutputStream out = new FileOutputStream(new File(StorageUtil.getCachePath(), "a.tmp"))) {
            out.write(new byte[2000]);
        }
        new File(StorageUtil.getCachePath(), "b.tmp").createNewFile();
        app.click("pv_setting");
        assertTrue(app.screen(), app.screen().contains("tv_memory_size: 2.00 kB"));
        app.click("清除缓存");
        app.settle(500);
        assertTrue(app.screen().contains("tv_memory_size: 0 B"));
        // Clearing must delete the files themselves, not only reset the label.
        assertEquals(0, new File(StorageUtil.getCachePath()).list().length);

        app.click("通知设置");
        app.click("声音");
        app.click("振动");
        assertTrue(app.screen(), app.screen().contains("setting_voice_seek: 声音 [off]") && app.screen().contains("setting_vibrate_seek: 振动 [off]"));
        app.back();
        // The next start of the program reads the kept settings.
        MyApplication.getInstance().onCreate();
        app.click("通知设置");
        assertFalse(((CompoundButton) app.find("setting_voice_seek")).isChecked());
        assertFalse(((CompoundButton) app.find("setting_vibrate_seek")).isChecked());
        app.back();

        app.click("关于我们");
        assertTrue(app.screen().contains("about_version: 示例协作 1.0"));
        app.click("检查更新");
        assertEquals("没有新版本", ShadowToast.getTextOfLatestToast());
        // The back office publishes version 2 with its apk; the update downloads the file that the record names.
        State.SpaceFile apk = server.state().addSpaceFile(1, "listplus-2.apk", "PK version 2".getBytes());
        // Raising versionNo on the server's record is what makes the second check find an update.
        server.state().clientVersion().versionNo = 2;
        server.state().clientVersion().versionContent = "修正了通知";
        // The record names the apk's file, so "升级" downloads exactly these bytes.
        server.state().clientVersion().fileName = apk.fileName;
        app.click("检查更新");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.click("升级");
        app.settle(1000);
        // The download is expected at this fixed name in the root of external storage.
        File downloaded = new File(Environment.getExternalStorageDirectory(), "downloadApk.apk");
        assertArrayEquals(apk.bytes, Files.readAllBytes(downloaded.toPath()));
        app.click("用户协议");
        assertTrue(app.current() instanceof AgreementActivity);
        assertTrue(app.screen().contains("用户协议"));
    }

    @Test
    public void changeMyPasswordThenOnlyTheNewOneLogsIn() {
        State.User me = openMineTab();
        app.click("pv_setting");
        app.click("修改密码");
        app.type("reset_pw_pwd_old", "abc12345");
        app.type("reset_pw_pwd", "new12345");
        // A confirmation that does not match is caught on the device, before the old password is
        // checked.
        app.type("reset_pw_pwd_again", "new54321");
        app.click("reset_pw_done");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Only the old password and the confirmation are retyped; the new-password field keeps
        // "new12345".
        app.type("reset_pw_pwd_old", "wrong123");
        app.type("reset_pw_pwd_again", "new12345");
        app.click("reset_pw_done");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The server keeps the MD5 of the password, and it is unchanged after both refused
        // attempts.
        assertEquals(Md5Utils.md5("abc12345"), me.password);

        app.type("reset_pw_pwd_old", "abc12345");
        app.click("reset_pw_done");
        assertEquals(Md5Utils.md5("new12345"), me.password);
        // A successful change sends the person back to login with the phone number filled in.
        assertTrue(app.current() instanceof LoginActivity);
        assertTrue(app.screen().contains("login_phone: " + PHONE));

        app.logIn(PHONE, "abc12345");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        app.logIn(PHONE, "new12345");
        // getAccountId holds the session token, and the server must map it to this same user.
        assertEquals(me, server.state().userByToken(MyApplication.getInstance().getAccountId()));
    }

    @Test
    public void logOutFromTheActionSheetBackToTheLoginScreen() {
        openMineTab();
        // The session token the server indexes, kept so the server side can be checked after
        // logout.
        String token = MyApplication.getInstance().getAccountId();
        app.click("pv_logout");
        app.click("取消");
        assertTrue(app.current() instanceof MainActivity);
        // Cancelling the sheet must leave the server session alive.
        assertNotNull(server.state().userByToken(token));

        app.click("pv_logout");
        app.click("确认注销");
        assertTrue(app.current() instanceof LoginActivity);
        assertTrue(app.screen().contains("login_phone: " + PHONE));
        // Confirming ends the session on the server and clears the local login flag and stored
        // user.
        assertNull(server.state().userByToken(token));
        assertFalse(AppPreferences.LoginFlag.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertNull(UserDbHelper.getCurrentUser());
    }

    @Test
    public void workNoticesAreListedMarkedReadAndDeleted() {
        // Created first, because openMineTab creates only PHONE's account.
        AppDriver.account(server, OTHER, "abc12345");
        State.User other = server.state().user(OTHER);
        State.User me = openMineTab();
        State state = server.state();
        // What the other does on his phone to me: a project he adds me to, its deadline, a task
        // he gives me, comments on and finishes; and I add him to a project of mine.
        String project = call(OTHER, "/tc/taskService/addOrUpdateTask",
                "{\"summaryBean\":{\"title\":\"新店开业\",\"tcategory\":0,\"participant\":[" + me.id + "]}}").get("id").getAsString();
        // updateFields names which fields of the body apply; changing the deadline yields a
        // project notice for me.
        call(OTHER, "/tc/taskService/updateTaskDynamic", "{\"id\":" + project + ",\"endDate\":\"2027-01-31T00:00:00.000+0800\"}",
                "updateFields", "endDate");
        // A plan under the project; its id is nested in summaryBean.
        String plan = call(OTHER, "/tc/schedule/summaryService/add", "{\"title\":\"筹备\",\"resourceId\":" + project + "}")
                .getAsJsonObject("summaryBean").get("id").getAsString();
        // The task is created empty, then given a title, the plan and me as manager, and this
        // assignment yields my first task notice.
        String task = call(OTHER, "/tc/schedule/itemService/add", "{}").getAsJsonObject("itemBean").get("id").getAsString();
        call(OTHER, "/tc/schedule/itemService/update", "{\"id\":" + task + ",\"title\":\"合同初稿\",\"resourceId\":" + plan
                + ",\"manager\":" + me.id + ",\"participant\":[]}");
        // Comments on the task through query params, with an empty JSON array as the body.
        call(OTHER, "/tc/schedule/itemService/estimateItem", "[]", "id", task, "descript", "请今天发我");
        // Status 1 finishes the task and yields the "完成了任务" notice.
        call(OTHER, "/tc/schedule/itemService/update", "{\"id\":" + task + ",\"status\":1}");
        // The reverse direction: PHONE adds OTHER to a project, so OTHER holds one notice of his
        // own.
        call(PHONE, "/tc/taskService/addOrUpdateTask", "{\"summaryBean\":{\"title\":\"年会\",\"participant\":[" + other.id + "]}}");
        State.Notice othersNotice = state.notices(other.id, State.Notice.PROJECT).get(0);
        assertEquals("把你加入了项目 年会", othersNotice.descript);

        app.click("pv_notify");
        assertTrue(app.current() instanceof NotificationActivity);
        List<State.Notice> tasks = state.notices(me.id, State.Notice.MISSION);
        // Assigned, then commented on, then finished; the comment at index 1 and the assignment at
        // index 2 show the list is newest first, so the finish is at index 0.
        assertEquals(3, tasks.size());
        assertEquals("请今天发我", tasks.get(1).descript);
        assertEquals("把任务 合同初稿 交给了你", tasks.get(2).descript);
        assertTrue(app.screen(), app.screen().contains("完成了任务 合同初稿"));
        // A task's notice opens the task.
        app.click("完成了任务 合同初稿");
        app.settle(500);
        assertTrue(app.screen(), app.current() instanceof ShowMissionActivity);
        assertEquals("合同初稿", ((TextView) app.find("tv_mission_name")).getText().toString());
        app.back();
        app.click("项目通知");
        assertTrue(app.screen(), app.screen().contains("改了项目 新店开业 的截止日期"));
        // A project's notice opens the project. (The account is what the NIM login's answer sets; its cloud can't be had here.)
        AppState.setAccount(String.valueOf(me.id));
        app.click("把你加入了项目 新店开业");
        app.settle(500);
        assertTrue(app.screen(), app.current() instanceof ProjectActivity && app.screen().contains("新店开业"));
        // The project's guide pop-ups show half a second after it opens; back closes them first.
        while (!(app.current() instanceof NotificationActivity)) app.back();

        app.click("notification_action_more");
        app.click("全部标记已读");
        // Marking all as read applies only to my project notices; OTHER's stays unread.
        for (State.Notice notice : state.notices(me.id, State.Notice.PROJECT)) assertEquals(1, notice.readFlag);
        assertEquals(0, othersNotice.readFlag);

        app.longClick("改了项目 新店开业 的截止日期");
        app.click("删除");
        // Of my two project notices, the added-to-project and the deadline change, only the first
        // remains.
        assertEquals(1, state.notices(me.id, State.Notice.PROJECT).size());
        assertFalse(app.screen().contains("改了项目 新店开业 的截止日期"));
        assertTrue(app.screen().contains("把你加入了项目 新店开业"));

        app.click("notification_action_more");
        app.click("清空全部通知");
        assertTrue(state.notices(me.id, State.Notice.PROJECT).isEmpty());
        assertTrue(state.notices(me.id, State.Notice.MISSION).isEmpty());
        assertTrue(app.screen().contains("暂无数据"));
        // Clearing empties both of my lists but leaves OTHER's notice in place.
        assertEquals(1, state.notices(other.id, State.Notice.PROJECT).size());
    }

    @Test
    public void leavingTheTaskNoticesBeforeTheirSlowFailedAnswerComes() {
        openMineTab();
        // The next request, the task notices' page, is answered late and with a failure.
        boolean[] slow = {true};
        // Runs after each request, but only the first one it sees is delayed by 1.5 s and then
        // fails; later requests go through normally.
        server.afterEach(() -> {
            if (!slow[0]) return;
            slow[0] = false;
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("server busy");
        });
        app.click("pv_notify");
        app.back(); // the list's guide pop-up
        // Leaves the notices screen while its request is still waiting.
        app.back();
        assertFalse(app.current() instanceof NotificationActivity);
        // Two seconds outlasts the 1.5 s delay, so the failed answer arrives after the screen is
        // gone, and the home screen must still be on top.
        app.settle(2000);
        assertTrue(app.current() instanceof MainActivity);
    }
}
