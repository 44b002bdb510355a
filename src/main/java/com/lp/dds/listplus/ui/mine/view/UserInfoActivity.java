/*
 * Shows one person's profile (avatar, name, sex, email, phone) and lets the user edit and submit
 * it. On start it loads the avatar by URL, binds a locally cached Friend if the profile is the
 * signed-in account's own, and then fetches the Friend from the server. Edit mode is a toggle on
 * the edit button: the row editors open EditInfoActivity or a picker, and their results come back
 * through onActivityResult into the text views. Submitting reads those text views back, optionally
 * uploads a new avatar first, posts the update, and on success copies the values into the shared
 * friend field and re-caches it.
 */
package com.lp.dds.listplus.ui.mine.view;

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
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.file.LocalFile;
import com.lp.dds.listplus.image.BitmapMemoryCache;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.request.UploadRequest;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SpaceFileBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.MimeUtils;
import com.lp.dds.listplus.util.NetworkUtils2;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.util.cache.CacheUtils;
import com.lp.dds.listplus.util.cache.DataCallback;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.common.media.picker.MediaPicker;
import uikit.common.media.picker.MediaPicker.PickerConfig;
import uikit.session2.OrganizationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Single screen that owns its profile state in fields; the editing flag and the friend field
 * decide what each click does.
 */
