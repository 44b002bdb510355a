package com.lp.dds.listplus.ui.message.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.ui.message.recent.MentionUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uikit.UIKit;
import uikit.common.util.sys.DateTimeUtils;
import uikit.message.RecentContactCallback;
import uikit.session2.TeamDataCache;
import uikit.session2.UserInfoCache;

/**
 * 最近联系人列表: the recent sessions that the IM SDK keeps, newest first, each with its name, last
 * message, time and unread count. It follows the SDK's changes and tells its callback of taps,
 * loads and the unread total.
 */
public class RecentContactsFragment extends BaseUiFragment {

    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactCallback callback;
    private RecyclerView listView;
    private TextView emptyView;
    private RecentAdapter adapter;

    public void setCallback(RecentContactCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = findView(R.id.recent_contacts_list);
        emptyView = findView(R.id.recent_contacts_empty);
        adapter = new RecentAdapter();
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        // Until the SDK's list arrives the list is empty, and says so.
        refresh();
        registerObservers(true);
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(changedObserver, register);
        service.observeRecentContactDeleted(deletedObserver, register);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != 200 || recents == null || !isAdded()) {
                    return;
                }
                items.clear();
                items.addAll(recents);
                refresh();
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    private final Observer<List<RecentContact>> changedObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact recent : changed) {
                int index = indexOf(recent.getContactId(), recent.getSessionType());
                if (index >= 0) {
                    items.set(index, recent);
                } else {
                    items.add(recent);
                }
            }
            refresh();
            if (callback != null) {
                for (RecentContact recent : changed) {
                    callback.onItemUpdated(recent, totalUnread());
                }
            }
        }
    };

    private final Observer<RecentContact> deletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            if (recent == null) {
                items.clear();
                refresh();
                if (callback != null) {
                    callback.onClearRecent();
                }
                return;
            }
            int index = indexOf(recent.getContactId(), recent.getSessionType());
            if (index >= 0) {
                items.remove(index);
                refresh();
            }
        }
    };

    /**
     * Deletes the session from the SDK's recent list and from this list.
     */
    public void removeContact(RecentContact recent, int position) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
        int index = indexOf(recent.getContactId(), recent.getSessionType());
        if (index < 0 && position >= 0 && position < items.size()) {
            index = position;
        }
        if (index >= 0) {
            items.remove(index);
        }
        refresh();
    }

    private int indexOf(String contactId, SessionTypeEnum type) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            if (TextUtils.equals(item.getContactId(), contactId) && item.getSessionType() == type) {
                return i;
            }
        }
        return -1;
    }

    private int totalUnread() {
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        return unread;
    }

    private void refresh() {
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (callback != null) {
            callback.onUnreadChanged(totalUnread());
        }
    }

    private String getName(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            return TeamDataCache.getInstance().getTeamName(recent.getContactId());
        }
        return UserInfoCache.getInstance().getUserDisplayName(recent.getContactId());
    }

    private String getDigest(RecentContact recent) {
        String digest = null;
        if (callback != null) {
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            } else if (recent.getMsgType() != MsgTypeEnum.text && recent.getAttachment() != null) {
                digest = callback.getDigestOfAttachment(recent.getAttachment());
            }
        }
        return digest != null ? digest : recent.getContent();
    }

    private class RecentAdapter extends RecyclerView.Adapter<RecentHolder> {
        @Override
        public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recent_contact, parent, false));
        }

        @Override
        public void onBindViewHolder(RecentHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class RecentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;

        RecentHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.recent_contact_avatar);
            name = (TextView) view.findViewById(R.id.recent_contact_name);
            content = (TextView) view.findViewById(R.id.recent_contact_content);
            time = (TextView) view.findViewById(R.id.recent_contact_time);
            unread = (TextView) view.findViewById(R.id.recent_contact_unread);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (callback != null && position != RecyclerView.NO_POSITION) {
                        callback.onItemClick(items.get(position), position);
                    }
                }
            });
        }

        void bind(RecentContact recent) {
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                avatar.setImageResource(R.drawable.ic_head_group_medium);
            } else {
                UIKit.loadPersonIcon(avatar, recent.getContactId());
            }
            name.setText(getName(recent));
            String digest = getDigest(recent);
            if (digest == null) {
                digest = "";
            }
            if (MentionUtils.hasAitMention(recent)) {
                String text = MentionUtils.buildMentionText(digest);
                SpannableString spannable = new SpannableString(text);
                MentionUtils.highlightMention(text, spannable);
                content.setText(spannable);
            } else {
                content.setText(digest);
            }
            time.setText(DateTimeUtils.format(recent.getTime(), "MM-dd HH:mm"));
            int count = recent.getUnreadCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
