/*
 * Wraps a response whose data is a list of purchase orders, one summary row each: id, elder name,
 * product name and price, status and expected time. The rows carry no finish or cancel time; those
 * fields appear only in ProductDetailInfor.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The purchase-on-behalf (代购) orders of an organisation (GET_PRODUCT_INFO).
 */
public class ProductInfor {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /** The elder's name. */
        private String name;
        private String pro_name;
        private String pro_price;
        /** 0 running, 1 finished, 2 cancelled. */
        private int pro_status;
        /** Unix time in seconds. */
        private String pro_expect_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPro_name() {
            return pro_name;
        }

        public String getPro_price() {
            return pro_price;
        }

        /**
         * pro_status is an int, so a row whose status was never set reads as 0, the same value as
         * running.
         */
        public int getPro_status() {
            return pro_status;
        }

        public String getPro_expect_time() {
            return pro_expect_time;
        }
    }
}
