// Stand-in for the pgyer SDK: the parameters that every request to it carries (none are needed
// here).
package com.pgyersdk.request;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public static Map<String, String> getBaseParams() {
        return new HashMap<>();
    }
}
