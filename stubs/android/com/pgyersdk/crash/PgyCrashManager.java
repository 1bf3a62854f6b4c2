// Stand-in for the pgyer SDK: crash reporting. Nothing is reported here.
package com.pgyersdk.crash;

public class PgyCrashManager {

    public static void register() {
    }
}
