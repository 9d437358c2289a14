package com.bribetec.happiness2.basic.utils;

import java.util.List;

/**
 * List helpers for the adapters.
 */
public class DataUtil {

    /** The size of the list, 0 when it is null. */
    public static int getListSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
