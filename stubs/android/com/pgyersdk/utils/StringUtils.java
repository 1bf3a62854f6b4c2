// Stand-in for the pgyer SDK: string helpers.
package com.pgyersdk.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
