package com.lp.dds.listplus.ui.contact.view;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.FriendNotifyReadEvent;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.contact.presenter.ContactListPresenter;
import com.lp.dds.listplus.ui.contact.view.adapter.ContactsCopyAdapter;
import com.lp.dds.listplus.ui.contact.view.friend.FriendNotifyActivity;
import com.lp.dds.listplus.ui.message.reminder.ReminderItem;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.message.reminder.UnreadCounter;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsCopyFragment extends BaseMvpFragment implements ContactManager.ContactsListener, ContactSubView, ReminderManager.ItemListener {

    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;

    private ContactsCopyAdapter adapter;
    private UnreadCounter reminderManager;

    @Override
    protected BasePresenter createPresenter() {
        return createAdapter();
    }

    public static ContactsCopyFragment newInstance() {
        Bundle args = new Bundle();
        ContactsCopyFragment fragment = new ContactsCopyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        reminderManager = new UnreadCounter();
        ReminderManager.getInstance().addItemListener(this);

        ContactManager.getInstance().registerListener(this, true);

        setupAdapter(buildItems());
    }

    private List<MultiItemEntity> buildItems() {
        List<ContactsData> teams = ContactManager.getInstance().getAllTeams();
        List<MultiItemEntity> result = new ArrayList<>();
        for (ContactsData team : teams) {
            switch (team.getTeam().ttype) {
                case 1:
                case 2:
                case 3:
                    result.add(buildTeamItem(team));
                    break;
                case 5:
                    result.add(new ContactsCopyAdapter.ContactItem(team, 4));
                    break;
                case 6:
                    result.add(new ContactsCopyAdapter.ContactItem(team, 1));
                    break;
                case 7:
                    result.add(new ContactsCopyAdapter.ContactItem(team, 0));
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    private ContactsCopyAdapter.ContactsParentItem buildTeamItem(ContactsData team) {
        ContactsCopyAdapter.ContactsParentItem parent = new ContactsCopyAdapter.ContactsParentItem(team);
        List<Friend> personList = team.personList;
        for (Friend contact : personList) {
            parent.addSubItem(new ContactsCopyAdapter.FriendItem(contact));
        }
        return parent;
    }

    public void setupAdapter(List<MultiItemEntity> list) {
        if (list.isEmpty()) {
            return;
        }
        if (adapter == null) {
            adapter = new ContactsCopyAdapter(list);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MultiItemEntity entity = (MultiItemEntity) ContactsCopyFragment.this.adapter.getData().get(position);
                    switch (ContactsCopyFragment.this.adapter.getItemViewType(position)) {
                        case 0:
                            FriendNotifyActivity.start(getContext());
                            break;
                        case 1:
                            Friend friend = ((ContactsCopyAdapter.ContactItem) entity).getContactsData().personList.get(0);
                            String id = String.valueOf(friend.getId());
                            String name = friend.getPname();
                            SessionHelper.openSession(getContext(), id, name);
                            break;
                        case 2:
                        case 3:
                        default:
                            break;
                        case 4:
                            ProjectGroupChatActivity.start(getContext());
                            break;
                    }

                }
            });
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setAdapter(adapter);
            DefaultItemAnimator animator = new DefaultItemAnimator();
            animator.setSupportsChangeAnimations(false);
            animator.setMoveDuration(200L);
            mRecycler.setItemAnimator(animator);
            adapter.bindToRecyclerView(mRecycler);
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void onItemChanged(ReminderItem item) {
        if (item.getId() == 3) {
            if (item.getUnread() > 0) {
                reminderManager.setCount(3, item.getUnread());
                if (adapter != null) {
                    adapter.setUnreadCount(reminderManager.getTotal());
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendNotifyReadEvent(FriendNotifyReadEvent event) {
        if (adapter != null) {
            adapter.setUnreadCount(0);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onTeamsChanged(List<ContactsData> teams) {
        setupAdapter(buildItems());
    }

    @Override
    public void onFriendUpdated(Friend contacts) {
        setupAdapter(buildItems());
    }

    @Override
    public void onContactRemoved(String accountId) {
        setupAdapter(buildItems());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactManager.getInstance().registerListener(this, false);
        ReminderManager.getInstance().removeItemListener(this);
    }

    protected ContactListPresenter createAdapter() {
        return new ContactListPresenter(getContext());
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
