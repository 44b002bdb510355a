package uikit.contact.core.cache;

import android.content.Context;

import java.text.Collator;
import java.util.Locale;

/**
 * The data that contact lists are indexed with: a Chinese collator and, for each initial letter,
 * the first character that sorts under it, so that names can be grouped by the letter their
 * pinyin starts with. Set up once per process with init and load.
 */
public class ContactDataCache {
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final String FIRST_CHARS = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他穵夕丫帀";

    private static Locale locale;
    private static Collator collator;

    /** The index follows Chinese collation whatever the device's language is. */
    public static void init(Context context) {
        locale = Locale.CHINA;
    }

    public static void load() {
        collator = Collator.getInstance(locale == null ? Locale.CHINA : locale);
    }

    /**
     * The initial letter of a Chinese character's pinyin, or 0 when it sorts before all of them.
     */
    public static char initialOf(char c) {
        if (collator == null) {
            load();
        }
        String s = String.valueOf(c);
        for (int i = FIRST_CHARS.length() - 1; i >= 0; i--) {
            if (collator.compare(s, String.valueOf(FIRST_CHARS.charAt(i))) >= 0) {
                return LETTERS.charAt(i);
            }
        }
        return 0;
    }
}
