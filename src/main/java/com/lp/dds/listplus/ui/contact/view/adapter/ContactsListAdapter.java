/*
 * Renders a contacts list with five row kinds, picked by each entry's getPosition value. Kinds 0
 * to 3 show an icon and the entry team's name, and kind 4 shows the team's members in a nested
 * list. Row kind 0 also carries an unread badge taken from setUnreadCount. When the last row binds
 * while the guide is enabled and the ContactsAdapter preference is unset, a guide popup is shown
 * and the preference is set, so it appears only once.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.MultiTypeRecyclerAdapter;
import com.lp.dds.listplus.base.adapter.MultiTypeSupport;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.List;

@Deprecated
public class ContactsListAdapter extends MultiTypeRecyclerAdapter<ContactsEntry> {
    /**
     * Off by default. It must be set to true before the last row binds for the one-time guide to
     * appear.
     */
    private boolean guideEnabled;
    /**
     * Shown only on row kind 0. setUnreadCount sends no notify, so a new count appears on the next
     * bind of that row.
     */
    private int unreadCount;

    public ContactsListAdapter(List<ContactsEntry> data, Context context) {
        super(data, context);

        MultiTypeSupport<ContactsEntry> typeSupport = new MultiTypeSupport<ContactsEntry>() {
            @Override
            protected int getType(ContactsEntry item) {
                // The entry's position value doubles as its view type, and only 0 to 4 have
                // layouts registered below.
                return item.getPosition();
            }
        };
        // Kinds 0, 1 and 3 share one layout and differ only in icon. Kind 2 uses the list item
        // layout, and kind 4 uses the identity layout that holds a nested recycler.
        typeSupport.register(0, R.layout.contact_margin_item)
                .register(1, R.layout.contact_margin_item)
                .register(2, R.layout.contact_list_item)
                .register(3, R.layout.contact_margin_item)
                .register(4, R.layout.contact_list_identify_item);
        setTypeSupport(typeSupport);
    }

    public boolean getGuideEnabled() {
        return guideEnabled;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    @Override
    protected void convert(ItemViewHolder helper, ContactsEntry item, int position) {
        switch (getItemViewType(position)) {
            case 0:
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_head_new_friend);
                helper.setText(R.id.tv_name, item.getContactsData().team.tname);
                if (unreadCount > 0) {
                    helper.setVisible(R.id.tv_unread_number, true);
                    // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
                    helper.setText(R.id.tv_unread_number, unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
                } else {
                    helper.setVisible(R.id.tv_unread_number, false);
                }
                break;
            case 1:
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_head_device_medium);
                helper.setText(R.id.tv_name, item.getContactsData().team.tname);
                break;
            case 2:
                helper.setImageResource(R.id.friend_avatar, R.drawable.ic_my_friend);
                helper.setText(R.id.friend_name, item.getContactsData().team.tname);
                break;
            case 3:
                helper.setImageResource(R.id.iv_icon, R.drawable.ic_head_group_medium);
                helper.setText(R.id.tv_name, item.getContactsData().team.tname);
                break;
            case 4:
                renderIdentity(helper, item);
                break;
            default:
                break;
        }

        // Fires only on the final index; with 5 entries, that is position 4.
        if (position == getData().size() - 1 && getGuideEnabled() && !SPUtils.getInstance().getBoolean("ContactsAdapter")) {
            try {
                // A NullPointerException from the guide call is printed instead of breaking the
                // bind.
                PopupHelper.showGuide(context, helper.findView(R.id.iv_icon), R.layout.pop_view_contacts_guide, null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Stored even when showing failed, so the guide is attempted at most once while the
            // preference stays set.
            SPUtils.getInstance().put("ContactsAdapter", true);
        }
    }

    /**
     * Builds a fresh CompanyMemberAdapter and layout manager on every bind, from the entry team's
     * name and its person list.
     */
    private void renderIdentity(final ItemViewHolder helper, ContactsEntry item) {
        RecyclerView identityRy = (RecyclerView) helper.findView(R.id.ry_identify);
        final CompanyMemberAdapter identityAdapter = new CompanyMemberAdapter(context,
                item.getContactsData().getTeam().tname,
                item.getContactsData().getPersonList());
        identityAdapter.setChildClickListener(new SimpleRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                if (view.getId() == R.id.rl_person_container) {
                    Friend f = identityAdapter.getData().get(position);
                    String account = String.valueOf(f.getId());
                    // Tapping the current account's own entry does nothing; any other member opens
                    // a session keyed by their id as a string.
                    if (!account.equals(AppState.getAccount())) {
                        SessionHelper.openSession(context, account, f.getPname());
                    }
                }
            }
        });
        identityRy.setLayoutManager(new LinearLayoutManager(context));
        identityRy.setAdapter(identityAdapter);
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
