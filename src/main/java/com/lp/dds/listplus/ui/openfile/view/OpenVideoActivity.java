/*
 * Plays a video in a Vitamio VideoView, taken either from an archive summary (streamed by archive
 * id) or from a plain URL. onCreate checks the Vitamio libraries and prepares the screen. It
 * registers a receiver that closes the page on a video-deleted broadcast. It then either loads the
 * video at once or first asks the server whether the user may view it. Player listeners are
 * attached on the first onResume. These listeners restore the position saved in onPause and pause
 * and resume playback around buffering, keeping the progress bar in step.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.openfile.video.VideoController;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import okhttp3.Call;

public class OpenVideoActivity extends BaseActivity {

    /**
     * The summary travels as a Parcelable extra that onCreate reads with getParcelableExtra.
     */
    public static void startWithArcSummary(Context context, ArcSummaryBean arc) {
        Intent i = new Intent(context, OpenVideoActivity.class);
        i.putExtra("from", 1);
        i.putExtra("arc_summary_bean", arc);
        context.startActivity(i);
    }

    public static void startWithUrl(Context context, String url, String file_name) {
        Intent i = new Intent(context, OpenVideoActivity.class);
        i.putExtra("from", 2);
        i.putExtra("video_url", url);
        i.putExtra("file_name", file_name);
        context.startActivity(i);
    }

    private ArcSummaryBean arcSummary;

    /**
     * Playback position saved by onPause. It stays 0 until then, and a positive value makes the
     * next prepare seek there.
     */
    private Long savedPosition = 0L;
    /**
     * Set when buffering paused a playing video, so that the end of buffering starts it again.
     */
    private boolean resumeAfterBuffer;
    /**
     * Makes sure setupPlayer attaches its listeners only once, on the first resume.
     */
    private boolean firstResume = true;
    private FinishReceiver finishReceiver = new FinishReceiver();
    private VideoController mediaController;
    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the library check fails, the method returns before the layout is set. videoView then
        // stays null, so the lifecycle methods below skip their player work and the receiver is
        // never registered.
        if (!LibsChecker.checkVitamioLibs(this)) return;
        setContentView(R.layout.activity_open_video);
        arcSummary = getIntent().getParcelableExtra("arc_summary_bean");
        // A summary with no defined privilege is treated as type 4, which skips the server check
        // below.
        if (arcSummary != null && !arcSummary.definedPriv) arcSummary.privType = 4;
        initViews();

        hideSystemUi();
        showProgress();

        setReceiverRegistered(true);

        // A URL launch (no summary) or privilege type 4 loads at once. Every other case waits for
        // checkViewPermission.
        if (arcSummary == null || arcSummary.privType == 4) {
            setupController();
            setupVideoSource();
        } else {
            checkViewPermission();
        }
    }

    /**
     * Registering and unregistering must stay paired; onDestroy unregisters only when videoView
     * exists, which is exactly when this registration ran.
     */
    private void setReceiverRegistered(boolean registered) {
        if (registered) {
            IntentFilter finishFilter = new IntentFilter("com.lp.dds.listplus.ui.document.BROADCAST_VIDEO_DELETED");
            finishFilter.addCategory(Intent.CATEGORY_DEFAULT);
            registerReceiver(finishReceiver, finishFilter);
        } else {
            unregisterReceiver(finishReceiver);
        }
    }

    private void setupController() {
        mediaController = new VideoController(this);
        mediaController.setVideoInfo(arcSummary);
        // Whenever the controller hides, the layout flags are applied again so the page keeps
        // drawing under the system bars.
        mediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                hideSystemUi();
            }
        });
    }

    private void setupVideoSource() {
        // Only startWithUrl puts "file_name" in the Intent, so archive launches pass null here.
        String name = getIntent().getStringExtra("file_name");
        mediaController.setFileName(name);
        String path;
        // An archive launch streams from the download service by archive id; otherwise the URL
        // from the Intent is played.
        if (arcSummary != null) {
            path = "http://services.app.example/tc/spaceService/downloadFileBatchUnlimitGet?arcIds=" + arcSummary.id;
        } else {
            path = getIntent().getStringExtra("video_url");
        }
        videoView.requestFocus();
        // 1024*1024 sets a buffer of 1,048,576 bytes.
        videoView.setBufferSize(1024*1024);
        videoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(path);
    }

    private void setupPlayer() {
        showProgress();
        // Once prepared, the player seeks to a saved position if there is one, and otherwise sets
        // normal speed. It then starts and pauses again 96 ms later, so the video is left paused.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                } else {
                    mp.setPlaybackSpeed(1f);
                }
                startPlayback();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pausePlayback();
                    }
                }, 96);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering that interrupts playback pauses it and records that fact. Example:
                    // playing, buffering starts → paused, flag set → buffering ends → flag cleared
                    // and playback started.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        showProgress();
                        if (videoView.isPlaying()) {
                            pausePlayback();
                            resumeAfterBuffer = true;
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        hideProgress();
                        if (resumeAfterBuffer) {
                            resumeAfterBuffer = false;
                            startPlayback();
                        }
                        break;
                }
                // Returns true for every info event, including ones the switch does not handle.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });

        videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
    }

    private void pausePlayback() {
        videoView.pause();
    }

    private void startPlayback() {
        hideProgress();
        videoView.start();
    }

    private void checkViewPermission() {
        // The archive id is sent as a JSON array of strings; for example, id 42 becomes ["42"].
        final String content = JsonUtils.toJson(new String[]{String.valueOf(arcSummary.id)});
        HttpRequest request = new HttpRequest("http://services.app.example/tc/taskAuthorityService/isAuthorityByType", content, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showNetworkError();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("video_view", "checkViewPer/onResponse: " + response);
                Gson gson = new GsonBuilder().create();
                Result result = gson.fromJson(response, Result.class);
                // For code 200, data is read as a Boolean, and true means the user has no access.
                // Code 403 also shows the no-access dialog. Any other code, or a failed request,
                // only shows a network toast and leaves the progress bar visible.
                if (result.code == 200) {
                    boolean hasNoAuthority = (Boolean) result.data;
                    if (hasNoAuthority) {
                        showNoAccessDialog();
                    } else {
                        loadVideo();
                    }
                } else if (result.code == 403) {
                    showNoAccessDialog();
                } else {
                    showNetworkError();
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("auType", "1");
        request.execute();
    }

    /**
     * The dialog cannot be dismissed by Back or an outside tap; its confirm button closes the
     * page.
     */
    private void showNoAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip_tips))
                .setMessage(getString(R.string.tip_open_file_error_access))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setCancelable(false);
        builder.show();
    }

    private void showNetworkError() {
        ToastHelper.showToastInfo(getString(R.string.error_network));
    }

    private void loadVideo() {
        setupController();
        setupVideoSource();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the layout extend under the status bar and the navigation bar.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once. videoView is null only when the library check in onCreate failed.
        if (firstResume && videoView != null) {
            firstResume = false;
            setupPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Keeps the position so that the next prepare seeks back to it.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        // Unregisters the receiver only when onCreate got far enough to register it, then ends the
        // whole app process with killProcess.
        super.onDestroy();
        if (videoView != null) {
            setReceiverRegistered(false);
        }
        Process.killProcess(Process.myPid());
        if(videoView!=null){
            videoView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.video_player);
        progressBar = (ProgressBar) findViewById(R.id.video_loading);
        // When the system bars become visible again, the playback controls are shown with them.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE && mediaController != null) {
                    mediaController.show();
                }
            }
        });
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Closes the page when the video-deleted broadcast arrives.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
