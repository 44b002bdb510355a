/*
 * Settings screen for the logged-in user: it shows nickname, team, job, avatar and cache size, and
 * opens other screens from its rows. Views are bound through the Bind annotations. initViews fills
 * them from LoginUserManager's current user, asks the MinePresenter to refresh, and registers a
 * user observer that redraws on each change; onDestroy removes that observer. Row clicks go
 * through one onViewClicked switch. Cache clearing and logout are handed to the presenter, which
 * calls back through showFriend and refreshMemorySize.
 */
package com.lp.dds.listplus.mine.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.chat.session.ChatLauncher;
import com.lp.dds.listplus.login.view.ResetPassWordActivity;
import com.lp.dds.listplus.mine.presenter.MinePresenter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.view.ActionSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import uikit.common.util.file.CacheUtils;
import uikit.user.LoginUserManager;

public class MineSettingActivity extends BaseActivity2 implements MineSettingView {


    /**
     * Fields are package-visible and annotated so the view binder can assign them directly; they
     * hold views only between binding and unbinding.
     */
    @Bind(R.id.toolbar)
    Toolbar              mToolbar;
    @Bind(R.id.iv_head)
    RoundedImageView     mHeadImage;
    @Bind(R.id.tv_nickname)
    TextView             mNickname;
    @Bind(R.id.tv_team)
    TextView             mTeam;
    @Bind(R.id.tv_job)
    TextView             mJob;
    @Bind(R.id.rl_container_person_info)
    RelativeLayout       mContainerPersonInfo;
    @Bind(R.id.rl_container_vip)
    RelativeLayout       mContainerVip;
    @Bind(R.id.rl_container_password)
    RelativeLayout       mContainerPassword;
    @Bind(R.id.rl_container_notification)
    RelativeLayout       mContainerNotification;
    @Bind(R.id.rl_container_clear_memory)
    RelativeLayout       mContainerClearMemory;
    @Bind(R.id.rl_container_about_us)
    RelativeLayout       mContainerAboutUs;
    @Bind(R.id.rl_container_share_app)
    RelativeLayout       mContainerShareApp;
    @Bind(R.id.rl_container_advice)
    RelativeLayout       mContainerAdvice;
    @Bind(R.id.rl_container_exit)
    RelativeLayout       mContainerExit;
    @Bind(R.id.tv_memory_size)
    TextView             mMemorySize;


    /**
     * Snapshot of the current user taken in loadUserInfo; later changes arrive through
     * friendListener and are drawn directly without updating this field.
     */
    private Friend currentFriend;

    /**
     * Kept in a field so the same instance can be passed to observeUser with false in onDestroy.
     */
    private LoginUserManager.UserObserver friendListener;

    @Override
    protected BasePresenter createPresenter() {
        // The base class gets its presenter from buildPresenter; every cast to MinePresenter in
        // this class relies on that method returning one.
        return buildPresenter();
    }

    @Override
    protected void initArgs(Bundle bundle) {
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Order: the toolbar and current user are drawn first, then the observer is registered for
        // later changes.
        setupToolbar(mToolbar, getString(R.string.setting));
        loadUserInfo();
        registerFriendListener();
    }

    private void loadUserInfo() {
        currentFriend = LoginUserManager.getInstance().getCurrentUser();
        // The avatar URL embeds the user's id and asks for a 120 by 120 image.
        String imageUrl = String.format(Locale.getDefault(),"http://services" +
                ".example/tc/spaceService/showPersonIcon/%s/120/120", currentFriend.id);
        ImageLoader.load(mHeadImage, imageUrl, this, null);
        showFriend(currentFriend);
        ((MinePresenter) presenter).refresh();
    }

    private void registerFriendListener() {
        friendListener = new LoginUserManager.UserObserver() {
            @Override
            public void onUserChanged(Friend friend) {
                showFriend(friend);
            }
        };
        LoginUserManager.getInstance().observeUser(friendListener, true);
    }


    @OnClick({R.id.iv_head, R.id.rl_container_person_info, R.id.rl_container_vip,
            R.id.rl_container_password, R.id.rl_container_notification,
            R.id.rl_container_clear_memory, R.id.rl_container_about_us,
            R.id.rl_container_share_app, R.id.rl_container_advice, R.id.rl_container_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.rl_container_person_info:
                // The head image and the person-info row fall through to the same case and both
                // open the personal center with true.
                PersonalCenterActivity.start(this, true);
                break;
            case R.id.rl_container_password:
                ResetPassWordActivity.start(this);
                break;
            case R.id.rl_container_notification:
                NotifySettingActivity.start(this);
                break;
            case R.id.rl_container_clear_memory:
                ((MinePresenter) presenter).clearCache();
                break;
            case R.id.rl_container_about_us:
                openActivity(AboutActivity.class);
                break;
            case R.id.rl_container_advice:
                Friend friend = LoginUserManager.getInstance().getServiceFriend();
                // When LoginUserManager has no service friend, a fixed fallback name is used as
                // the chat title; the chat target is the service account either way.
                String adviceName = (friend == null ? "示例应用客服" : friend.getPname());
                ChatLauncher.startChat(MineSettingActivity.this,
                        LoginUserManager.getInstance().getServiceAccount(), adviceName);
                break;
            case R.id.rl_container_exit:
                showLogoutDialog();
                break;
        }
    }

    public void showLogoutDialog() {

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).build();
        actionSheetDialog.setTitle(getString(R.string.logout_dialog_title));

        actionSheetDialog.addItem(getString(R.string.confrim_logout),
                ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onClick(int which) {
                        ((MinePresenter) MineSettingActivity.this.presenter).logout();
                    }
                });
        actionSheetDialog.show();
    }

    @Override
    public void showFriend(Friend friend) {
        mNickname.setText(friend.pname);
        // An empty or null occupation name hides the job label instead of showing a blank line.
        if (TextUtils.isEmpty(friend.occupationName)) {
            mJob.setVisibility(View.GONE);
        } else {
            mJob.setVisibility(View.VISIBLE);
            mJob.setText(friend.occupationName);
        }
        // The team line always goes through team_format; with no team name the not_set string is
        // substituted, so the label never shows an empty team.
        if (!TextUtils.isEmpty(friend.teamName)) {
            String team = String.format(Locale.getDefault(), getString(R.string.team_format),
                    friend.teamName);
            mTeam.setText(team);
        } else {
            String team = String.format(Locale.getDefault(), getString(R.string.team_format),
                    getString(R.string.not_set));
            mTeam.setText(team);
        }
        // The avatar is built from the current user's id, not from the friend passed in, so it
        // always shows the logged-in account.
        Friend aboutMe = LoginUserManager.getInstance().getCurrentUser();
        String imageUrl = String.format(Locale.getDefault(),"http://services" +
                ".example/tc/spaceService/showPersonIcon/%s/120/120", aboutMe.id);
        ImageLoader.load(mHeadImage, imageUrl, this, null);
        // The cache size in bytes is turned into a readable string with units by
        // Formatter.formatFileSize, as in refreshMemorySize.
        mMemorySize.setText(Formatter.formatFileSize(this, CacheUtils.getCacheSize()));
    }

    @Override
    public void refreshMemorySize() {
        mMemorySize.setText(Formatter.formatFileSize(this, CacheUtils.getCacheSize()));
    }

    protected MinePresenter buildPresenter(){
        return new MinePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false removes the observer; without this call LoginUserManager would keep a
        // reference to the destroyed activity through the anonymous observer.
        LoginUserManager.getInstance().observeUser(friendListener, false);
    }
}
