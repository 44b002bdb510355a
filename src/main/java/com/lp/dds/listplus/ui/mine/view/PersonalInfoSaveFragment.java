/*
 * Lets the user edit and save their own profile. initView asks the presenter for the detail, and
 * showFriendDetail fills the form from the Friend it receives. Tapping save runs checkInput,
 * copies the form back into that same Friend with saveInputToFriend, and then hands it to the
 * presenter together with any newly picked head image, but only if the network is up. Changing the
 * head image goes through a camera permission request, the media picker and onActivityResult,
 * which records the picked path and bitmap. The loading callbacks clear that image state, and
 * after a delay showLoading posts a BooleanHolder event on EventBus, the same event the toolbar's
 * back button posts.
 */
package com.lp.dds.listplus.ui.mine.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.BooleanHolder;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.mine.friend.FriendAddPresenter;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PasswordValidator;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.util.PhoneValidator;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.view.ChoseSexDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import uikit.common.media.picker.MediaPicker;

import java.util.Locale;

/**
 * Edit screen for the user's own profile. showFriendDetail fills the fields, and the same Friend
 * is written back on save. friend stays null until showFriendDetail runs, so saving and
 * onResume depend on it having been called first.
 */
public class PersonalInfoSaveFragment extends BaseMvpFragment implements FriendDetailView {
    @BindView(R.id.iv_head)
    RoundedImageView mHeadImage;
    @BindView(R.id.rl_change_head_icon)
    RelativeLayout mChangeHeadIcon;
    @BindView(R.id.tv_sex)
    TextView mSex;
    @BindView(R.id.rl_container_sex)
    RelativeLayout mContainerSex;
    @BindView(R.id.et_nick_name)
    EditText mNickName;
    @BindView(R.id.et_profession)
    EditText mProfession;
    @BindView(R.id.et_mail)
    EditText mMail;
    @BindView(R.id.et_telephone)
    EditText mTelephone;
    @BindView(R.id.et_mobile_telephone)
    EditText mMobilePhone;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * headBitmap and headPath are set together only by onActivityResult and cleared together by
     * showEmpty and showLoading; null means no new head image, and they are passed as they are to
     * saveFriend.
     */
    private Bitmap headBitmap;
    private String headPath;
    /**
     * Set by showFriendDetail and edited in place by saveInputToFriend, so the object saved is the
     * one passed to showFriendDetail.
     */
    private Friend friend;
    /**
     * Holds a single entry, so onRequestPermissionsResult only needs to look at grantResults[0].
     */
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter so a subclass can supply another
        // FriendAddPresenter; initView and the save handler both cast presenter to that type.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_info_save;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar is set up before the load starts; the fields stay empty and friend stays
        // null until showFriendDetail is called with the result.
        setupToolbar();
        ((FriendAddPresenter) presenter).loadFriendDetail();
    }

    private void setupToolbar() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does not close itself; closing is left to whatever subscribes to
                // BooleanHolder on EventBus.
                EventBus.getDefault().post(new BooleanHolder(true));
            }
        });

        mTvTitle.setText(R.string.edit_personal_data);
        mTvEdit.setText(R.string.save);
    }

    protected FriendAddPresenter newPresenter() {
        return new FriendAddPresenter(getContext());
    }

    @Override
    protected View getLoadingTargetView() {
        // No view is given to the base class for its loading display.
        return null;
    }

    @OnClick({R.id.rl_change_head_icon, R.id.rl_container_sex, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_change_head_icon: {//更改头像
                requestCameraPermission();
                break;
            }

            case R.id.rl_container_sex: {  //选择性别
                showSexDialog();
                break;
            }

            case R.id.tv_edit: {  //保存信息
                // Validation stops at the first bad field. The form is copied into friend before
                // the network check, so friend holds the edits even when the offline branch skips
                // the save.
                if (checkInput()) {
                    saveInputToFriend();
                    if (NetworkUtils2.isNetworkAvailable(getContext())) {
                        ((FriendAddPresenter) presenter).saveFriend(friend, headBitmap, headPath);
                    } else {
                        ToastHelper.showToastInfo(getContext().getString(R.string.net_broken));
                    }
                }
                break;
            }
        }
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // If the permission is already held, the picker opens at once; otherwise it only opens
        // from onRequestPermissionsResult after a grant.
        if (!PermissionHelper.hasPermissions(getContext(), cameraPermissions)) {
            PermissionHelper.requestPermissions(this, "\u9700\u8981\u8bbf\u95ee\u76f8\u673a\u8bbe\u5907\u7684\u6743\u9650", 0xcb, cameraPermissions);
        } else {
            openImagePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0xcb must match the code passed to requestPermissions and showAppSettingsSnackbar.
        // onActivityResult uses it too, to recognise the return from settings.
        if (requestCode == 0xcb) {
            // grantResults can be empty when the request is interrupted, and that takes the denied
            // path; a denial that is not permanent does nothing, so the user can tap again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else if (PermissionHelper.somePermissionPermanentlyDenied(this, cameraPermissions)) {
                // The snackbar that leads to the app settings is offered only when further prompts
                // have been blocked.
                PermissionHelper.showAppSettingsSnackbar(this, "\u9700\u8981\u8bbf\u95ee\u76f8\u673a\u8bbe\u5907\u7684\u6743\u9650\uff0c\u4f46\u6b64\u6743\u9650\u5df2\u88ab\u7981\u6b62\uff0c\u4f60\u53ef\u4ee5\u5230\u8bbe\u7f6e\u4e2d\u66f4\u6539", "\u53bb\u8bbe\u7f6e", 0xcb);
            }
        }
    }


    /**
     * 打开相册选择图片
     */
    private void openImagePicker() {
        MediaPicker.PickerConfig config = new MediaPicker.PickerConfig();
        config.cropEnabled = true;
        config.multiSelect = false;
        config.width = 720;
        config.height = 720;
        // 0x73 is the request code that onActivityResult matches to read the picked file; cropping
        // is on and only one image can be chosen.
        MediaPicker.start(this, 0x73, config);
    }

    /**
     * 性别选择框
     */
    private void showSexDialog() {
        boolean isMale = !mSex.getText().toString().equals(getString(R.string.male));
        int currentSex = isMale ? 1 : 0;

        ChoseSexDialog dialog = new ChoseSexDialog(getContext(), currentSex);
        dialog.setOnSexSelectedListener(new ChoseSexDialog.SexSelectListener() {
            @Override
            public void onSexSelected(int sex) {
                // The selected value 0 maps to the male label and any other value to the female
                // label; saveInputToFriend later turns the label back into 0 or 1.
                if (sex == 0) {
                    mSex.setText(getString(R.string.male));
                } else {
                    mSex.setText(getString(R.string.female));
                }
            }
        });
        dialog.show();
    }

    /**
     * 校验输入
     */
    private boolean checkInput() {
        // All four values are trimmed, so input made only of spaces counts as empty.
        String nickName = mNickName.getText().toString().trim();
        String email = mMail.getText().toString().trim();
        String telephone = mTelephone.getText().toString().trim();
        String mobilePhone = mMobilePhone.getText().toString().trim();

        // An empty nickname shows the same length message as one that is too long.
        if (TextUtils.isEmpty(nickName)) {
            ToastHelper.showToastInfo(getString(R.string.error_nickname_length));
            return false;
        }

        // The trimmed length must be 1 to 20: "  Bob  " becomes "Bob" with length 3 and passes,
        // while a name of 21 characters fails.
        if (nickName.length() < 1 || nickName.length() > 20) {
            ToastHelper.showToastInfo(getString(R.string.error_nickname_length));
            return false;
        }

        // Email, telephone and mobile phone are optional: each is checked only when it is
        // non-empty, so a cleared field passes validation.
        if (!TextUtils.isEmpty(email) && !PasswordValidator.isValidEmail(email)) {
            ToastHelper.showToastInfo(getString(R.string.invalid_email));
            return false;
        }

        // A non-empty telephone is rejected only when it is longer than 20 characters.
        if (telephone.length() != 0 && (telephone.length() < 0 || telephone.length() > 20)) {
            ToastHelper.showToastInfo(getString(R.string.error_call_length));
            return false;
        }

        if (!TextUtils.isEmpty(mobilePhone) && !PhoneValidator.isValidPhone(mobilePhone)) {
            ToastHelper.showToastRes(R.string.phone_login_error);
            return false;
        }

        return true;
    }

    /**
     * 将输入内容存储到Friend
     */
    private void saveInputToFriend() {
        // Sex is 1 only when the label is the female string and 0 otherwise, which matches the
        // mapping showFriendDetail uses to choose the label.
        int sex = mSex.getText().toString().equals(getString(R.string.female)) ? 1 : 0;
        String nickName = mNickName.getText().toString().trim();
        String profession = mProfession.getText().toString().trim();
        String email = mMail.getText().toString().trim();
        String telephone = mTelephone.getText().toString().trim();
        String mobilePhone = mMobilePhone.getText().toString().trim();

        friend.setSex(sex);
        friend.setPname(nickName);
        // The optional fields pass through emptyIfNotSet; the nickname does not, because
        // checkInput has already required it.
        friend.setOccupationName(emptyIfNotSet(profession));
        friend.setEmail1(emptyIfNotSet(email));
        friend.setPhone2(emptyIfNotSet(telephone));
        // The mobile field goes to phone1 and the telephone field to phone2, the reverse of how
        // showFriendDetail filled them.
        friend.setPhone1(emptyIfNotSet(mobilePhone));
    }

    /**
     * 如果没有设置过，返回空字符串
     */
    private String emptyIfNotSet(String info) {
        // A value that contains the not_set text anywhere, not only one equal to it, is replaced
        // with an empty string, so the placeholder is not stored as data.
        if (info.contains(getString(R.string.not_set))) {
            return "";
        }
        return info;
    }

    @Override
    public void showFriendDetail(Friend friend) {
        this.friend = friend;

        mSex.setText(getString(friend.sex == 1 ? R.string.female : R.string.male));
        mNickName.setText(friend.pname);
        mProfession.setText(friend.occupationName);
        mMail.setText(friend.email1);
        mTelephone.setText(friend.phone2);
        // When phone1 is empty, the username is shown in the mobile field, so a later save stores
        // it as phone1 unless the user edits it, and checkInput validates it as a phone number.
        mMobilePhone.setText(TextUtils.isEmpty(friend.phone1) ? friend.username : friend.phone1);

        // The friend id fills the %s slot of a fixed icon address, and the image is loaded into
        // mHeadImage without a callback.
        String headUrl = String.format(Locale.getDefault(), "http://services.app.example/tc/spaceService/showPersonIcon/%s/120/120", friend.id);
        ImageLoader2.loadImageWithCallback(mHeadImage, headUrl, getContext(), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the media picker or the app settings,
        // and refills the fields from friend, so text typed but not yet copied into friend is
        // replaced.
        mSex.setText(getString(friend.sex == 1 ? R.string.female : R.string.male));
        mNickName.setText(friend.pname);
        mProfession.setText(friend.occupationName);
        mMail.setText(friend.email1);
        mTelephone.setText(friend.phone2);
        mMobilePhone.setText(TextUtils.isEmpty(friend.phone1) ? friend.username : friend.phone1);
    }

    @Override
    public void showEmpty() {
        // Clearing the picked image means the next save sends no new head image.
        headBitmap = null;
        headPath = null;
    }

    @Override
    public void showLoading() {
        // Resets the picked image the same way showEmpty does, before the delayed step.
        headBitmap = null;
        headPath = null;
        // After 1000 ms, the loading display is dismissed, the keyboard opens on the nickname
        // field and BooleanHolder(true) is posted, the same event the toolbar's back button sends.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();

                KeyboardUtils.showKeyboard(mNickName, getContext());
                EventBus.getDefault().post(new BooleanHolder(true));
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x73) {  //相册回调
            if (data != null) {
                // The picker returns the file path in the file_path extra; the decoded bitmap is
                // both shown and kept for the next save. A cancelled pick with null data keeps the
                // previous image.
                headPath = data.getStringExtra("file_path");
                headBitmap = BitmapFactory.decodeFile(headPath);
                mHeadImage.setImageBitmap(headBitmap);
            }
        } else if (requestCode == 0xcb) {
            // The toast appears without rechecking whether the permission is now granted.
            Toast.makeText(getContext(), getString(R.string.setting_ok), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoading() {
        // Shows the loading indicator labelled with the changing string.
        showLoading(getString(R.string.changing));
    }

    @Override
    public void showDetailError() {
        // Only dismisses the loading display; no message is shown and friend is left unchanged.
        dismissLoading();
    }
}
