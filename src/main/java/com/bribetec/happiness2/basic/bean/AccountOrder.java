/*
 * Gson target for the monthly settlement reply. data.list holds one entry per month, with year,
 * month, hours, money and status all as strings, so callers parse any numbers themselves.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The staff member's monthly settlement orders (GET_ACCOUNT_ORDER); status 1 waits for the signature, 2 is settled.
 */
public class AccountOrder {
    /**
     * Gson leaves fields the reply omits unset, so data is null when the reply has no data object.
     */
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
            private String id;
            private String year;
            private String month;
            private String hours;
            private String money;
            /**
             * A string, so compare it with "1" and "2", not with integers.
             */
            private String status;

            public String getId() {
                return id;
            }

            public String getYear() {
                return year;
            }

            public String getMonth() {
                return month;
            }

            public String getHours() {
                return hours;
            }

            public String getMoney() {
                return money;
            }

            public String getStatus() {
                return status;
            }

        }
    }
}
