/*
 * Checks that strings have content and that they have the shape of an email address or an
 * identity-card number; each check returns false on null or empty input.
 */
package com.selnelix.common.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 18 digits (the last may be X) or the old 15-digit form. */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isValid(String str) {
        return isNotEmpty(str);
    }

    public static boolean isValidEmail(String email) {
        return isNotEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean isValidIdCard(String idCard) {
        return isNotEmpty(idCard) && ID_CARD.matcher(idCard).matches();
    }
}
