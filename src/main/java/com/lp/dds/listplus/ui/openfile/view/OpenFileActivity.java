/*
 * Shows one file's icon, name and size, downloads the file through an OpenFileContract presenter
 * and then opens it in another application. There are two ways in: an archive id (startByArc) or a
 * URL (startByUrl). onCreate reads back the extras they put in the Intent, and these choose
 * between a server check, a direct download or a cache lookup. The activity asks the presenter to
 * check, download, open, cancel and delete. The presenter answers through the View callbacks here,
 * which update the progress bar, the size text and the buttons. The openReady flag turns the
 * action button from "download" into "open" once a copy is ready.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.ui.openfile.presenter.OpenFileContract;
import com.lp.dds.listplus.ui.openfile.presenter.OpenFilePresenterImpl;
import com.lp.dds.listplus.util.FileIconMapper;
import com.lp.dds.listplus.util.PermissionHelper;

import java.io.File;

/**
 * A page to show a document file, with the help of installed applications.
 */

public class OpenFileActivity extends BaseActivity
        implements OpenFileContract.View {
    /**
     * Starts the page for an archived file. onCreate later uses privilege and creatorId to decide
     * whether the download may begin without asking the presenter. FLAG_ACTIVITY_SINGLE_TOP reuses
     * an instance already at the top of the task instead of stacking a second one.
     */
    public static void startByArc(Context context, long arcId, String fileName, int fileType, long fileSize, int fileIcon, int privilege, long creatorId) {
        Intent i = new Intent(context, OpenFileActivity.class);
        i.putExtra("arcId", arcId);
        i.putExtra("file_name", fileName);
        i.putExtra("file_size", fileSize);
        i.putExtra("file_icon", fileIcon);
        i.putExtra("file_pri_type", privilege);
        i.putExtra("file_owner_id", creatorId);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Starts the page for a URL. The "file_from" flag marks a URL launch for the rest of the
     * class. For a folder, readIntentExtras adds a ".rar" suffix to the name.
     */
    public static void startByUrl(Context context, String url, String fileName, long fileSize, boolean isFolder) {
        Intent i = new Intent(context, OpenFileActivity.class);
        i.putExtra("file_url", url);
        i.putExtra("file_name", fileName);
        i.putExtra("file_size", fileSize);
        i.putExtra("file_from", true);
        i.putExtra("file_folder", isFolder);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    private String fileName;
    private long fileSize;
    private long arcId;
    private int privType;
    private boolean isFromUrl;
    private int fileIcon;
    private String url;
    /**
     * Set only by showOpenAction. While true, the action button opens the file; otherwise it
     * starts a download.
     */
    private boolean openReady;

    /**
     * Both permission requests use code 201, and so do the settings snackbar and onActivityResult.
     */
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private OpenFileContract.Presenter presenter;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private Button actionButton;
    private Button localButton;
    private ProgressBar progressBar;
    private Toolbar fileToolbar;
    private TextView reloadView;
    private RelativeLayout reloadWrapper;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new object is not kept here. presenter is assigned only through bindView, and
        // the steps below call into it.
        new OpenFilePresenterImpl(this);

        setContentView(R.layout.activity_open_file2);
        readIntentExtras();
        bindViews();

        initListeners();

        // An archive launch. With privilege type 4, or when the current account is the creator,
        // the page downloads at once. Otherwise checkDownloadState decides, although showAvailable
        // and showUnavailable both lead to the same download.
        if (arcId > 0) {
            // The default is -1 when the extra is missing, so the creator test below fails and
            // only the privilege type can skip the check.
            long creatorId = getIntent().getLongExtra("file_owner_id", -1L);
            // The account string is compared with the creator id turned to text. For example,
            // creatorId 1234 matches only the account "1234".
            if (privType == 4 || (creatorId > 0 && AppState.getAccount().equals(String.valueOf(creatorId)))) {
                showAvailable();
            } else {
                presenter.checkDownloadState(arcId);
            }
        } else {
            // A URL launch (arcId keeps its default of 0). Both buttons show at once, and a cached
            // copy is looked for. If one is found, onFileCached switches the button to open.
            progressBar.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            localButton.setVisibility(View.VISIBLE);
            openLocally();
        }
        // Takes the text after the last dot as the extension. If there is no dot, lastIndexOf
        // returns -1 and the whole name is used. Example: "notes.txt" gives index 5 and the
        // extension "txt", which hides the local preview button.
        int index = fileName.lastIndexOf(".");
        String fileType = fileName.substring(index + 1, fileName.length());
        if ("txt".equals(fileType)) {
            localButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before bindViews, which shows fileName and fileSize. arcId defaults to 0, which
     * onCreate treats as a URL launch; privType defaults to 1. bindViews later replaces the icon
     * read here with one chosen from the file name.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        url = i.getStringExtra("file_url");
        arcId = i.getLongExtra("arcId", 0);
        fileName = i.getStringExtra("file_name");
        fileSize = i.getLongExtra("file_size", 0L);
        fileIcon = i.getIntExtra("file_icon", R.drawable.clouddisk_list_other_n);
        isFromUrl = i.getBooleanExtra("file_from", false);
        privType = i.getIntExtra("file_pri_type", 1);
        if (i.getBooleanExtra("file_folder", false)) {
            fileName += ".rar";
        }
    }

    private void initListeners() {
        fileToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the normal views and the file icon that an error replaced. It then
                // retries the download straight away, without the permission check.
                setLoading(false);
                iconView.setImageResource(fileIcon);
                presenter.downloadFile(fileName, arcId, url, isFromUrl, 1);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openReady) {
                    // The file is already on hand, so only the name is passed and no path.
                    presenter.openFile(null, fileName);
                } else {
                    presenter.downloadFile(fileName, arcId, url, isFromUrl, 1);
                    // Hides both buttons while the download runs. showDownloaded shows them again
                    // for URL launches.
                    actionButton.setVisibility(View.GONE);
                    localButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the archive id from the text after the last '=' in the URL. For example, a
                // URL ending in "arcIds=42" gives 42. Long.parseLong throws if that text is not a
                // number. The other preview arguments are fixed.
                int index = url.lastIndexOf("=");
                String arcIds = url.substring(index + 1, url.length());
                ShowDocumentActivity.startPreview(OpenFileActivity.this, Long.parseLong(arcIds), fileName, 1, 1L, 1, 1, 1L);
            }
        });
    }

    /**
     * Downloads only once storage write permission is held. Otherwise it requests the permission
     * with code 201, and onRequestPermissionsResult carries on.
     */
    private void startDownload() {
        if (!PermissionHelper.hasPermissions(getContext(), storagePermissions)) {
            // Do not have permissions, request them now
            PermissionHelper.requestPermissions(this,
                    "需要访问存储设置的权限", 201,
                    storagePermissions);
        } else {
            // permission already granted
            presenter.downloadFile(fileName, arcId, url, isFromUrl, 1);
        }
    }

    /**
     * Uses the same permission gate as startDownload. With permission it asks the presenter for a
     * cached copy instead of downloading. A grant given later leads to a download, not a cache
     * check.
     */
    private void openLocally() {
        if (!PermissionHelper.hasPermissions(getContext(), storagePermissions)) {
            // Do not have permissions, request them now
            PermissionHelper.requestPermissions(this,
                    "需要访问存储设置的权限", 201,
                    storagePermissions);

        } else {
            // permission already granted
            presenter.checkCache(fileName);
        }
    }

    @Override
    public void onFileCached() {
        showOpenAction();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showAvailable() {
        // showAvailable and showUnavailable both start the download, so the result of
        // checkDownloadState does not change what happens next.
        startDownload();
    }

    @Override
    public void showUnavailable() {
        startDownload();
    }

    @Override
    public void showErrorCode(int err) {
        setLoading(true);
        iconView.setImageResource(R.drawable.loadingfile_3x);
    }

    @Override
    public void updateProgress(float persentage, long totalBytes) {
        // If the presenter gives a total of zero or less, the size from the Intent is used.
        // Example: persentage 0.25 of 4,000,000 bytes sets the progress to 25 and shows 1,000,000
        // and 4,000,000 bytes, both formatted.
        if (totalBytes <= 0) {
            totalBytes = fileSize;
        }
        progressBar.setProgress((int) (persentage * 100f));
        String recSize = Formatter.formatFileSize(this, (long) ((float) totalBytes * persentage));
        sizeView.setText(recSize + "/" + Formatter.formatFileSize(this, totalBytes));
    }

    @Override
    public void showDownloaded(File path, String downloadedName) {
        // A URL launch ends in open mode, with both buttons shown again. An archive launch shows
        // 100% and opens the file at once.
        if (isFromUrl) {
            showOpenAction();
            progressBar.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            localButton.setVisibility(View.VISIBLE);
        } else {
            long fileTotal = path.length();
            // A zero-length download shows the empty-file text. Otherwise the Intent's fileSize
            // appears on both sides of the slash, whatever the real file length is.
            if (fileTotal == 0) {
                progressBar.setProgress(100);
                sizeView.setText(getString(R.string.empty_file_size));
            } else {
                progressBar.setProgress(100);
                String size = Formatter.formatFileSize(this, fileSize);
                sizeView.setText(size + "/" + Formatter.formatFileSize(this, fileSize));
            }
            presenter.openFile(path, downloadedName);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Handled like an error: the reload view is shown and msg is not displayed.
        setLoading(true);
        iconView.setImageResource(R.drawable.loadingfile_3x);
    }

    @Override
    public void bindView(OpenFileContract.Presenter presenter) {
        // The only place presenter is assigned. Every later presenter call depends on this having
        // run during onCreate.
        this.presenter = presenter;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 201) {

            // On a grant the file is downloaded, whether startDownload or openLocally made the
            // request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, continue as usual
                presenter.downloadFile(fileName, arcId, url, isFromUrl, 1);
            } else {
                // Only a permanent denial gets a response: a snackbar that leads to the app
                // settings. A plain denial leaves the page as it is.
                if (PermissionHelper.somePermissionPermanentlyDenied(this, storagePermissions)) {
                    // some Permissions have been denied and MUST be enabled in app settings
                    String warning = "需要访问存储设备的权限，但此权限已被禁止，你可以到设置中更改";
                    String action = "去设置";

                    PermissionHelper.showAppSettingsSnackbar(
                            this,
                            warning,
                            action,
                            201);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen opened with code 201, the permission is checked again, and
        // the download starts if it is now granted.
        if (requestCode == 201) {
            Toast.makeText(getContext(), "settings", Toast.LENGTH_SHORT).show();
            if (PermissionHelper.hasPermissions(getContext(), storagePermissions)) {
                presenter.downloadFile(fileName, arcId, url, isFromUrl, 1);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The buttons become clickable only here; bindViews leaves them unclickable.
     */
    private void showOpenAction() {
        openReady = true;
        actionButton.setText(getString(R.string.open_file_action_open));
        actionButton.setClickable(true);
        localButton.setClickable(true);
    }


    /**
     * Opens the system app-details screen for the given package through a "package:" URI.
     */
    public void openAppSettings(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        startActivity(intent);
    }

    @Override
    public void showOpenError(final String packageName) {
        String msg = "文件的默认打开应用有误，请去 设置 中修改该应用的默认打开选项";
        Snackbar.make(rootView, msg,
                Snackbar.LENGTH_INDEFINITE)
                .setAction("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings(packageName);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops a running download for this name once the page has been finished.
        presenter.cancelDownload(fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a presenter that never called bindView. Only archive launches
        // delete their cached copy on exit; URL launches keep it, which is what lets checkCache
        // find it next time.
        if (presenter != null) {
            presenter.cancelDownload(fileName);
            if (!isFromUrl) {
                presenter.deleteCached(arcId, fileName);
            }
        }
    }

    /**
     * true shows only the reload wrapper; false shows the normal views. URL launches never show
     * the progress bar here, and only URL launches show the local button.
     */
    private void setLoading(boolean doReset) {
        // Example: setLoading(false) on an archive launch shows the progress bar and hides the
        // local button. On a URL launch it does the opposite.
        progressBar.setVisibility(isFromUrl || doReset ? View.GONE : View.VISIBLE);
        nameView.setVisibility(doReset ? View.GONE : View.VISIBLE);
        sizeView.setVisibility(doReset ? View.GONE : View.VISIBLE);
        actionButton.setVisibility(doReset ? View.GONE : View.VISIBLE);
        localButton.setVisibility(doReset || !isFromUrl ? View.GONE : View.VISIBLE);
        reloadWrapper.setVisibility(doReset ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs readIntentExtras to have run, since it shows fileName and fileSize.
     */
    private void bindViews() {
        fileToolbar = (Toolbar) findViewById(R.id.open_file_toolbar);
        iconView = (ImageView) findViewById(R.id.open_file_icon);
        nameView = (TextView) findViewById(R.id.open_file_name);
        sizeView = (TextView) findViewById(R.id.open_file_size);
        progressBar = (ProgressBar) findViewById(R.id.open_file_progress);
        reloadView = (TextView) findViewById(R.id.open_file_reload);
        reloadWrapper = (RelativeLayout) findViewById(R.id.open_file_reload_wrapper);
        rootView = findViewById(R.id.activity_open_file2);
        actionButton = (Button) findView(R.id.open_file_action);
        localButton = (Button) findView(R.id.open_file_local);
        ((TextView) findViewById(R.id.open_file_title)).setText(fileName);

        // The icon chosen from the file name replaces the one given in the Intent, and the reload
        // action uses it too.
        fileIcon = FileIconMapper.getOpenFileIconRes(fileName);
        iconView.setImageResource(fileIcon);
        nameView.setText(fileName);
        // A URL launch shows the full size at once. An archive launch shows a loading text until
        // updateProgress replaces it.
        sizeView.setText(isFromUrl ? Formatter.formatFileSize(this, fileSize)
                : getString(R.string.on_loading));
        actionButton.setText(getString(R.string.open_file_action_download));
        localButton.setText(getString(R.string.open_file_action_open_local));
        localButton.setVisibility(View.GONE);
        actionButton.setClickable(false);
        localButton.setClickable(false);
    }
}
