/*
 * Shows one user's profile (avatar, name, sex, email and phone) and lets it be edited and saved to
 * the server. onCreate binds the views, reads the name and user id from the intent, and then
 * loadUserInfo loads the avatar and fills the fields from the cached Friend, refreshing them from
 * the server when the network is up. The edit button toggles edit mode: row clicks open
 * EditInfoActivity (request codes 1 to 3) or the image picker (15), and onActivityResult writes
 * the returned values into the text views, which hold the pending edits. Submitting runs
 * saveChanges, which uploads a picked avatar first if there is one, then posts every field through
 * updateUserInfo; on success applyEditedInfo copies the views into friend and refreshes the
 * caches.
 */
package com.lp.dds.listplus.mine.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.UserSession;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PermissionUtils;
import com.lp.dds.listplus.util.EncodeUtil;
import com.lp.dds.listplus.util.ImageFileUtil;
import com.lp.dds.listplus.util.cache.CacheUtil;
import com.lp.dds.listplus.util.cache.CacheCallback;
import com.lp.dds.listplus.util.file.LocalFile;
import com.lp.dds.listplus.util.image.ImageCache;
import com.lp.dds.listplus.util.image.ImageLoader;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.request.MultipartRequest;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SpaceFileBean;
import com.lp.dds.listplus.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import uikit.user.LoginUserManager;
import uikit.common.media.picker.PickImageOptions;

/**
 * 个人信息界面
 *
 */
public class UserInfoActivity extends BaseActivity3 implements View.OnClickListener{

    /**
     * Read once when the activity is constructed and sent as proxyUserToken on each of the three
     * requests made here.
     */
    private String userToken = MyAppliaction.getInstance().getAccountId();
    private ImageView backAction;
    private TextView editButtonText;
    private TextView cancelAction;
    private RelativeLayout avatarWrapper;
    private RelativeLayout nameWrapper;
    private RelativeLayout sexWrapper;
    private RelativeLayout emailWrapper;
    private RelativeLayout callWrapper;
    private ImageView avatarArrow;
    private ImageView nameArrow;
    private ImageView sexArrow;
    private ImageView emailArrow;
    private ImageView callArrow;
    private ImageView avatarView;
    private TextView nameText;
    private TextView sexText;
    private TextView emailText;
    private TextView callText;
    /**
     * Path of the image returned by the picker (request code 15). It is null until one is picked
     * and is reset by cancel. saveChanges uploads it only when it names an existing file.
     */
    private String avatarPath;
    /**
     * Last profile from the cache or the server, null until one arrives. saveChanges refuses to
     * run while it is null, and the cache result is applied only if the server has not already
     * filled it.
     */
    private Friend friend;
    /**
     * True from the first edit press until a successful save or a cancel. The name, email and
     * phone rows check it before opening the editor; the sex and avatar rows rely on
     * setFieldsEnabled turning their clickability off.
     */
    private boolean editing;
    private String displayName;
    private String userId;
    private LoadingDialog progressDialog;

