package com.lp.dds.listplus.util;

import java.util.regex.Pattern;

/**
 * Checks of what users type as credentials: a password of letters, digits and underscores (its
 * length is checked by the screens), an email address, and an account (a mobile number or an
 * email address).
 */
public class PasswordValidator {
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isValid(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isValidAccount(String account) {
        return PhoneValidator.isValid(account) || isEmail(account);
    }
}
