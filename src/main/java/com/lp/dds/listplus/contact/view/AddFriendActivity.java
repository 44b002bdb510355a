/*
 * Screen for finding contacts and starting friend requests, driven by an AddFriendContract
 * presenter. After a permission grant the presenter loads local friends into friends and the
 * adapter. Typing filters that list by username or pname, and a submitted search either filters
 * locally or, for a mobile number, asks the presenter to query the server. Server answers arrive
 * in showSearchResult, where phoneType decides between appending a row, opening
 * EditIdentifyActivity or showing one match. A lazily inflated ViewStub covers the
 * permission-denied and empty-list states, while emptyLayout shows the no-match hint with a
 * tappable phone line.
 */
package com.lp.dds.listplus.contact.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.contact.presenter.AddFriendContract;
import com.lp.dds.listplus.contact.presenter.AddFriendPresenter;
import com.lp.dds.listplus.contact.view.adapter.AddFriendAdapter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.FileNameUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.ValidateUtils;
import com.lp.dds.listplus.view.FriendItemDecoration;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.view.ShareDialog;

import uikit.cache.LoginUserManager;
import uikit.toolbar.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 添加联系人
 */
public class AddFriendActivity extends BaseActivity3 implements View.OnClickListener, AddFriendContract.View, AddFriendAdapter.OnItemActionListener {
    /**
     * Set true once showLocalFriends runs, even for an empty list, and false on permission denial.
     * It decides whether clearing the search restores the full list.
     */
    private boolean resultsLoaded; // 联系人加载完毕
    private AddFriendContract.Presenter presenter;
    private ProgressBar progressBar;
    private LoadingDialog loadingDialog;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private AddFriendAdapter adapter;
    private RelativeLayout emptyLayout;
    private ImageView shareButton;
    private TextView phoneText;
    private TextView tipText;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * A copy of the loaded list used as the source for every filter; it stays null until a
     * non-empty local list arrives.
     */
    private List<Friend> friends;
    /**
     * Null until the stub is first needed; after inflation only its visibility is toggled.
     */
    private ViewStub emptyStub;

    public static void start(Context context, long defaultGroupId) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("contact_default_group_id", defaultGroupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter field is assigned only in setPresenter, so presenter.start below relies on
        // this constructor calling it. Views must be initialised before start because its
        // callbacks touch them.
        new AddFriendPresenter(this);
        setContentView(R.layout.activity_search_friend);
        initViews();
        bindSearchListeners();
        presenter.start();
    }

    @Override
    public void onPermissionGranted() {
        // Loading starts with the stub hidden and the spinner shown; showLocalFriends undoes the
        // spinner.
        presenter.loadLocalFriends();
        showEmptyStub(false);
        setProgressVisible(true);
    }

    @Override
    public void onPermissionDenied() {
        resultsLoaded = false;
        showEmptyStub(true);
        setProgressVisible(false);
    }

    @Override
    public void showLocalFriends(List<Friend> tFriends) {
        progressBar.setVisibility(View.GONE);
        // An empty local list shows the stub with its own message and no reload button, and
        // friends stays null.
        if (tFriends.isEmpty()) {
            // 显示本地列表为空的提示布局，并提示错误原因，但不提供重试按钮。
            showLocalEmpty();
        } else {
            // 展示从本地得到的联系人列表
            friends = new ArrayList<>(tFriends);
            // The adapter gets the presenter's list, while friends holds a separate copy, so
            // filtering always starts from the full set.
            adapter = new AddFriendAdapter(this, tFriends, this);
            itemDecoration = new FriendItemDecoration(this, tFriends);
            // The decoration is meant for the full list; showSearchResults removes it and clearing
            // the search adds it back.
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
            // Re-applies text typed while the list was still loading.
            if (!searchView.getSearchText().isEmpty()) {
                filterFriends(searchView.getSearchText());
            }
        }
        resultsLoaded = true;
    }

    /**
     * 显示本地列表为空的提示布局，并提示错误原因，但不提供重试按钮。
     */
    public void showLocalEmpty(){
        setEmptyStubState(true, false, getString(R.string.error_search_friend_local_empty));
        setProgressVisible(false);
    }

