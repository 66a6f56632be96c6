package com.renvolio.vt.youlucky.utils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Input checks shared by the forms and the response parsing.
 */
public class ValidatorUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * False for null, empty and blank text.
     */
    public static boolean isValidString(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isValidList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * An 11-digit mainland mobile number, e.g. 13800138000.
     */
    public static boolean isMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }

    /**
     * A 15-digit or 18-character identity card number (the last may be X).
     */
    public static boolean isIdCard(String value) {
        return value != null && ID_CARD.matcher(value).matches();
    }
}
