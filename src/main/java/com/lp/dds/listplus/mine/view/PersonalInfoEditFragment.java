/*
 * Shows the signed-in user's profile: head image, names, account, sex, job, team, email and phone.
 * afterViews sets up the toolbar and registers a friend listener with LoginUserManager. It then
 * fills the fields from the cached user info, loads the head image and asks the presenter to fetch
 * the info again. showFriendInfo is the only method here that fills the fields. It runs for the
 * cached data and for each listener callback. onDestroyView unregisters the listener. The edit
 * action does not edit anything here; it posts a BackEvent to the host activity.
 */
package com.lp.dds.listplus.mine.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseFragment;
import com.lp.dds.listplus.event.BackEvent;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.mine.presenter.PersonalInfoPresenter;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import uikit.user.LoginUserManager;

public class PersonalInfoEditFragment extends BaseFragment implements PersonalInfoView2 {
    /**
     * 头像
     */
    @Bind(R.id.iv_head)
    RoundedImageView mHeadImage;
    /**
     * 昵称
     */
    @Bind(R.id.tv_nick_name)
    TextView mNickName;
    /**
     * 账户信息
     */
    @Bind(R.id.tv_account)
    TextView mAccount;
    /**
     * 性别
     */
    @Bind(R.id.tv_sex)
    TextView mSex;
    /**
     * 昵称
     */
    @Bind(R.id.tv_nickname)
    TextView mNickNameSub;
    /**
     * 职务
     */
    @Bind(R.id.tv_job)
    TextView mJob;
    /**
     * 团队
     */
    @Bind(R.id.tv_team)
    TextView mTeam;
    /**
     * 邮箱
     */
    @Bind(R.id.tv_email)
    TextView mEmail;
    /**
     * 手机号码
     */
    @Bind(R.id.tv_telephone)
    TextView mTelephone;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Kept so that onDestroyView can unregister the same instance it registered.
     */
    private LoginUserManager.FriendListener friendListener;

    @Override
    protected BasePresenter newPresenter() {
        // createPresenter is a separate protected method, so a subclass can return another
        // presenter; loadData casts the result to PersonalInfoPresenter.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info_edit;
    }

    /**
     * The flag goes into the fragment arguments under the same key the activity uses for its
     * intent extra; initToolbar reads it.
     */
    public static PersonalInfoEditFragment newInstance(boolean editable){
        Bundle bundle = new Bundle();
        bundle.putBoolean("user_info_editable", editable);
        PersonalInfoEditFragment fragment =  new PersonalInfoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArgs(Bundle bundle) {

    }

    @Override
    protected void afterViews(Bundle savedInstanceState) {
        initToolbar();
        // Registered before loadData, so the listener is already in place when the presenter fetch
        // starts.
        registerFriendListener();
        loadData();
    }

    private void loadData(){
        // Fills the fields at once from the cached user info, before the fetch below runs.
        showFriendInfo(LoginUserManager.getInstance().getUserInfo());
        // The image address puts the account id into the path and asks for a 120 by 120 size.
        String url = String.format(Locale.getDefault(),
                "http://services.platform.example/tc/spaceService/showPersonIcon/%s/120/120", UserSession.getAccountId());
        ImageLoader.display(mHeadImage, url, getContext(), null);
        ((PersonalInfoPresenter) presenter).fetchPersonalInfo();
    }

    private void initToolbar(){
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTvTitle.setText(R.string.personal_data);
        mTvEdit.setText(R.string.edit);
        // A missing argument counts as editable. When the fragment is not editable, the edit
        // action is set to GONE, so onViewClicked cannot fire.
        if(!getArguments().getBoolean("user_info_editable", true)) mTvEdit.setVisibility(View.GONE);
    }



    private void registerFriendListener(){
        friendListener = new LoginUserManager.FriendListener() {
            @Override
            public void onFriendChanged(Friend friend) {
                showFriendInfo(friend);
            }
        };
        LoginUserManager.getInstance().updateFriendListener(friendListener, true);
    }

    @OnClick(R.id.tv_edit)
    public void onViewClicked() {
        // Sends control to the host activity over EventBus; PersonalCenterActivity swaps fragments
        // according to the event's isSuccess value.
        EventBus.getDefault().post(new BackEvent(false));
    }

    @Override
    public void showFriendInfo(Friend friend){
        String account = String.format(Locale.getDefault(),
                getString(R.string.account_format), friend.username);
        mAccount.setText(account);

        // Sex code 1 gives the woman icon and the female label; any other value, 0 included, gives
        // the man icon and the male label. The icon reads getSex(), while the label reads the sex
        // field.
        Drawable drawable = friend.getSex() == 1 ? getResources().getDrawable(R.drawable.personal_woman) : getResources().getDrawable(R.drawable.personal_man);
        mNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // The heading falls back to the username when pname is empty; the sub-field below shows
        // pname as it is, even when it is empty.
        if(TextUtils.isEmpty(friend.pname)) mNickName.setText(friend.username);
        else mNickName.setText(friend.pname);
        mSex.setText(friend.sex == 1 ? getString(R.string.female) : getString(R.string.male));
        mNickNameSub.setText(friend.pname);
        mJob.setText(textOrNotSet(friend.occupationName));
        mTeam.setText(textOrNotSet(friend.teamName));
        mEmail.setText(textOrNotSet(friend.email1));
        mTelephone.setText(textOrNotSet(friend.phone2));
    }

    /**
     * Example: null or "" returns the not_set string, and "Sales" is returned unchanged.
     */
    private String textOrNotSet(String string){
        return TextUtils.isEmpty(string) ? getString(R.string.not_set) : string;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes false with the same instance that afterViews registered with true, so the manager
        // stops calling showFriendInfo once the views are gone.
        LoginUserManager.getInstance().updateFriendListener(friendListener, false);
    }

    protected PersonalInfoPresenter createPresenter() {
        return new PersonalInfoPresenter(getContext());
    }

    @Override
    protected View getContentView() {
        return null;
    }

}
