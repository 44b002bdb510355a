package com.lp.dds.listplus.ui.contact.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ContactsData;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import java.util.List;
import java.util.Locale;

/**
 * Expandable contact list. Margin, device and group rows share one layout. A team row expands to
 * show its FriendItem children.
 */
public class ContactsCopyAdapter extends BaseMultiItemQuickAdapter {
    private int unreadCount;

    public ContactsCopyAdapter(List data) {
        super(data);
        // The type constants are private to ContactItem but still visible here, since both are in
        // the same outer class.
        addItemType(ContactItem.ITEM_MARGIN, R.layout.contact_margin_item);
        addItemType(ContactItem.ITEM_DEVICE, R.layout.contact_margin_item);
        addItemType(ContactItem.ITEM_TEAM, R.layout.contacts_parent_item);
        addItemType(ContactItem.ITEM_CHILD, R.layout.contact_child_item);
        addItemType(ContactItem.ITEM_GROUP, R.layout.contact_margin_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        MultiItemEntity childEntity = (MultiItemEntity) item;
        bindEntity(helper, childEntity);
    }

    protected void bindEntity(final BaseViewHolder holder, MultiItemEntity entity) {
        // The switch uses the holder's view type, so each type must come with its matching class.
        // ITEM_TEAM needs ContactsParentItem, ITEM_CHILD needs FriendItem, and the rest need
        // ContactItem. Anything else throws ClassCastException.
        switch (holder.getItemViewType()) {
            case ContactItem.ITEM_MARGIN:
                ContactItem contactItem = (ContactItem) entity;
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_head_new_friend);
                holder.setText(R.id.tv_name, contactItem.contactsData.team.tname);
                if (unreadCount > 0) {
                    holder.setVisible(R.id.tv_unread_number, true);
                    // Caps the badge text: 5 shows "5", 150 shows "99+".
                    holder.setText(R.id.tv_unread_number, unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
                } else {
                    holder.setVisible(R.id.tv_unread_number, false);
                }
                break;
            case ContactItem.ITEM_DEVICE:
                contactItem = (ContactItem) entity;
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_head_device_medium);
                holder.setText(R.id.tv_name, contactItem.contactsData.team.tname);
                break;
            case ContactItem.ITEM_TEAM:
                final ContactsCopyAdapter.ContactsParentItem pItem = (ContactsCopyAdapter.ContactsParentItem) entity;
                holder.setImageResource(R.id.iv_parent_image, R.drawable.ic_my_friend);
                holder.setText(R.id.tv_group_name, pItem.contactsData.team.tname);
                // Shows the member count in brackets, e.g. 12 people gives "( 12 )".
                holder.setText(R.id.tv_group_count, "( " + pItem.contactsData
                        .personList.size() + " )");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the live adapter position on click, because rows above may have
                        // been expanded or collapsed since binding.
                        int pos = holder.getAdapterPosition();
                        //如果是展开状态
                        if (pItem.isExpanded()) {
                            collapse(pos);
                            //收起后切换箭头图标
                            holder.setImageResource(R.id.iv_arrow, R.drawable.project_list_open_n);
                        } else {
                            expand(pos);
                            //展开后切换箭头图标
                            holder.setImageResource(R.id.iv_arrow, R.drawable.project_list_back_n);
                        }
                    }
                });
                break;
            case ContactItem.ITEM_CHILD:
                final ContactsCopyAdapter.FriendItem ChildItem = (ContactsCopyAdapter.FriendItem) entity;
                ImageView imageView = holder.getView(R.id.iv_friend_image);
                // The avatar is loaded by friend id at 120x120.
                ImageLoader2.loadImage(imageView, String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", ChildItem.friend.id), mContext, true, true);
                holder.setText(R.id.tv_friend_name, ChildItem.friend.pname);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Friend f = ChildItem.friend;
                        String account = String.valueOf(f.getId());
                        String name = f.getPname();
                        // Opens a chat with the tapped friend, using the id as the account.
                        SessionHelper.openSession(mContext, account, name);
                    }
                });
                break;
            case ContactItem.ITEM_GROUP:
                contactItem = (ContactItem) entity;
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_head_group_medium);
                holder.setText(R.id.tv_name, contactItem.contactsData.team.tname);
                break;
            default:
                // Unknown view types render nothing.
                break;
        }
    }

    /**
     * Only stores the count. The caller must refresh the new-friend row for the badge to change.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Top-level (level 0) expandable team row. Its sub items are the FriendItem children.
     */
    public static class ContactsParentItem extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
        ContactsData contactsData;

        public ContactsParentItem(ContactsData contactsData) {
            this.contactsData = contactsData;
        }

        @Override
        public int getItemType() {
            return ContactItem.ITEM_TEAM;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    public static class FriendItem implements MultiItemEntity {
        Friend friend;

        public FriendItem(Friend friend) {
            this.friend = friend;
        }

        @Override
        public int getItemType() {
            return ContactItem.ITEM_CHILD;
        }
    }

    /**
     * Plain row whose type is fixed by the constructor argument. It should be ITEM_MARGIN,
     * ITEM_DEVICE or ITEM_GROUP.
     */
    public static class ContactItem implements MultiItemEntity {
        ContactsData contactsData;
        int viewType;
        private static final int ITEM_MARGIN = 0;
        private static final int ITEM_DEVICE = 1;
        private static final int ITEM_TEAM = 2;
        private static final int ITEM_CHILD = 3;
        private static final int ITEM_GROUP = 4;

        public ContactItem(ContactsData contactsData, int viewType) {
            this.contactsData = contactsData;
            this.viewType = viewType;
        }

        public ContactsData getContactsData() {
            return contactsData;
        }

        @Override
        public int getItemType() {
            return viewType;
        }
    }

}
