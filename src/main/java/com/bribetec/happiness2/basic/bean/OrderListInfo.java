/*
 * Wraps a response whose data object holds one list of service orders. Each row keeps the elder's
 * card and name, the service name, the expected time, the address, a thumbnail, the order's source
 * and its status. The status arrives in two forms: service_status as a string and order_is_service
 * as an int, and the two are read independently. Fields that were never set read as null, or as 0
 * for the int.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The staff member's service orders of one status (GET_ORDER_LIST): data.list.
 */
public class OrderListInfo {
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
            private String order_card;
            private String name;
            private String service_item_name;
            private String expect_time;
            private String address;
            private String thumb_path;
            private String order_from;
            private String service_status;
            /**
             * Because this is an int, an absent value reads as 0 and cannot be told apart from a
             * real 0.
             */
            private int order_is_service;

            public String getId() {
                return id;
            }

            public String getOrder_card() {
                return order_card;
            }

            public String getName() {
                return name;
            }

            public String getService_item_name() {
                return service_item_name;
            }

            public String getExpect_time() {
                return expect_time;
            }

            public String getAddress() {
                return address;
            }

            public String getThumb_path() {
                return thumb_path;
            }

            public String getOrder_from() {
                return order_from;
            }

            public String getService_status() {
                return service_status;
            }

            public int getOrder_is_service() {
                return order_is_service;
            }
        }
    }
}
