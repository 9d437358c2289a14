/*
 * Gson target for the ECG reply. ListBean is nested in ECGInfo beside DataBean rather than inside
 * it; Gson still resolves it from the List<ListBean> field type.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * An elder's uploaded ECG readings (GET_ECG_LIST).
 */
public class ECGInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private String add_time;
        /**
         * Heart rate arrives as a string.
         */
        private String heart_rate;

        public String getAdd_time() {
            return add_time;
        }

        public String getHeart_rate() {
            return heart_rate;
        }
    }
}
