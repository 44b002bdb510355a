/*
 * Stand-in for the unserved Vitamio player library (io.vov.vitamio): only the members that the
 * project's live code calls, written from those callers. Decoding and playback hand on to
 * Android's own VideoView, which this view holds.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    private final android.widget.VideoView player;
    private MediaController controller;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private int bufferSize;
    private int videoChroma;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                final MediaPlayer wrapped = new MediaPlayer(mp);
                mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(android.media.MediaPlayer mp) {
                        if (seekCompleteListener != null) {
                            seekCompleteListener.onSeekComplete(wrapped);
                        }
                    }
                });
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(wrapped, percent);
                        }
                    }
                });
                if (preparedListener != null) {
                    preparedListener.onPrepared(wrapped);
                }
            }
        });
    }

    /**
     * Bytes to buffer before playing; the platform player sizes its own buffer, so this is kept
     * only as asked.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * The pixel format to decode into; the platform player picks its own.
     */
    public void setVideoChroma(int chroma) {
        this.videoChroma = chroma;
    }

    public void setMediaController(MediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setVideoPath(String path) {
        player.setVideoPath(path);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Unlike Vitamio, which passes its one player to every callback, this stub and the completion
     * and error setters below wrap the platform player anew on each event, so the mp received is
     * never the one given to onPrepared; a null listener is stored unchecked here and throws
     * NullPointerException at the first event.
     */
    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Vitamio seeks on a long position; the platform player takes an int, so the cast keeps only
     * the low 32 bits of msec.
     */
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void stopPlayback() {
        player.stopPlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return true;
    }
}
