/*
 * Shows one image in a zoomable PhotoView. Before loading, it checks for storage write permission
 * and requests it when missing. Once permission is held, the presenter opens the file at a path
 * built from the file name, together with its id and url. The presenter reports back through the
 * View2 callbacks: the spinner toggles, showFile decodes the image, and the error callbacks reveal
 * a lazily inflated error panel whose reload link opens the file again. Tapping the photo toggles
 * the toolbar and the optional bottom bar together. On destroy the presenter is asked to release
 * the file.
 */
package com.lp.dds.listplus.openfile.view;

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
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.PathUtils;
import com.lp.dds.listplus.util.PermissionUtils;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.openfile.presenter.OpenFileContract;
import com.lp.dds.listplus.openfile.presenter.ImageBrowsePresenter;
import com.lp.dds.listplus.view.OperateDialog;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import uk.co.senab.photoview.PhotoView;

public class ImageBrowseActivity extends BaseActivity3 implements OpenFileContract.View2 {

    /**
     * The single permission that loadImage checks before opening, and that is rechecked for
     * permanent denial after a refused request.
     */
    private final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Toolbar toolbar;
    private PhotoView imageView;
    private ViewStub errorStub;
    private OpenFileContract.Presenter presenter;
    private ProgressBar progressBar;
    private String fileUrl;
    private boolean fromFile;
    private String fileName;
    private long fileId;
    private ArcSummaryBean arcSummary;
    /**
     * Read from the file_permission extra and left at 0 when it is absent, as with start(); only
     * the value 1 suppresses the bottom operation bar.
     */
    private int permission;
    private OperateDialog bottomDialog;
    /**
     * When false, setupListeners removes the bottom bar again right after building it.
     */
    private boolean showBottom;
    private RelativeLayout container;
    private TextView titleView;

