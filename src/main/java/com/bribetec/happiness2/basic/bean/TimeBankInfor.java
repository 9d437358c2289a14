/*
 * Wraps a response whose data object carries an account's balance and frozen time as strings, plus
 * a list of per-service earnings. Each earning has a service id, a name and a time length. Callers
 * parse the strings before any arithmetic, and a list that was never set reads as null.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * A time-bank account (TB_GET_ACCOUNT_INFOR): balance, frozen time and the time earned per service.
 */
public class TimeBankInfor {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * balance and freezing_time are separate figures; the class does not subtract one from the
         * other.
         */
        private String balance;
        private String freezing_time;
        private List<ServiceTimeBean> service_time;

        public String getBalance() {
            return balance;
        }

        public String getFreezing_time() {
            return freezing_time;
        }

        public List<ServiceTimeBean> getService_time() {
            return service_time;
        }

        public static class ServiceTimeBean {
            private String service_id;
            private String service_name;
            private String time_length;

            public String getService_id() {
                return service_id;
            }

            public String getService_name() {
                return service_name;
            }

            public String getTime_length() {
                return time_length;
            }
        }
    }
}
