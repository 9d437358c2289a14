/*
 * Wraps a response nested two levels deep, data and then oldmanInfo, that describes one elder. A
 * caller must null-check getData and then getOldmanInfo before reading any field. MessageEvent
 * carries the inner OldmanInfoBean in oldmanfromCitizen, with the organisation name in a separate
 * field, because this class does not hold that name.
 */
package com.bribetec.happiness2.basic.bean;

/**
 * The elder a citizen card names, as added or found by the backend (NEW_OLDMAN).
 */
public class OldmanInforFromCitizen {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OldmanInfoBean oldmanInfo;

        public OldmanInfoBean getOldmanInfo() {
            return oldmanInfo;
        }

        public static class OldmanInfoBean {
            private String name;
            private String oldman_id;
            /**
             * Only a thumbnail path is given here, no full-size photo.
             */
            private String thumb_path;
            private String sex;
            private String age;
            private String id_card;

            public String getName() {
                return name;
            }

            public String getOldman_id() {
                return oldman_id;
            }

            public String getThumb_path() {
                return thumb_path;
            }

            public String getSex() {
                return sex;
            }

            public String getAge() {
                return age;
            }

            public String getId_card() {
                return id_card;
            }
        }
    }
}
