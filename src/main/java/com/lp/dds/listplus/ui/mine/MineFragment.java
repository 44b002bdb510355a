package com.lp.dds.listplus.ui.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BasePresenterFragment;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.message.reminder.ReminderItem;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.mine.friend.LogoutPresenter;
import com.lp.dds.listplus.ui.mine.notify.NotificationActivity;
import com.lp.dds.listplus.ui.mine.view.MineSettingActivity;
import com.lp.dds.listplus.ui.mine.view.MineView;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.PreferenceView;
import com.lp.dds.listplus.yunxin.session.SessionHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

import uikit.session2.OrganizationManager;

/**
 * Profile tab that shows the current user and a red dot on the notify row driven by reminder
 * unread counts.
 */
public class MineFragment extends BasePresenterFragment implements ReminderManager.ItemListener, MineView {

    @BindView(R.id.iv_head)
    RoundedImageView mHeadImage;
    @BindView(R.id.tv_nickname)
    TextView mNickname;
    @BindView(R.id.tv_account)
    TextView mAccount;
    @BindView(R.id.pv_notify)
    PreferenceView mPvNotify;

    /**
     * Slot 0 holds the unread count of reminder id 5, slot 1 that of id 2. The array is passed as
     * is to NotificationActivity.
     */
    private int[] mUnreadCounts = new int[2];

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // showUserInfo dereferences the friend without a null check, so a current friend must
        // exist here.
        showUserInfo(OrganizationManager.getInstance().getCurrentFriend());
        OrganizationManager.getInstance().registerFriendListener(mFriendListener, true);
        ReminderManager.getInstance().addItemListener(this);
    }

    private void showUserInfo(Friend friend) {
        mNickname.setText(friend.pname);

        Drawable drawable;
        // Only sex 1 picks the woman icon; every other value, including unset, shows the man icon.
        if (friend.getSex() == 1) {
            drawable = getResources().getDrawable(R.drawable.personal_woman);
        } else {
            drawable = getResources().getDrawable(R.drawable.personal_man);
        }
        mNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        String acc = String.format(Locale.getDefault(), getString(R.string.account_format), friend.username);
        mAccount.setText(acc);

        // The avatar URL always uses the current friend's id, not the friend passed in, at
        // 120x120.
        Friend currentFriend = OrganizationManager.getInstance().getCurrentFriend();
        String iconUrl =
            String.format(Locale.getDefault(),
                "http://services.cloud.example/tc/spaceService/showPersonIcon/%s/120/120",
                currentFriend.id);
        ImageLoader2.loadImageWithCallback(mHeadImage, iconUrl, getContext(), null);
    }

    @OnClick({ R.id.pv_notify,//通知
                R.id.pv_advice,//意见反馈
                R.id.pv_setting,//设置
                R.id.pv_logout,//注销
    }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pv_notify:
                NotificationActivity.start(getActivity(), mUnreadCounts);
                break;
            case R.id.pv_advice:
                Friend friend = OrganizationManager.getInstance().getDefaultFriend();
                SessionHelper.openSession(getContext(),
                    OrganizationManager.getInstance().getDefaultFriendId(),
                    friend == null ? "示例协作客服" : friend.getPname());
                break;
            case R.id.pv_setting:
                openActivity(MineSettingActivity.class);
                break;
            case R.id.pv_logout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    public void onItemChanged(ReminderItem item) {
        // Only reminder ids 2 and 5 are tracked; other ids are ignored.
        switch (item.getId()) {
            case 2:
                setUnreadCount(item.getUnread(), 1);
                break;
            case 5:
                setUnreadCount(item.getUnread(), 0);
                break;
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
            case 412:
                NotificationActivity.start(getActivity(), mUnreadCounts, 1);
                break;
            case 414:
                // Replaces both counts with zeros and hides the dot in one step.
                mUnreadCounts = new int[2];
                mPvNotify.setShowRedPoint(false);
                break;
            case 415:
                NotificationActivity.start(getActivity(), mUnreadCounts);
                break;
        }
    }

    /**
     * The dot follows only the slot just written. With counts {3, 0}, writing 0 to slot 1 hides it
     * although slot 0 still holds 3.
     */
    private void setUnreadCount(int count, int i) {
        mUnreadCounts[i] = count;
        if (mUnreadCounts[i] > 0) {
            mPvNotify.setShowRedPoint(true);
        } else {
            mPvNotify.setShowRedPoint(false);
        }
    }

    public void showLogoutDialog() {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(getContext()).build();
        dialog.setTitle(getString(R.string.logout_dialog_title));
        dialog.addItem(getString(R.string.confrim_logout), ActionSheetBottomDialog.SheetItemColor.Red,
            new ActionSheetBottomDialog.ItemClickListener() {
                @Override
                public void onClick(int which) {
                    ((LogoutPresenter) presenter).logout();
                }
            });
        dialog.show();
    }

    private OrganizationManager.FriendListener mFriendListener = new OrganizationManager.FriendListener() {
        @Override
        public void onFriendChanged(Friend friend) {
            if (!isAdded()) {
                return;
            }
            showUserInfo(friend);
        }
    };

    protected LogoutPresenter newPresenter() {
        return new LogoutPresenter(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addItemListener in initView.
        ReminderManager.getInstance().removeItemListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
