package uikit.session.audio;

import android.content.Context;
import android.widget.Toast;

import com.lp.dds.listplus.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import uikit.UIKit;
import uikit.common.adapter.ListAdapter;
import uikit.common.media.audio.BaseAudioControl;
import uikit.common.media.audio.Playable;
import uikit.common.util.storage.StorageUtil;

public class AudioMessagePlayer extends BaseAudioControl<IMMessage> {

    boolean autoPlayNext = false;

    ListAdapter messageAdapter = null;
    IMMessage playingMessage = null;

    /**
     * Built from the application context, so the context passed in is never kept.
     */
    public static AudioMessagePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioMessagePlayer.class) {
                if (instance == null) {
                    instance = new AudioMessagePlayer(UIKit.getAppContext());
                }
            }
        }

        return instance;
    }

    private AudioMessagePlayer(Context context) {
        super(context, true);
    }

    @Override
    protected void playAudio(Playable item, AudioControlListener listener) {
        this.audioControlListener = listener;
        // Each callback first checks isPlayerValid, so events from a replaced player are ignored.
        BasePlayerListener playListener = new BasePlayerListener(audioPlayer, item) {
            @Override
            public void onInterrupt() {
                if (!isPlayerValid()) {
                    return;
                }
                super.onInterrupt();
                resetState();
            }

            @Override
            public void onError(String error) {
                if (!isPlayerValid()) {
                    return;
                }

                super.onError(error);
                resetState();
            }

            @Override
            public void onCompletion() {
                if (!isPlayerValid()) {
                    return;
                }

                // Chaining runs only while setContext has enabled auto-play with an adapter and a
                // current message.
                handleCompletion(audioControlListener);

                boolean playNextFailed = true;
                if (autoPlayNext && messageAdapter != null && playingMessage != null) {
                    playNextFailed = !playNextUnread(messageAdapter, playingMessage);
                }

                // 如果是最后一条消息或者以上条件不满足，状态变为停止
                if (playNextFailed) {
                    if (listener != null) {
                        listener.onEndPlay(currentPlayable);
                    }
                    afterPlay();
                }
            }
        };

        playListener.setListener(listener);
        audioPlayer.setOnPlayListener(playListener);
    }

    /**
     * Null when nothing plays or the current playable is not a message item.
     */
    public IMMessage getPlayingMessage() {
        if (isPlaying() && AudioMessageItem.class.isInstance(currentPlayable)) {
            return ((AudioMessageItem) currentPlayable).getMessage();
        }
        return null;
    }

    @Override
    public void play(long duration, IMMessage item, AudioControlListener listener, int streamMode) {
        // Always asks startAudio to play the next item.
        startPlay(item, listener, streamMode, true, duration);
    }

    private void startPlay(IMMessage message, AudioControlListener listener,
                           int streamMode, boolean autoPlayNext, long duration) {
        // Without an SD card it only shows a toast, and the message stays unread.
        if (StorageUtil.isSdcardExist()) {
            if (startAudio(new AudioMessageItem(message), listener, streamMode, autoPlayNext, duration)) {
                // 成功执行播放
                if (isUnreadAudio(message)) {
                    message.setStatus(MsgStatusEnum.read);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                }
            }
        } else {
            Toast.makeText(context, R.string.sdcard_not_exist_error, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean playNextUnread(ListAdapter adapter, IMMessage currentMessage) {
        List<?> enabledMessage = adapter.getItems();
        // If the current message is not in the list, the index stays 0 and the search starts from
        // the top.
        int currentIndex = 0;
        for (int i = 0; i < enabledMessage.size(); i++) {
            IMMessage message = (IMMessage) enabledMessage.get(i);
            if (message.equals(currentMessage)) {
                currentIndex = i;
                break;
            }
        }

        int next = -1;
        // The search includes the current message; it was marked read when it started, so it is
        // skipped.
        for (int i = currentIndex; i < enabledMessage.size(); i++) {
            IMMessage message = (IMMessage) enabledMessage.get(i);
            if (isUnreadAudio(message)) {
                next = i;
                break;
            }
        }

        // No unread audio left clears the auto-play context, so later completions stop.
        if (next == -1) {
            resetState();
            return false;
        } else {
            IMMessage nextItem = (IMMessage) enabledMessage.get(next);
            AudioAttachment attachment = (AudioAttachment) nextItem.getAttachment();
            if (instance != null && attachment != null) {
                if (nextItem.getAttachStatus() != AttachStatusEnum.transferred) {
                    resetState();
                    return false;
                } else {
                    if (nextItem.getStatus() != MsgStatusEnum.read) {
                        // Marked read before playing, so startPlay does not mark it again.
                        nextItem.setStatus(MsgStatusEnum.read);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(nextItem);
                    }
                    // The chain goes on through the autoPlayNext field, which is left unchanged
                    // here.
                    instance.startPlay(nextItem, null, getStreamType(), false, 0);
                    // The next search starts from this message.
                    playingMessage = (IMMessage) enabledMessage.get(next);
                    adapter.notifyDataSetChanged();

                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Turns auto-play off and drops the adapter and message references.
     */
    final void resetState() {
        setContext(false, null, null);
    }

    public void setContext(boolean autoPlayNext, ListAdapter messageAdapter, IMMessage playingMessage) {
        this.autoPlayNext = autoPlayNext;
        this.messageAdapter = messageAdapter;
        this.playingMessage = playingMessage;
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Only incoming audio whose file is downloaded and not yet read counts.
     */
    public boolean isUnreadAudio(IMMessage item) {
        return item.getMsgType() == MsgTypeEnum.audio
                && item.getDirect() == MsgDirectionEnum.In
                && item.getAttachStatus() == AttachStatusEnum.transferred
                && item.getStatus() != MsgStatusEnum.read;
    }

    private static AudioMessagePlayer instance;
}
