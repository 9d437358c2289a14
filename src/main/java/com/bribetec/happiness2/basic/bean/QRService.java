/*
 * Models a response whose data object holds one list of QR-service orders. Each ListBean row
 * gathers the elder's name, id card and address, the service and its parent service, the start,
 * end and cancel times, order type and status, a note, coordinates and three lists of image paths.
 * ListBean implements Serializable, which works only because every field is a String, an int or a
 * List<String> whose actual list class is serializable, as ArrayList is. Adding a field of a
 * non-serializable type would make serializing a row fail at run time.
 */
package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The QR-service orders of one status (QR_GET_ORDER_LIST): data.list, one row per order.
 */
public class QRService {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** One order; handed to the detail screen as the "data" extra. */
        public static class ListBean implements Serializable {
            private String order_id;
            private String oldman_name;
            private String id_card;
            /**
             * address and oldman_address are two separate addresses on one order; the class keeps
             * both and does not relate them.
             */
            private String address;
            private String oldman_address;
            private String service_item_name;
            private String par_service_item_name;
            private String start_service_time;
            private String end_service_time;
            private String cancel_service_time;
            private int order_type;
            private int order_status;
            private String note;
            private String lon;
            private String lat;
            /**
             * photo_id is a single string while photo_path, thumb_path and oldman_path are lists;
             * nothing in this class ties photo_id to a particular list entry.
             */
            private String photo_id;
            /**
             * The getters return the stored list objects themselves, so a caller that modifies a
             * returned list changes the row.
             */
            private List<String> photo_path;
            private List<String> thumb_path;
            private List<String> oldman_path;

            public String getOrder_id() {
                return order_id;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getId_card() {
                return id_card;
            }

            public String getAddress() {
                return address;
            }

            public String getOldman_address() {
                return oldman_address;
            }

            public String getService_item_name() {
                return service_item_name;
            }

            public String getPar_service_item_name() {
                return par_service_item_name;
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

            public int getOrder_type() {
                return order_type;
            }

            public int getOrder_status() {
                return order_status;
            }

            public String getNote() {
                return note;
            }

            public String getLon() {
                return lon;
            }

            public String getLat() {
                return lat;
            }

            public String getPhoto_id() {
                return photo_id;
            }

            public List<String> getPhoto_path() {
                return photo_path;
            }

            public List<String> getThumb_path() {
                return thumb_path;
            }

            public List<String> getOldman_path() {
                return oldman_path;
            }
        }
    }
}