    /**
     * The single permission checked before the picker opens; its request code is 203.
     */
    private final String[] permissions = {Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be bound before anything below touches the text views or the dialog.
        setContentView(R.layout.activity_user_info);
        bindViews();
        displayName = getIntent().getStringExtra("pname");
        userId = getIntent().getStringExtra("userId");
        // Shows the name passed in the intent until cached or remote data replaces it.
        nameText.setText(displayName);
        loadUserInfo();

        // Listeners go on before the fields are disabled, because setOnClickListener makes a view
        // clickable again and would undo setFieldsEnabled(false).
        bindListeners();
        setFieldsEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userInfo_action_edit:
                // The edit button acts as a toggle: the first press enters edit mode, and a press
                // while editing submits. editing stays true until the server confirms the save.
                if (editing) {
                    saveChanges();
                } else {
                    editing = true;
                    setEditMode(true);
                    setFieldsEnabled(true);
                }
                break;
            // Cancel drops pending edits: it forgets the picked avatar, reloads the server avatar
            // and rewrites the text views from friend, which changes only after a successful save.
            // If friend is null, the edited text stays on screen.
            case R.id.userInfo_action_cancel:
                editing = false;
                avatarPath = null;
                ImageLoader.load(avatarView, String.format(Locale.getDefault(), "http://services.app-backend.example/tc/spaceService/showPersonIcon/%s/120/120", userId), this, null);
                if (friend != null) {
                    showFriend(friend);
                }
                setEditMode(false);
                setFieldsEnabled(false);
                break;
            case R.id.userInfo_action_back:
                finish();
                break;
            case R.id.userInfo_avatar_wrapper:
                pickAvatar();
                break;
            case R.id.userInfo_name_wrapper:
                if (editing) {
                    // Codes 1 (name), 2 (email) and 3 (phone) are sent both as the request code
                    // and as the edit_info_code extra, and onActivityResult matches on them.
                    startEditActivity(1, nameText.getText().toString());
                }
                break;
            case R.id.userInfo_sex_wrapper:
                showSexDialog();
                break;
            case R.id.userInfo_call_wrapper:
                if(editing) {
                    startEditActivity(3, callText.getText().toString());
                }
                break;
            case R.id.userInfo_email_wrapper:
                if(editing) {
                    startEditActivity(2, emailText.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The choice is written straight into sexText and nothing is sent until save. updateUserInfo
     * and applyEditedInfo map the text back to 0 or 1 by comparing it with the same literal used
     * here.
     */
    private void showSexDialog() {
        // Any text other than that literal, including an empty label, preselects the second item.
        int selectedIndex = 1;
        if (sexText.getText().toString().equals("男")) {
            selectedIndex = 0;
        }

        new AlertDialog.Builder(UserInfoActivity.this).setTitle("请选择性别")
            .setSingleChoiceItems(R.array.sex_array, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 of sex_array maps to the male string and any other item to the female
                    // string, matching showFriend's reading of sex 0 as male.
                    if (which == 0) {
                        sexText.setText(getString(R.string.male));
                    } else {
                        sexText.setText(getString(R.string.female));
                    }

                    dialog.dismiss();
                }
            }).create().show();
    }

    private void startEditActivity(int requestCode, String value) {
        Intent intent = new Intent(UserInfoActivity.this, EditInfoActivity.class);
        // The value passed is the text currently shown, which may be the unknow placeholder.
        intent.putExtra("user_info_editor", value);
        intent.putExtra("edit_info_code", requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never checked, so any result that comes back with a non-null data intent
        // is applied.
        switch (requestCode) {
            case 15:
                if (data != null) {
                    // The path is kept for saveChanges; the full file is decoded only to preview
                    // it in place.
                    avatarPath = data.getStringExtra("file_path");
                    Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
                    avatarView.setImageBitmap(bitmap);
                }

                break;
            case 1:
                if (data != null) {
                    String name = data.getStringExtra("user_info_editor_result");
                    nameText.setText(name);
                }
                break;
            case 2:
                if (data != null) {
                    String email = data.getStringExtra("user_info_editor_result");
                    emailText.setText(email);
                }
                break;
            case 3:
                if (data != null) {
                    String call = data.getStringExtra("user_info_editor_result");
                    callText.setText(call);
                }
                break;
            // 203 is the code pickAvatar and onRequestPermissionsResult use. Any activity result
            // with it shows the setting_ok toast without checking whether the permission was
            // granted.
            case 203:
                Toast.makeText(UserInfoActivity.this, getString(R.string.setting_ok), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void loadUserInfo() {
        // The avatar URL is built from userId at 120 by 120 and loads separately from the profile
        // data.
        String url = String.format(Locale.getDefault(), "http://services.app-backend.example/tc/spaceService/showPersonIcon/%s/120/120", userId);
        ImageLoader.load(avatarView, url,  this, null);

        // The cached profile is loaded either way; only the remote fetch, or a network error
        // toast, depends on connectivity.
        if (NetworkUtils2.isNetworkAvailable(this)) {
            loadFriend(true);
        } else {
            loadFriend(false);
        }
    }

    private void loadFriend(boolean fromRemote) {// 加载本地个人信息数据
        // The cache load is asynchronous and is delivered on the main looper. The remote fetch
        // starts at once without waiting for it, so either result may arrive first.
        CacheUtil.loadAsync(this, new TypeToken<Friend>() {
        }, "user_info_key", new Handler(getMainLooper()), new CacheCallback<Friend>() {
            @Override
            public void onLoaded(Friend value) {
                // Applies the cached value only while friend is still null, so it cannot overwrite
                // fresher server data that arrived first.
                if (friend == null) {
                    friend = value;
                    showFriend(friend);
                }
            }

            @Override
            public void onEmpty() {

            }
        });

        if (fromRemote) {
            fetchFriendRemote();
        } else {
            com.lp.dds.listplus.util.ToastUtils.showToast(getString(R.string.error_network));
        }
    }

    private void fetchFriendRemote() {//加载网络获取的数据
        // Requests the profile for userId. On code 200 it shows the profile, stores it under the
        // fixed user_info_key whatever userId is, and pushes it to LoginUserManager.
        new HttpRequest("http://services.app-backend.example/tw/itOrgManagerService/findOrgPersonBean", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                com.lp.dds.listplus.util.ToastUtils.showToast(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The TypeToken lets Gson build the generic Result with a Friend as its data.
                Result<Friend> result = gson.fromJson(response, new TypeToken<Result<Friend>>(){}.getType());
                if (result.code == 200) {
                    friend = result.data;
                    showFriend(friend);
                    saveFriendCache();
                    LoginUserManager.getInstance().updateUser(friend, true);//刷新用户个人信息
                } else {
                    ToastUtils.showToast("获取资料失败");
                }
            }
        }).addParam("proxyUserToken", userToken)
            .addParam("pid", userId)
            .execute();
    }

    private void showFriend(Friend friend) {//显示数据
        // Sex 0 shows as male and any other value as female. A null or empty email or phone shows
        // the unknow placeholder, which updateUserInfo later leaves out of the request.
        nameText.setText(friend.pname);
        if (friend.sex == 0) {
            sexText.setText(getString(R.string.male));
        } else {
            sexText.setText(getString(R.string.female));
        }

        if (friend.email1 != null && friend.email1.length() > 0) {
            emailText.setText(friend.email1);
        } else {
            emailText.setText(getString(R.string.unknow));
        }

        if (friend.phone2 != null && friend.phone2.length() > 0) {
            callText.setText(friend.phone2);
        } else {
            callText.setText(getString(R.string.unknow));
        }
    }

    private void saveChanges() {
        // Both updateUserInfo and applyEditedInfo dereference friend, so saving is blocked until
        // some profile has loaded.
        if (friend == null) {
            ToastUtils.showToast(getString(R.string.error_network));
            return;
        }
        progressDialog.setMessage(getString(R.string.changing));
        // Every path through uploadAvatar and updateUserInfo ends by cancelling this dialog,
        // whether the request succeeds, fails or returns a non-200 code.
        progressDialog.show();

        if (avatarPath != null && !avatarPath.isEmpty() && (new File(avatarPath)).exists()) {
            uploadAvatar(avatarPath);
        } else {
            // fid 0 tells updateUserInfo to send no picon parameter.
            updateUserInfo(0, null);
        }
    }

    private void uploadAvatar(String avatarPath) {
        final LocalFile localFile = new LocalFile(new File(avatarPath));
        // Only the file name is checked, through ImageFileUtil; if it fails, no request is sent
        // and no fields are saved.
        if (ImageFileUtil.isImageFile(localFile.getFile().getName())) {
            MultipartRequest uploadRequest = new MultipartRequest("http://services.app-backend.example/tc/spaceService/uploadFile", new ResultCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressDialog.cancel();
                    ToastUtils.showToast("修改资料失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    ResultNormal<List<SpaceFileBean>> result = gson.fromJson(response, new TypeToken<ResultNormal<List<SpaceFileBean>>>(){}.getType());

                    if (result.getCode() == 200) {
                        // Takes the id of the first returned file as the new icon id, and decodes
                        // the local file again so applyEditedInfo can cache it after the save
                        // succeeds.
                        updateUserInfo(result.getData().get(0).id, BitmapFactory.decodeFile(localFile.getFile().getAbsolutePath()));
                    } else {
                        progressDialog.cancel();
                        ToastUtils.showToast(getString(R.string.user_info_post_avatar_failed));
                    }
                }
            });

            // The file goes in the multipart field image, under its own file name.
            uploadRequest.addFile("image", localFile.getFileName(), localFile.getFile());
            uploadRequest.addParam("proxyUserToken", userToken);
            uploadRequest.execute();
        } else {
            progressDialog.cancel();
            ToastUtils.showToast("不是正确的图片格式");
        }
    }

    private void updateUserInfo(long fid, final Bitmap bitmap) {

        // Every submitted value is read from the text views, which hold both the loaded data and
        // any edits.
        String email = emailText.getText().toString().trim();
        String phone = callText.getText().toString().trim();

        String url = "http://services.app-backend.example/tw/itOrgManagerService/updateOrgPersonBeanByPid";
        HttpRequest request = new HttpRequest(url, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.cancel();
                com.lp.dds.listplus.util.ToastUtils.showToast("修改资料失败");
            }

            @Override
            public void onResponse(String response, int id) {

                Gson gson = new Gson();
                Result result = gson.fromJson(response, Result.class);
                // On success the page leaves edit mode and applies the edits locally. On failure
                // editing stays true, so the user can submit again.
                if (result.code == 200) {
                    editing = false;
                    applyEditedInfo(bitmap);
                    setFieldsEnabled(false);
                    setEditMode(false);
                    Snackbar.make(findViewById(R.id.user_info_content), "修改资料成功", Snackbar.LENGTH_SHORT).show();
                } else {
                    Log.e("postUserInfo", "onResponse: " + result.code + "   " + result.message);
                    com.lp.dds.listplus.util.ToastUtils.showToast("修改资料失败");
                }

                // Runs after both branches, so the dialog closes whatever the response code is.
                progressDialog.cancel();
            }
        });

        request.addParam("proxyUserToken", userToken);
        // The pid comes from UserSession, not from the userId this page was opened with.
        request.addParam("pid", UserSession.getCurrentPid());
        request.addParam("pName", EncodeUtil.encode(nameText.getText().toString()));
        // The sex label is mapped back to the numeric code: the literal gives 0 and anything else
        // gives 1.
        request.addParam("sex", sexText.getText().toString().trim().equals("男") ? "0" : "1");

        // Occupation and team cannot be edited here. Their current values are resent from friend,
        // or the empty resource string when null.
        String occupation = friend.getOccupationName() == null ? getString(R.string.empty) : EncodeUtil.encode(friend.getOccupationName());
        String team = friend.getTeamName() == null ? getString(R.string.empty) : EncodeUtil.encode(friend.getTeamName());
        request.addParam("occupation", occupation);
        request.addParam("team", team);

        // A positive fid exists only after a successful avatar upload; otherwise picon is left
        // out.
        if (fid > 0) {
            request.addParam("picon", String.valueOf(fid));
        }

        if (!email.isEmpty() && email.length() > 4 && !email.equals(getString(R.string.unknow))) {
            request.addParam("email", email);
        }
        // The phone needs at least 2 characters, so 5 is dropped and 55 is sent. The parameter
        // name offcePhone is used exactly as spelled.
        if (!phone.isEmpty() && phone.length() > 1 && !phone.equals(getString(R.string.unknow))) {
            request.addParam("offcePhone", phone);
        }

        request.execute();
    }

    private void applyEditedInfo(Bitmap bitmap) {
        // Copies the text exactly as shown, so a field that still shows the unknow placeholder
        // stores that text into friend.
        friend.setPname(nameText.getText().toString());
        friend.setSex(sexText.getText().toString().trim().equals("男") ? 0 : 1);
        friend.setEmail1(emailText.getText().toString().trim());
        friend.setPhone2(callText.getText().toString().trim());

        // The bitmap is non-null only after an avatar upload. It is stored in ImageCache and as
        // bytes under the same URL format loadUserInfo uses, but keyed by the current pid.
        if (bitmap != null) {
            String url = String.format(Locale.getDefault(), "http://services.app-backend.example/tc/spaceService/showPersonIcon/%s/120/120", UserSession.getCurrentPid());
            ImageCache.put(url, bitmap);
            cacheAvatar(bitmap, url);
        }

        // Persists the edited friend under the same key loadFriend reads, then refreshes the
        // logged-in user.
        saveFriendCache();
        refreshImUser();
    }

    private void refreshImUser() {
        LoginUserManager.getInstance().updateUser(friend, true);//刷新用户个人信息资料
    }

    private void saveFriendCache() {
        CacheUtil.saveObject("user_info_key", friend, this);
    }

    private void cacheAvatar(Bitmap bitmap, String key) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The image is written as PNG; the quality value of 100 does not apply to that lossless
        // format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        CacheUtil.saveBytes(getApplicationContext(), key, os.toByteArray());
    }

