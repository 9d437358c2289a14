// Stand-in for FastBle's (com.clj.fastble) hex helper.
package com.clj.fastble.utils;

public class HexUtil {
    /** Two lower-case hex digits per byte, no separators; "" for null. */
    public static String formatHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
