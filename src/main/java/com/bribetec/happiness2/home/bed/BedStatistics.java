package com.bribetec.happiness2.home.bed;

/**
 * The staff member's bed counts on the dashboard (BED_GET_ALL). The counts come as text, as the
 * tiles show them.
 */
public class BedStatistics {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oldman_count;
        private String order_sum;
        private String today_order_sum;
        private String today_serve_oldman_sum;
        private String today_wait_order_sum;

        public String getOldman_count() {
            return oldman_count;
        }

        public String getOrder_sum() {
            return order_sum;
        }

        public String getToday_order_sum() {
            return today_order_sum;
        }

        public String getToday_serve_oldman_sum() {
            return today_serve_oldman_sum;
        }

        public String getToday_wait_order_sum() {
            return today_wait_order_sum;
        }
    }
}