    private void launchPicker() {
        // Set options
        PickImageOptions.PickerOptionsBuilder optionsBuilder = new PickImageOptions.PickerOptionsBuilder();
        // Single selection, cropped to 720 by 720. Request code 15 is the one onActivityResult
        // handles.
        optionsBuilder.crop = true;
        optionsBuilder.multiSelect = false;
        optionsBuilder.width = 720;
        optionsBuilder.height = 720;

        PickImageOptions.startPicker(this, 15, optionsBuilder);
    }

    private void pickAvatar() {
        boolean hasPermission = PermissionUtils.hasPermissions(this, permissions);
        // Without camera permission it asks with code 203 and returns. onRequestPermissionsResult
        // opens the picker once the permission is granted.
        if (!hasPermission) {
            PermissionUtils.requestPermissions(this, "需要访问相机设备的权限", 203, permissions);
            return;
        }

        launchPicker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 203:
                // Only the first result is checked because only one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchPicker();
                    return;
                }

                // If the permission was refused but not permanently, nothing more happens until
                // the next tap. A permanent denial shows a dialog pointing to settings.
                boolean forbidden = PermissionUtils.isPermanentlyDenied((Object) this, this.permissions);
                if (forbidden) {
                    PermissionUtils.showSettingsDialog(this, "需要访问相机设备的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 203);
                }

                break;
            default:
                break;
        }
    }

    private void setEditMode(boolean editing) {
        // The parameter, not the field, decides here. Back and cancel swap so that only one is
        // visible, and the edit button reads commit while editing.
        backAction.setVisibility(editing ? View.GONE : View.VISIBLE);
        cancelAction.setVisibility(editing ? View.VISIBLE : View.GONE);
        editButtonText.setText(editing ? getString(R.string.commit) : getString(R.string.edit));
    }

    private void setFieldsEnabled(boolean enabled) {
        // Four rows lose clickability but the call row does not; its click handler checks editing
        // instead. All five arrows are hidden or shown.
        avatarWrapper.setClickable(enabled);
        nameWrapper.setClickable(enabled);
        sexWrapper.setClickable(enabled);
        emailWrapper.setClickable(enabled);
        avatarArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        nameArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        sexArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        emailArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        callArrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void bindViews() {
        backAction = (ImageView) findViewById(R.id.userInfo_action_back);
        editButtonText = (TextView) findViewById(R.id.userInfo_action_edit);
        // 不可编辑
        if (!getIntent().getBooleanExtra("user_info_editable", true)) {
            editButtonText.setVisibility(View.GONE);
        }

        cancelAction = (TextView) findViewById(R.id.userInfo_action_cancel);
        avatarWrapper = (RelativeLayout) findViewById(R.id.userInfo_avatar_wrapper);
        nameWrapper = (RelativeLayout) findViewById(R.id.userInfo_name_wrapper);
        sexWrapper = (RelativeLayout) findViewById(R.id.userInfo_sex_wrapper);
        emailWrapper = (RelativeLayout) findViewById(R.id.userInfo_email_wrapper);
        callWrapper = (RelativeLayout) findViewById(R.id.userInfo_call_wrapper);
        avatarArrow = (ImageView) findViewById(R.id.userInfo_avatar_arrow);
        nameArrow = (ImageView) findViewById(R.id.userInfo_name_arrow);
        sexArrow = (ImageView) findViewById(R.id.userInfo_sex_arrow);
        emailArrow = (ImageView) findViewById(R.id.userInfo_email_arrow);
        callArrow = (ImageView) findViewById(R.id.userInfo_call_arrow);
        avatarView = (ImageView) findViewById(R.id.userInfo_avatar);
        nameText = (TextView) findViewById(R.id.userInfo_name);
        sexText = (TextView) findViewById(R.id.userInfo_sex);
        emailText = (TextView) findViewById(R.id.userInfo_email);
        callText = (TextView) findViewById(R.id.userInfo_call);
        // Created once here and shown by saveChanges.
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
    }

    private void bindListeners() {
        // All eight views route to onClick, which tells them apart by id.
        backAction.setOnClickListener(this);
        cancelAction.setOnClickListener(this);
        editButtonText.setOnClickListener(this);
        avatarWrapper.setOnClickListener(this);
        nameWrapper.setOnClickListener(this);
        sexWrapper.setOnClickListener(this);
        emailWrapper.setOnClickListener(this);
        callWrapper.setOnClickListener(this);
    }
}
