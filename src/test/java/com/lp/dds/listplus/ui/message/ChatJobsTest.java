package com.lp.dds.listplus.ui.message;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.message.view.GroupSettingActivity;
import com.lp.dds.listplus.ui.message.view.SearchRecentActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nim.ShadowNIMClient;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.BackendServer;
import standin.State;
import uikit.common.util.crypto.Md5Utils;
import uikit.session.activity.GroupChatActivity;
import uikit.session.activity.P2PMessageActivity;
import uikit.session2.CacheManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Conversations and chat from the program's start. The NIM cloud can't be had here: its
 * stand-in (nim.ShadowNIMClient) answers the SDK's login and delivers the messages that accounts
 * send; what another person sends from their own app, a test hands to that delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String PW = "abc12345";
    private static final String ME = "13800138000";
    private static final String BOB = "13900000001";
    private static final String BELLA = "13900000002";
    private static final String CARL = "13900000003";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer(0);
    }

    @After
    public void stopServer() {
        // As logging out does: the account and its caches go (they are static, and outlive a test).
        CacheManager.clearCache();
        AppState.setAccount(null);
        server.stop();
    }

    @Test
    public void recentConversationsListWhatTheSdkKeepsAndOpenAChatOnTap() {
        long carl = person(CARL, "Carl");
        long me = person(ME, "Me");
        // Carl made a group chat with me from his own app.
        String team = post("/tc/taskService/addOrUpdateTask", token(CARL),
                "{\"summaryBean\":{\"title\":\"项目午餐\",\"tcategory\":\"4\",\"participant\":[" + me + "]}}")
                .getAsJsonObject("data").get("teamId").getAsString();
        logInHome();
        app.click("home_tab_message");
        app.click("最新消息");
        assertTrue(app.screen().contains("暂无会话"));

        // Messages reach me: the NIM cloud hands them to the SDK, which keeps them and tells the list.
        arrive(String.valueOf(me), SessionTypeEnum.P2P, carl, "明天见");
        arrive(team, SessionTypeEnum.Team, carl, "周会改到三点");
        String screen = app.screen();
        assertFalse(screen.contains("暂无会话"));
        assertTrue(screen.indexOf("周会改到三点") < screen.indexOf("明天见"));
        // A second message in a listed session updates its row, which comes first again.
        arrive(String.valueOf(me), SessionTypeEnum.P2P, carl, "改到后天");
        screen = app.screen();
        assertTrue(screen.indexOf("改到后天") < screen.indexOf("周会改到三点"));
        assertFalse(screen.contains("明天见"));
        assertTrue(screen.contains("recent_contact_unread: 2") && screen.contains("recent_contact_unread: 1"));
        // The 消息 tab shows the unread count of all the sessions.
        assertTrue(screen.contains("home_tab_message: 消息(3)"));
        assertEquals(2, NIMClient.getService(MsgService.class).queryRecentContactsBlock().size());

        app.click("周会改到三点");
        assertTrue(app.current() instanceof GroupChatActivity);
        assertTrue(app.screen().contains("tv_title: 项目午餐"));
        app.back();
        app.click("改到后天");
        assertTrue(app.current() instanceof P2PMessageActivity);
        assertEquals(String.valueOf(carl), app.current().getIntent().getStringExtra("account"));
        // The chat shows what the SDK kept; Carl is no friend of mine: the stand-in says so, and
        // the chat marks him a stranger.
        screen = app.screen();
        assertTrue(screen.contains("message_item_content: 明天见\n") && screen.indexOf("明天见") < screen.indexOf("改到后天"));
        assertNotNull(app.find("p2p_toolbar_stranger"));
        assertTrue(server.log().stream().anyMatch(line -> line.contains("/tc/userContactService/isFriend")
                && line.contains("sourceId=[" + carl + "]") && line.endsWith("-> 200")));
    }

    /** A text message that another person sends from their own app, which the NIM cloud delivers. */
    private void arrive(String session, SessionTypeEnum type, long from, String text) {
        ShadowNIMClient.send(String.valueOf(from), MessageBuilder.createTextMessage(session, type, text));
        app.settle(300);
    }

    @Test
    public void aMessageWaitsForThePersonToLogInAndShowsWithTheSendersName() {
        person(BOB, "李四");
        person(ME, "王五");
        befriend(ME, BOB);
        logInHome();
        app.click("home_tab_message");
        app.click("session_home_action_search");
        search("李");
        app.click("李四");
        app.type("message_input", "明天十点开会");
        app.click("message_send");
        app.back();
        app.back();
        String screen = app.screen();
        assertTrue(screen, screen.contains("recent_contact_name: 李四") && !screen.contains("未登录"));

        // 王五 logs out; 李四 logs in on the phone and finds the message waiting, unread.
        app.click("home_tab_mine");
        app.click("pv_logout");
        app.click("确认注销");
        app.logIn(BOB, PW);
        app.click("home_tab_message");
        screen = app.screen();
        assertTrue(screen, screen.contains("recent_contact_name: 王五\n  AppCompatTextView #recent_contact_content: 明天十点开会")
                && screen.contains("recent_contact_unread: 1") && !screen.contains("未登录"));
        app.click("明天十点开会");
        screen = app.screen();
        assertTrue(screen, screen.contains("p2p_toolbar_title: 王五") && screen.contains("message_item_content: 明天十点开会"));
    }

    @Test
    public void searchFindsFriendsByNameAndSaysWhenNothingMatches() {
        long bob = person(BOB, "Bob");
        person(BELLA, "Bella");
        person(CARL, "Carl");
        person(ME, "Me");
        befriend(ME, BOB);
        befriend(ME, BELLA);
        logInHome();
        app.click("home_tab_message");
        app.click("session_home_action_search");
        assertTrue(app.current() instanceof SearchRecentActivity);

        search("zz");
        assertTrue(app.screen().contains("没有找到相关内容"));
        search("b");
        String screen = app.screen();
        assertTrue(screen.contains("我的好友") && screen.contains("Bob") && screen.contains("Bella"));
        assertFalse(screen.contains("没有找到相关内容") || screen.contains("Carl"));

        app.click("Bob");
        assertTrue(app.current() instanceof P2PMessageActivity);
        assertEquals(String.valueOf(bob), app.current().getIntent().getStringExtra("account"));
    }

    @Test
    public void oneToOneChatSendsTextsAndLocalFiles() throws Exception {
        long bob = person(BOB, "Bob");
        long me = person(ME, "Me");
        befriend(ME, BOB);
        // Two files on the phone, and the storage permission granted.
        app.putFile("会议纪要.txt", "周五十点");
        app.putFile("草图.png", new byte[]{1, 2, 3});
        openChatWithBobAllowingFiles();
        assertTrue(app.current() instanceof P2PMessageActivity);
        assertTrue(app.screen().contains("p2p_toolbar_title: Bob"));
        // Bob is my friend: no stranger mark.
        assertNull(app.find("p2p_toolbar_stranger"));
        assertTrue(server.log().stream().anyMatch(line -> line.contains("/tc/userContactService/isFriend")
                && line.contains("sourceId=[" + bob + "]")));

        ListView messages = (ListView) app.find("message_list_view");
        int before = messages.getAdapter().getCount();
        app.click("message_send");
        assertEquals(before, messages.getAdapter().getCount());
        app.type("message_input", "你好");
        app.click("message_send");
        app.type("message_input", "  明天见  ");
        app.click("message_send");
        assertEquals(before + 2, messages.getAdapter().getCount());
        assertTrue(app.screen().contains("message_item_content: 你好\n  AppCompatTextView #message_item_name: 我\n"
                + "  AppCompatTextView #message_item_content: 明天见\n"));
        assertEquals("", ((EditText) app.find("message_input")).getText().toString());

        app.click("message_more");
        app.click("本地文件");
        app.click("local_file_pick_confirm");
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        app.click("会议纪要.txt");
        app.click("草图.png");
        finishForResult("local_file_pick_confirm");
        // The two uploads run side by side, so they may come back in either order.
        assertEquals(new HashSet<>(Arrays.asList("会议纪要.txt", "草图.png")), new HashSet<>(sentTitles(me)));
        for (State.Arc arc : server.state().arcs(me, 0)) {
            if (arc.title.equals("会议纪要.txt")) {
                assertEquals("周五十点", new String(server.state().spaceFile(arc.resource).bytes, StandardCharsets.UTF_8));
            }
        }
        assertChatShows("会议纪要.txt", "草图.png");
    }

    @Test
    public void aFilePickedInAFolderStaysPickedWhenTheFolderIsOpenedAgain() throws Exception {
        person(BOB, "Bob");
        long me = person(ME, "Me");
        befriend(ME, BOB);
        new File(AppDriver.localFiles(), "资料").mkdirs();
        app.putFile("资料/会议纪要.txt", "周五十点");
        openChatWithBobAllowingFiles();
        app.click("message_more");
        app.click("本地文件");
        app.click("资料");
        app.click("会议纪要.txt");
        app.click("..");
        app.click("资料");
        // The picked file shows checked, and is sent once.
        assertTrue(((CheckBox) app.find("file_check@会议纪要.txt")).isChecked());
        finishForResult("local_file_pick_confirm");
        assertEquals(Arrays.asList("会议纪要.txt"), sentTitles(me));
    }

    @Test
    public void groupChatIsMadeFromTheMessageTabAndItsSettingsShowTheMembers() {
        long bob = person(BOB, "Bob");
        long bella = person(BELLA, "Bella");
        long carl = person(CARL, "Carl");
        long me = person(ME, "Me");
        befriend(ME, BOB);
        befriend(ME, BELLA);
        befriend(ME, CARL);
        logInHome();
        app.click("home_tab_message");
        app.click("session_home_action_add");
        app.click("tv_create_group_chat");
        app.click("完成");
        assertEquals("群聊名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_group_name", "周末聚餐");
        app.click("完成");
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
        app.click("Bob");
        app.click("Bella");
        app.click("完成");
        State.Team chat = server.state().teams().get(0);
        assertEquals("周末聚餐", chat.title);
        assertEquals(4, chat.tcategory);
        assertEquals(me, chat.manager);
        assertArrayEquals(new long[]{bob, bella}, chat.participant);
        // The NIM cloud tells of the new team (category 4): its chat opens, with its name.
        assertTrue(app.current() instanceof GroupChatActivity);
        assertTrue(app.screen().contains("tv_title: 周末聚餐"));
        app.click("iv_btn_setting");
        String screen = app.screen();
        assertTrue(screen.contains("tv_group_name: 周末聚餐") && screen.contains("查看全部3名群成员"));
        assertTrue(screen, screen.contains("tv_name: 添加") && screen.contains("tv_name: Bob") && screen.contains("tv_name: Bella"));
        app.click("rl_container_member_count");
        screen = app.screen();
        assertTrue(screen, screen.contains("全部群成员(3)") && screen.contains("tv_name: Me") && screen.contains("tv_name: Bella"));
        app.back();

        // The owner adds Carl from the contacts.
        ((View) app.find("添加").getParent()).findViewById(R.id.iv_head).performClick();
        app.settle(300);
        app.click("Carl");
        finishForResult("tv_edit");
        assertArrayEquals(new long[]{bob, bella, carl}, server.state().team(chat.id).participant);
        assertTrue(app.screen().contains("查看全部4名群成员"));
    }

    @Test
    public void aMemberQuitsTheGroupChatFromItsSettings() {
        long bob = person(BOB, "Bob");
        long bella = person(BELLA, "Bella");
        long me = person(ME, "Me");
        // Bob makes a group chat with Bella and me from his own app.
        post("/tc/taskService/addOrUpdateTask", token(BOB),
                "{\"summaryBean\":{\"title\":\"项目午餐\",\"tcategory\":\"4\",\"participant\":[" + me + "," + bella + "]}}");
        State.Team chat = server.state().teams().get(0);
        logInHome();
        GroupSettingActivity.launch(app.current(), chat.teamId);
        String screen = app.screen();
        assertTrue(screen, screen.contains("查看全部3名群成员") && screen.contains("tv_name: Bob"));
        assertFalse(screen.contains("添加") || screen.contains("转为项目"));

        app.click("btn_exit_group");
        app.click("btn_cancel");
        assertArrayEquals(new long[]{me, bella}, server.state().team(chat.id).participant);
        app.click("btn_exit_group");
        app.click("btn_confirm");
        app.settle(500);
        assertEquals("已退出群聊", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new long[]{bella}, server.state().team(chat.id).participant);
        assertFalse(app.current() instanceof GroupSettingActivity);
    }

    @Test
    public void cloudAndProjectFilesAreSentIntoAChat() {
        person(BOB, "Bob");
        long me = person(ME, "Me");
        befriend(ME, BOB);
        // Files in my cloud drive (its upload puts them there) and in my company's files.
        server.state().addArc("1", 1, "报价单.pdf", 1, 0, me);
        server.state().addArc("1", 1, "方案.docx", 1, 0, me);
        server.state().addArc("1", 1, "空文件夹", 0, 0, me);
        long company = post("/tc/taskTeamService/addTaskTeam", token(ME), "[]", "title", "星河科技")
                .getAsJsonObject("data").get("id").getAsLong();
        server.state().addArc("1", 0, "年度计划.xlsx", 1, company, me);
        server.state().addArc("1", 0, "组织架构.png", 1, company, me);
        logInHome();
        app.click("home_tab_message");
        app.click("session_home_action_search");
        search("bo");
        app.click("Bob");
        app.click("message_more");

        app.click("云盘文件");
        app.click("空文件夹");
        assertTrue(app.screen().contains("该目录下暂无文件夹"));
        app.back();
        clickBeside("报价单.pdf", R.id.checkBox);
        clickBeside("方案.docx", R.id.checkBox);
        assertTrue(app.screen().contains("已选择2个文件"));
        finishForResult("btn_send");
        assertEquals(Arrays.asList("报价单.pdf", "方案.docx"), sentTitles(me));
        assertChatShows("报价单.pdf", "方案.docx");

        app.click("项目文件");
        app.click("星河科技");
        clickBeside("年度计划.xlsx", R.id.checkBox);
        clickBeside("组织架构.png", R.id.checkBox);
        finishForResult("projects_file_send");
        assertEquals(Arrays.asList("报价单.pdf", "方案.docx", "年度计划.xlsx", "组织架构.png"), sentTitles(me));
        assertChatShows("年度计划.xlsx", "组织架构.png");
    }

    /** The chat on top shows a message for each file. */
    private void assertChatShows(String... files) {
        String screen = app.screen();
        assertTrue(app.current() instanceof P2PMessageActivity);
        for (String file : files) {
            assertTrue(screen, screen.contains("message_item_content: [文件] " + file));
        }
    }

    /** The titles of the files the user sent, as the stand-in keeps them. */
    private List<String> sentTitles(long user) {
        List<String> titles = new ArrayList<>();
        for (State.Arc arc : server.state().arcs(user, 0)) {
            if ("sent".equals(arc.category)) {
                titles.add(arc.title);
            }
        }
        return titles;
    }

    /** Taps the view of the id that lies in the same row as the text. */
    private void clickBeside(String text, int id) {
        View row = app.find(text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        app.settle(200);
    }

    /** Taps the view that closes the screen on top with a result for the screen that asked for it. */
    private void finishForResult(String idOrText) {
        Activity picker = app.current();
        app.click(idOrText);
        assertTrue(picker.isFinishing());
        app.settle(500);
    }

    /** Another person's account, made and named on the stand-in as their own app does it; answers their id. */
    private long person(String phone, String name) {
        AppDriver.account(server, phone, PW);
        long id = server.state().user(phone).id;
        post("/tw/itOrgManagerService/updateOrgPersonBeanByPid", token(phone), null, "pid", String.valueOf(id), "pName", name);
        return id;
    }

    /** The first asks the second to be friends from the friend screens, and the second accepts. */
    private void befriend(String from, String to) {
        String fromToken = token(from);
        String group = friendsGroup(fromToken);
        post("/tc/userContactService/addPersonToTeamApply", fromToken, "[" + server.state().user(to).id + "]", "teamId", group);
        String toToken = token(to);
        String apply = post("/tc/userContactService/findContactApply", toToken, null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        post("/tc/userContactService/addPersonToTeam", toToken, null, "applyId", apply, "teamId", friendsGroup(toToken));
    }

    private String friendsGroup(String token) {
        return post("/tc/userContactService/getPersonContacts", token, null).getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonObject("team").get("id").getAsString();
    }

    private String token(String phone) {
        return post("/tw/userService/login", null, null, "userName", phone, "password", Md5Utils.md5(PW))
                .getAsJsonObject("data").get("proxyUserToken").getAsString();
    }

    /** POSTs the form, or the JSON body with the parameters in the query, as the app's HttpRequest does. */
    private JsonObject post(String path, String token, String json, String... params) {
        StringBuilder url = new StringBuilder(server.url()).append(path).append("?");
        FormBody.Builder form = new FormBody.Builder();
        if (token != null) {
            form.add("proxyUserToken", token);
            url.append("proxyUserToken=").append(token).append('&');
        }
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
            url.append(params[i]).append('=').append(params[i + 1]).append('&');
        }
        RequestBody body = json != null ? RequestBody.create(MediaType.parse("application/json"), json) : form.build();
        Request request = new Request.Builder().url(json != null ? url.toString() : server.url() + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
            return answer;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on the login screen, which opens the home screen. */
    private void logInHome() {
        // The SDK keeps its local store (messages, recent sessions) open in a static for the whole
        // JVM, while each test's NIMClient.init forgets whose it is: so the store of an earlier test
        // stays in use. Logging out, as the app's log out does, closes it.
        NIMClient.getService(AuthService.class).logout();
        app.launch(LoginActivity.class);
        app.logIn(ME, PW);
    }

    /** With the storage permission granted, logs in and opens the chat with Bob through the search. */
    private void openChatWithBobAllowingFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logInHome();
        app.click("home_tab_message");
        app.click("session_home_action_search");
        search("bo");
        app.click("Bob");
    }

    private void search(String text) {
        EditText input = (EditText) ((ViewGroup) app.find("search_recent_search")).getChildAt(0);
        input.setText(text);
        app.settle(100);
    }

    @Test
    public void aGroupChatOfFourBecomesAProjectWithAllItsMembers() {
        person(ME, "Me");
        String[] names = {"Bob", "Bella", "Carl", "Dan"};
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < names.length; i++) ids.append(i > 0 ? "," : "").append(person("1390000000" + (i + 1), names[i]));
        post("/tc/taskService/addOrUpdateTask", token(ME),
                "{\"summaryBean\":{\"title\":\"周末聚餐\",\"tcategory\":\"4\",\"participant\":[" + ids + "]}}");
        logInHome();
        GroupSettingActivity.launch(app.current(), server.state().teams().get(0).teamId);
        app.click("转为项目");
        for (String name : names) assertNotNull(name, app.find(name));
    }

}
