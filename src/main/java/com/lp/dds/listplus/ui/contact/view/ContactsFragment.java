package com.lp.dds.listplus.ui.contact.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.adapter.MultiTypeRecyclerAdapter;
import com.lp.dds.listplus.event.FriendNotifyReadEvent;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.presenter.ContactListPresenter;
import com.lp.dds.listplus.ui.contact.view.adapter.ContactsEntry;
import com.lp.dds.listplus.ui.contact.view.adapter.ContactsListAdapter;
import com.lp.dds.listplus.ui.contact.view.friend.FriendNotifyActivity;
import com.lp.dds.listplus.ui.message.ContactsVisibilityEvent;
import com.lp.dds.listplus.ui.message.reminder.ReminderItem;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.message.reminder.UnreadCounter;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.session2.OrganizationManager;

/**
 * Deprecated contacts list. It is rebuilt from ContactManager whenever a contact, team or
 * organization listener fires, and it shows an unread badge on row 0.
 */
@Deprecated
public class ContactsFragment extends BaseMvpFragment implements ContactManager.ContactsListener, ContactSubView, ReminderManager.ItemListener, OrganizationManager.OrganizationListener {


    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    private UnreadCounter reminderHelper;
    private ContactsListAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        reminderHelper = new UnreadCounter();
        // These three registrations must be mirrored in O_. Registering before the first render
        // means changes that arrive later trigger a rebuild.
        ReminderManager.getInstance().addItemListener(this);
        OrganizationManager.getInstance().registerOrganizationListener(this, true);
        ContactManager.getInstance().registerListener(this, true);
        showContacts(buildContactItems());
    }


    // 构建通讯录条目
    private List<ContactsEntry> buildContactItems() {
        List<ContactsData> contacts = ContactManager.getInstance().getAllTeams();

        List<ContactsEntry> contactsEntries = new ArrayList<>();
        for (ContactsData contactsData : contacts) {
            // An unlisted ttype keeps view type -1 and is still added. The click handler ignores
            // it through its default branch.
            int itemViewType = -1;
            switch (contactsData.getTeam().ttype) {
                case 1:
                case 2:
                case 3:
                    itemViewType = 2;
                    break;
                case 4:
                    itemViewType = 4;
                    break;
                case 5:
                    itemViewType = 3;
                    break;
                case 6:
                    itemViewType = 1;
                    break;
                case 7:
                    itemViewType = 0;
                    break;
                default:
                    break;
            }
            contactsEntries.add(new ContactsEntry(itemViewType, contactsData));
        }
        return contactsEntries;
    }

    public void showContacts(List<ContactsEntry> contactsEntries) {
        // An empty list does nothing. If the first list is empty, no adapter exists yet, so the
        // badge and guide handlers skip their work until a non-empty list arrives.
        if (!contactsEntries.isEmpty()) {
            // The adapter, click listener and layout manager are set up only once. Later calls
            // just swap the data.
            if (adapter == null) {
                adapter = new ContactsListAdapter(contactsEntries, getContext());
                adapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnMultiItemClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // The entry is read from the adapter at click time, so it reflects the
                        // latest setData.
                        ContactsEntry contactsEntry = adapter.getData().get(position);
                        List<Friend> friends = contactsEntry.getContactsData().getPersonList();
                        // Click targets follow view type: 0 opens notices, 1 opens a chat, 2 opens
                        // details, 3 opens groups. Type 4 has no action.
                        switch (adapter.getItemViewType(position)) {
                            case 0:
                                FriendNotifyActivity.start(getContext());
                                break;
                            case 1:
                                // Assumes a type-1 entry has at least one person. That friend's id
                                // becomes the session id.
                                Friend friend = friends.get(0);
                                String sessionId = String.valueOf(friend.getId());
                                String pname = friend.getPname();
                                SessionHelper.openSession(getContext(), sessionId, pname);
                                break;
                            case 2:
                                // The starter takes an ArrayList, so the person list must be one
                                // at runtime.
                                ContactsDetailActivity.start(getContext(), contactsEntry.getContactsData().getTeam().tname, (ArrayList) friends);
                                break;
                            case 3:
                                ProjectGroupChatActivity.start(getContext());
                                break;
                            default:
                                break;
                        }
                    }
                });

                mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                mRecycler.setAdapter(adapter);
            } else {
                adapter.setData(contactsEntries);
            }
        }
    }

    @Override
    public void onItemChanged(ReminderItem item) {

        // Only item 3 with a positive count updates the badge. A zero from this item is ignored,
        // and clearing comes through FriendNotifyReadEvent.
        if (item.getId() == 3 && item.getUnread() > 0) {
            reminderHelper.setCount(3, item.getUnread());
            if (adapter != null) {
                adapter.setUnreadCount(reminderHelper.getTotal());
                // Row 0 is assumed to hold the badge.
                adapter.notifyItemChanged(0);
            }
        }
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendNotifyReadEvent(FriendNotifyReadEvent friendNotifyReadEvent) {
        if (adapter != null) {
            // Clears only the adapter badge. The reminderHelper count stays until the next
            // onItemChanged.
            adapter.setUnreadCount(0);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onOrganizationChanged(TaskSummaryBean taskSummaryBean) {
        ((ContactListPresenter) presenter).cancelRequests();
    }

    @Override
    public void onOrganizationError(String errMsg) {
        ((ContactListPresenter) presenter).cancelRequests();
    }

    @Override
    public void onTeamsChanged(List<ContactsData> contactsDataList) {
        // Rebuilds from ContactManager instead of using the passed list.
        showContacts(buildContactItems());
    }

    @Override
    public void onFriendUpdated(Friend friend) {
        showContacts(buildContactItems());
    }

    @Override
    public void onContactRemoved(String username) {
        showContacts(buildContactItems());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must unregister everything initView registered, or the manager singletons keep calling
        // this fragment.
        OrganizationManager.getInstance().registerOrganizationListener(this, false);
        ContactManager.getInstance().registerListener(this, false);
        ReminderManager.getInstance().removeItemListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ContactListPresenter newPresenter() {
        return new ContactListPresenter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(ContactsVisibilityEvent contactsVisibilityEvent) {
        // Hidden events are ignored, so the guide is never switched back off here.
        if (contactsVisibilityEvent.getVisible()) {
            if (adapter != null) {
                adapter.setGuideEnabled(true);
                // Uses a full redraw because the guide may affect every row.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
