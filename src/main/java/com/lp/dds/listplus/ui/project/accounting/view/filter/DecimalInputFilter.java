package com.lp.dds.listplus.ui.project.accounting.view.filter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 对金额输入进行过滤
 * FALSE ===> 输入的字符不允许有正负号(-和+)
 * TRUE ===> 输入的字符允许有正负号(-和+)
 */
public class DecimalInputFilter extends DigitsKeyListener {

    private int decimalPlaces = 2;

    public DecimalInputFilter setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    public DecimalInputFilter() {
        // No sign characters are accepted, but a decimal point is.
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A non-null result means the digit filter removed characters, so the remaining checks
        // work on its output instead of the raw source.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        String destString = dest.toString();
        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // An empty replacement is a deletion and is always allowed.
        if (len == 0) { // 删除字符的情况
            return source;
        }

        if (source.toString().equals(".") && dstart == 0) {
            return "";
        }

        // 第一个不能为0
        if (!source.toString().equals(".")) {
            // Once the field holds exactly "0", only a dot can follow, so "05" can't be typed.
            if (dest.toString().equals("0") && (dstart == 1 || (dend == 0 && source.charAt(start) == '0'))) {
                return "";
            }
        }

        int dlen = dest.length();

        // 判断小数点后位数

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            // With a dot before the cursor, the digits after it plus the new ones must fit
            // decimalPlaces: "12.3" accepts one more (4-3+1=2), "12.34" does not (5-3+1=3).
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen - (i + 1) + len > decimalPlaces) ? "" : new SpannableStringBuilder(source, start, end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being here means, dot has been inserted
                // check if the amount of digits is right
                if ((dlen - dend) + (end - (i + 1)) > decimalPlaces) {
                    return "";
                } else {
                    break;
                }
            }
        }

        // 判断整数位数

        if (destString.contains(".")) {
            int index = destString.indexOf(".");
            // The integer part stops at ten digits.
            if (dend < index && index >= 10) {
                return "";
            }
            if (dend - index >= 3) {
                return "";
            }
        } else {
            if (!source.toString().equals(".") && destString.length() >= 10) {
                return "";
            }
        }
        // Once the field already holds 13 characters, nothing more is accepted.
        if (destString.length() >= 13) {
            return "";
        }
        // if the dot is after the inserted part,
        // nothing can break
        return null;
    }


}
