/*
 * Shows the user's personal data, lets the user edit it, and hands it to a presenter to save. On
 * view creation it sets up the toolbar, caps three text fields at 30 characters and asks the
 * presenter to load the data; the presenter then calls showPersonalInfo, which stores the Friend
 * and fills the fields. Save checks the input, copies the fields into that stored Friend and, when
 * the network is up, sends it to the presenter with any picked head bitmap and path. The new head
 * image comes from a crop picker, reached after a camera permission check, and arrives in
 * onActivityResult.
 */
package com.lp.dds.listplus.mine.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.BackEvent;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.BaseFragment;
import com.lp.dds.listplus.mine.presenter.PersonalInfoPresenter2;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.ValidateUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PermissionUtils;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import uikit.common.media.picker.PickImageOptions;

public class PersonalInfoSaveFragment extends BaseFragment implements PersonalInfoView {
    @Bind(R.id.iv_head)
    RoundedImageView mHeadImage;
    @Bind(R.id.rl_change_head_icon)
    RelativeLayout mChangeHeadIcon;
    @Bind(R.id.tv_sex)
    TextView mSex;
    @Bind(R.id.rl_container_sex)
    RelativeLayout mContainerSex;
    @Bind(R.id.et_nick_name)
    EditText mNickName;
    @Bind(R.id.et_profession)
    EditText mProfession;
    @Bind(R.id.et_team)
    EditText mTeam;
    @Bind(R.id.et_mail)
    EditText mMail;
    @Bind(R.id.et_telephone)
    EditText mTelephone;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Set only by showPersonalInfo and changed in place by fillFriendFromInput, so the object the
     * presenter loaded is the same one sent back for saving. onResume and the save path both read
     * it without a null check.
     */
    private Friend friend;
    /**
     * Checked before the picker opens, and checked again for permanent denial when the request
     * result comes back.
     */
    private final String[] permissions = {Manifest.permission.CAMERA};
    /**
     * The head image waiting to be uploaded, decoded from the picker's file. Null means there is
     * no new head to send. resetPendingHead and onSaveSuccess both clear it.
     */
    private Bitmap headBitmap;

    /**
     * onViewCreated and onViewClicked cast presenter to PersonalInfoPresenter2, so any override of
     * newPresenter must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {

        return newPresenter();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        initToolbar();

        //限制输入长度
        mNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // Profession and team get the same 30-character cap as the nickname. Mail and telephone
        // have no filter and are only checked by validateInput on save.
        mProfession.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mTeam.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        //获取个人信息
        ((PersonalInfoPresenter2) presenter).loadPersonalInfo();
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info_save;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    private void initToolbar() {
        // Back navigation posts BackEvent(true) on the default EventBus instead of closing the
        // fragment directly. onSaveSuccess posts the same event.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackEvent(true));
            }
        });
        mTvTitle.setText(R.string.edit_personal_data);
        mTvEdit.setText(R.string.save);
    }

    @OnClick({R.id.tv_edit, R.id.rl_container_sex, R.id.rl_change_head_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit://保存
                // When validation fails, a toast has already been shown and friend is left
                // untouched.
                if (validateInput()) {
                    fillFriendFromInput();
                    // The network is checked after fillFriendFromInput, so an offline save still
                    // writes the edits into the stored Friend even though nothing is sent.
                    if (NetworkUtils2.isNetworkAvailable(getActivity()))
                        ((PersonalInfoPresenter2) presenter).savePersonalInfo(friend, headBitmap,headFilePath);
                    else ToastUtils.showToast(getActivity().getString(R.string.net_broken));
                }
                break;
            case R.id.rl_container_sex://性别修改
                showSexDialog();
                break;
            case R.id.rl_change_head_icon://选择头像
                choosePhotoWithPermission();
                break;
        }
    }

    private void choosePhotoWithPermission() {
        // Request code 203 links this request to onRequestPermissionsResult. The settings dialog
        // reuses it, so its return arrives in onActivityResult under 203.
        if (!PermissionUtils.hasPermissions(getActivity(), permissions))
            PermissionUtils.requestPermissions(this, "需要访问相机设备的权限", 203, permissions);
        else openImagePicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 203:
                // Only the first result is read because the request holds just the camera
                // permission. A denial that is not permanent does nothing more; the user can tap
                // the row again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openImagePicker();
                //判断是否勾选 禁止后不再询问
                else if (PermissionUtils.isPermanentlyDenied(this, this.permissions)) {
                    PermissionUtils.showSettingsDialog(this, "需要访问相机设备的权限，但此权限已被禁止，" +
                            "你可以到设置中更改", "去设置", 203);
                }
                break;
        }
    }

    /**
     * Path of the cropped image returned under request 115. It is sent with headBitmap and cleared
     * with it.
     */
    private String headFilePath;

    /**
     * Opens a single-image picker that crops to 720 by 720. Request code 115 is matched in
     * onActivityResult.
     */
    private void openImagePicker() {
        PickImageOptions.PickerOptionsBuilder options = new PickImageOptions.PickerOptionsBuilder();
        options.cropEnabled = true;
        options.multiSelect = false;
        options.cropHeight = 720;
        options.cropWidth = 720;
        PickImageOptions.pick(this, 115, options);
    }

