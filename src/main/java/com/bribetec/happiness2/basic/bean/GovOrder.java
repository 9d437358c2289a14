/*
 * Gson target for government-paid orders, and the same shape kept offline under the Hawk key
 * "gov.my.order". Only ListBean is Serializable, so single orders can go into a Bundle but the
 * wrapper cannot. ListBean has setters for status, user, elder, service item, coordinates, address
 * and start and end times, so an order can be built or advanced on the phone. id, order_id,
 * order_card, photo_path, add_time, cancel_service_time and note have only getters and keep
 * whatever Gson set, or null.
 */
package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Government-paid service orders (GOV_GET_ORDER). order_status: 1 not started, 2 in service,
 * 3 finished, 4 cancelled. The hub also keeps orders made or finished offline under the Hawk key
 * "gov.my.order", in this same shape.
 */
public class GovOrder {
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
            /**
             * Neither id nor order_id has a setter, so a ListBean built with new has both null.
             */
            private String id;
            private String order_id;
            private String order_card;
            /**
             * An int matching the 1 to 4 codes; a ListBean built with new starts at 0, which is
             * none of them, until setOrder_status is called.
             */
            private int order_status;
            private String user_id;
            private String oldman_id;
            private String oldman_name;
            private String photo_path;
            private String service_item_id;
            private String service_item_name;
            /**
             * Coordinates are strings, in the same form as AppContext.la and lo, which hold
             * String.valueOf of the fix.
             */
            private String lon;
            private String lat;
            private String address;
            private String add_time;
            /**
             * Start and end times are settable, unlike add_time and cancel_service_time.
             */
            private String start_service_time;
            private String end_service_time;
            private String cancel_service_time;
            private String note;

            public String getId() {
                return id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_card() {
                return order_card;
            }

            public int getOrder_status() {
                return order_status;
            }

            /**
             * Changes only this object in memory; nothing here saves it.
             */
            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getOldman_id() {
                return oldman_id;
            }

            public void setOldman_id(String oldman_id) {
                this.oldman_id = oldman_id;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public void setOldman_name(String oldman_name) {
                this.oldman_name = oldman_name;
            }

            public String getPhoto_path() {
                return photo_path;
            }

            public String getService_item_id() {
                return service_item_id;
            }

            public void setService_item_id(String service_item_id) {
                this.service_item_id = service_item_id;
            }

            public String getService_item_name() {
                return service_item_name;
            }

            public void setService_item_name(String service_item_name) {
                this.service_item_name = service_item_name;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getStart_service_time() {
                return start_service_time;
            }

            public void setStart_service_time(String start_service_time) {
                this.start_service_time = start_service_time;
            }

            public String getEnd_service_time() {
                return end_service_time;
            }

            public void setEnd_service_time(String end_service_time) {
                this.end_service_time = end_service_time;
            }

            public String getCancel_service_time() {
                return cancel_service_time;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
