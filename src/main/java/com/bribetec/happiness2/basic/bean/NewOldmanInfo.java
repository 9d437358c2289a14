/*
 * Mirrors a response whose data object describes one elder: ids, name, sex and age at the top
 * level, image paths in a nested extend object, and the card in a nested card_info object. Every
 * value is kept as the received string, so callers parse age or ids themselves. A field that was
 * never set reads as null, including getData itself and both nested objects.
 */
package com.bribetec.happiness2.basic.bean;

/**
 * An elder as the backend describes one (OLDMAN_GETINFO).
 */
public class NewOldmanInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oldman_id;
        private String name;
        private String sex;
        private String age;
        /**
         * card_id appears both here and inside card_info; the class keeps both and does not
         * reconcile them.
         */
        private String card_id;
        private ExtendBean extend;
        private CardInfoBean card_info;

        public String getOldman_id() {
            return oldman_id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getCard_id() {
            return card_id;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public CardInfoBean getCard_info() {
            return card_info;
        }

        /**
         * Holds two image paths side by side, a thumbnail and a full-size photo.
         */
        public static class ExtendBean {
            private String thumb_path;
            private String photo_path;

            public String getThumb_path() {
                return thumb_path;
            }

            public String getPhoto_path() {
                return photo_path;
            }
        }

        public static class CardInfoBean {
            private String card_id;

            public String getCard_id() {
                return card_id;
            }
        }
    }
}