    private void bindSearchListeners() {
        searchView.setTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {
                // Clearing the text restores the full list and its decoration only after a
                // successful load. Either way the list is shown and the hint hidden.
                if (s.isEmpty()) {
                    if (resultsLoaded && recyclerView != null && adapter != null && friends != null) {
                        recyclerView.addItemDecoration(itemDecoration);
                        adapter.setFriends(friends);
                        setListVisible(false);
                    } else {
                        setListVisible(false);
                    }
                } else {
                    // Before any local list exists the query shows an empty result, which
                    // showSearchResults ignores while there is no adapter.
                    if(friends==null){
                        showSearchResults(new ArrayList<Friend>(), s);
                    }else {
                        filterFriends(s);
                    }
                }
            }
        });
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String s) {
                searchFriend(s);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false, 0);
                showShareDialog();
            }
        });
    }

    private void filterFriends(String key) {
        List<Friend> searchResults = new ArrayList<>();
        // Matching is a case-sensitive substring test on username or pname, so key "138" matches
        // username "13800001111".
        for (Friend item : friends) {
            if (item.getUsername()!=null && item.getUsername().contains(key)
                    || item.getPname() !=null  && item.getPname().contains(key)) {
                searchResults.add(item);
            }
        }
        showSearchResults(searchResults, key);
    }

    private void showSearchResults(List<Friend> searchResults, String key) {
        // Nothing happens without an adapter. No matches shows the hint with the key in the phone
        // line, matches are highlighted and listed, and the decoration is removed in both cases.
        if (adapter != null) {
            if (searchResults.isEmpty()) {
                adapter.setSearchResults(searchResults);
                setSearchHintState(true, key, null);
            } else {
                adapter.setHighlightKey(key);
                adapter.setSearchResults(searchResults);
                setListVisible(false);
            }
            recyclerView.removeItemDecoration(itemDecoration);
        }
    }

    private void searchFriend(String keyword) {
        // An empty keyword only toasts. A mobile number goes to the server with false as the
        // second argument, and anything else is filtered locally, showing the no-result hint when
        // nothing matches.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showMessage(getString(R.string.content_can_not_null));
        } else if (ValidateUtils.isMobile(keyword)) {
            loadingDialog.setMessage(getString(R.string.searching));
            loadingDialog.show();
            // When local contacts never loaded, old rows are cleared and the stub is shown behind
            // the server search.
            if(!resultsLoaded){
                if(adapter!=null){
                    adapter.setSearchResults(new ArrayList<Friend>());
                }
                showEmptyStub(true);
            }
            presenter.searchFriend(keyword,false);
        } else {
            List<Friend> searchResults = new ArrayList<>();
            if (friends != null) {
                for (Friend item : friends) {
                    if (item.getUsername()!=null && item.getUsername().contains(keyword)
                            || item.getPname() !=null  && item.getPname().contains(keyword)) {
                        searchResults.add(item);
                    }
                }
            }
            if(searchResults.size()>0){
                adapter.setHighlightKey(keyword);
                adapter.setSearchResults(searchResults);
                setListVisible(false);
            }else{
                setSearchHintState(true, keyword, getString(R.string.search_no_result));
            }
        }
    }
    /**
     * 以电话形式，从网络请求
     */
    @Override
    public void searchByPhone(String phone) {
        // The same server search but with true as the second argument. The user's own username is
        // refused.
        if (!isSelf(phone)) {
            loadingDialog.setMessage(getString(R.string.searching_status));
            loadingDialog.show();
            presenter.searchFriend(phone,true);
        } else {
            ToastUtils.showWarning(getString(R.string.not_allow_add_yourself));
        }
    }

    @Override
    public void showSearchResult(Friend friend, int phoneType) {
        // Every outcome first closes the loading dialog and hides the stub and spinner.
        loadingDialog.cancel();
        showEmptyStub(false);
        setProgressVisible(false);
        // For type 3 a username already in friends only opens the share dialog. Otherwise the
        // friend is marked with ptype 16 and appended, or becomes the first row of a new adapter.
        if (phoneType == 3) {
            boolean inList=false;
            if(friends!=null && !friends.isEmpty()){
                for(Friend item:friends){
                    if(item.getUsername()!=null && item.getUsername().equals(friend.getUsername())){
                        inList=true;
                        break;
                    }
                }
            }
            if(inList){
                onFriendExists(friend.getUsername());
            }else {
                friend.setPtype(16);
                if (adapter == null) {
                    List<Friend> friendList = new ArrayList<>();
                    friendList.add(friend);
                    adapter = new AddFriendAdapter(this, friendList, this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.addFriend(friend);
                }
                setListVisible(false);
            }
        } else if (phoneType == 4) {
            // Type 4 skips the list and goes straight to the verification screen.
            showKeyboard(false, 0);
            EditIdentifyActivity.start(this, friend);
        } else {
            List<Friend> tContacts = new ArrayList<>();
            // Any other type shows the single friend as the result, highlighted by username; only
            // type 1 also sets ptype 15.
            if (phoneType == 1) {
                friend.setPtype(15);
            }
            tContacts.add(friend);
            if (adapter != null) {
                adapter.setHighlightKey(friend.getUsername());
                adapter.setSearchResults(tContacts);
                setListVisible(false);
            } else {
                adapter = new AddFriendAdapter(this, tContacts, this);
                adapter.setHighlightKey(friend.getUsername());
                recyclerView.setAdapter(adapter);
                setListVisible(false);
            }
        }
    }

    @Override
    public void showError(int errorCode, final String errorMessage) {
        loadingDialog.cancel();
        // While the hint layout is visible the error replaces its tip text, otherwise it is
        // toasted. A null message falls back to a generic error string.
        if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
            tipText.setText(errorMessage == null ? getString(R.string.error_contact_status) : errorMessage);
        } else {
            ToastUtils.showMessage(errorMessage == null ? getString(R.string.error_contact_status) : errorMessage);
        }
    }

    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this, null);
        dialog.setTitle(R.string.share_link_send);
        dialog.initContent();
        dialog.show();
    }

    @Override
    public void onFriendExists(String phone) {
        // The phone argument is not used; an existing friend only leads to the share dialog.
        showKeyboard(false, 0);
        showShareDialog();
    }

    /**
     * 跳转到填写验证信息页面
     */
    @Override
    public void onAddFriend(Friend friend) {
        if (!isSelf(friend.getUsername())) {
            showKeyboard(false, 0);
            EditIdentifyActivity.start(this, friend);
        } else {
            ToastUtils.showWarning(getString(R.string.not_allow_add_yourself));
        }
    }

    private boolean isSelf(String newFriendAccId) {
        String selfAccId = LoginUserManager.getInstance().getUser().getUsername();
        // Returns false if either username is empty, so an empty value never counts as self.
        return !TextUtils.isEmpty(newFriendAccId) && !TextUtils.isEmpty(selfAccId) && newFriendAccId.equals(selfAccId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the phone hint repeats the search with the current text.
            case R.id.search_friend_stub_phone:
                searchFriend(searchView.getSearchText());
                break;
            case R.id.search_friend_nothing_reload:
                // Reload hides the stub, shows the spinner and restarts the presenter's flow.
                emptyStub.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                presenter.start();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter gets the permission result.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setProgressVisible(boolean isVisible) {
        // INVISIBLE keeps the spinner's layout space, unlike the GONE set in showLocalFriends.
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showEmptyStub(boolean isEmpty) {
        // The permission stub always offers reload and leaves the tip text unchanged.
        setEmptyStubState(isEmpty,true,null);
    }

    private void setEmptyStubState(boolean isEmpty,boolean isCanReload,String tip) {
        if (isEmpty) {
            // The stub is inflated on first use; its child views exist only after that, hence the
            // findViewById calls below.
            if (emptyStub == null) {
                emptyStub = (ViewStub) findView(R.id.search_friend_per_stub);
                emptyStub.inflate();
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }
            TextView hintTip = (TextView) findViewById(R.id.search_friend_nothing_content);
            TextView reloadView = (TextView) findViewById(R.id.search_friend_nothing_reload);
            reloadView.setVisibility(isCanReload?View.VISIBLE:View.GONE);
            reloadView.setOnClickListener(this);
            // A null tip keeps whatever text the stub showed last.
            if(tip!=null){
                hintTip.setText(tip);
            }
        } else {
            if (emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }
        }
    }

    private void setListVisible(boolean isShowTip) {
        setSearchHintState(isShowTip,null,null);
    }

    private void setSearchHintState(boolean isShowTip,String key,String hintMessage) {
        // The list and the hint layout are exclusive: exactly one of them is visible.
        recyclerView.setVisibility(isShowTip ? View.GONE :View.VISIBLE);
        emptyLayout.setVisibility(isShowTip ? View.VISIBLE:View.GONE);
        if(key!=null){
            // The key is put into the phone hint string and highlighted in the primary color.
            String phoneHintStr = String.format(Locale.getDefault(), getString(R.string.search_friend_stub_phone), key);
            phoneText.setText(FileNameUtils.highlight(phoneHintStr, key,
                    getResources().getColor(R.color.colorPrimary)));
        }
        // Without a message the tip gets the empty string resource, clearing any earlier error
        // text.
        tipText.setText(hintMessage==null ?getString(R.string.empty):hintMessage);
    }

    @Override
    public void onNavigationBack() {
        showKeyboard(false, 0);
        super.onNavigationBack();
    }

    private void initViews() {
        initToolbar(R.id.search_friend_toolbar, new ToolbarHelper());
        loadingDialog = new LoadingDialog(this, R.style.LoginProgress);
        progressBar = (ProgressBar) findView(R.id.search_friend_progress);
        searchView = (SearchView) findView(R.id.search_friend_search);
        searchView.setLeftRightPadding(R.dimen.normal_margin);

        recyclerView = (RecyclerView) findView(R.id.search_friend_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyLayout = (RelativeLayout) findView(R.id.search_friend_stub);
        phoneText = (TextView) findView(R.id.search_friend_stub_phone);
        phoneText.setOnClickListener(this);
        tipText = (TextView) findView(R.id.ic_search_friend_stub_message);
        shareButton = (ImageView) findView(R.id.search_friend_menu_share);
    }

    @Override
    public boolean isActive() {
        // Tells the presenter not to update the screen once it is destroyed.
        return !isActivityDestroyed();
    }

    @Override
    public Context getContext() {
        return AddFriendActivity.this;
    }

    @Override
    public void setPresenter(AddFriendContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
