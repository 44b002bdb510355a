package uikit.session.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which AttachmentParser shows which attachment class. A subclass of a registered class uses the
 * parser of the nearest registered class or interface.
 */
public class AttachmentRegistry {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends AttachmentParser>> parsers = new LinkedHashMap<>();

    public static void register(Class<? extends MsgAttachment> type, Class<? extends AttachmentParser> parser) {
        parsers.put(type, parser);
    }

    /** The parser for the attachment, or null when none is registered for it. */
    public static AttachmentParser parserFor(MsgAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        Class<? extends AttachmentParser> parser = null;
        for (Class<?> c = attachment.getClass(); c != null && parser == null; c = c.getSuperclass()) {
            parser = parsers.get(c);
        }
        if (parser == null) {
            for (Map.Entry<Class<? extends MsgAttachment>, Class<? extends AttachmentParser>> entry : parsers.entrySet()) {
                if (entry.getKey().isInstance(attachment)) {
                    parser = entry.getValue();
                    break;
                }
            }
        }
        try {
            return parser == null ? null : parser.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
