package uikit.session.audio;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import uikit.common.media.audio.Playable;

public class AudioMessageItem implements Playable {
	private IMMessage message;

	public IMMessage getMessage() {
		return message;
	}

	public AudioMessageItem(IMMessage message) {
		this.message = message;
	}

	/**
	 * The message must carry an AudioAttachment, or this cast throws.
	 */
	@Override
	public long getDuration() {
		AudioAttachment attachment = (AudioAttachment) message.getAttachment();
		return attachment.getDuration();
	}

	@Override
	public String getPath() {
		AudioAttachment attachment = (AudioAttachment) message.getAttachment();
		return attachment.getPath();
	}

	/**
	 * Only another message item can match, compared with isTheSame; any other Playable gives
	 * false.
	 */
	@Override
	public boolean isSameAs(Playable item) {
		if (AudioMessageItem.class.isInstance(item)) {
			return message.isTheSame((((AudioMessageItem) item).getMessage()));
		} else {
			return false;
		}
	}
}
