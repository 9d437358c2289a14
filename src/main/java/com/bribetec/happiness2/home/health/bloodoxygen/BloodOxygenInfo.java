/*
 * Holds the parsed reply for one elder's blood-oxygen history; data.list gives one entry per
 * reading.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import java.util.List;

/**
 * An elder's blood-oxygen readings in a date range (GET_BLOODOXYGEN_LIST).
 */
public class BloodOxygenInfo {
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

    /**
     * One reading. Both fields are strings, so any number parsing is left to the code that uses
     * them.
     */
    public static class ListBean {
        private String add_time;
        private String blood_oxygen;

        public String getAdd_time() {
            return add_time;
        }

        public String getBlood_oxygen() {
            return blood_oxygen;
        }
    }
}