    private void showSexDialog() {
        // The label reading male preselects index 0, and any other label, including an empty one,
        // preselects 1. This matches the click handler, which maps index 0 to male and every other
        // index to female.
        int checkSex = mSex.getText().toString().equals(getString(R.string.male)) ? 0 : 1;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.chose_sex).setSingleChoiceItems(R.array.sex_array, checkSex,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    mSex.setText(getString(R.string.male));
                else
                    mSex.setText(getString(R.string.female));
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Checks run in order and only the first failure is shown: empty nickname, nickname length
     * outside 1 to 30, a non-empty mail that ValidateUtils.isEmail rejects, then a non-empty phone
     * outside 7 to 13 characters. For example, a 5-character phone fails, while an empty phone
     * passes. Profession and team are not checked here.
     */
    private boolean validateInput() {
        boolean isValid = false;
        String name = mNickName.getText().toString().trim();
        String mail = mMail.getText().toString().trim();
        String telePhone = mTelephone.getText().toString().trim();
        if (TextUtils.isEmpty(name))
            ToastUtils.showToast(getString(R.string.error_nickname_length));
        else if (name.length() < 1 || name.length() > 30)
            ToastUtils.showToast(getString(R.string.error_nickname_length));
        else if (!TextUtils.isEmpty(mail) && !ValidateUtils.isEmail(mail))
            ToastUtils.showToast(getString(R.string.invalid_email));
        else if (telePhone.length() != 0 && (telePhone.length() < 7 || telePhone.length() > 13)) {
            ToastUtils.showToast(getString(R.string.error_call_length));
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void fillFriendFromInput() {
        // Saves 1 only when the label equals the female string, and 0 for anything else. This
        // mirrors showPersonalInfo, which shows female only for sex 1.
        int sex = mSex.getText().toString().equals(getString(R.string.female))? 1:0;
        String name = mNickName.getText().toString().trim();
        String profession = mProfession.getText().toString().trim();
        String team = mTeam.getText().toString().trim();
        String mail = mMail.getText().toString().trim();
        String phone = mTelephone.getText().toString().trim();

        friend.setSex(sex);
        // The nickname is stored as typed and is not passed through normalizeValue, since
        // validation has already required it to be non-empty.
        friend.setPname(name);
        friend.setOccupationName(normalizeValue(profession));
        friend.setTeamName(normalizeValue(team));
        friend.setEmail1(normalizeValue(mail));
        friend.setPhone2(normalizeValue(phone));
    }

    //“未设置”占位文字按空值保存
    private String normalizeValue(String value) {
        String result = value;
        // The check uses contains, not equals, so any text that includes the not-set wording is
        // cleared as well, not only the bare placeholder.
        if (value.contains(getString(R.string.not_set)))
            result = "";
        return result;
    }

    @Override
    public void showPersonalInfo(Friend friend) {
        this.friend = friend;
        // Any sex value other than 1 is shown as male.
        mSex.setText(friend.sex == 1 ? getString(R.string.female) : getString(R.string.male));
        mNickName.setText(friend.pname);
        mProfession.setText(friend.occupationName);
        // The team field can be edited only when teamNum is 0; otherwise the team name is shown
        // but locked.
        mTeam.setEnabled(this.friend.teamNum == 0);
        mTeam.setText(friend.teamName);
        mMail.setText(friend.email1);
        mTelephone.setText(friend.phone2);
        // The head is loaded by the friend's id at 120 by 120. A pending picked bitmap is not
        // consulted here.
        String imgUrl = String.format(Locale.getDefault(),
                "http://services.app-host.example/tc/spaceService/showPersonIcon/%s/120/120", friend.id);
        ImageLoader.load(mHeadImage, imgUrl, getActivity(), null);
    }

    /**
     * On resume, redraws the fields from the friend already held. The head image and the
     * friend object are left unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Edits that were typed but not saved are overwritten with the stored values on every
        // resume. A picked headBitmap stays, because the head image is not reloaded.
        mSex.setText(friend.sex == 1 ? getString(R.string.female) : getString(R.string.male));
        mNickName.setText(friend.pname);
        mProfession.setText(friend.occupationName);
        mTeam.setEnabled(friend.teamNum == 0);
        mTeam.setText(friend.teamName);
        mMail.setText(friend.email1);
        mTelephone.setText(friend.phone2);
    }

    @Override
    public void resetPendingHead() {
        // Drops the pending head so the next save does not send it again. It leaves the image
        // shown in mHeadImage as it is.
        headBitmap = null;
        headFilePath = null;
    }

    @Override
    public void onSaveSuccess() {
        headBitmap=null;
        headFilePath=null;
        // The pending head is cleared at once. The progress dismissal, keyboard hiding and
        // BackEvent wait 1000 ms, so a second save during that time sends no head.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                KeyboardUtils.hideSoftInput(mNickName, getActivity());
                EventBus.getDefault().post(new BackEvent(true));
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 115:
                // resultCode is not checked; any non-null data with code 115 is taken as a picked
                // image. If data is null, the previous pending head is kept.
                if (data != null) {
                    headFilePath = data.getStringExtra("file_path");
                    // decodeFile returns null when the file cannot be decoded, which leaves
                    // headFilePath set while headBitmap is null.
                    headBitmap = BitmapFactory.decodeFile(headFilePath);
                    mHeadImage.setImageBitmap(headBitmap);
                }
                break;
            case 203:
                // This is the return from the settings screen opened by showSettingsDialog. The
                // toast is shown whether or not the permission was actually granted there.
                Toast.makeText(getActivity(), getString(R.string.setting_ok), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void showProgress() {
        // The loading text shown here is dismissed by hideLoading, or by onSaveSuccess after its
        // delay.
        showLoading(getString(R.string.changing));
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    /**
     * Builds the presenter with the host activity. createPresenter uses this as the only place the
     * presenter is made.
     */
    protected PersonalInfoPresenter2 newPresenter() {
        return new PersonalInfoPresenter2(getActivity());
    }
}
