/*
 * Holds one purchase order: the elder's name, card number and photo, the product name and price,
 * and the expected, finish and cancel times. The times are strings of seconds. To build a
 * java.util.Date, which counts milliseconds, a caller parses them as long and multiplies by 1000,
 * so "1500000000" becomes 1500000000000.
 */
package com.bribetec.happiness2.basic.bean;

/**
 * One purchase-on-behalf (代购) order (GET_PRODUCT_ONE_DETAIL_INFO).
 */
public class ProductDetailInfor {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oldman_name;
        private String oldman_card_num;
        private String oldman_photo;
        private String pro_name;
        /**
         * pro_price is text, not a number, so it can be shown as received but must be parsed
         * before any sum.
         */
        private String pro_price;
        /** Unix times in seconds. */
        private String pro_expect_time;
        private String pro_finish_time;
        private String pro_cancel_time;
        /** 0 running, 1 finished, 2 cancelled. */
        private int pro_status;

        public String getOldman_name() {
            return oldman_name;
        }

        public String getOldman_card_num() {
            return oldman_card_num;
        }

        public String getOldman_photo() {
            return oldman_photo;
        }

        public String getPro_name() {
            return pro_name;
        }

        public String getPro_price() {
            return pro_price;
        }

        public String getPro_expect_time() {
            return pro_expect_time;
        }

        public int getPro_status() {
            return pro_status;
        }

        public String getPro_finish_time() {
            return pro_finish_time;
        }

        public String getPro_cancel_time() {
            return pro_cancel_time;
        }
    }
}
