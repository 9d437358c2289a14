/*
 * Gson target for the bed orders reply of one status. Every level is Serializable, so a single
 * ListBean can go to a detail screen in a Bundle. Each entry is read-only. It holds the order
 * card, the elder and their photo, the service item, the address and a note. It also holds the
 * times the order was added, started, ended and cancelled, and an int order_status.
 */
package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The bed orders of one status (GET_BED_ORDER).
 */
public class BedOrder implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String order_card;
            private String oldman_id;
            private String oldman_name;
            private String id_card;
            private String photo_path;
            private String service_item_name;
            private String address;
            private String add_time;
            /**
             * All time fields are strings as sent; Gson leaves any key the reply omits as null, so
             * a time that does not apply may read null.
             */
            private String start_service_time;
            private String end_service_time;
            private String cancel_service_time;
            private String note;
            /**
             * An int, so a missing status parses as 0.
             */
            private int order_status;

            public String getOrder_card() {
                return order_card;
            }

            public String getOldman_id() {
                return oldman_id;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getId_card() {
                return id_card;
            }

            public String getPhoto_path() {
                return photo_path;
            }

            public String getService_item_name() {
                return service_item_name;
            }

            public String getAddress() {
                return address;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getStart_service_time() {
                return start_service_time;
            }

            public String getEnd_service_time() {
                return end_service_time;
            }

            public String getCancel_service_time() {
                return cancel_service_time;
            }

            public String getNote() {
                return note;
            }

            public int getOrder_status() {
                return order_status;
            }

        }
    }
}
