package uikit.common.util.string;

/**
 * Text checks.
 */
public class StringUtil {

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
