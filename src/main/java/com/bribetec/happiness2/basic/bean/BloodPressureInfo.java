/*
 * Gson target for the blood-pressure reply: data.list holds one ListBean per reading.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * An elder's blood-pressure readings (GET_BLOODPRESSURE_LIST). add_time is a Unix time stamp in
 * seconds; the values are numeric strings.
 */
public class BloodPressureInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Seconds, so multiply by 1000 before building a Date: "1500000000" becomes
             * 1500000000000 ms.
             */
            private String add_time;
            /**
             * The systolic, diastolic and heart-rate values are strings; parse them before
             * charting or comparing.
             */
            private String systolic_pressure;
            private String diastolic_pressure;
            private String heart_rate;

            public String getAdd_time() {
                return add_time;
            }

            public String getSystolic_pressure() {
                return systolic_pressure;
            }

            public String getDiastolic_pressure() {
                return diastolic_pressure;
            }

            public String getHeart_rate() {
                return heart_rate;
            }
        }
    }
}