@Deprecated
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView editButton;
    private TextView cancelButton;
    /**
     * True between entering edit mode and a successful save or a cancel; the edit button either
     * enters edit mode or submits, depending on it.
     */
    private boolean editing;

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
    private TextView nameView;
    private TextView sexView;
    private TextView emailView;
    private TextView callView;

    /**
     * Only the camera is requested before opening the avatar picker; the same array is checked
     * again for permanent denial.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA};
    private LoadingDialog progressDialog;

    /**
     * Path of the avatar picked in this edit session, or null; a non-null path that exists on disk
     * makes saveProfile upload it before updating.
     */
    private String filePath;

    /**
     * Last profile loaded from cache or server; stays null until one arrives, and saveProfile
     * refuses to submit while it is null.
     */
    private Friend friend;

    /**
     * Id of the person whose profile is shown; it drives the avatar URL, the fetch and the
     * own-profile check.
     */
    private String userId;

    private String pname;

    /**
     * Read once when the activity is constructed and sent as proxyUserToken with every request
     * here.
     */
    private String userToken = MyApplication.getInstance().getAccountId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the intent extras are applied to them; the initial name is
        // shown straight away so the row is filled before any load finishes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        bindViews();

        pname = getIntent().getStringExtra("pname");
        userId = getIntent().getStringExtra("userId");

        nameView.setText(pname);
        loadProfile();
        bindClickListeners();
        // Runs last so the rows start unclickable and the arrows hidden, whatever the layout
        // declares.
        setFieldsEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userInfo_action_back:
                finish();
                break;
            // One button both enters edit mode and commits: while editing, a second tap submits
            // rather than toggling back.
            case R.id.userInfo_action_edit:
                if (editing) {
                    saveProfile();
                } else {
                    editing = true;
                    setEditMode(true);
                    setFieldsEnabled(true);
                }
                break;
            // Cancel discards the picked avatar path and reloads the server avatar, then rebinds
            // the loaded friend, which overwrites any text the editors changed; without a friend
            // only the intent name is restored.
            case R.id.userInfo_action_cancel:
                editing = false;
                filePath = null;
                ImageLoader2.loadImageWithCallback(avatarView, String.format(Locale.getDefault(), "http://api.company.example/tc/spaceService/showPersonIcon/%s/120/120", userId), this, null);
                if (friend != null) {
                    bindFriend(friend);
                } else {
                    nameView.setText(pname);
                }
                setEditMode(false);
                setFieldsEnabled(false);
                break;
            case R.id.userInfo_avatar_wrapper:
                checkCameraPermission();
                break;
            case R.id.userInfo_name_wrapper:
                // The name, email and phone rows ignore taps unless editing; each passes its
                // current text and a request code of 1, 2 or 3 that onActivityResult maps back to
                // the same view.
                if (editing) {
                    startEditActivity(1,
                            nameView.getText().toString());
                }
                break;
            case R.id.userInfo_sex_wrapper:
                showSexPicker();
                break;
            case R.id.userInfo_email_wrapper:
                if (editing) {
                    startEditActivity(2, emailView.getText().toString());
                }
                break;
            case R.id.userInfo_call_wrapper:
                if (editing) {
                    startEditActivity(3, callView.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The preselected item is 0 only when the displayed text equals the literal 男, and 1 for
     * anything else, including an empty or unknown label.
     */
    private void showSexPicker() {

        int checked = 1;
        if (sexView.getText().toString().equals("男")) {
            checked = 0;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setSingleChoiceItems(R.array.sex_array, checked,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Item 0 sets the male label and every other index sets the female
                                // label, so the choice is stored only as view text until
                                // saveProfile reads it back.
                                if (which == 0) {
                                    sexView.setText(getString(R.string.male));
                                } else {
                                    sexView.setText(getString(R.string.female));
                                }
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.show();
    }

    /**
     * The current text travels as the editor's starting value, and the request code is sent both
     * as an extra and as the result code key.
     */
    private void startEditActivity(int requestCode, String text) {
        Intent intent = new Intent(this, EditInfoActivity.class);

        intent.putExtra("user_info_editor", text);
        intent.putExtra("edit_info_code", requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 15: avatar picker, 1-3: field editors, 203: camera permission settings
        switch (requestCode) {
            case 15:
                // A cancelled picker or editor returns no data, so each branch stops without
                // touching the view.
                if (data == null) {
                    return;
                }

                // Only the path is kept here; the upload waits until the user commits, and the
                // preview is decoded straight from that file.
                filePath = data.getStringExtra("file_path");

                avatarView.setImageBitmap(BitmapFactory.decodeFile(filePath));

                break;
            case 1:
                if (data == null) {
                    return;
                }

                nameView.setText(data.getStringExtra("user_info_editor_result"));

                break;
            case 2:
                if (data == null) {
                    return;
                }
                emailView.setText(data.getStringExtra("user_info_editor_result"));

                break;
            case 3:
                if (data == null) {
                    return;
                }
                callView.setText(data.getStringExtra("user_info_editor_result"));
                break;

            // Arrives when the user comes back from the app settings opened by the
            // permanent-denial snackbar, which uses this same code.
            case 203:
                Toast.makeText(this, getString(R.string.setting_ok), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * The avatar always loads from the server URL; whether the profile fetch is attempted depends
     * on network availability at this moment.
     */
    private void loadProfile() {
        String url = String.format(Locale.getDefault(), "http://api.company.example/tc/spaceService/showPersonIcon/%s/120/120", userId);

        ImageLoader2.loadImageWithCallback(avatarView, url, this, null);

        if (NetworkUtils2.isNetworkAvailable(UserInfoActivity.this)) {
            loadFriendInfo(true);
        } else {
            loadFriendInfo(false);
        }
    }

    private void loadFriendInfo(boolean loadNetwork) {
        // Only the signed-in account's own profile has a local cache; for anyone else this step is
        // skipped.
        if (isOwnProfile()) {
            CacheUtils.load(this, new TypeToken<Friend>() {
            }, "user_info_key", new Handler(getMainLooper()), new DataCallback<Friend>() {
                @Override
                public void onSuccess(Friend data) {
                    // The cached copy is used only if nothing has been bound yet, so a network
                    // result that lands first is not overwritten by older cached data.
                    if (friend == null && data != null) {
                        friend = data;
                        bindFriend(friend);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }

        // Offline, the cache (if any) is the only source and the user is told the network failed.
        if (loadNetwork) {
            fetchFriendInfo();
        } else {
            ToastHelper.showToastInfo(getString(R.string.error_network));
        }
    }

    private void fetchFriendInfo() {
        HttpRequest request = new HttpRequest("http://api.company.example/tw/itOrgManagerService/findOrgPersonBean", new ResultCallback2() {
            @Override
            public void onError(Call request, Exception e, int id) {
                ToastHelper.showToastInfo(getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed as Result wrapping a Friend; any code other than 200
                // leaves the current friend and views as they are.
                Result<Friend> result = new Gson().fromJson(response, new TypeToken<Result<Friend>>() {
                }.getType());
                if (result.code == 200) {
                    friend = result.data;

                    bindFriend(friend);
                    // Saving writes the cache only for the own profile; the OrganizationManager
                    // update runs for every profile.
                    saveFriendCache();
                    refreshFriendCache();
                } else {
                    ToastHelper.showToastInfo("获取资料失败");
                }
            }
        });

        request.addParam("proxyUserToken",userToken)
                .addParam("pid",userId)
                .execute();
    }

    /**
     * Sex 0 shows the male label and any other value the female label, so 1 or 2 both read as
     * female; an empty or null email or phone shows the unknown label instead.
     */
    private void bindFriend(Friend friend) {
        nameView.setText(friend.pname);
        if (friend.sex == 0) {
            sexView.setText(getString(R.string.male));
        } else {
            sexView.setText(getString(R.string.female));
        }
        if (friend.email1 != null && friend.email1.length() > 0) {
            emailView.setText(friend.email1);
        } else {
            emailView.setText(getString(R.string.unknow));
        }
        if (friend.phone2 != null && friend.phone2.length() > 0) {
            callView.setText(friend.phone2);
        } else {
            callView.setText(getString(R.string.unknow));
        }
    }

    /**
     * updateProfile reads occupation and team from friend, so submitting needs a loaded profile;
     * without one the user gets a network error toast.
     */
    private void saveProfile() {
        if (friend == null) {
            ToastHelper.showToastInfo(getString(R.string.error_network));
            return;
        }
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.show();

        // A picked path is uploaded only if the file still exists; otherwise the update goes out
        // with file id 0, which leaves the avatar parameter off.
        if (filePath != null && !filePath.isEmpty() && new File(filePath).exists()) {
            uploadAvatar(filePath);
        } else {
            updateProfile(0, null);
        }
    }

    private void uploadAvatar(String filePath) {
        final LocalFile localFile = new LocalFile(new File(filePath));
        // The image check looks only at the file name, so a file is rejected before any network
        // call when its name does not read as an image.
        if (!MimeUtils.isImage(localFile.getFile().getName())) {
            progressDialog.cancel();
            ToastHelper.showToastInfo("不是正确的图片格式");
            return;
        }

        UploadRequest request = new UploadRequest("http://api.company.example/tc/spaceService/uploadFile", new ResultCallback2() {
            @Override
            public void onError(Call request, Exception e, int id) {
                progressDialog.cancel();
                ToastHelper.showToastInfo("修改资料失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal<List<SpaceFileBean>> result = new Gson().fromJson(response, new TypeToken<ResultNormal<List<SpaceFileBean>>>() {
                }.getType());
                // On success the first returned file id becomes the new avatar, and the local file
                // is decoded so the bitmap can be cached once the profile update succeeds; the
                // loading dialog stays open until updateProfile finishes.
                if (result.getCode() == 200) {
                    List<SpaceFileBean> data = result.getData();
                    updateProfile(data.get(0).id,
                            BitmapFactory.decodeFile(localFile.getFile().getAbsolutePath())
                    );
                } else {
                    progressDialog.cancel();
                    ToastHelper.showToastInfo(getString(R.string.user_info_post_avatar_failed));
                }
            }
        });
        request.addFile("image",localFile.getName(),localFile.getFile());
        request.addParam("proxyUserToken",userToken);

        request.execute();
    }

    /**
     * fileId 0 means no new avatar and bitmap is then null; the text views, not the friend field,
     * are the source of the submitted values.
     */
    private void updateProfile(long fileId, final Bitmap bitmap) {
        String email = emailView.getText().toString().trim();
        String phone = callView.getText().toString().trim();

        HttpRequest request = new HttpRequest("http://api.company.example/tw/itOrgManagerService/updateOrgPersonBeanByPid",new ResultCallback2() {
            @Override
            public void onError(Call request, Exception e, int id) {
                progressDialog.cancel();
                ToastHelper.showToastInfo("修改资料失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result result = new Gson().fromJson(response, Result.class);
                // Edit mode ends and the friend field is updated only after the server accepts the
                // change; on failure the edited text stays on screen so the user can retry.
                if (result.code == 200) {
                    editing = false;
                    applyProfile(bitmap);
                    setFieldsEnabled(false);
                    setEditMode(false);

                    Snackbar.make(findViewById(R.id.user_info_content), "修改资料成功", Snackbar.LENGTH_SHORT).show();
                } else {
                    Log.e("postUserInfo", "onResponse: " + result.code + "   " + result.message);
                    ToastHelper.showToastInfo("修改资料失败");
                }
                // Cancelling here covers both the success and the error branch of the response.
                progressDialog.cancel();
            }
        });

        request.addParam("proxyUserToken",userToken)
                .addParam("pid",AppState.getAccount())
                .addParam("pName",UrlEncoder.encode(nameView.getText().toString()))
                .addParam("sex",sexView.getText().toString().trim().equals("男") ? "0" : "1")
                .addParam("occupation",friend.getOccupationName()==null ? getString(R.string.empty):UrlEncoder.encode(friend.getOccupationName()))
                .addParam("team",friend.getTeamName() == null? getString(R.string.empty) : UrlEncoder.encode(friend.getTeamName()));


        if (fileId > 0) {
            request.addParam("picon",String.valueOf(fileId));
        }
        if (!email.isEmpty() && email.length() > 4 && !email.equals(getString(R.string.unknow))) {
            request.addParam("email",email);

        }
        // Phone needs at least two characters and must not be the unknown label: "5" is dropped,
        // "55" is sent.
        if (!phone.isEmpty() && phone.length() > 1 && !phone.equals(getString(R.string.unknow))) {
            request.addParam("offcePhone",phone);
        }

        request.execute();
    }

    /**
     * The submitted text is copied into the friend object so later cancels and cache reads show
     * the saved values rather than the old ones.
     */
    private void applyProfile(Bitmap bitmap) {
        friend.setPname(nameView.getText().toString());
        friend.setSex(sexView.getText().toString().trim().equals("男") ? 0 : 1);
        friend.setEmail1(emailView.getText().toString().trim());
        friend.setPhone2(callView.getText().toString().trim());

        if (bitmap != null) {
            // The key uses the signed-in account, matching the pid the update was sent for, and
            // the new bitmap goes into both the memory cache and the persistent cache under that
            // URL.
            String url = String.format(Locale.getDefault(), "http://api.company.example/tc/spaceService/showPersonIcon/%s/120/120", AppState.getAccount());
            BitmapMemoryCache.put(url, bitmap);
            saveAvatar(bitmap, url);
        }

        saveFriendCache();
        refreshFriendCache();
    }

    private void refreshFriendCache() {
        OrganizationManager.getInstance().setCurrentFriend(friend, true);
    }

    private void saveFriendCache() {
        if (isOwnProfile()) {
            CacheUtils.save("user_info_key", friend, this);
        }
    }

    /**
     * False when userId is null; decides whether the local profile cache is read or written.
     */
    private boolean isOwnProfile() {
        return userId != null && userId.equals(AppState.getAccount());
    }

    private void saveAvatar(Bitmap bitmap, String url) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the stored bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        CacheUtils.save(getApplicationContext(), url, baos.toByteArray());
    }

    private void openPicker() {
        // A single image cropped to 720 by 720; request code 15 is the one onActivityResult reads
        // file_path from.
        PickerConfig config = new PickerConfig();
        config.crop = true;
        config.multiSelect = false;
        config.cropWidth = 720;
        config.cropHeight = 720;
        MediaPicker.start(this, 15, config);
    }

    /**
     * Picking the avatar always goes through the camera permission check first, using request code
     * 203.
     */
    private void checkCameraPermission() {
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper.requestPermissions(this, "需要访问相机设备的权限", 203, permissions);
        } else {
            openPicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 203:
                // A plain denial does nothing more; only a permanent denial offers the settings
                // snackbar, whose return is handled in onActivityResult under the same code.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openPicker();
                } else if (PermissionHelper.somePermissionPermanentlyDenied(this, this.permissions)) {
                    PermissionHelper.showAppSettingsSnackbar(this, "需要访问相机设备的权限，但此权限已被禁止，你可以到设置中更改",
                            "去设置", 203);
                }
                break;
        }
    }

    /**
     * While editing, back is hidden and cancel shown, so leaving edit mode goes through cancel or
     * a successful save.
     */
    private void setEditMode(boolean editMode) {
        backButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editButton.setText(getString(editMode ? R.string.commit : R.string.edit));
    }

    /**
     * Only the arrows show which rows are editable, and the click handlers check the editing flag
     * on their own, so this mainly affects what the rows look like.
     */
    private void setFieldsEnabled(boolean enable) {
        avatarWrapper.setClickable(enable);
        nameWrapper.setClickable(enable);
        sexWrapper.setClickable(enable);
        emailWrapper.setClickable(enable);

        avatarArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
        nameArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
        sexArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
        emailArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
        callArrow.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.userInfo_action_back);
        editButton = (TextView) findViewById(R.id.userInfo_action_edit);
        // Defaults to editable; when the caller passes false the edit button is hidden and edit
        // mode cannot be entered.
        boolean editable = getIntent().getBooleanExtra("user_info_editable", true);
        if (!editable) {
            editButton.setVisibility(View.GONE);
        }
        cancelButton = (TextView) findViewById(R.id.userInfo_action_cancel);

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
        nameView = (TextView) findViewById(R.id.userInfo_name);
        sexView = (TextView) findViewById(R.id.userInfo_sex);
        emailView = (TextView) findViewById(R.id.userInfo_email);
        callView = (TextView) findViewById(R.id.userInfo_call);

        // Created once here and reused by every save, which shows it and cancels it on each finish
        // path.
        progressDialog = new LoadingDialog(this, R.style.LoginProgress);
    }

    /**
     * All taps go to onClick, which switches on the view id, so any new row also needs a case
     * there.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        avatarWrapper.setOnClickListener(this);
        nameWrapper.setOnClickListener(this);
        sexWrapper.setOnClickListener(this);
        emailWrapper.setOnClickListener(this);
        callWrapper.setOnClickListener(this);
    }
}
