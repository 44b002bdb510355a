package uikit.contact.core.sort;

import uikit.contact.core.cache.ContactDataCache;

/**
 * Sort keys for contact names: letters and digits stand for themselves, each Chinese character
 * for the initial of its pinyin. "张三" gives "ZS", "Tom" gives "Tom"; a name with no such
 * character gives "#".
 */
public class SortKeyHelper {

    public static String getSortKey(String name) {
        StringBuilder key = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c < 128) {
                    if (Character.isLetterOrDigit(c)) {
                        key.append(c);
                    }
                } else if (c >= '\u4e00' && c <= '\u9fa5') {
                    char initial = ContactDataCache.initialOf(c);
                    if (initial != 0) {
                        key.append(initial);
                    }
                }
            }
        }
        return key.length() == 0 ? "#" : key.toString();
    }
}
