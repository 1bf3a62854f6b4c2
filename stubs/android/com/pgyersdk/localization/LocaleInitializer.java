// Stand-in for the pgyer SDK: picks the language of its texts. Only Chinese is kept, so there is
// nothing to pick.
package com.pgyersdk.localization;

import android.content.Context;

public class LocaleInitializer {

    public static void init(Context context) {
    }
}
