/*
 * Settings screen for the current user. It shows the avatar, the nickname with a gender icon, the
 * account name and the cache size, and it routes taps on the rows to other screens. On init it
 * reads the current friend from OrganizationManager, loads the avatar, asks the CachePresenter to
 * load user info, and requests storage permission before showing the cache size. A friend listener
 * registered in initView redraws the header through showFriend, and onDestroy unregisters it. The
 * presenter reaches back into the screen through the FriendInfoView methods showFriend and
 * refreshMemorySize.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.login.view.ResetPassWordActivity;
import com.lp.dds.listplus.ui.mine.friend.CachePresenter;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import uikit.common.util.storage.StorageUtil;
import uikit.session2.OrganizationManager;

import java.util.Locale;

public class MineSettingActivity extends BaseMvpActivity implements FriendInfoView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_head)
    RoundedImageView mHeadImage;
    @BindView(R.id.tv_nickname)
    TextView mNickname;
    @BindView(R.id.tv_account)
    TextView mAccount;
    @BindView(R.id.rl_container_person_info)
    RelativeLayout mContainerPersonInfo;
    @BindView(R.id.rl_container_vip)
    RelativeLayout mContainerVip;
    @BindView(R.id.rl_container_password)
    RelativeLayout mContainerPassword;
    @BindView(R.id.rl_container_notification)
    RelativeLayout mContainerNotification;
    @BindView(R.id.rl_container_clear_memory)
    RelativeLayout mContainerClearMemory;
    @BindView(R.id.rl_container_about_us)
    RelativeLayout mContainerAboutUs;
    @BindView(R.id.rl_container_share_app)
    RelativeLayout mContainerShareApp;
    @BindView(R.id.tv_memory_size)
    TextView mMemorySize;
    /**
     * Kept so that onDestroy can unregister the same instance it registered.
     */
    private OrganizationManager.FriendListener friendListener;
    private Friend friend;
    private RxPermissions permissions;
    /**
     * Set from the permission result; both showing the cache size and clearing the cache require
     * it to be true.
     */
    private boolean storageGranted;

    @Override
    protected BasePresenter createPresenter() {
        // The casts to CachePresenter further down depend on this factory returning one.
        return newPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.setting));
        loadUserInfo();
        registerFriendListener();
    }

    @SuppressLint("CheckResult")
    private void loadUserInfo() {
        // Assumes a current friend exists, since its id is used immediately to build the avatar
        // URL.
        friend = OrganizationManager.getInstance().getCurrentFriend();
        String urlH = String.format(Locale.getDefault(), "http://api.example/tc/spaceService/showPersonIcon/%s/120/120", friend.id);
        ImageLoader2.loadImageWithCallback(mHeadImage, urlH, this, null);
        ((CachePresenter) presenter).loadUserInfo();
        // If permission is denied, the size text stays as the layout left it and the clear-cache
        // tap does nothing.
        permissions = new RxPermissions(this);
        // 获得存储权限后才显示缓存大小
        permissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                onStorageResult(aBoolean);
            }

            public void onStorageResult(Boolean aBoolean) throws Exception {
                // The grant is stored before the text is updated, so a later tap on clear cache
                // sees the same answer.
                storageGranted = aBoolean;
                if (storageGranted)
                    mMemorySize.setText(Formatter.formatFileSize(MineSettingActivity.this, StorageUtil.getCacheSize()));
            }
        });
    }

    private void registerFriendListener() {
        friendListener = new OrganizationManager.FriendListener() {
            @Override
            public void onFriendChanged(Friend friend) {
                showFriend(friend);
            }
        };
        // The true flag registers the listener; onDestroy passes the same listener with false to
        // remove it.
        OrganizationManager.getInstance().registerFriendListener(friendListener, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @OnClick({R.id.iv_head, R.id.rl_container_person_info, R.id.rl_container_vip, R.id.rl_container_password, R.id.rl_container_notification, R.id.rl_container_clear_memory, R.id.rl_container_about_us, R.id.rl_container_share_app})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
            // Tapping the avatar and tapping the personal info row both open the personal center.
            case R.id.rl_container_person_info:
                PersonalCenterActivity.start(this, true);
                break;
            case R.id.rl_container_vip:
                break;
            case R.id.rl_container_password:
                ResetPassWordActivity.start(this);
                break;
            case R.id.rl_container_notification:
                NotifySettingActivity.start(this);
                break;
            case R.id.rl_container_clear_memory:
                // Without storage permission this tap does nothing.
                if (storageGranted) ((CachePresenter) presenter).clearCache();
                break;
            case R.id.rl_container_about_us:
                openActivity(AboutActivity.class);
                break;
            case R.id.rl_container_share_app:
                break;
            default:
                break;
        }
    }

    @Override
    public void showFriend(Friend f) {
        mNickname.setText(f.pname);
        Drawable sex;
        // A sex value of 1 selects the woman icon; every other value gets the man icon.
        if (f.getSex() == 1)
            sex = getResources().getDrawable(R.drawable.personal_woman);
        else
            sex = getResources().getDrawable(R.drawable.personal_man);
        // The icon is placed after the nickname text, at the end side.
        mNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, sex, null);
        mAccount.setText(String.format(Locale.getDefault(), getString(R.string.account_format), f.username));
        // The avatar URL is rebuilt from the manager's current friend, not from the f passed in.
        Friend friend = OrganizationManager.getInstance().getCurrentFriend();
        String url = String.format(Locale.getDefault(), "http://api.example/tc/spaceService/showPersonIcon/%s/120/120", friend.id);
        ImageLoader2.loadImageWithCallback(mHeadImage, url, this, null);
    }

    @Override
    public void refreshMemorySize() {
        // Reads the cache size again from storage and formats it as a readable size with units.
        mMemorySize.setText(Formatter.formatFileSize(MineSettingActivity.this, StorageUtil.getCacheSize()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super.onDestroy, the listener is removed so the manager stops calling into this
        // destroyed activity.
        OrganizationManager.getInstance().registerFriendListener(friendListener, false);
    }

    /**
     * Builds the presenter with this activity as its view.
     */
    protected CachePresenter newPresenter() {
        return new CachePresenter(this);
    }
}
