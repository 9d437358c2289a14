/*
 * Gson target for the exception orders reply: data.list holds one read-only ListBean per order.
 * Every field is a string, including the is_appeal and is_pass flags, so compare them with equals
 * rather than as numbers. Gson leaves omitted keys null, so the appeal and review fields may be
 * null for an order with no appeal or no review yet.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The staff member's exception orders (GOV_GET_ERROR_ORDER). is_appeal "1": an appeal may be
 * filed; otherwise the filed appeal (appeal_time, content) and its review (is_pass "1" refused,
 * "2" passed; admin_name, feedback, check_time) are shown.
 */
public class GovErrorOrder {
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
            private String service_item_name;
            private String oldman_name;
            private String photo_path;
            private String order_card;
            private String add_time;
            private String is_appeal;
            private String appeal_time;
            private String content;
            /**
             * Null, or any value other than "1" and "2", falls into neither the refused nor the
             * passed case.
             */
            private String is_pass;
            private String admin_name;
            private String feedback;
            private String check_time;

            public String getId() {
                return id;
            }

            public String getService_item_name() {
                return service_item_name;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getPhoto_path() {
                return photo_path;
            }

            public String getOrder_card() {
                return order_card;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getIs_appeal() {
                return is_appeal;
            }

            public String getAppeal_time() {
                return appeal_time;
            }

            public String getContent() {
                return content;
            }

            public String getIs_pass() {
                return is_pass;
            }

            public String getAdmin_name() {
                return admin_name;
            }

            public String getFeedback() {
                return feedback;
            }

            public String getCheck_time() {
                return check_time;
            }
        }
    }
}
