/*
 * Wraps a response whose data object holds one list of rows, each with an int type code, a time
 * length as text and an add time as a long.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The service-time statement of one service (TB_GET_SERVICE_LIUSHUI); type 1 income, 2 spending.
 */
public class TimeBankServiceLiuShui {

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
             * type is an int, so a row whose type was never set reads as 0, which is neither
             * income nor spending.
             */
            private int type;
            private String time_length;
            private long add_time;

            public int getType() {
                return type;
            }

            public String getTime_length() {
                return time_length;
            }

            public long getAdd_time() {
                return add_time;
            }
        }
    }
}
