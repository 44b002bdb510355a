/*
 * Shows a list of contacts passed in by the caller under a caller-given title, and opens a chat
 * session when one is tapped. start puts the list and title into the intent under fixed keys, and
 * handleIntentExtras reads them back with the same keys. An empty or missing list shows an
 * empty-state image and message in place of the list.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.view.adapter.FriendListAdapter;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailActivity extends BaseMvpActivity {

    private List<Friend> members;
    private String activityTitle;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    RecyclerView mRvRecycler;

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter; the screen has no presenter logic and works only from the intent
        // data.
        return null;
    }

    public static void start(Context context, String activityTitle, ArrayList<Friend> contactsData) {
        Intent intent = new Intent(context, ContactsDetailActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones read in handleIntentExtras.
        bundle.putParcelableArrayList("operate_members", contactsData);
        bundle.putString("activity_title", activityTitle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        members = extras.getParcelableArrayList("operate_members");
        activityTitle = extras.getString("activity_title");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, activityTitle);
        // A null or empty member list falls through to the empty-state view.
        if (members != null && !members.isEmpty()) {
            final FriendListAdapter adapter = new FriendListAdapter(context, members);
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The tapped contact's numeric id is turned into the string session id passed
                    // to SessionHelper.
                    Friend contactsData = adapter.getData().get(position);
                    long id = contactsData.getId();
                    String name = contactsData.getPname();
                    SessionHelper.openSession(context, String.valueOf(id), name);
                }
            });
            mRvRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRvRecycler.setAdapter(adapter);
        } else {
            // Shows an icon and a "no contacts" message in place of the list.
            showStatus(R.drawable.search_without_operate_member, getString(R.string.no_contacts), null, null);
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRvRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_detail;
    }
}
