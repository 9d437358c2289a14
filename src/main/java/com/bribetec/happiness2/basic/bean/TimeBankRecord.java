/*
 * One class serves three responses, so every row has the same fields whether it came from an order
 * list, an order detail or a volunteer record list. Fields that a response does not send read as
 * null or 0. Each ListBean is Serializable and has only int, long and String fields, so a row can
 * be passed whole between screens.
 */
package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Time-bank service orders (TB_GET_ORDER, TB_GET_ORDER_DETAIL) and the volunteers' service records
 * (GET_VOLUNTEER_RECORD_BY_STATUS). status: 6 dispatched, 2 accepted, 3 in service, 4 finished;
 * the times are Unix seconds.
 */
public class TimeBankRecord {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private int id;
            private int status;
            private String item_name;
            private String order_number;
            private String oldman_name;
            private String volunteer_name;
            private long add_time;
            /**
             * These times are longs in seconds, so multiply by 1000L before new Date(...):
             * 1500000000 becomes 1500000000000L. A 0, which is also what an unsent field reads as,
             * would show as the start of 1970 UTC.
             */
            private long bespoke_time;
            private long start_time;
            private long end_time;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getOrder_number() {
                return order_number;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getVolunteer_name() {
                return volunteer_name;
            }

            public long getAdd_time() {
                return add_time;
            }

            public long getBespoke_time() {
                return bespoke_time;
            }

            public long getStart_time() {
                return start_time;
            }

            public long getEnd_time() {
                return end_time;
            }
        }
    }
}
