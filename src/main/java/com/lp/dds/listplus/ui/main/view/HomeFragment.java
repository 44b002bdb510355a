package com.lp.dds.listplus.ui.main.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.ui.company.CompanyFragment;
import com.lp.dds.listplus.ui.document.view.DocumentFragment;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.ui.message.ContactsWrapperFragment;
import com.lp.dds.listplus.ui.message.reminder.ReminderItem;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.mine.MineFragment;
import com.lp.dds.listplus.ui.project.list.view.ProjectsFragment;
import com.lp.dds.listplus.ui.document.filelist.FileListView;

import uikit.common.util.sys.ReflectionUtil;

/**
 * The home screen that MainActivity shows: the bottom bar of five tabs and the page of the tab
 * selected above it. A page reaches it through BasePresenterFragment.setListener: it greys the
 * bottom bar while the page shows a pop-up menu, and swaps it for the operate bar (download,
 * share, send, delete, more) while files are selected on the documents page.
 */
public class HomeFragment extends BaseUiFragment implements View.OnClickListener, ReminderManager.ItemListener {
    public static final int TAB_COMPANY = 0;
    public static final int TAB_PROJECT = 1;
    public static final int TAB_DOCUMENT = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MINE = 4;

    /** Sent to the page being left, and to the page under the grey layer when it is tapped: close pop-ups. */
    private static final int STATE_CLOSE_POPUPS = 1;
    /** Sent to the mine page: open the notifications at the mission progress list. */
    private static final int STATE_OPEN_MISSION_NOTIFICATIONS = 415;
    /** Sent to the mine page: open the notifications at the project notices. */
    private static final int STATE_OPEN_PROJECT_NOTIFICATIONS = 412;

    private static final int[] TAB_IDS = {R.id.home_tab_company, R.id.home_tab_project,
            R.id.home_tab_document, R.id.home_tab_message, R.id.home_tab_mine};

    private final BasePresenterFragment[] tabs = new BasePresenterFragment[TAB_IDS.length];
    private int currentTab = -1;
    private int pendingTab = TAB_COMPANY;
    private int pendingState;
    private View tabBar;
    private View operateBar;
    private View grayLayout;

    public HomeFragment() {
        setContainerId(R.id.main_container);
    }

    /**
     * The page of each tab, made when the tab is first selected.
     */
    protected BasePresenterFragment newTab(int index) {
        switch (index) {
            case TAB_COMPANY: return CompanyFragment.newInstance();
            case TAB_PROJECT: return ProjectsFragment.newInstance(false);
            case TAB_DOCUMENT: return DocumentFragment.newInstance();
            case TAB_MESSAGE: return ContactsWrapperFragment.newInstance();
            case TAB_MINE: return MineFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabBar = findView(R.id.home_tab_bar);
        operateBar = findView(R.id.home_operate_bar);
        grayLayout = findView(R.id.home_gray_layout);
        for (int id : TAB_IDS) {
            findView(id).setOnClickListener(this);
        }
        for (int id : new int[]{R.id.home_operate_download, R.id.home_operate_share, R.id.home_operate_send,
                R.id.home_operate_delete, R.id.home_operate_more}) {
            findView(id).setOnClickListener(this);
        }
        grayLayout.setOnClickListener(this);
        ReminderManager.getInstance().addItemListener(this);
        selectTab(pendingTab);
        if (pendingState != 0) {
            sendState(pendingState);
        }
    }

    @Override
    public void onDestroyView() {
        ReminderManager.getInstance().removeItemListener(this);
        super.onDestroyView();
    }

    /** Item 0 is the unread count of the chat sessions: the 消息 tab shows it. */
    @Override
    public void onItemChanged(ReminderItem item) {
        if (item.getId() == 0 && getView() != null) {
            ((TextView) findView(R.id.home_tab_message)).setText(item.getUnread() > 0
                    ? getString(R.string.home_tab_message_unread, item.getUnread()) : getString(R.string.home_tab_message));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == id) {
                selectTab(i);
                return;
            }
        }
        if (id == R.id.home_gray_layout) {
            if (currentTab >= 0 && tabs[currentTab] != null) {
                tabs[currentTab].onStateChanged(STATE_CLOSE_POPUPS);
            }
            hideGrayLayout();
            return;
        }
        BasePresenterFragment page = currentTab >= 0 ? tabs[currentTab] : null;
        if (!(page instanceof FileListView)) {
            return;
        }
        FileListView files = (FileListView) page;
        if (id == R.id.home_operate_download) {
            files.downloadSelected();
        } else if (id == R.id.home_operate_share) {
            files.shareSelected();
        } else if (id == R.id.home_operate_send) {
            files.sendSelected();
        } else if (id == R.id.home_operate_delete) {
            files.confirmDeleteSelected();
        } else if (id == R.id.home_operate_more) {
            files.showMoreOperations();
        }
    }

