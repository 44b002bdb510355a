package uikit.session.emoji;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoticon tags that other clients put in text messages, such as "[微笑]", and the emoji each
 * stands for. The message list shows messages with the tags replaced.
 */
public class EmojiManager {
    private static final EmojiManager instance = new EmojiManager();

    private final Map<String, String> emoticons = new LinkedHashMap<>();

    public static EmojiManager getInstance() {
        return instance;
    }

    public void load() {
        emoticons.clear();
        emoticons.put("[微笑]", "\uD83D\uDE42");
        emoticons.put("[大笑]", "\uD83D\uDE00");
        emoticons.put("[流泪]", "\uD83D\uDE22");
        emoticons.put("[惊讶]", "\uD83D\uDE2E");
        emoticons.put("[发怒]", "\uD83D\uDE20");
        emoticons.put("[强]", "\uD83D\uDC4D");
    }

    public String decode(String text) {
        if (text == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }
}
