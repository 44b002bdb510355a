/*
 * Stand-in for the unserved Vitamio player library (io.vov.vitamio): only the members that the
 * project's live code calls, written from those callers.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The player's control layer. It is laid over the VideoView that it is given to, shows for a few
 * seconds at a time, and a tap on it pauses or resumes playback. Subclasses supply their own view
 * through makeControllerView and finish it in initOtherView; both run when the controller is
 * attached, after the subclass is constructed.
 */
public class MediaController extends FrameLayout {

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();
    }

    private static final int DEFAULT_TIMEOUT = 3000;

    protected View mRoot;
    private MediaPlayerControl player;
    private OnHiddenListener hiddenListener;
    private String fileName;
    private boolean showing;

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        super(context);
        setVisibility(GONE);
    }

    protected View makeControllerView() {
        return this;
    }

    protected void initOtherView() {
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * Builds the controller view and lays it over the anchor, filling the anchor's parent.
     */
    public void setAnchorView(View anchor) {
        if (mRoot == null) {
            mRoot = makeControllerView();
            initOtherView();
        }
        if (getParent() == null && anchor.getParent() instanceof ViewGroup) {
            ((ViewGroup) anchor.getParent()).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        hiddenListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controls; they hide again after timeout ms, or stay with a timeout of 0.
     */
    public void show(int timeout) {
        showing = true;
        setVisibility(VISIBLE);
        removeCallbacks(fadeOut);
        if (timeout > 0) {
            postDelayed(fadeOut, timeout);
        }
    }

    public void hide() {
        removeCallbacks(fadeOut);
        if (!showing) {
            return;
        }
        showing = false;
        setVisibility(GONE);
        if (hiddenListener != null) {
            hiddenListener.onHidden();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && player != null) {
            if (player.isPlaying()) {
                player.pause();
                show(0);
            } else {
                player.start();
                show();
            }
        }
        return true;
    }
}