    /**
     * Shows the page of the tab (0 company, 1 projects, 2 documents, 3 messages, 4 mine); before
     * the view exists the tab is remembered and shown first.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            return;
        }
        if (getView() == null) {
            pendingTab = index;
            return;
        }
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabs[currentTab] != null) {
            tabs[currentTab].onStateChanged(STATE_CLOSE_POPUPS);
            transaction.hide(tabs[currentTab]);
        }
        boolean made = false;
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            made = tabs[index] != null;
            if (tabs[index] != null) {
                tabs[index].setListener(this);
                transaction.add(R.id.home_tab_container, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commitNowAllowingStateLoss();
        if (made && NetworkUtils2.isNetworkConnected(getActivity())) {
            tabs[index].onNetworkConnected();
        }
        currentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findView(TAB_IDS[i]).setSelected(i == index);
        }
        hideGrayLayout();
    }

    /** A mission notification came in: the notifications at the mission progress list. */
    public void triggerShareAction() {
        sendState(STATE_OPEN_MISSION_NOTIFICATIONS);
    }

    /** A project notification came in: the notifications at the project notices. */
    public void triggerSendAction() {
        sendState(STATE_OPEN_PROJECT_NOTIFICATIONS);
    }

    private void sendState(int state) {
        if (getView() == null) {
            pendingTab = TAB_MINE;
            pendingState = state;
            return;
        }
        pendingState = 0;
        selectTab(TAB_MINE);
        if (tabs[TAB_MINE] != null) {
            tabs[TAB_MINE].onStateChanged(state);
        }
    }

    /**
     * Back on the home screen: false when it was used here (to close the grey layer's pop-up, or
     * by a page that handles back itself, as the documents page does to leave its selection).
     */
    public boolean canLeavePage() {
        BasePresenterFragment page = currentTab >= 0 ? tabs[currentTab] : null;
        if (grayLayout != null && grayLayout.getVisibility() == View.VISIBLE) {
            if (page != null) {
                page.onStateChanged(STATE_CLOSE_POPUPS);
            }
            hideGrayLayout();
            return false;
        }
        if (page != null && Boolean.FALSE.equals(ReflectionUtil.invokeMethod(page, "onBackPressed", null))) {
            return false;
        }
        return true;
    }

    /** Greys the bottom bar while the page shows a pop-up menu, or clears it. */
    public void setPopupShowing(boolean showing) {
        if (grayLayout != null) {
            grayLayout.setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleOperateBar(boolean show) {
        setPopupShowing(show);
    }

    public void hideGrayLayout() {
        setPopupShowing(false);
    }

    /**
     * Swaps the tab bar for the operate bar while files are selected, and back. Only the page on
     * show may switch; for another the answer is false and nothing changes.
     */
    public boolean switchOperateMode(boolean on) {
        if (getView() == null || currentTab != TAB_DOCUMENT || tabs[TAB_DOCUMENT] == null) {
            return false;
        }
        tabBar.setVisibility(on ? View.GONE : View.VISIBLE);
        operateBar.setVisibility(on ? View.VISIBLE : View.GONE);
        return true;
    }
}
