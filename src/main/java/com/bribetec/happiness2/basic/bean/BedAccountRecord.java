/*
 * Gson target for the account records reply: data.list holds one entry per record with its
 * add_time and money, both strings.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The account records of a span of days (GET_BED_ACCOUNT_RECORD).
 */
public class BedAccountRecord {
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
            private String add_time;
            /**
             * A string; parse it before adding records together.
             */
            private String money;

            public String getAdd_time() {
                return add_time;
            }

            public String getMoney() {
                return money;
            }

        }
    }
}
