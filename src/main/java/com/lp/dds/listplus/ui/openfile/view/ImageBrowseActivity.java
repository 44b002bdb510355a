/*
 * Shows one image in a zoomable PhotoView once the presenter has downloaded it, optionally with a
 * file-operation bar along the bottom. onCreate constructs OpenFilePresenterImpl with this view
 * but keeps no reference; the presenter field is filled only by bindView. loadFile checks storage
 * permission and then calls downloadFile with the encrypted file name, id, URL and the file_from
 * flag. The presenter answers through the OpenFileContract.View callbacks: the loading callbacks
 * drive the progress bar, showDownloaded decodes the file into the view, and the error callbacks
 * reveal a lazily inflated error panel. Closing the page cancels the download and, unless
 * file_from was true, deletes the cached copy.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.presenter.OpenFileContract;
import com.lp.dds.listplus.ui.openfile.presenter.OpenFilePresenterImpl;
import com.lp.dds.listplus.util.AesCrypto;
import com.lp.dds.listplus.util.PermissionHelper;
import com.lp.dds.listplus.view.FileOperateView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/**
 * 展示从网络下载下来的图片到本地的显示
 */

public class ImageBrowseActivity extends BaseActivity implements OpenFileContract.View{

    /**
     * Set only from the file_url extra. Neither start method puts that extra, so after those
     * launches it stays null and is passed to downloadFile as null.
     */
    private String fileUrl;
    /**
     * May first come from file_name, but a present operate_files bean overwrites it with the
     * bean's title. It then selects the gif path in showDownloaded and is the key for
     * cancelDownload and deleteCached.
     */
    private String fileName;
    private boolean showBottom;
    private boolean fromFile;

    /**
     * A single-entry array, so grantResults[0] in onRequestPermissionsResult is the result for
     * this permission.
     */
    private final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Stays 0 when the file_permission extra is absent. Since 0 is not 1, setupBars still builds
     * the bottom bar in that case.
     */
    private int filePermission;
    private ArcSummaryBean operateFiles;
    private Toolbar imageToolbar;
    private TextView imageTitleView;
    private PhotoView photoView;
    private ProgressBar progressBar;
    private ViewStub errorStub;
    private OpenFileContract.Presenter presenter;
    private RelativeLayout containerLayout;
    private FileOperateView bottomView;
    /**
     * Remains 0 unless an operate_files bean supplies the id.
     */
    private long fileId;


