package com.bribetec.happiness2.basic.utils;

public class StringUtils {

    /** The text to show for a value that may be null. */
    public static String getText(String s) {
        return s == null ? "" : s;
    }
}