    /**
     * No file_permission extra is sent, so permission stays 0 and the bar is built; passing
     * showBottom false makes setupListeners detach it again.
     */
    public static void start(Context context, ArcSummaryBean document, boolean showBottom) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("operate_files", document);
        intent.putExtra("is_show_bottom", showBottom);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Always asks for the bottom bar, but passing permission 1 means setupListeners never creates
     * one.
     */
    public static void startWithPermission(Context context, ArcSummaryBean document, int permission) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra("operate_files", document);
        intent.putExtra("file_permission", permission);
        intent.putExtra("is_show_bottom", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself through setPresenter
        new ImageBrowsePresenter(this);
        setContentView(R.layout.activity_open_image);
        // initViews must come before readIntent, which writes the title view; readIntent must come
        // before setupListeners, which reads permission, showBottom and arcSummary; loadImage
        // comes last because it needs fileName, fileId and the presenter set above.
        initViews();
        readIntent();
        setupListeners();
        loadImage();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.open_image_toolbar);
        imageView = (PhotoView) findViewById(R.id.open_image_image);
        progressBar = (ProgressBar) findViewById(R.id.open_image_progress);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (RelativeLayout) findViewById(R.id.rl_container);
    }

    private void setupListeners() {
        // Any permission other than 1, including the default 0, builds the bar pinned to the
        // bottom of the container; dismissing it also hides the toolbar.
        if (permission != 1) {
            //操作底栏
            bottomDialog = new OperateDialog(this, arcSummary);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            container.addView(bottomDialog, params);
            bottomDialog.setOnDismissListener(new OperateDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    toolbar.setVisibility(View.GONE);
                }
            });
        }
        // Example: start(ctx, doc, false) leaves permission at 0, so the bar is built and then
        // removed here; bottomDialog stays non-null, so photo taps still call hideBar and showBar
        // on it.
        if (!showBottom && bottomDialog != null) {
            container.removeView(bottomDialog);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Returning false tells the framework this view takes no part in the drag
                // operation.
                return false;
            }
        });
        imageView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Toolbar and bar are toggled together, so both show or both hide after each tap.
                if (toolbar.getVisibility() == View.VISIBLE) {
                    toolbar.setVisibility(View.GONE);
                    if (bottomDialog != null) {
                        bottomDialog.hideBar();
                    }
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    if (bottomDialog != null) {
                        bottomDialog.showBar();
                    }
                }
            }

            public void onOutsidePhotoTap() {

            }
        });
    }

    /**
     * Each extra is read only when present, so absent ones keep the field defaults.
     */
    private void readIntent() {
        if (getIntent().hasExtra("file_url")) {
            fileUrl = getIntent().getStringExtra("file_url");
        }
        if (getIntent().hasExtra("file_name")) {
            fileName = getIntent().getStringExtra("file_name");
        }

        if (getIntent().hasExtra("file_permission")) {
            permission = getIntent().getIntExtra("file_permission", -100);
        }
        if (getIntent().hasExtra("is_show_bottom")) {
            showBottom = getIntent().getBooleanExtra("is_show_bottom", false);
        }

        if (getIntent().hasExtra("operate_files")) {
            // When operate_files is present, its title overrides any file_name extra, e.g.
            // file_name "a.png" with title "b.gif" gives fileName "b.gif", and its id becomes
            // fileId.
            arcSummary = getIntent().getParcelableExtra("operate_files");
            fileId = arcSummary.id;
            fileName = arcSummary.title;
            titleView.setText(arcSummary.title);
        }

        // An absent file_from gives false, which makes onDestroy also call releaseRemoteFile.
        fromFile = getIntent().getBooleanExtra("file_from", false);
    }

    @Override
    public void onNoPermission() {

    }

    @Override
    public void retryLoad() {
        loadImage();
    }

    @Override
    public void showImage() {
        progressBar.setVisibility(View.GONE);
        // Hides the spinner and shows the error panel in its no-access form: access text shown,
        // reload link hidden.
        showError(true, true);
    }

    @Override
    public void onLoadError(int code) {
        // Shows the panel in its failure form, with the reload link visible.
        showError(true, false);
    }

    @Override
    public void onProgress(float progress, long total) {

    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // Hides any error panel left over from an earlier failure while loading runs.
        showError(false, false);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadError(String errorMessage) {
        showError(true, false);
    }

    @Override
    public void showFile(File file, String name) {
        showError(false, false);
        // The decoder is chosen from the extension of fileName, not the name argument: "photo.gif"
        // goes to GifDrawable, "photo.jpg" to BitmapFactory.
        if (MimeTypeMap.getFileExtensionFromUrl(fileName).equals("gif")) {
            try {
                GifDrawable gifFromFile = new GifDrawable(file.getAbsolutePath());
                imageView.setImageDrawable(gifFromFile);
            } catch (IOException e) {
                // If the GIF decoder throws IOException, the file is decoded as a still bitmap
                // instead.
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            }

        } else {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
        }
    }

    private void showError(boolean error, boolean noPermission) {
        // error false only hides a panel that was already inflated; error true inflates the stub
        // on first use and wires the reload link once, while later calls just make it visible
        // again. noPermission picks the text either way.
        if (error) {
            if (errorStub == null) {
                errorStub = (ViewStub) findViewById(R.id.open_image_error_stub);
                errorStub.inflate();
                ((TextView) findViewById(R.id.open_file_reload)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reload opens the file again with the same arguments as loadImage,
                            // but without checking storage permission first.
                            presenter.openFile(PathUtils.buildPath("com.mika.dds", fileName),
                                    fileId, fileUrl, fromFile, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // After inflation, ViewStub forwards setVisibility to the inflated layout, so the
                // stub reference still controls the panel here and below.
                errorStub.setVisibility(View.VISIBLE);
            }
            updateErrorText(noPermission);
        } else if (errorStub != null) {
            errorStub.setVisibility(View.GONE);
        }
    }

    private void updateErrorText(boolean noPermission) {
        TextView reloadView = (TextView) findViewById(R.id.open_file_reload);
        TextView errorView = (TextView) findViewById(R.id.tx1);

        if (noPermission) {
            errorView.setText(getString(R.string.tip_open_file_error_access));
            reloadView.setVisibility(View.GONE);
        } else {
            errorView.setText(getString(R.string.open_file_failed));
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the file as soon as back is pressed; onDestroy calls releaseFile again when the
        // activity goes away.
        presenter.releaseFile(fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.releaseFile(fileName);
            if (!fromFile) {
                // releaseRemoteFile is called only when file_from was not true.
                presenter.releaseRemoteFile(fileId, fileName);
            }
        }

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setPresenter(OpenFileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // Without permission, the request goes out with code 201 and the image is opened later
        // from onRequestPermissionsResult. Exceptions from openFile are printed and swallowed, so
        // the spinner and error panel change only through presenter callbacks.
        if (!PermissionUtils.hasPermissions(getContext(), permissions)) {
            //没有权限
            PermissionUtils.requestPermissions(this, "需要访问存储设置的权限", 201, permissions);
        } else {
            try {
                presenter.openFile(PathUtils.buildPath("com.mika.dds", fileName),
                        fileId, fileUrl, fromFile, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201:
                // Only the first result is checked, which matches the one-entry permissions array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    try {
                        presenter.openFile(PathUtils.buildPath("com.mika.dds", fileName),
                                fileId, fileUrl, fromFile, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only a permanent denial leads to the settings dialog, reusing code 201 so
                    // the return is seen in onActivityResult; a plain denial shows nothing
                    // further.
                    if (PermissionUtils.isPermanentlyDenied((Object) this, this.permissions)) {
                        PermissionUtils.showSettingsDialog(this, "需要访问存储设备的权限，但此权限已被禁止，你可以到设置中更改", "去设置", 201);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 201:
                // Returning from settings shows a toast only; the image is not loaded here.
                Toast.makeText(getContext(), "settings", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
