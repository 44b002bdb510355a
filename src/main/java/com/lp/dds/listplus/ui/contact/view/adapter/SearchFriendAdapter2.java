/*
 * Shows friend search results in a RecyclerView, each row with name and phone text, an avatar, and
 * either an action button or an added label. Callers replace the backing list through
 * resetFriends, setFriends or showSearchResult, while the searching flag and keyword set by
 * startSearch decide whether onBindViewHolder highlights matches. mode 2 turns each row into a
 * plain clickable item reported through OnFriendClickListener; other modes route the action button
 * to OnFriendActionListener.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.TextUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

import uikit.UIKit;

public class SearchFriendAdapter2 extends RecyclerView.Adapter<SearchFriendAdapter2.SearchFriendViewHolder>{
    private Context context;
    private OnFriendActionListener actionListener;
    private OnFriendClickListener itemClickListener;
    /**
     * The list passed in is held and mutated in place by the reset and set methods, so it must be
     * non-null and modifiable.
     */
    private List<Friend> friends;
    private String keyword;
    private boolean searching;
    private int mode;

    public SearchFriendAdapter2(Context context, List<Friend> friends, OnFriendActionListener listener) {
        this.context = context;
        actionListener = listener;
        this.friends = friends;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public SearchFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchFriendViewHolder(LayoutInflater.from(context).inflate(R.layout.search_friend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchFriendViewHolder holder, int position) {
        final Friend friend = getFriend(position);
        String phone = String.format(Locale.getDefault(), context.getString(R.string.search_friend_item_phone), friend.getUsername());
        // Falls back to the username when there is no pname, so name is null only when the
        // username is null as well.
        String name = friend.getPname() != null ? friend.getPname() : friend.getUsername();
        if (!searching) {
            holder.nameView.setText(name);
            holder.phoneView.setText(phone);
        } else {
            // Highlighting is applied per field, and only where that field's text contains the
            // keyword. For example, keyword "12" highlights a phone line containing it but leaves
            // a name without it plain.
            if (phone.contains(keyword)) {
                holder.phoneView.setText(TextUtil.highlightKeyword(phone, keyword));
            } else {
                holder.phoneView.setText(phone);
            }
            if (name.contains(keyword)) {
                holder.nameView.setText(TextUtil.highlightKeyword(name, keyword));
            } else {
                holder.nameView.setText(name);
            }
        }
        // mode 2: the whole item is clickable and no action button is shown
        if(mode == 2){
            holder.setActionsVisible(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFriendClick(friend);
                    }
                }
            });
        }else {
            holder.setActionsVisible(true);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        // The callback depends on the friend. ptype 16 reports the username as an
                        // organization; otherwise a positive id reports the whole Friend, and an
                        // id of 0 or less reports only the username.
                        if(friend.getPtype() == 16) {
                            actionListener.onOrganizationChosen(friend.getUsername());
                        }else if (friend.getId() > 0) {
                            actionListener.onFriendChosen(friend);
                        } else {
                            actionListener.onUsernameChosen(friend.getUsername());
                        }
                    }
                }
            });
        }
        // ptype 15 always shows the added label and hides the action button, even in mode 2,
        // because setAddedState runs after setActionsVisible. Other rows load the avatar only when
        // the id is positive and show a placeholder image otherwise.
        if(friend.getPtype() == 15){
            UIKit.loadPersonIcon(holder.avatarView, String.valueOf(friend.getId()));
            holder.setAddedState(true);
        }else{
            if(friend.getId() > 0) {
                UIKit.loadPersonIcon(holder.avatarView, String.valueOf(friend.getId()));
            }else {
                holder.avatarView.setImageResource(R.drawable.friend_verification_head_n);
            }
            // In mode 2 both controls stay hidden, so only rows outside mode 2 switch to the
            // action button here.
            if(mode != 2) {
                holder.setAddedState(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Returns a blank Friend instead of reading the list when the list is null or empty.
     */
    private Friend getFriend(int position) {
        if(friends != null && friends.size() > 0) {
            return friends.get(position);
        }
        return new Friend();
    }

    public void resetFriends(List<Friend> friends) {
        this.friends.clear();
        this.friends.addAll(friends);
        // Unlike setFriends, this also leaves search mode and drops the keyword, so rows are drawn
        // without highlighting.
        searching = false;
        keyword = null;
        notifyDataSetChanged();
    }

    public void setFriends(List<Friend> friends){
        this.friends.clear();
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    /**
     * Only stores state and does not refresh the list. The highlight appears on the next bind, for
     * example after setFriends or showSearchResult notifies.
     */
    public void startSearch(String keyword) {
        this.keyword = keyword;
        searching = true;
    }

    /**
     * Uses the user's username as the keyword and replaces the whole list with that single user.
     */
    public void showSearchResult(Friend user) {
        startSearch(user.getUsername());
        friends.clear();
        friends.add(user);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnFriendClickListener listener) {
        itemClickListener = listener;
    }

    class SearchFriendViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private TextView actionView;
        private TextView nameView;
        private TextView phoneView;
        private TextView addedView;

        SearchFriendViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.search_friend_item_avatar);
            actionView = (TextView) itemView.findViewById(R.id.search_friend_item_action);
            nameView = (TextView) itemView.findViewById(R.id.search_friend_item_name);
            phoneView = (TextView) itemView.findViewById(R.id.search_friend_item_phone);
            addedView = (TextView) itemView.findViewById(R.id.search_friend_item_added);
        }

        void setAddedState(boolean added) {
            addedView.setVisibility(added ? View.VISIBLE : View.GONE);
            actionView.setVisibility(!added ? View.VISIBLE : View.GONE);
        }

        void setActionsVisible(boolean visible) {
            addedView.setVisibility(visible ? View.VISIBLE : View.GONE);
            actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnFriendActionListener {
        void onFriendChosen(Friend friend);

        void onUsernameChosen(String username);

        void onOrganizationChosen(String username);
    }

    public interface OnFriendClickListener {
        void onFriendClick(Friend friend);
    }
}
