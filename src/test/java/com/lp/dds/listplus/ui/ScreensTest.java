/*
 * Logs in against a local BackendServer, then opens each listed screen from the home MainActivity
 * through the starter method or Intent that its callers use. Every problem is collected in
 * failures rather than stopping the test, and one assertion at the end lists them all. A lifecycle
 * callback records each resumed activity. check() first returns to the home screen, clears that
 * record, runs a Start lambda and settles the looper. It then looks for a resumed activity of the
 * expected class whose named view is shown. tab() clicks a home tab and finds which child fragment
 * of HomeFragment is visible.
 */
package com.lp.dds.listplus.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lp.dds.listplus.AppDriver;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.CompanyFragment;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.view.AddFriendActivity;
import com.lp.dds.listplus.ui.contact.view.ChangeGroupActivity;
import com.lp.dds.listplus.ui.contact.view.CompanyChatActivity;
import com.lp.dds.listplus.ui.contact.view.ContactDetailActivity;
import com.lp.dds.listplus.ui.contact.view.ContactInfoActivity;
import com.lp.dds.listplus.ui.contact.view.ContactsDetailActivity;
import com.lp.dds.listplus.ui.contact.view.ContactsGroupChoseActivity;
import com.lp.dds.listplus.ui.contact.view.EditIdentifyActivity;
import com.lp.dds.listplus.ui.contact.view.ProjectGroupChatActivity;
import com.lp.dds.listplus.ui.contact.view.SearchContentActivity;
import com.lp.dds.listplus.ui.contact.view.friend.FriendNotifyActivity;
import com.lp.dds.listplus.ui.document.transfer.TransferManager;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.document.view.DocumentFragment;
import com.lp.dds.listplus.ui.document.view.FolderBrowseActivity;
import com.lp.dds.listplus.ui.document.view.TransferListActivity;
import com.lp.dds.listplus.ui.login.view.LoginActivity;
import com.lp.dds.listplus.ui.login.view.ResetPassWordActivity;
import com.lp.dds.listplus.ui.main.view.HomeFragment;
import com.lp.dds.listplus.ui.main.view.HomeMenuAddActivity;
import com.lp.dds.listplus.ui.main.view.MainActivity;
import com.lp.dds.listplus.ui.main.view.UploadActivity;
import com.lp.dds.listplus.ui.message.ContactsWrapperFragment;
import com.lp.dds.listplus.ui.message.view.CloudFileSendActivity;
import com.lp.dds.listplus.ui.message.view.CreateGroupChatActivity;
import com.lp.dds.listplus.ui.message.view.GroupSettingActivity;
import com.lp.dds.listplus.ui.message.view.ProjectFileSendActivity;
import com.lp.dds.listplus.ui.message.view.ProjectNotifyActivity;
import com.lp.dds.listplus.ui.message.view.SearchRecentActivity;
import com.lp.dds.listplus.ui.message.view.ShowGroupMemberActivity;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.mine.MineFragment;
import com.lp.dds.listplus.ui.openfile.video.VideoPopMenuActivity;
import com.lp.dds.listplus.ui.openfile.view.CopyToActivity;
import com.lp.dds.listplus.ui.openfile.view.CopyToFolderBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.FileBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.ImageBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.MovingAndSavingActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenFileActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenVideoActivity;
import com.lp.dds.listplus.ui.openfile.view.SearchFileActivity;
import com.lp.dds.listplus.ui.openfile.view.ShowDocumentActivity;
import com.lp.dds.listplus.ui.project.list.view.ProjectsFragment;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.activity.PickImageActivity;
import uikit.file.browser.LocalFileBrowserActivity;
import uikit.session.SessionCustomization;
import uikit.session2.OrganizationManager;
import uikit.session.activity.GroupChatActivity;
import uikit.session.activity.P2PMessageActivity;
import uikit.session.activity.ProjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every screen of the contact, message, document, open-file, login and home packages and of uikit
 * opens, after logging in, from the Intent that its caller builds, and the home screen's five tabs
 * each show their page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PHONE = "13800138000";
    private static final String OTHER = "13800138001";

    /**
     * One way of launching a screen from a host activity. It may throw, because check() catches
     * anything a starter raises and records it as that screen's failure.
     */
    private interface Start {
        void from(Activity host) throws Exception;
    }

    private BackendServer server;
    /**
     * The OTHER account's user id as a String, used wherever a screen takes a contact id.
     */
    private String other;
    /**
     * Filled by Resumed. check() clears it just before each launch, so only activities resumed by
     * that launch are examined.
     */
    private final List<Activity> resumed = new ArrayList<>();
    /**
     * The MainActivity captured at the start of the test. home() finishes whatever sits above it
     * and hands this back as the host.
     */
    private Activity home;
    private final AppDriver app = new AppDriver();
    private final List<String> failures = new ArrayList<>();

    @Before
    public void logIn() {
        server = AppDriver.startServer(0);
        // Both accounts must exist before logging in, because the contact screens are given
        // OTHER's id.
        AppDriver.account(server, PHONE, "abc12345");
        AppDriver.account(server, OTHER, "abc12345");
        other = String.valueOf(server.state().user(OTHER).id);
        app.launch(LoginActivity.class);
        app.logIn(PHONE, "abc12345");
        // Registered after the login flow has run, so activities resumed during logging in are
        // never recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Resumed());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void everyScreenAndHomeTabOpens() {
        // Must be taken before any opens() call, since home() returns this field as the host for
        // every launch.
        home = app.current();
        assertTrue(home instanceof MainActivity);
        tab("home_tab_company", CompanyFragment.class);
        tab("home_tab_project", ProjectsFragment.class);
        tab("home_tab_document", DocumentFragment.class);
        tab("home_tab_message", ContactsWrapperFragment.class);
        tab("home_tab_mine", MineFragment.class);

        // Each file built by arc() is handed to the screen that opens that kind of file. Its owner
        // is the logged-in account.
        final ArcSummaryBean image = arc(11, "photo.png", 2);
        final ArcSummaryBean video = arc(12, "clip.mp4", 4);
        final ArcSummaryBean text = arc(13, "notes.txt", 2);
        final ArcSummaryBean document = arc(14, "notes.doc", 3);
        // Holds only the document, for the screens that take a list of files to operate on.
        final ArrayList<ArcSummaryBean> files = new ArrayList<>();
        files.add(document);
        // teamId is the team that GroupSettingActivity and GroupChatActivity receive, and the
        // whole bean goes to the project screens.
        final TaskSummaryBean project = new TaskSummaryBean();
        project.id = 21;
        project.title = "Group";
        project.teamId = "31";
        final Friend friend = new Friend();
        friend.setId(Long.parseLong(other));
        friend.setPname("Other");
        final ArrayList<Friend> friends = new ArrayList<>();
        friends.add(friend);

        // contacts
        opens(AddFriendActivity.class, "search_friend_search", host -> AddFriendActivity.start(host, 0L));
        // Runs outside any opens() call, so an empty friend-team list makes the test fail here
        // with an exception instead of adding a failure line. It relies on ContactManager having
        // been loaded during the login.
        final ContactsData friendGroup = ContactManager.getInstance().getFriendTeams().get(0);
        opens(ChangeGroupActivity.class, "group_list", host ->
                ChangeGroupActivity.start(host, 7, String.valueOf(friendGroup.getTeam().getId()), other));
        opens(CompanyChatActivity.class, "fl_container", host -> CompanyChatActivity.start(host, project, false));
        opens(ContactDetailActivity.class, "iv_head", host -> ContactDetailActivity.start(host, other));
        opens(ContactInfoActivity.class, "contact_info_avatar", host -> host.startActivity(
                new Intent(host, ContactInfoActivity.class).putExtra("contact_id", other)));
        // The cast assumes getPersonList() returns an ArrayList. Any other list type throws inside
        // the lambda, and the exception is recorded as this screen's failure.
        opens(ContactsDetailActivity.class, "rv_recycler", host -> ContactsDetailActivity.start(host,
                friendGroup.getTeam().tname, (ArrayList<Friend>) friendGroup.getPersonList()));
        opens(ContactsGroupChoseActivity.class, "tv_title", host -> ContactsGroupChoseActivity.startSendArcs(host, 4, 2,
                143, host.getString(R.string.send_file), files, null, (ArrayList) ContactManager.getInstance().getContactsWithoutSelf()));
        opens(EditIdentifyActivity.class, "identify_info_nick", host -> EditIdentifyActivity.start(host, friend));
        // A method reference fits Start because the starter takes only the host activity.
        opens(ProjectGroupChatActivity.class, "tv_title", ProjectGroupChatActivity::start);
        opens(SearchContentActivity.class, "search_view", host -> {
            Bundle data = new Bundle();
            data.putInt("SEARCH_TYPE", 0);
            host.startActivity(new Intent(host, SearchContentActivity.class).putExtras(data));
        });
        opens(FriendNotifyActivity.class, "friend_notify_list", FriendNotifyActivity::start);

        // documents
        opens(ContactsChoseActivity.class, "search_view", host -> {
            ArrayList<String> selected = new ArrayList<>();
            selected.add(other);
            host.startActivityForResult(new Intent(host, ContactsChoseActivity.class)
                    .putStringArrayListExtra("selected_members", selected)
                    .putParcelableArrayListExtra("operate_members", friends)
                    .putExtra("operate_type", 15), 138);
        });
        opens(FolderBrowseActivity.class, "folder_browse_list", host -> {
            // Creates a real directory under the download dir for the browser to list. mkdirs()
            // leaves an existing folder as it is.
            File folder = new File(TransferManager.getInstance().getDownloadDir(), "Folder");
            folder.mkdirs();
            FolderBrowseActivity.start(host, folder.getAbsolutePath(), folder.getName());
        });
        opens(TransferListActivity.class, "viewPager", host -> TransferListActivity.start(host, 1));

        // login and home
        opens(ResetPassWordActivity.class, "reset_pw_pwd_old", ResetPassWordActivity::start);
        opens(HomeMenuAddActivity.class, "btn_close", host -> host.startActivity(new Intent(host, HomeMenuAddActivity.class)));
        opens(UploadActivity.class, "upload_target_parent", UploadActivity::start);

        // messages
        opens(CloudFileSendActivity.class, "tv_title", host -> host.startActivityForResult(
                new Intent(host, CloudFileSendActivity.class), 8));
        opens(CreateGroupChatActivity.class, "et_group_name", host -> host.startActivity(new Intent(host, CreateGroupChatActivity.class)));
        opens(GroupSettingActivity.class, "toolbar", host -> GroupSettingActivity.launch(host, project.teamId));
        opens(ProjectFileSendActivity.class, "projects_file_send_title", host -> ProjectFileSendActivity.startForProjectSend(host, 214));
        opens(ProjectNotifyActivity.class, "notify_project_toolbar", host -> host.startActivity(new Intent(host, ProjectNotifyActivity.class)));
        opens(SearchRecentActivity.class, "search_recent_search", SearchRecentActivity::start);
        opens(ShowGroupMemberActivity.class, "tv_title", host -> {
            Bundle bundle = new Bundle();
            // An empty member list, so the screen opens with no rows.
            bundle.putSerializable("operate_members", new ArrayList<TeamMemberAdapter.TeamMemberItem>());
            bundle.putParcelable("project_info", project);
            bundle.putInt("from", 9);
            host.startActivity(new Intent(host, ShowGroupMemberActivity.class).putExtras(bundle));
        });

        // opening files
        opens(VideoPopMenuActivity.class, "video_menu_content", host -> VideoPopMenuActivity.start(host, video));
        opens(CopyToActivity.class, "tab_layout", host -> {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("operate_files", files);
            bundle.putInt("browse_type", 1);
            host.startActivity(new Intent(host, CopyToActivity.class).putExtras(bundle));
        });
        opens(CopyToFolderBrowseActivity.class, "btn_copyFile", host -> {
            // The folder() extras are extended with the files and the copy type, the same set that
            // MovingAndSavingActivity gets as separate keys.
            Bundle extras = folder(41);
            extras.putParcelableArrayList("operate_files", files);
            extras.putInt("copy_to_type", 17);
            host.startActivityForResult(new Intent(host, CopyToFolderBrowseActivity.class).putExtras(extras), 106);
        });
        opens(FileBrowseActivity.class, "tv_title", host -> {
            // The path label begins with the company that the user is in.
            TaskSummaryBean company = new TaskSummaryBean();
            company.id = 51;
            company.title = "Company";
            // OrganizationManager is a shared instance, so this company stays set for every screen
            // opened after this one in the same test.
            OrganizationManager.getInstance().setOrganization(company);
            host.startActivity(new Intent(host, FileBrowseActivity.class).putExtras(folder(41)));
        });
        opens(ImageBrowseActivity.class, "open_image_image", host -> ImageBrowseActivity.start(host, image, image.privType));
        opens(MovingAndSavingActivity.class, "btn_move_save", host -> {
            Bundle bundle = new Bundle();
            bundle.putString("file_id", "41");
            bundle.putInt("operate_type", 3);
            bundle.putInt("browse_type", 1);
            bundle.putParcelableArrayList("operate_files", files);
            host.startActivity(new Intent(host, MovingAndSavingActivity.class).putExtras(bundle));
        });
        opens(OpenFileActivity.class, "open_file_title", host -> OpenFileActivity.startByArc(host, text.id, text.title,
                text.atype, text.asize, R.drawable.clouddisk_list_other_n, text.privType, text.ownerId));
        opens(OpenVideoActivity.class, "video_player", host -> OpenVideoActivity.startWithArcSummary(host, video));
        opens(SearchFileActivity.class, "search_view", host -> SearchFileActivity.startSearch(1, host));
        opens(ShowDocumentActivity.class, "ll_webcontent", host -> ShowDocumentActivity.startPreview(host, document.id,
                document.title, document.atype, document.asize, R.drawable.clouddisk_list_other_n, document.privType, document.ownerId));

        // uikit
        opens(PickImageActivity.class, null, host -> PickImageActivity.start(host, 107, 1,
                new MediaPicker.PickerConfig().options, true, 9, true, false, 0, 0));
        opens(LocalFileBrowserActivity.class, "local_file_pick_list", host -> LocalFileBrowserActivity.start(host, "1", null, true));
        // Uses the variant that accepts the screen closing itself. Its views are then counted only
        // if the activity is not yet destroyed.
        opensUntilNimAnswers(GroupChatActivity.class, "tv_title", host -> {
            SessionCustomization group = new SessionCustomization();
            group.taskType = 4;
            GroupChatActivity.start(host, project.teamId, group, null);
        });
        opens(P2PMessageActivity.class, "p2p_toolbar_title", host -> SessionHelper.openSession(host, other, null));
        opens(ProjectActivity.class, "project_title", host -> SessionHelper.openTaskSession(host, project));

        // Comparing the joined list with "" makes a failing run print every broken screen, one per
        // line, in the assertion message.
        assertEquals("", String.join("\n", failures));
    }

    /** Taps a tab of the home screen; the page that it shows must be that tab's. */
    private void tab(String tab, Class<? extends Fragment> page) {
        // Clicks by view id name, through AppDriver.
        app.click(tab);
        Fragment shown = null;
        // Only top-level fragments that are HomeFragment instances are searched, because the tab
        // pages are that fragment's children.
        for (Fragment home : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (!(home instanceof HomeFragment)) continue;
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // The fragment list can hold null entries. A page counts only if the fragment is
                // visible and its view is shown on screen, and if several qualify, the last one
                // wins.
                if (f != null && f.isVisible() && f.getView().isShown()) shown = f;
            }
        }
        // A missing page is reported as "shows null", together with the current screen text.
        if (shown == null || shown.getClass() != page) failures.add(tab + ": shows " + shown + " on " + app.screen());
    }

    /** Starts a screen from the home screen as its caller does; it must resume and show its layout. */
    private void opens(Class<? extends Activity> type, String shown, Start start) {
        check(type, shown, start, false);
    }

    /** The same, for a screen that closes itself when the NIM cloud doesn't answer (then destroyed, its views no longer shown). */
    private void opensUntilNimAnswers(Class<? extends Activity> type, String shown, Start start) {
        check(type, shown, start, true);
    }

    private void check(Class<? extends Activity> type, String shown, Start start, boolean mayClose) {
        try {
            // Finishes the screen left on top by the previous check, so every launch starts from
            // the same host.
            Activity host = home();
            // Cleared before starting, so an activity of the same class from an earlier check
            // cannot match.
            resumed.clear();
            start.from(host);
            app.current();
            app.settle(300);
            Activity screen = null;
            // If the class resumed more than once, the last instance recorded is the one checked.
            for (Activity activity : resumed) {
                if (activity.getClass() == type) screen = activity;
            }
            View view = screen == null || shown == null ? null
                    : screen.findViewById(screen.getResources().getIdentifier(shown, "id", screen.getPackageName()));
            if (screen == null) {
                failures.add(type.getSimpleName() + ": not resumed; on top is " + app.current().getClass().getSimpleName());
            } else if (shown != null && (view == null || !view.isShown() && !(mayClose && screen.isDestroyed()))) {
                failures.add(type.getSimpleName() + ": no " + shown + " on " + app.screen());
            } else if (!mayClose && screen.isFinishing()) {
                failures.add(type.getSimpleName() + ": closed itself");
            }
        } catch (Throwable e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failures.add(type.getSimpleName() + ": " + trace);
        }
    }

    /**
     * Only the resume event is used. The other lifecycle methods exist solely to satisfy the
     * interface.
     */
    private class Resumed implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed.add(activity);
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    private Activity home() {
        Activity top = app.current();
        // Finishes only the single activity on top. When home itself is on top, nothing is closed.
        if (top != home) top.finish();
        return home;
    }

    /**
     * Fills in only the fields the file screens read: every file is 1024 bytes in size.
     */
    private static ArcSummaryBean arc(long id, String title, int type) {
        ArcSummaryBean arc = new ArcSummaryBean();
        arc.id = id;
        arc.title = title;
        arc.atype = type;
        arc.asize = 1024;
        // Needs a logged-in numeric account, so arc() works only after logIn. A non-numeric
        // account makes parseLong throw.
        arc.ownerId = Long.parseLong(AppState.getAccount());
        return arc;
    }

    /** The extras with which a folder of the cloud drive is opened. */
    private static Bundle folder(long id) {
        Bundle bundle = new Bundle();
        bundle.putString("file_id", String.valueOf(id));
        bundle.putString("task_id", "0");
        bundle.putString("folder_name", "Folder");
        bundle.putInt("browse_type", 1);
        return bundle;
    }
}
