/*
 * Drives the contact features through the app's screens under Robolectric against a BackendServer
 * seeded with four named accounts, and checks both what the screens show and what the server state
 * holds afterwards. Other users' actions, such as friend requests, accepts, removals, and project
 * and company creation, are posted straight to the server as that user through call, so the
 * logged-in app meets changes made from another phone. Because answers arrive asynchronously, the
 * assert helpers first await their condition by settling the app in 100 ms steps. Most tests log
 * in as ME through logIn, which leaves the contacts list open, and teardown clears the static
 * cache and account before stopping the server.
 */
package com.lp.dds.listplus.ui.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.contact.view.AddFriendActivity;
import com.lp.dds.listplus.ui.contact.view.ContactDetailActivity;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.contact.view.EditIdentifyActivity;
import com.lp.dds.listplus.ui.contact.view.ProjectGroupChatActivity;
import com.lp.dds.listplus.ui.contact.view.SearchContentActivity;
import com.lp.dds.listplus.ui.contact.view.friend.FriendNotifyActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.view.dialog.InviteLinkDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;
import uikit.session.activity.P2PMessageActivity;
import uikit.session2.CacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact jobs as a person does them, from the home screen's message tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * One password is shared by all accounts: it creates them, logs the app in, and authenticates
     * every call.
     */
    private static final String PW = "abc12345";
    /**
     * The account the app logs into. One test logs in as LI first, and another switches to a fresh
     * account part-way through.
     */
    private static final String ME = "13800138000";
    private static final String ZHANG = "13800138001";
    private static final String LI = "13800138002";
    private static final String ZHAO = "13800138003";

    private BackendServer server;
    private final AppDriver app = new AppDriver();

    @Before
    public void startServer() {
        // Every test starts from a new server holding exactly these four named accounts.
        server = AppDriver.startServer(0);
        person(ME, "王五");
        person(ZHANG, "张三");
        person(LI, "李四");
        person(ZHAO, "赵六");
    }

    @After
    public void stopServer() {
        // As logging out does: the account and its caches go (they are static, and outlive a test).
        CacheManager.clearCache();
        AppState.setAccount(null);
        server.stop();
    }

    /** An account with a name (as register, then the profile, would make it). */
    private void person(String phone, String name) {
        AppDriver.account(server, phone, PW);
        // Set on the server state directly. Without it an account goes by its phone number, which
        // the search test relies on for its fresh account.
        server.state().user(phone).pname = name;
    }

    /** Logs in, which opens the home screen, then goes to its contacts. */
    private void logIn() {
        app.launch(LoginActivity.class);
        app.logIn(ME, PW);
        // Contacts sit under the message tab; waiting for 我的好友 means the list has loaded, so
        // callers can click its rows straight away.
        app.click("home_tab_message");
        app.click("通讯录");
        assertShows("我的好友");
    }

    /** Posts to the stand-in as another phone would, logged in as that user; answers the envelope. */
    private JsonObject call(String phone, String path, String json, String... params) {
        // params are name/value pairs in order; the answer is the whole JSON envelope, and callers
        // read its data member.
        return AppDriver.call(server, phone, PW, path, json, params);
    }

    /** The id of the user's contact group of this type. */
    private String group(String phone, int type) {
        // Scans the user's contact groups and returns the first whose team.ttype equals type; the
        // tests pass 2 whenever they need the group that friend requests and accepts go through.
        for (JsonElement data : call(phone, "/tc/userContactService/getPersonContacts", "{}").getAsJsonArray("data")) {
            JsonObject team = data.getAsJsonObject().getAsJsonObject("team");
            if (team.get("ttype").getAsInt() == type) return team.get("id").getAsString();
        }
        throw new AssertionError("no group of type " + type);
    }

    /** The user asks me to be friends, as the add-friend screen on their phone does. */
    private void applyToMe(String phone, String message) {
        JsonArray to = new JsonArray();
        // The recipients are sent as a JSON array of id strings; here it holds only ME.
        to.add(String.valueOf(server.state().user(ME).id));
        call(phone, "/tc/userContactService/addPersonToTeamApply", to.toString(), "teamId", group(phone, 2), "msg", message);
    }

    /** I accept the request on another phone. */
    private void acceptElsewhere(State.FriendApply apply) {
        // Runs as ME on the server, not through the app, so any screen already open still shows
        // the request as pending.
        call(ME, "/tc/userContactService/addPersonToTeam", "{}", "applyId", String.valueOf(apply.id), "teamId", group(ME, 2));
    }

    private void befriend(String phone) {
        applyToMe(phone, "hi");
        // Takes the last apply in the server's list, which is the one applyToMe just made, so
        // befriend only works while applies are appended in creation order.
        acceptElsewhere(server.state().friendApplies().get(server.state().friendApplies().size() - 1));
    }

    /** Lets the app run until the condition holds (answers from the stand-in have come), at most 5 s. */
    private void await(BooleanSupplier done) {
        // At most 50 steps of 100 ms, or 5 s of app time. It returns quietly on timeout and leaves
        // the caller's assertion to report the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) app.settle(100);
    }

    private void assertShows(String text) {
        await(() -> app.screen().contains(text));
        // On failure the message is the full text of the screen.
        assertTrue(app.screen(), app.screen().contains(text));
    }

    private void assertToast(String text) {
        // Only the latest toast is compared, so an earlier toast with other text does not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The list row that shows this text. */
    private View row(String text) {
        View view = app.find(text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** What the accept button of the person's friend request says, or null while it isn't listed. */
    private String consent(String name) {
        // Returning null while the row is missing lets await poll this until the request appears.
        return app.find(name) == null ? null
                : ((TextView) row(name).findViewById(R.id.friend_apply_consent)).getText().toString();
    }

    private long id(String phone) {
        return server.state().user(phone).id;
    }

    /** The people in my contact group of this name, by id. */
    private List<Long> myGroup(String name) {
        // Returns the group's ids in server order, or null if ME has no group with that name.
        for (State.ContactGroup group : server.state().contactGroups(id(ME))) {
            if (group.tname.equals(name)) return group.people;
        }
        return null;
    }

    @Test
    public void browseContactsOpensChatsFriendRequestsAndGroupChats() {
        // ZHANG and LI become friends, while ZHAO's request is left pending so that it is listed
        // under 新朋友.
        befriend(ZHANG);
        befriend(LI);
        applyToMe(ZHAO, "我是赵六");
        // Two projects, made as the create screen makes them.
        for (String title : new String[]{"年度计划", "市场调研"}) {
            // Each title is pasted into the JSON unescaped, so titles must not contain quotes.
            call(ME, "/tc/taskService/addOrUpdateTask", "{\"summaryBean\":{\"title\":\"" + title + "\",\"tcategory\":0}}");
        }
        // And a group chat, as 发起群聊 makes it.
        call(ME, "/tc/taskService/addOrUpdateTask", "{\"summaryBean\":{\"title\":\"周末聚餐\",\"tcategory\":\"4\",\"participant\":[" + id(ZHANG) + "]}}");
        logIn();
        // The friend group holds three ids (1, ZHANG and LI, as checked below), so its header
        // reads ( 3 ).
        assertShows("( 3 )");
        app.click("我的好友");
        assertShows("张三");
        assertShows("李四");

        app.click("李四");
        // Tapping a friend's row opens a one-to-one chat titled with the friend's name.
        assertTrue(app.current() instanceof P2PMessageActivity);
        assertTrue(app.screen().contains("李四"));
        app.back();
        app.click("新朋友");
        assertTrue(app.current() instanceof FriendNotifyActivity);
        assertShows("赵六");
        app.back();
        app.click("我的好友");
        app.click("我的群组");
        assertTrue(app.current() instanceof ProjectGroupChatActivity);
        // Ids are in the order they were added: id 1 first, then ZHANG and LI in befriend order.
        assertEquals(Arrays.asList(1L, id(ZHANG), id(LI)), myGroup("我的好友"));
        // 我的群组 lists my projects and group chats, and its search finds them by name.
        assertShows("年度计划");
        assertShows("市场调研");
        assertShows("周末聚餐");
        // The list's search row opens the search screen with these extras.
        app.launch(new Intent(app.current(), SearchContentActivity.class).putExtra("SEARCH_TYPE", 0));
        ((SearchView) app.find("search_view")).getEditText().setText("年度");
        assertShows("年度计划");
        // The filter must both keep the match and drop 市场调研, which does not contain 年度.
        assertFalse(app.screen(), app.screen().contains("市场调研"));
    }

    @Test
    public void viewAContactsProfileThenRemoveTheContact() {
        befriend(ZHANG);
        befriend(LI);
        logIn();
        app.click("我的好友");
        app.click("张三");
        app.click("p2p_menu_detail");
        assertShows("账号：" + ZHANG);
        assertEquals("我的好友", ((TextView) app.find("tv_group")).getText().toString());
        // 张三 has no second number: the telephone row reads 未知 and dials nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The last outgoing Intent before the tap; if it is unchanged afterwards, the telephone
        // row started nothing.
        Intent asked = app.outside();
        app.click("rl_container_telephone");
        assertEquals(asked, app.outside());

        app.click("btn_delete");
        app.click("btn_cancel");
        // Cancelling the confirmation leaves ZHANG in the group on the server.
        assertTrue(myGroup("我的好友").contains(id(ZHANG)));
        app.click("btn_delete");
        app.click("btn_confirm");
        assertToast("联系人已删除");
        assertTrue(app.current() instanceof MainActivity);
        // Deletion returns to the home screen, and the header drops from ( 3 ) to ( 2 ).
        assertShows("( 2 )");
        assertEquals(Arrays.asList(1L, id(LI)), myGroup("我的好友"));
        // The removal applies to both sides: ZHANG's first group also loses ME.
        assertFalse(server.state().contactGroups(id(ZHANG)).get(0).people.contains(id(ME)));
    }

    /** Opens the add-friend screen from the message tab's add menu. */
    private void openAddFriend() {
        app.click("session_home_action_add");
        app.click("tv_add_friend");
        assertTrue(app.current() instanceof AddFriendActivity);
    }

    private void search(String text) {
        app.type("search_friend_search", text);
        // Typing alone does not search; the search runs when enter is pressed in the field.
        app.enter("search_friend_search");
    }

    /** The friend request I sent to the user, or null. */
    private State.FriendApply myApplyTo(String phone) {
        for (State.FriendApply apply : server.state().friendApplies()) {
            // The first match in creation order, or null if ME never asked this user.
            if (apply.fromId == id(ME) && apply.toId == id(phone)) return apply;
        }
        return null;
    }

    @Test
    public void searchPeopleByPhoneAskThemAndInviteWhoIsNotRegistered() {
        befriend(LI);
        logIn();
        openAddFriend();
        // An empty query is refused with a toast before any result is shown.
        search("");
        assertToast("内容不能为空");

        // No account has this number, so the app offers the invite dialog instead of a result.
        search("13900000009");
        await(() -> ShadowDialog.getLatestDialog() instanceof InviteLinkDialog);
        app.click("tv_copy_link");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link text must equal ME's inviteFriendCode as held by the server.
        assertEquals(server.state().user(ME).inviteFriendCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        search(ZHAO);
        assertShows("赵六");
        app.click("search_friend_item_action");
        assertTrue(app.current() instanceof EditIdentifyActivity);
        app.click("identify_info_edit");
        // Tapping the field shows it prefilled with 我是 and ME's name.
        assertEquals("我是王五", ((TextView) app.find("identify_info_edit")).getText().toString());
        app.type("identify_info_edit", "我是王五，一起做项目");
        app.click("identify_info_send");
        assertToast("好友申请已发送");
        State.FriendApply apply = myApplyTo(ZHAO);
        assertEquals("我是王五，一起做项目", apply.message);
        // The request goes into ME's first contact group on the server.
        assertEquals(server.state().contactGroups(id(ME)).get(0).id, apply.groupId);

        // A new account that hasn't named itself yet goes by its phone number.
        String fresh = "13800138009";
        AppDriver.account(server, fresh, PW);
        while (!(app.current() instanceof MainActivity)) app.back();
        app.click("home_tab_mine");
        app.click("pv_logout");
        app.click("确认注销");
        app.logIn(fresh, PW);
        app.click("home_tab_message");
        openAddFriend();
        search(ZHAO);
        app.click("search_friend_item_action");
        // For a nameless account the hint is 我是 plus the phone number and a full stop, while the
        // message sent from the untouched field has no full stop.
        assertEquals("我是" + fresh + "。", ((TextView) app.find("identify_info_edit")).getHint().toString());
        app.click("identify_info_send");
        assertToast("好友申请已发送");
        // The fresh account's request is the last apply on the server.
        assertEquals("我是" + fresh, server.state().friendApplies().get(server.state().friendApplies().size() - 1).message);
    }

    @Test
    public void addFriendsFromThePhonesContacts() {
        app.addContact("李四", LI);
        app.addContact("张三", ZHANG);
        app.addContact("孙七", "13900000007");
        app.addContact("赵六", ZHAO);
        // Granted after the phone contacts exist, so the add-friend screen can read all four of
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        befriend(LI);
        // 赵六 puts me in his company: a colleague, not a friend, is asked straight away.
        JsonArray members = new JsonArray();
        members.add(id(ME));
        // ZHAO creates a company with ME as its member, which makes them colleagues.
        call(ZHAO, "/tc/taskTeamService/addTaskTeam", members.toString(), "title", "赵氏商行");
        logIn();
        openAddFriend();
        // LI is already a friend, so his row shows the added mark.
        assertTrue(row("李四").findViewById(R.id.search_friend_item_added).isShown());
        row("赵六").findViewById(R.id.search_friend_item_action).performClick();
        await(() -> app.current() instanceof EditIdentifyActivity);
        assertTrue(app.screen(), app.current() instanceof EditIdentifyActivity);
        app.back();

        row("孙七").findViewById(R.id.search_friend_item_action).performClick();
        // 孙七's number has no account, so his action opens the invite dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof InviteLinkDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteLinkDialog);
        app.back();

        row("张三").findViewById(R.id.search_friend_item_action).performClick();
        // Waits until 孙七's row is gone before clicking search_friend_item_action again.
        await(() -> app.find("孙七") == null);
        app.click("search_friend_item_action");
        assertTrue(app.current() instanceof EditIdentifyActivity);
        app.click("identify_info_send");
        assertToast("好友申请已发送");
        // The message left untouched is sent as the default, 我是 plus ME's name.
        assertEquals("我是王五", myApplyTo(ZHANG).message);
        // LI is already a friend, so no request to him is ever made.
        assertEquals(null, myApplyTo(LI));
    }

    @Test
    public void acceptOneFriendRequestAndRejectAnother() {
        // 李四 used the phone before me: he saw 赵六's request to him, and logged out.
        JsonArray li = new JsonArray();
        li.add(String.valueOf(id(LI)));
        // ZHAO's request goes to LI, not to ME; LI sees it first, so the test can check that it no
        // longer shows once ME logs in on the same phone.
        call(ZHAO, "/tc/userContactService/addPersonToTeamApply", li.toString(), "teamId", group(ZHAO, 2), "msg", "我是赵六");
        applyToMe(ZHANG, "我是张三");
        applyToMe(LI, "我是李四");
        app.launch(LoginActivity.class);
        app.logIn(LI, PW);
        app.click("home_tab_message");
        app.click("通讯录");
        app.click("新朋友");
        assertShows("我是赵六");
        app.back();
        app.click("home_tab_mine");
        app.click("pv_logout");
        app.click("确认注销");
        // logIn leaves the contacts list open, so 新朋友 can be tapped at once.
        logIn();
        app.click("新朋友");
        assertShows("我是张三");
        assertShows("我是李四");
        assertFalse(app.screen(), app.screen().contains("我是赵六"));

        row("张三").findViewById(R.id.friend_apply_consent).performClick();
        // After accepting, the row's button reads 会话 instead of 接受.
        await(() -> "会话".equals(consent("张三")));
        assertEquals("会话", consent("张三"));
        app.longClick("李四");
        // Deleting the row from the long-press menu rejects LI's request.
        app.click("删除");
        await(() -> app.find("李四") == null);
        assertNull(app.find("李四"));

        assertTrue(myGroup("我的好友").contains(id(ZHANG)));
        assertTrue(server.state().contactGroups(id(ZHANG)).get(0).people.contains(id(ME)));
        // ZHANG's apply reads operation 5 after the accept, and LI's reads 6 after the delete.
        assertEquals(5, call(ZHANG, "/tc/userContactService/findContactApply", "{}").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("operation").getAsInt());
        assertEquals(6, call(LI, "/tc/userContactService/findContactApply", "{}").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("operation").getAsInt());
        // The last one taken out, the list says there are none.
        app.longClick("张三");
        app.click("删除");
        assertShows("暂无好友申请");
        app.back();
        // The friend group now holds id 1 and ZHANG, so the header reads ( 2 ).
        assertShows("( 2 )");
    }

    @Test
    public void makeAGroupForOneContactThenMoveAnotherIntoIt() {
        befriend(ZHANG);
        befriend(LI);
        logIn();
        app.click("我的好友");
        app.click("张三");
        app.click("p2p_menu_detail");
        app.click("rl_container_group");
        app.click("group_change_add");
        app.click("btn_confirm");
        // An empty group name is refused with a toast and the dialog closes, so it has to be
        // opened again.
        assertToast("分组名称不能为空");
        app.click("group_change_add");
        app.type("et_edit", "同事");
        // The group picker is kept so the test can wait for it to finish after confirming.
        Activity picker = app.current();
        app.click("btn_confirm");
        await(picker::isFinishing);
        assertTrue(app.current() instanceof ContactDetailActivity);
        assertEquals("同事", ((TextView) app.find("tv_group")).getText().toString());
        // The new group holds ZHANG alone.
        assertEquals(Arrays.asList(id(ZHANG)), myGroup("同事"));

        app.back();
        app.back();
        app.click("我的好友");
        app.click("李四");
        app.click("p2p_menu_detail");
        app.click("rl_container_group");
        picker = app.current();
        // Tapping an existing group moves LI into it, and the picker closes itself.
        app.click("同事");
        await(picker::isFinishing);
        assertEquals("同事", ((TextView) app.find("tv_group")).getText().toString());
        assertEquals(Arrays.asList(id(ZHANG), id(LI)), myGroup("同事"));
        // The friend group keeps only id 1 once both friends have moved.
        assertEquals(Arrays.asList(1L), myGroup("我的好友"));
    }

    @Test
    public void pickPeopleAndSendThemFilesFromTheDocumentTab() {
        befriend(ZHANG);
        befriend(LI);
        // Two files owned by ME are put on the server before login, so the document tab lists
        // them.
        server.state().addArc("1", 1, "计划书.docx", 1, 0, id(ME));
        server.state().addArc("1", 1, "预算.xlsx", 1, 0, id(ME));
        logIn();
        app.click("home_tab_document");
        row("计划书.docx").findViewById(R.id.checkBox).performClick();
        row("预算.xlsx").findViewById(R.id.checkBox).performClick();
        assertShows("已选择2个文件");
        app.click("home_operate_send");
        assertTrue(app.current() instanceof ContactsGroupChoseActivity);

        app.click("张三");
        app.click("确定");
        app.click("btn_cancel");
        // Cancelling the confirmation sends nothing and leaves no tv_edit on screen.
        assertNull(app.find("tv_edit"));
        app.click("张三");
        app.click("李四");
        app.click("确定");
        app.click("btn_confirm");
        assertToast("发送成功");
        assertTrue(app.current() instanceof MainActivity);

        List<String> sent = new ArrayList<>();
        for (JsonElement arc : call(ME, "/tc/knowledgeService/findArcSummarys", "{}", "category", "sent")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            sent.add(arc.getAsJsonObject().get("title").getAsString());
        }
        // Sorted because the order of the sent list is not checked, only its contents.
        Collections.sort(sent);
        assertEquals(Arrays.asList("计划书.docx", "预算.xlsx"), sent);
    }

    @Test
    public void whatChangedMeanwhileElsewhereIsRefusedWithTheBackendsMessage() {
        applyToMe(ZHANG, "我是张三");
        befriend(LI);
        logIn();
        app.click("新朋友");
        // Waits until ZHANG's row is listed with 接受, so the app has loaded the request before it
        // is accepted elsewhere.
        await(() -> "接受".equals(consent("张三")));
        // The first apply on the server is ZHANG's; accepting it here leaves the app still showing
        // it as pending.
        acceptElsewhere(server.state().friendApplies().get(0));
        row("张三").findViewById(R.id.friend_apply_consent).performClick();
        // The app shows the server's refusal message as a toast.
        assertToast("该申请已处理");
        // ZHANG was still added once, after LI, by the accept made elsewhere.
        assertEquals(Arrays.asList(1L, id(LI), id(ZHANG)), myGroup("我的好友"));

        app.back();
        app.click("我的好友");
        app.click("李四");
        app.click("p2p_menu_detail");
        app.click("rl_container_group");
        app.click("group_change_add");
        app.type("et_edit", "我的好友");
        app.click("btn_confirm");
        // A group name that ME already uses is refused.
        assertToast("分组名称已存在");
        app.back();
        // LI removes ME on the server first, so the app's delete of LI then fails.
        call(LI, "/tc/userContactService/deletePersonFromTeam", "{}", "perId", String.valueOf(id(ME)), "teamId", group(LI, 2));
        app.click("btn_delete");
        app.click("btn_confirm");
        assertToast("删除联系人失败");
        // After the failed delete the detail screen stays open.
        assertTrue(app.current() instanceof ContactDetailActivity);
    }

    @Test
    public void aFriendRequestTypedStraightAwayIsSentWhole() {
        logIn();
        openAddFriend();
        search(ZHAO);
        app.click("search_friend_item_action");
        // Unlike in the search test, the field is not tapped before typing, and the whole typed
        // text must still be what is sent.
        app.type("identify_info_edit", "一起做项目");
        app.click("identify_info_send");
        assertToast("好友申请已发送");
        assertEquals("一起做项目", myApplyTo(ZHAO).message);
    }
}
