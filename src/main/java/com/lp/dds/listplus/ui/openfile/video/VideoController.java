/*
 * Extends the Vitamio media controller with a custom layout, a back button, a volume seek bar, an
 * optional more-menu button, and vertical swipe gestures. A swipe near the right edge changes the
 * music-stream volume, and one near the left edge changes the window brightness. All touches on
 * the root view pass through a GestureDetector. On finger release the volume/brightness panel is
 * hidden after 500 ms, and the stored start levels are cleared so the next swipe reads fresh ones.
 * startVolume and startBrightness hold the level at the start of a gesture, with -1 meaning no
 * gesture is in progress.
 */
package com.lp.dds.listplus.ui.openfile.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.view.OpenVideoActivity;

import io.vov.vitamio.widget.MediaController;

import uikit.common.util.log.LogUtil;

public class VideoController extends MediaController {

    private View volumeBrightnessPanel;

    private ImageView backButton;
    private ImageView menuButton;
    private ImageView operationIcon;
    private ImageView percentImage;
    private SeekBar volumeSeekBar;

    private OpenVideoActivity activity;
    private Context context;

    /**
     * -1 means no volume baseline has been captured yet. The first scroll event of a gesture
     * captures it.
     */
    private int startVolume = -1;
    private float startBrightness = -1;

    private ArcSummaryBean summaryBean;

    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    private int maxVolume;
    private int seekStep = 2;
    private Handler hideHandler;

    public VideoController(Context context) {
        super(context);
        this.context = context;
        // The cast means the controller only works inside OpenVideoActivity. Any other context
        // throws ClassCastException here.
        this.activity = (OpenVideoActivity) context;

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // If no audio service is returned, maxVolume stays 0.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        gestureDetector = new GestureDetector(this.context, new SwipeGestureListener());

        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper so hiding the panel runs on the UI thread. Message 0 is the
        // only one handled.
        hideHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    volumeBrightnessPanel.setVisibility(View.GONE);
                }
            }
        };
    }

    public void setVideoInfo(ArcSummaryBean summaryBean) {
        this.summaryBean = summaryBean;
    }

    @Override
    protected View makeControllerView() {
        return LayoutInflater.from(context).inflate(R.layout.mediacontroller, this);
    }

    @Override
    protected void initOtherView() {
        volumeBrightnessPanel = mRoot.findViewById(R.id.operation_volume_brightness);

        volumeSeekBar = (SeekBar) mRoot.findViewById(R.id.mediacontroller_volume_seek);
        // Seek bar progress is ten times the volume index, for example volume 7 becomes progress
        // 70.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division maps progress back to an index, for example progress 73 becomes
                // volume 7.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10, 0);
            }
        });

        operationIcon = (ImageView) mRoot.findViewById(R.id.operation_bg);
        backButton = (ImageView) mRoot.findViewById(R.id.mediacontroller_back_img);
        percentImage = (ImageView) mRoot.findViewById(R.id.operation_percent);

        mRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                LogUtil.log("video_root", "onTouchEvent");
                // Only events the detector does not consume reach the release check below.
                if (gestureDetector.onTouchEvent(event))
                    return true;

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        scheduleHide();
                        break;
                }
                return false;
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // The more-menu is wired only if setVideoInfo has already supplied a bean whose privType
        // is 4.
        if (summaryBean != null && summaryBean.privType == 4) {
            menuButton = (ImageView) mRoot.findViewById(R.id.mediacontroller_menu_more);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPopMenuActivity.start(context, summaryBean);
                }
            });
        }
    }

    /**
     * Clears both baselines so the next gesture starts from the current levels. removeMessages
     * keeps a single pending hide, so repeated releases push the hide back to 500 ms after the
     * last one.
     */
    private void scheduleHide() {
        startVolume = -1;
        startBrightness = -1;
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 500);
    }

    private void adjustVolume(float delta) {
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0)
                startVolume = 0;
        }

        // delta is the fraction of screen height swiped, positive when moving up. For example,
        // with maxVolume 15, a start of 5 and a swipe up of 40%, the index is (int)(15 × 0.4) + 5
        // = 11, then it is clamped to the range 0 to maxVolume.
        int index = (int) (maxVolume * delta) + startVolume;

        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0)
            index = 0;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // Keeps the seek bar in step. Its listener then sets the same index again, because index ×
        // 10 / 10 equals index.
        volumeSeekBar.setProgress(index * 10);
    }

    private void adjustBrightness(float delta) {
        // A negative window brightness means no baseline yet for this gesture. A value of zero or
        // less is replaced by 0.5, and values between 0 and 0.01 are raised to 0.01.
        if (startBrightness < 0) {
            startBrightness = ((Activity) context).getWindow()
                    .getAttributes().screenBrightness;
            if (startBrightness <= 0.0f)
                startBrightness = 0.5f;
            if (startBrightness < 0.01f)
                startBrightness = 0.01f;
            // The brightness icon and panel are shown once, when the gesture starts.
            operationIcon.setImageResource(R.drawable.ic_video_brightness__black_24dp);
            volumeBrightnessPanel.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams layoutParams = ((Activity) getContext()).getWindow()
                .getAttributes();
        // Each scroll event applies the total offset from the baseline rather than adding to it.
        // For example, a start of 0.5 with delta 0.3 gives 0.8, and delta 0.7 gives 1.2, which is
        // clamped to 1.0.
        layoutParams.screenBrightness = startBrightness + delta;
        if (layoutParams.screenBrightness > 1.0f)
            layoutParams.screenBrightness = 1.0f;
        else if (layoutParams.screenBrightness < 0.01f)
            layoutParams.screenBrightness = 0.01f;

        ((Activity) context).getWindow().setAttributes(layoutParams);

        ViewGroup.LayoutParams params = percentImage.getLayoutParams();
        // The fill bar's width scales with brightness, for example a 200 px full bar at brightness
        // 0.8 becomes 160 px.
        params.width = (int)(findViewById(R.id.operation_full).getLayoutParams().width * layoutParams.screenBrightness);
        percentImage.setLayoutParams(params);
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // The down position is used instead of the per-event distances, so the delta is the
            // total travel since the finger went down.
            float xGesture = downEvent.getX();
            float yGesture = downEvent.getY();

            int moveY = (int) currentEvent.getY();

            DisplayMetrics display = getResources().getDisplayMetrics();
            int windowWidth = display.widthPixels;
            int windowHeight = display.heightPixels;

            // With a width of 1080 px, x above 864 controls volume and x below 216 controls
            // brightness. The middle returns false, so the detector does not consume those events.
            if (xGesture > windowWidth * 4.0 / 5) { // right. volume
                adjustVolume((yGesture - moveY) / windowHeight);
                return true;
            }

            if (xGesture < windowWidth * 1.0 / 5) { // left. brightness
                adjustBrightness((yGesture - moveY) / windowHeight);
                return true;
            }

            return false;
        }
    }

}
