/*
 * Screen for finding people to add. It lists phone-book contacts loaded through a
 * ContactImportContract presenter and filters them as the user types. On a search action it
 * queries the server when the keyword looks like an account, or filters locally otherwise. The
 * presenter checks contact permission first, then calls onPermissionGranted or
 * showPermissionDenied; contacts arrive in showContacts, and remote lookups arrive in
 * showContactInfo or showError. friendList holds the full local list while friendAdapter shows the
 * current subset. The index decoration is removed while a filtered subset is shown and added back
 * when the search text is cleared.
 */
package com.lp.dds.listplus.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.contact.presenter.ContactImportContract;
import com.lp.dds.listplus.ui.contact.presenter.ContactImportPresenter;
import com.lp.dds.listplus.ui.contact.view.adapter.SearchFriendAdapter2;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.FriendIndexDecoration;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.view.dialog.InviteLinkDialog;
import com.lp.dds.listplus.view.dialog.ShareLinkDialog;
import uikit.session2.OrganizationManager;
import uikit.style.ViewConfig;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener, ContactImportContract.View, SearchFriendAdapter2.OnFriendActionListener {

    /**
     * Set only in bindView; onCreate relies on the presenter's constructor calling bindView before
     * checkPermission runs.
     */
    private ContactImportContract.Presenter presenter;

    private LoadingDialog progressDialog;
    private ViewStub emptyStub;
    private ViewStub noResultStub;
    private ProgressBar progressBar;
    private ImageView shareButton;

    private RecyclerView resultList;
    private SearchFriendAdapter2 friendAdapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private SearchView searchView;

    // 本地好友
    private List<Friend> friendList;
    /**
     * Becomes true once showContacts has run, even with no contacts, and false again when
     * permission is denied. The text listener and searchFriends use it to tell whether local data
     * exists.
     */
    private boolean friendsLoaded;

    /**
     * 启动搜索页面
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("contact_default_group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView; the instance is reached only through the presenter field.
        new ContactImportPresenter(this);
        setContentView(R.layout.activity_search_friend);
        initViews();
        initListeners();
        // Starts the whole flow; no contacts load until permission is granted.
        presenter.checkPermission();
    }

    @Override
    public void onPermissionGranted() {
        // Loading is started before the progress bar is shown, and the results come back in
        // showContacts.
        presenter.loadContacts();
        setEmptyStubVisible(false);
        setProgressVisible(true);
    }

    @Override
    public void showPermissionDenied() {
        friendsLoaded = false;
        setEmptyStubVisible(true);
        setProgressVisible(false);
    }

    @Override
    public void showContacts(List<Friend> friendList) {
        // Uses GONE rather than INVISIBLE, so the list takes over the bar's space once contacts
        // arrive.
        progressBar.setVisibility(View.GONE);

        if (friendList.isEmpty()) {
            showNoContacts();
        } else {
            // A copy is kept as the unfiltered master list. The adapter and decoration get the
            // list as passed, so changes to that list do not reach friendList.
            this.friendList = new ArrayList<>(friendList);
            friendAdapter = new SearchFriendAdapter2(this, friendList, this);
            itemDecoration = new FriendIndexDecoration(this, friendList);
            resultList.addItemDecoration(itemDecoration);
            resultList.setAdapter(friendAdapter);

            // If the user typed before contacts arrived, the current text is applied at once.
            if (!searchView.getSearchText().isEmpty()) {
                filterFriendsBy(searchView.getSearchText());
            }
        }
        // Set in both branches, so an empty address book still counts as loaded.
        friendsLoaded = true;
    }

    public void showNoContacts() {
        // No reload button here: permission was granted and the address book is simply empty.
        showEmptyStub(true, false, AddFriendActivity.this.getString(R.string.error_search_friend_local_empty));
        setProgressVisible(false);
    }

    private void initListeners() {
        searchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Clearing the text restores the full list and index headers, but only when
                // contacts were loaded and the adapter exists; otherwise it just hides the
                // no-result view.
                if (text.isEmpty()) {
                    if (!friendsLoaded || (resultList == null) || (friendAdapter == null) || (friendList == null)) {
                        setNoResultVisible(false);
                    } else {
                        resultList.addItemDecoration(itemDecoration);
                        friendAdapter.resetFriends(friendList);
                        setNoResultVisible(false);
                    }
                } else {
                    // With no local contacts, an empty list is passed so the no-result view
                    // appears, provided an adapter exists.
                    if (friendList == null) showFilteredResults(new ArrayList<Friend>(), text);
                    else filterFriendsBy(text);
                }
            }
        });

        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String query) {
                searchFriends(query);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the share dialog opens.
                setKeyboardVisibleWithFlags(false,0);
                showShareDialog();
            }
        });

    }

    /**
     * Case-sensitive substring match on username or pname. For example, "138" matches username
     * "13800001111", and a friend whose two fields are both null never matches.
     */
    private void filterFriendsBy(String keyword) {
        List<Friend> results = new ArrayList<>();

        for (Friend friend : friendList) {
            if ((friend.getUsername() != null && friend.getUsername().contains(keyword))
                || (friend.getPname() != null && friend.getPname().contains(keyword))) {
                results.add(friend);
            }
        }

        showFilteredResults(results, keyword);
    }

    private void showFilteredResults(List<Friend> friendList, String keyword) {
        // Nothing is shown until showContacts or a remote result has created the adapter.
        if (friendAdapter == null) return;

        // An empty match skips startSearch and shows the no-result view instead of the list.
        if (friendList.isEmpty()) {
            friendAdapter.setFriends(friendList);
            showNoResult(true, keyword, null);
        } else {
            friendAdapter.startSearch(keyword);
            friendAdapter.setFriends(friendList);
            setNoResultVisible(false);
        }

        // Index headers are removed for every filtered view; the text listener adds them back when
        // the text is cleared.
        resultList.removeItemDecoration(itemDecoration);
    }

    private void searchFriends(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.showToastInfo(getString(R.string.content_can_not_null));
        } else {
            // Keywords that PasswordValidator accepts as an account go to the server; anything
            // else is matched only against local contacts.
            if (PasswordValidator.isValidAccount(keyword)) {
                progressDialog.setMessage(AddFriendActivity.this.getString(R.string.searching));
                progressDialog.show();

                // With no local contacts loaded, the list is cleared and the permission stub is
                // shown again, so only the remote result fills the screen.
                if (!friendsLoaded) {
                    if (friendAdapter != null) friendAdapter.setFriends(new ArrayList<Friend>());
                    setEmptyStubVisible(true);
                }

                // 根据关键词远程查询联系人
                presenter.queryContact(keyword, false);
            } else {
                // 根据关键词筛选
                List<Friend> temp = new ArrayList<>();

                // Uses the same match rule as filterFriendsBy, but leaves the decoration in place
                // and passes a message to showNoResult.
                if ((friendList != null) && (friendList.size() > 0)) {
                    for (Friend friend : friendList) {
                        if ((friend.getUsername() != null && friend.getUsername().contains(keyword))
                                || (friend.getPname() != null && friend.getPname().contains(keyword))) {
                            temp.add(friend);
                        }
                    }
                }

                if (temp.size() > 0) {
                    friendAdapter.startSearch(keyword);
                    friendAdapter.setFriends(temp);
                    setNoResultVisible(false);
                } else {
                    showNoResult(true, keyword, getString(R.string.search_no_result));
                }
            }
        }
    }

    @Override
    public void onUsernameChosen(String username) {
        // Adding oneself is refused with a toast before any request is made.
        if (!isSelf(username)) {
            progressDialog.setMessage(AddFriendActivity.this.getString(R.string.searching_status));
            progressDialog.show();
            // true marks this as a lookup for a chosen user, unlike the false passed by
            // searchFriends.
            presenter.queryContact(username, true);
        } else {
            ToastHelper.showToastText(AddFriendActivity.this.getString(R.string.not_allow_add_yourself));
        }
    }

    @Override
    public void showContactInfo(Friend friendInfo, int type) {
        // Every outcome first dismisses the dialog and hides the empty stub and the progress bar.
        progressDialog.cancel();
        setEmptyStubVisible(false);
        setProgressVisible(false);

        // Type 3: if the username already appears in the local list, the invite-link dialog opens
        // instead of a result; otherwise the result is tagged ptype 16 and shown.
        if (type == 3) {
            boolean alreadyFriend = false;

            if (friendList != null && !friendList.isEmpty()) {
                for (Friend friend : friendList) {
                    if (friend.getUsername() != null
                            && friend.getUsername().equals(friendInfo.getUsername())) {
                        alreadyFriend = true;
                        break;
                    }
                }
            }

            if (alreadyFriend) {
                onOrganizationChosen(friendInfo.getUsername());
            } else {
                friendInfo.setPtype(16);
                // The adapter does not exist yet when permission was denied or the address book
                // was empty, so it is created with this single entry.
                if (friendAdapter == null) {
                    List<Friend> temp = new ArrayList<>();
                    temp.add(friendInfo);
                    friendAdapter = new SearchFriendAdapter2(this, temp, this);
                    resultList.setAdapter(friendAdapter);
                } else {
                    friendAdapter.showSearchResult(friendInfo);
                }

                setNoResultVisible(false);
            }
        } else if (type == 4) {
            // Type 4 skips the list and opens the identity editor for this person directly.
            setKeyboardVisibleWithFlags(false, 0);
            EditIdentifyActivity.start(this, friendInfo);
        } else {
            // Any other type shows just this person, tagged ptype 15 only when type is 1; the
            // username goes to startSearch in both branches.
            List<Friend> temp = new ArrayList<>();
            if (type == 1) friendInfo.setPtype(15);
            temp.add(friendInfo);

            if (friendAdapter != null) {
                friendAdapter.startSearch(friendInfo.getUsername());
                friendAdapter.setFriends(temp);
                setNoResultVisible(false);
            } else {
                friendAdapter = new SearchFriendAdapter2(this, temp, this);
                friendAdapter.startSearch(friendInfo.getUsername());
                resultList.setAdapter(friendAdapter);
                setNoResultVisible(false);
            }
        }
    }

    @Override
    public void showError(int errorCode, String message) {
        progressDialog.cancel();

        // Code 303 opens the invite-link dialog instead of a toast; other failures show the server
        // message, or a default string when it is null.
        if (errorCode == 303) {
            showDialogInviteLink();
        } else {
            ToastHelper.showToastInfo(message == null ? getString(R.string.error_contact_status) : message);
        }
    }

    private void showShareDialog() {
        // No share data is passed (null), and the dialog is switched to its share-to mode before
        // it is shown.
        ShareLinkDialog dialog = new ShareLinkDialog(this, null);
        dialog.setTitle(R.string.share_link_send);
        dialog.showShareTo();
        dialog.show();
    }

    private void showDialogInviteLink() {
        new InviteLinkDialog(this).show();
    }

    @Override
    public void onOrganizationChosen(String organizationId) {
        // Any organization choice hides the keyboard and opens the invite-link dialog.
        setKeyboardVisibleWithFlags(false, 0);
        showDialogInviteLink();
    }

    @Override
    public void onFriendChosen(Friend friendInfo) {
        if (!isSelf(friendInfo.getUsername())) {
            setKeyboardVisibleWithFlags(false, 0);
            EditIdentifyActivity.start(this, friendInfo);
        } else {
            ToastHelper.showToastText(AddFriendActivity.this.getString(R.string.not_allow_add_yourself));
        }
    }

    private boolean isSelf(String username) {
        // Returns true only when both names are non-empty and equal, so a missing current username
        // never blocks anyone.
        String self = OrganizationManager.getInstance().getCurrentFriend().getUsername();
        return !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(self)
                && username.equals(self);
    }

    @Override
    public void onClick(View view) {
        // Only the reload button in the empty stub is handled here, and it retries from the
        // permission check.
        if (view.getId() == R.id.search_friend_nothing_reload) {
            emptyStub.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            presenter.checkPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the presenter, which started the permission check.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setProgressVisible(boolean showProgress) {
        // INVISIBLE keeps the bar's layout space, unlike the GONE used in showContacts.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
    }

    private void setEmptyStubVisible(boolean show) {
        // Default empty stub: reload button shown and the current text kept.
        showEmptyStub(show, true, null);
    }

    private void showEmptyStub(boolean show, boolean showButton, String message) {
        if (show) {
            // The stub is inflated on its first show; later calls toggle its visibility, which a
            // ViewStub forwards to its inflated layout.
            if (emptyStub == null) {
                emptyStub = (ViewStub) findView(R.id.search_friend_per_stub);
                emptyStub.inflate();
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }

            // These views exist only after inflation, so they are looked up on every show; a null
            // message keeps the current text.
            TextView content = (TextView) findViewById(R.id.search_friend_nothing_content);
            TextView reloadBtn = (TextView) findViewById(R.id.search_friend_nothing_reload);
            reloadBtn.setVisibility(showButton ? View.VISIBLE : View.GONE);
            reloadBtn.setOnClickListener(this);

            if (message != null) content.setText(message);
         } else {
            if (emptyStub != null) emptyStub.setVisibility(View.GONE);
        }
    }

    private void setNoResultVisible(boolean show) {
        showNoResult(show, null, null);
    }

    private void showNoResult(boolean show, String keyword, String message) {
        // The result list and the no-result view are always shown opposite each other.
        resultList.setVisibility(show ? View.GONE : View.VISIBLE);

        if (show) {
            // Inflated lazily on first show, like the empty stub.
            if (noResultStub == null) {
                noResultStub = (ViewStub) findView(R.id.search_friend_no_result);
                noResultStub.inflate();
            } else {
                noResultStub.setVisibility(View.VISIBLE);
            }
        } else {
            if (noResultStub != null) noResultStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void navigateBack() {
        // The keyboard is hidden before leaving the screen.
        setKeyboardVisibleWithFlags(false, 0);
        super.navigateBack();
    }

    private void initViews() {
        setupToolbarSimple(R.id.search_friend_toolbar, new ViewConfig());

        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressBar = (ProgressBar) findView(R.id.search_friend_progress);
        searchView = (SearchView) findView(R.id.search_friend_search);
        searchView.setLeftRightPadding(R.dimen.normal_margin);

        resultList = (RecyclerView) findView(R.id.search_friend_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setItemAnimator(new DefaultItemAnimator());

        findView(R.id.search_friend_no_result);
        shareButton = (ImageView) findView(R.id.search_friend_menu_share);
    }

    @Override
    public boolean isActive() {
        return !isFinishedOrDestroyed();
    }

    @Override
    public void bindView(ContactImportContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
