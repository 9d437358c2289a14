/*
 * Gson target shared by three list replies, and also built by hand: ListBean has setters for every
 * field except id_card and binding_type, so a screen can fill in an elder it already knows. Gson
 * fills only the keys a reply contains, so either name or oldman_name may be null and a reader may
 * need to check both.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * Elders bound to a staff member (BED_GET_MY_OLDMAN, GET_OLDMAN_IN_BED, GOV_GET_OLDMAN_LIST):
 * data.list. lat and lon are numeric strings; binding_type 1 means the elder has a camera. The
 * screens also build a ListBean for the elder they are serving.
 */
public class BedOldman {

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
            private String oldman_id;
            private String name;
            private String oldman_name;
            private String id_card;
            private String photo_path;
            private String address;
            /**
             * Numeric strings; parse them before using them as coordinates, e.g. "32.06" becomes
             * 32.06 through Double.parseDouble.
             */
            private String lat;
            private String lon;
            /**
             * Has no setter, so a ListBean built by hand keeps 0 and never counts as having a
             * camera, which needs 1.
             */
            private int binding_type;

            public String getOldman_id() {
                return oldman_id;
            }

            public void setOldman_id(String oldman_id) {
                this.oldman_id = oldman_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public void setOldman_name(String oldman_name) {
                this.oldman_name = oldman_name;
            }

            public String getId_card() {
                return id_card;
            }

            public String getPhoto_path() {
                return photo_path;
            }

            public void setPhoto_path(String photo_path) {
                this.photo_path = photo_path;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public int getBinding_type() {
                return binding_type;
            }
        }
    }
}
