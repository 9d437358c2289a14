/*
 * Gson maps the abnormal-event reply onto these types: data holds a list of ListBean rows. Every
 * row field is kept as the server's string, times and status included. Each level is Serializable,
 * so a row can go into an Intent extra.
 */
package com.bribetec.happiness2.home.bed;

import java.io.Serializable;
import java.util.List;

/**
 * The abnormal events of the staff member's elders (GET_ABNORMAL_LIST); status 1 new, 2 handled, 3 closed, 4 cancelled.
 */
public class Abnormal implements Serializable {
    /**
     * Null when the reply has no "data" object; getData then returns null.
     */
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
            private String id;
            private String type_name;
            private String oldman_name;
            private String phone;
            private String address;
            private String content;
            /**
             * Kept as the raw string from the server; nothing here formats it.
             */
            private String add_time;
            /**
             * A string, "1" to "4", matching the values BedAbnormalActivity gives its four tabs.
             */
            private String status;

            public String getId() {
                return id;
            }

            public String getType_name() {
                return type_name;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddress() {
                return address;
            }

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getStatus() {
                return status;
            }

        }
    }
}
