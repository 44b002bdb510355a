/*
 * Checks that a trimmed string is exactly 11 digits with a leading 1; null fails, and isValidPhone
 * forwards to isValid.
 */
package com.lp.dds.listplus.util;

import java.util.regex.Pattern;

/**
 * Mobile numbers: 11 digits starting with 1.
 */
public class PhoneValidator {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }
}
