/*
 * Lets the user name a group and tick contacts, then asks the presenter to create it and opens the
 * resulting session. The contact rows are built once in initView. Taps toggle ids in selectedIds,
 * and each row reads that list back when it binds its check box. The toolbar action checks the
 * name and the selection before calling the presenter, and the presenter's answer arrives in
 * showTaskSummary.
 */
package com.lp.dds.listplus.ui.message.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.contact.data.ContactManager;
import com.lp.dds.listplus.ui.message.presenter.TaskCreatePresenter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建群聊: a name and the contacts to invite; "完成" creates the group chat (a task of category 4
 * with those participants) and opens its team chat.
 */
public class CreateGroupChatActivity extends BaseMvpActivity implements TaskSummaryView {

    private EditText mGroupName;

    /**
     * Ids of the ticked contacts as strings, in the order they were ticked. A tap removes an id
     * before it could be added again, so no id appears twice.
     */
    private final List<String> selectedIds = new ArrayList<>();

    @Override
    protected TaskCreatePresenter createPresenter() {
        return new TaskCreatePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group_chat;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mGroupName = (EditText) findViewById(R.id.et_group_name);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        setupToolbarActions((Toolbar) findViewById(R.id.toolbar), getString(R.string.create_group_chat_menu), getString(R.string.finish), null,
                new Runnable() {
                    @Override
                    public void run() {
                        createGroupChat();
                    }
                });
        final SimpleRecyclerAdapter<Friend> adapter = new SimpleRecyclerAdapter<Friend>(R.layout.item_create_group_friend, loadFriends(), this) {
            @Override
            protected void convert(ItemViewHolder holder, Friend friend, int position) {
                holder.setText(R.id.tv_friend_name, friend.getPname());
                // The tick is worked out from selectedIds on every bind, so a recycled row never
                // keeps the state of the contact it showed before.
                holder.setChecked(R.id.cb_friend, selectedIds.contains(String.valueOf(friend.getId())));
            }
        };
        adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                String id = String.valueOf(adapter.getData().get(position).getId());
                // remove returns true only when the id was present: a first tap on id 7 adds "7",
                // and a second tap removes it.
                if (!selectedIds.remove(id)) {
                    selectedIds.add(id);
                }
                // Only the tapped row rebinds, which refreshes its check box.
                adapter.notifyItemChanged(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Every contact once, without the user and without the device group.
     */
    private List<Friend> loadFriends() {
        // Keyed by id, so a contact listed in several groups appears once. LinkedHashMap keeps the
        // position of the first group it was seen in, while a later put replaces the stored
        // Friend.
        Map<Long, Friend> friends = new LinkedHashMap<>();
        for (ContactsData team : ContactManager.getInstance().getVisibleContacts()) {
            if (team.personList == null) {
                continue;
            }
            for (Friend friend : team.personList) {
                // The id is compared as a string with the account from AppState, which leaves the
                // user out of the list.
                if (!String.valueOf(friend.getId()).equals(AppState.getAccount())) {
                    friends.put(friend.getId(), friend);
                }
            }
        }
        return new ArrayList<>(friends.values());
    }

    private void createGroupChat() {
        // Trimming makes a name of only spaces count as empty.
        String name = mGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToastInfo(getString(R.string.group_chat_name_can_not_null));
            return;
        }
        if (selectedIds.isEmpty()) {
            ToastHelper.showToastInfo(getString(R.string.please_chose_group_member));
            return;
        }
        ((TaskCreatePresenter) presenter).createTask(name, selectedIds);
    }

    @Override
    public void showTaskSummary(TaskSummaryBean info) {
        SessionHelper.openTaskSessionByState(this, info.teamId, 1, info.tstate);
        // The form closes once the session is opened, so back does not return to it.
        finish();
    }
}
