/*
 * Wraps a response whose data is a list of matching elders, each with id card, ids, age, sex and a
 * nested extend object. getData returns the stored list itself; if the field was never set it is
 * null, so callers check for null as well as for size.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The elders whose name matches a search (OLDMAN_GETINFO_NAME).
 */
public class OldManListInfor {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String id_card;
        private String oldman_id;
        private String card_id;
        private String age;
        private String sex;
        private ExtendBean extend;

        public String getName() {
            return name;
        }

        public String getId_card() {
            return id_card;
        }

        public String getOldman_id() {
            return oldman_id;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        /**
         * Unlike the extend object in NewOldmanInfo, this one holds only the photo path and no
         * thumbnail.
         */
        public static class ExtendBean {
            private String photo_path;

            public String getPhoto_path() {
                return photo_path;
            }
        }
    }
}
