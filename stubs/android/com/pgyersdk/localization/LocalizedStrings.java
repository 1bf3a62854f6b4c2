// Stand-in for the pgyer SDK: its texts by key.
package com.pgyersdk.localization;

public class LocalizedStrings {

    /** The text shown while feedback is being sent. */
    public static final int FEEDBACK_POSTING = 1061;

    public static String get(int key) {
        if (key == FEEDBACK_POSTING) {
            return "正在提交...";
        }
        return "";
    }
}
