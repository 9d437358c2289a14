package com.bribetec.happiness2.basic.utils;

import com.bribetec.happiness2.basic.api.HttpApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing and number helpers.
 */
public class MathUtil {

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String MD5UP(String s) {
        return MD5(s).toUpperCase();
    }

    /**
     * Builds the form of a request from "key=value" pairs and signs it: "token" is the MD5 of the
     * pairs sorted by key and joined with "&", followed by HttpApi.MD5KEY.
     */
    public static Map<String, String> getParams(String... pairs) {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sign.length() > 0) sign.append('&');
            sign.append(e.getKey()).append('=').append(e.getValue());
        }
        params.put("token", MD5(sign + HttpApi.MD5KEY));
        return params;
    }
}
