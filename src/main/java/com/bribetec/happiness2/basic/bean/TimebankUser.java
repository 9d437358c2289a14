/*
 * Wraps a search response whose data object holds a list of users, each with admin id, name,
 * phone, id card and photo path, all as strings. Depending on what was sent, a search with no hits
 * can leave the list empty or null, so callers check for both.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * Time-bank users found by a search (TB_SEARCH_USER); admin_id is the account a donation goes to.
 */
public class TimebankUser {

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
            private String admin_id;
            private String name;
            private String tel;
            private String id_card;
            private String photo_path;

            /**
             * admin_id is a string, not a number, so comparisons need equals rather than ==.
             */
            public String getAdmin_id() {
                return admin_id;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public String getId_card() {
                return id_card;
            }

            public String getPhoto_path() {
                return photo_path;
            }
        }
    }
}
