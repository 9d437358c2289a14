/*
 * Holds the parsed reply for one elder's blood-sugar history; data.list carries each reading's
 * time, value and meal type as strings.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import java.util.List;

/**
 * An elder's blood-sugar readings in a date range (GET_BLOODSUGAR_LIST); measurement_type is "1"
 * before a meal, "2" after.
 */
public class BloodSugarInfo {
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
        private String measurement_value;
        /**
         * Kept as the string received, so checks against "1" or "2" must be string comparisons;
         * BloodsugarActivity uploads this value as measureType().
         */
        private String measurement_type;

        public String getAdd_time() {
            return add_time;
        }

        public String getMeasurement_value() {
            return measurement_value;
        }

        public String getMeasurement_type() {
            return measurement_type;
        }
    }
}
