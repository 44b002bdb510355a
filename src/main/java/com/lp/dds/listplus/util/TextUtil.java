/*
 * Text helpers: coloring the first occurrence of a keyword, testing for characters listed in a
 * pattern, and stripping whitespace.
 */
package com.lp.dds.listplus.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    public static SpannableStringBuilder highlightKeyword(String wholeText, String keyword) {
        // The color is the app's primary color resource, read through the application instance.
        int color = MyApplication.getInstance().getResources().getColor(R.color.colorPrimary);
        return highlightKeywordWithColor(wholeText, keyword, color);
    }

    public static SpannableStringBuilder highlightKeywordWithColor(String wholeText, final String keyword, final int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(wholeText == null ? "" : wholeText);
        if (wholeText == null) {
            return builder;
        }
        // Only the first occurrence is colored: "abcabc" with "bc" colors indexes 1 to 3. A null
        // keyword throws NullPointerException.
        int start = wholeText.indexOf(keyword);
        int end = start + keyword.length();
        // When the keyword isn't found, start is -1, so the start check is what skips the span.
        if (start >= 0 && end >= 0) {
            // With EXCLUSIVE_INCLUSIVE, text inserted right after the keyword takes the color too.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    public static boolean containsSpecialChars(String input) {
        // Matches any of / : * < > | % & ? " ' or a newline, carriage return or tab; the pattern
        // is compiled again on every call.
        String regex = "[/:*<>|%&?\"']|\n|\r|\t";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    public static String removeWhitespace(String input) {
        // Removes every whitespace run, including inner ones: " a b\n" gives "ab". A null input
        // throws NullPointerException.
        return input.replaceAll("\\s+", "");
    }
}
