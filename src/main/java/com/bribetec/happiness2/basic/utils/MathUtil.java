package com.bribetec.happiness2.basic.utils;

import com.bribetec.happiness2.basic.api.HttpApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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

    /** The ten-digit card number printed on a card whose NFC id is the hex string hex. */
    public static String get10CardNumber(String hex) {
        long n = 0;
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            n = n * 256 + Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return cardid10(String.valueOf(n));
    }

    /** A card number padded with leading zeros to ten digits. */
    public static String cardid10(String cardId) {
        StringBuilder sb = new StringBuilder(cardId);
        while (sb.length() < 10) sb.insert(0, '0');
        return sb.toString();
    }

    /** The age in years of the holder of an 18-digit ID number, from its birth date. */
    public static String getAgeByIdCard(String idCard) {
        if (idCard == null || idCard.length() < 14) return "";
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idCard.substring(6, 10));
        int monthDay = Integer.parseInt(idCard.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) age--;
        return String.valueOf(age);
    }

    /** A Unix time in seconds, as a string, formatted with pattern; "" for an empty one. */
    public static String TimeStamp2Date(String timestamp, String pattern) {
        if (timestamp.trim().isEmpty()) return "";
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timestamp.trim()) * 1000));
    }

    /** Upper-case hex of the bytes, two digits each. */
    public static String byteArrayToHexStr(byte[] bytes) {
        return bytesToHexString(bytes).toUpperCase();
    }

    /** Lower-case hex of the bytes, two digits each. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static String byteToString(byte b) {
        return String.format("%02x", b & 0xff);
    }

    /** The unsigned value of a byte. */
    public static int charTo10(byte b) {
        return b & 0xff;
    }

    /** A duration in seconds as hours, minutes and seconds, "HH:mm:ss": 3725 gives "01:02:05". */
    public static String secondToTime(Long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** a - b, worked in decimal so that 30.1 - 0.1 gives 30.0 and not a float's rounding error. */
    public static float floatSubtraction(float a, float b) {
        return new java.math.BigDecimal(Float.toString(a)).subtract(new java.math.BigDecimal(Float.toString(b))).floatValue();
    }
}