    /**
     * Sends no file_permission, so filePermission stays 0 and the bar is always built;
     * isShowBottom then decides whether it stays attached. SINGLE_TOP reuses an instance already
     * at the top of the stack instead of pushing a second one.
     */
    public static void start(Context from, ArcSummaryBean bean, boolean isShowBottom) {
        Intent intent = new Intent(from, ImageBrowseActivity.class);
        intent.putExtra("operate_files", bean);
        intent.putExtra("is_show_bottom", isShowBottom);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    /**
     * Always asks for the bottom bar. Passing filePermission 1 still suppresses it, because
     * setupBars skips building it.
     */
    public static void start(Context from, ArcSummaryBean bean, int filePermission) {
        Intent intent = new Intent(from, ImageBrowseActivity.class);
        intent.putExtra("operate_files", bean);
        intent.putExtra("file_permission", filePermission);
        intent.putExtra("is_show_bottom", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OpenFilePresenterImpl(this);
        setContentView(R.layout.activity_open_image);
        // Order matters: views must exist before readIntentExtras writes the title, and
        // readIntentExtras must run before setupBars, which reads filePermission,
        // showBottom and operateFiles.
        findViews();
        readIntentExtras();
        setupBars();
        loadFile();
    }

    private void findViews() {
        imageToolbar = (Toolbar) findViewById(R.id.open_image_toolbar);
        photoView = (PhotoView) findViewById(R.id.open_image_image);
        progressBar = (ProgressBar) findViewById(R.id.open_image_progress);
        imageTitleView = (TextView) findViewById(R.id.tv_title);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
    }


    private void setupBars() {
        // 文件权限类型不为1时添加底部操作栏
        if (filePermission != 1) {
            bottomView = new FileOperateView(this, operateFiles);
            // The bar spans the full width at its natural height and is pinned to the container's
            // bottom edge, so it overlays the lower part of the image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            containerLayout.addView(bottomView, params);
            bottomView.setOnDismissListener(new FileOperateView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 当隐藏底部bottom的时候隐藏TitleBar
                    imageToolbar.setVisibility(View.GONE);
                }
            });
        }
        // 不显示底部操作栏时将其移除
        if (!showBottom && bottomView != null) {
            // The bar is detached, but bottomView stays non-null, so the tap handler below still
            // calls hide and show on it.
            containerLayout.removeView(bottomView);
        }
        // finish closes the page without going through onBackPressed, so cancelDownload is not
        // called here; onDestroy still cancels the download.
        imageToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
        // Returning false declines every drag event, so the image takes no part in drag-and-drop.
        photoView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return false;
            }
        });
        // The toolbar's visibility is the only state consulted. Toolbar and bar are switched
        // together, e.g. a tap while the toolbar is visible hides both.
        photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                //  页面点击的时候，若已经隐藏了就显示出来
                if (imageToolbar.getVisibility() == View.VISIBLE) {
                    imageToolbar.setVisibility(View.GONE);
                    if (bottomView != null) {
                        bottomView.hide();
                    }
                } else {
                    imageToolbar.setVisibility(View.VISIBLE);
                    if (bottomView != null) {
                        bottomView.show();
                    }
                }
            }
            // Taps outside the image do nothing.
            public void onOutsidePhotoTap() {

            }
        });


    }
    /**
     * Each extra is read only when present, so missing ones keep the field defaults: null, 0 or
     * false.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("file_url")) {
            fileUrl = getIntent().getStringExtra("file_url");
        }
        if (getIntent().hasExtra("file_name")) {
            fileName = getIntent().getStringExtra("file_name");
        }
        if (getIntent().hasExtra("file_permission")) {
            // The -100 fallback cannot be returned, because hasExtra has already confirmed the key
            // exists.
            filePermission = getIntent().getIntExtra("file_permission", -100);
        }
        if (getIntent().hasExtra("is_show_bottom")) {
            showBottom = getIntent().getBooleanExtra("is_show_bottom", false);
        }
        if (getIntent().hasExtra("operate_files")) {
            operateFiles = getIntent().getParcelableExtra("operate_files");
            // The bean supplies both id and title, and its title replaces any file_name read just
            // above.
            fileId = operateFiles.id;
            fileName = operateFiles.title;
            imageTitleView.setText(operateFiles.title);
        }
        // Read without a hasExtra check; a missing extra simply yields false.
        fromFile = getIntent().getBooleanExtra("file_from", false);
    }

    @Override
    public void showAvailable() {
        // Reruns the full permission check and download, not just a redisplay.
        loadFile();
    }

    @Override
    public void showUnavailable() {
        progressBar.setVisibility(View.GONE);
        // Passing true, true selects the no-access text and hides the reload link, so the user
        // cannot retry.
        showError(true, true);
    }

    @Override
    public void showErrorCode(int code) {
        // Every code is handled alike: the generic failure text, with reload offered.
        showError(true,false);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // Starting a load also hides any error panel left from an earlier attempt.
        showError(false,false);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        // The message text itself is not displayed; it only opens the generic failure panel.
        showError(true,false);
    }

    @Override
    public void showDownloaded(File file, String extension) {
        showError(false,false);
        String name = fileName;
        // The .gif check ignores case, e.g. "Photo.GIF" lowercases to "photo.gif" and is played as
        // an animated GifDrawable.
        if (name != null && name.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            try {
                pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(file.getAbsolutePath());
                photoView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                // If the gif decoder throws IOException, the file is decoded as an ordinary bitmap
                // instead.
                Bitmap imgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                photoView.setImageBitmap(imgBitmap);
            }
        } else {
            Bitmap imgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            photoView.setImageBitmap(imgBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.cancelDownload(fileName);
    }

    /**
     * With show false, the panel is hidden only if it was ever inflated. The first show inflates
     * the stub once and attaches the reload listener. Later shows call setVisibility on the stub,
     * which after inflation applies to the inflated panel. errorType picks the text in
     * showErrorText.
     */
    private void showError(boolean show, boolean errorType){
        if(show){
            if(errorStub == null){
                errorStub =(ViewStub)findViewById(R.id.open_image_error_stub);
                errorStub.inflate();
                TextView failedReload = (TextView)findViewById(R.id.open_file_reload);
                failedReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Repeats loadFile's download call but skips the permission check. Any
                            // exception is only printed, so the panel stays as it is.
                            presenter.downloadFile(AesCrypto.encrypt("YOUR_ENCRYPTION_KEY",fileName), fileId, fileUrl, fromFile, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                errorStub.setVisibility(View.VISIBLE);
            }
            showErrorText(errorType);
        }else{
            if(errorStub !=null){
                errorStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param errorType true 无访问权限
     * false其他原因
     */
    private void showErrorText(boolean errorType){
        // Called only from showError after the stub has been inflated, so this is the same reload
        // link the listener was set on.
        final TextView failedReload = (TextView)findViewById(R.id.open_file_reload);
        final TextView retryText = (TextView) findViewById(R.id.tx1);
        if(errorType){//无访问权限
            retryText.setText(getString(R.string.tip_open_file_error_access));
            failedReload.setVisibility(View.GONE);
        }else{//其他原因
            retryText.setText(getString(R.string.open_file_failed));
            failedReload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only through bindView, hence the null check.
        if (presenter != null) {
            // 结束下载任务
            presenter.cancelDownload(fileName);
            // 删除已缓存的文件
            if (!fromFile) {
                presenter.deleteCached(fileId, fileName);
            }
        }
    }

    @Override
    public void bindView(OpenFileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateProgress(float percent, long fileSize) {

    }

    @Override
    public void showOpenError(String error) {

    }

    @Override
    public void onFileCached() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Without the permission, this only requests it under code 201 and returns. The download then
     * resumes from onRequestPermissionsResult, or from onActivityResult after a trip to the
     * settings screen.
     */
    private void loadFile() {
        if (!PermissionHelper.hasPermissions(getContext(), storagePermissions)) {
            PermissionHelper.requestPermissions(this, "需要访问存储设置的权限", 201, storagePermissions);
        } else {
            try {
                presenter.downloadFile(AesCrypto.encrypt("YOUR_ENCRYPTION_KEY",fileName), fileId, fileUrl, fromFile, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 201) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before reading index 0.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    presenter.downloadFile(AesCrypto.encrypt("YOUR_ENCRYPTION_KEY",fileName), fileId, fileUrl, fromFile, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (PermissionHelper.somePermissionPermanentlyDenied(this, storagePermissions)) {
                // Reached when the permission was denied and can no longer be requested. The
                // snackbar is given code 201, the same code onActivityResult checks.
                PermissionHelper.showAppSettingsSnackbar(this, "需要访问存储设备的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 201);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined. The permission is checked again directly, and loadFile runs
        // only if it is now granted.
        if (requestCode == 201) {
            Toast.makeText(getContext(), "settings", Toast.LENGTH_SHORT).show();
            if (PermissionHelper.hasPermissions(getContext(), storagePermissions)) {
                loadFile();
            }
        }
    }

}
