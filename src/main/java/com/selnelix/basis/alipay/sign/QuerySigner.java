/*
 * Builds URL query strings from a name-value map by joining "key=value" pairs with "&" through
 * buildPair. buildQuery URL-encodes each value and keeps the map's own iteration order.
 * buildSignedQuery sorts the keys, joins the raw values, passes that text to RsaSigner.sign and
 * returns only a "sign=" parameter holding the encoded signature.
 */
package com.selnelix.basis.alipay.sign;

import com.selnelix.basis.alipay.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuerySigner {

    /**
     * Only the value is encoded, never the key, using UTF-8 form encoding, so a space becomes "+"
     * and "a&b" becomes "a%26b".
     */
    private static String buildPair(String key, String value, boolean isEncode) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (isEncode) {
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }

        return builder.toString();
    }

    public static String buildQuery(
            Map<String, String> nameValuePairs) {
        // The map must hold at least one entry: the loop stops one short so the last pair gets no
        // trailing "&", and with no keys keys.get(-1) throws.
        List<String> keys = new ArrayList<String>(nameValuePairs.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            builder.append(buildPair(key, nameValuePairs.get(key), true)).append("&");
        }
        String key = keys.get(keys.size() - 1);
        builder.append(buildPair(key, nameValuePairs.get(key), true));
        return builder.toString();
    }

    public static String buildSignedQuery(
            Map<String, String> nameValuePairs, String privateKey) {
        List<String> keys = new ArrayList<String>(nameValuePairs.keySet());
        // Sorting makes the signed text independent of map order, so {b:"x y", a:"1"} is signed as
        // "a=1&b=x y", with no encoding applied before signing.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            builder.append(buildPair(key, nameValuePairs.get(key), false)).append("&");
        }
        String key = keys.get(keys.size() - 1);
        builder.append(buildPair(key, nameValuePairs.get(key), false));
        String signed = RsaSigner.sign(builder.toString(), privateKey);
        String encodedSigned = "";
        try {
            // The signature is encoded so characters such as "+", "/" and "=" survive as a query
            // value.
            encodedSigned = URLEncoder.encode(signed, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "sign=" + encodedSigned;
    }
}
