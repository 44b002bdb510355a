/*
 * Displays a profile card. The avatar is loaded for the current AppState account. The text fields
 * are filled by showFriendInfo, which is reached both through the FriendView interface from the
 * UserProfilePresenter made in createPresenter and through a friend listener registered on
 * OrganizationManager in initView and removed in onDestroy. Tapping edit posts
 * BooleanHolder(false) on EventBus so the host activity swaps in the save fragment. The edit
 * button is hidden when the "user_info_editable" argument is false. Empty values display the
 * not_set string.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.BooleanHolder;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.mine.friend.UserProfilePresenter;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import uikit.session2.OrganizationManager;

import java.util.Locale;

/**
 * 用户详细信息界面
 */
public class PersonalInfoEditFragment extends BaseMvpFragment implements FriendView {

    @BindView(R.id.iv_head)
    RoundedImageView mHeadImage;
    @BindView(R.id.tv_nick_name)
    TextView mNickName;
    @BindView(R.id.tv_account)
    TextView mAccount;
    @BindView(R.id.tv_sex)
    TextView mSex;
    @BindView(R.id.tv_nickname)
    TextView mNickNameSub;
    @BindView(R.id.tv_job)
    TextView mJob;
    @BindView(R.id.rl_container_team)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.tv_team)
    TextView mTeam;
    @BindView(R.id.tv_email)
    TextView mEmail;
    @BindView(R.id.tv_telephone)
    TextView mTelephone;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_mobile_phone)
    TextView mMobilePhone;
    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private OrganizationManager.FriendListener friendListener;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info_edit;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    /**
     * The fragment must be created through this factory, because initToolbar reads the
     * "user_info_editable" argument from getArguments().
     */
    public static PersonalInfoEditFragment newInstance(boolean userInfoEditable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("user_info_editable", userInfoEditable);
        PersonalInfoEditFragment fragment = new PersonalInfoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Toolbar first, then the listener is registered, then loadHeadAndTeam asks the presenter
        // for user info, so a result can reach showFriendInfo through either path.
        initToolbar();
        registerFriendListener();
        loadHeadAndTeam();

    }

    private void loadHeadAndTeam() {
        String url = String.format(Locale.getDefault(), "http://services.example/tc/spaceService/showPersonIcon/%s/120/120", AppState.getAccount());
        ImageLoader2.loadImageWithCallback(mHeadImage, url, getContext(), null);

        // The team row is hidden here, so its click case in onViewClicked is unreachable while
        // hidden, although showFriendInfo still fills mTeam.
        mRelativeLayout.setVisibility(View.GONE);

        ((UserProfilePresenter) presenter).loadUserInfo();

    }

    private void initToolbar() {
        //初始化toolbar
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mTvTitle.setText(R.string.personal_data);
        mTvEdit.setText(R.string.edit);
        // The default of true matches the activity's default for the same key.
        if (!getArguments().getBoolean("user_info_editable", true)) {
            mTvEdit.setVisibility(View.GONE);
        }
    }

    //注册
    private void registerFriendListener() {
        friendListener = new OrganizationManager.FriendListener() {
            @Override
            public void onFriendChanged(Friend userInfo) {
                showFriendInfo(userInfo);
            }
        };
        // true adds the listener; onDestroy passes false with the same instance to remove it.
        OrganizationManager.getInstance().registerFriendListener(friendListener, true);
    }

    @OnClick({R.id.rl_container_team, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_container_team:
                // With no current organization, -1 is passed as the selected id.
                TaskSummaryBean switchedTask = OrganizationManager.getInstance().getOrganization();
                SwitchOrganizationActivity.startFromFragment(this, 1190,
                        switchedTask != null ? switchedTask.id : -1);
                break;
            case R.id.tv_edit:
                // false tells the host activity to show the save fragment; true is posted
                // elsewhere to come back.
                EventBus.getDefault().post(new BooleanHolder(false));
                break;
            default:
                break;

        }
    }

    /**
     * A sex value of 1 picks the female icon and label; any other value picks male. The nickname
     * title falls back to username when pname is empty, but mNickNameSub gets the raw pname and
     * can be blank, since it bypasses valueOrNotSet.
     */
    @Override
    public void showFriendInfo(Friend userInfo) {
        //账号
        String account = String.format(Locale.getDefault(), getString(R.string.account_format), userInfo.username);
        mAccount.setText(account);
        //性别:1为女
        Drawable drawable;
        if (userInfo.getSex() == 1) {
            drawable = getResources().getDrawable(R.drawable.personal_woman);
        } else {
            drawable = getResources().getDrawable(R.drawable.personal_man);
        }
        mNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        if (TextUtils.isEmpty(userInfo.pname)) {
            mNickName.setText(userInfo.username);
        } else {
            mNickName.setText(userInfo.pname);
        }
        String userSex = userInfo.sex == 1 ? getString(R.string.female) : getString(R.string.male);
        mSex.setText(userSex);
        mNickNameSub.setText(userInfo.pname);
        //职位
        mJob.setText(valueOrNotSet(userInfo.occupationName));
        //团队名称
        mTeam.setText(valueOrNotSet(firstTeamName(userInfo.teamName)));
        //邮箱
        mEmail.setText(valueOrNotSet(userInfo.email1));
        //电话
        mTelephone.setText(valueOrNotSet(userInfo.phone2));
        //手机号码
        final String mobilePhone = TextUtils.isEmpty(userInfo.phone1) ? userInfo.username : userInfo.phone1;
        // The mobile field falls back to username when phone1 is empty, so not_set appears only
        // when both are empty.
        mMobilePhone.setText(valueOrNotSet(mobilePhone));
    }

    /**
     * Keeps the text before the first semicolon, e.g. "Sales;Support" gives "Sales". Null or empty
     * gives "", which valueOrNotSet then turns into not_set.
     */
    private String firstTeamName(String teamName) {
        return TextUtils.isEmpty(teamName) ? "" : teamName.split(";")[0];
    }

    /**
     * Null and "" both map to the not_set string; any other value is shown as is.
     */
    private String valueOrNotSet(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.not_set) : value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with false so OrganizationManager stops calling back into this fragment
        // after it is destroyed.
        OrganizationManager.getInstance().registerFriendListener(friendListener, false);

    }

    @Override
    protected BasePresenter createPresenter() {
        return createUserInfoPresenter();
    }

    /**
     * loadHeadAndTeam casts presenter to UserProfilePresenter, so an override of this factory must
     * still return one.
     */
    protected UserProfilePresenter createUserInfoPresenter() {
        return new UserProfilePresenter(getContext());
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
