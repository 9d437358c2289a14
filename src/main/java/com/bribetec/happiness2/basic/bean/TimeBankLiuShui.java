/*
 * Wraps a response whose data object holds a list of statement rows, each with an int type code,
 * an amount string and an add time.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The time-coin statement of an account (TB_GET_ACCOUNT_LIUSHUI); type 1-5 as TimeBankLiuShuiAdapter
 * labels them.
 */
public class TimeBankLiuShui {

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
            private int type;
            /**
             * num is kept as text while type and add_time are numeric, so only num needs parsing.
             */
            private String num;
            private long add_time;

            public int getType() {
                return type;
            }

            public String getNum() {
                return num;
            }

            public long getAdd_time() {
                return add_time;
            }
        }
    }
}
