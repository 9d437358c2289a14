/*
 * Carries a parsed list of an elder's rehab service records: a response code, and a data wrapper
 * whose list holds one record each, with the names of its service items nested inside.
 */
package com.bribetec.happiness2.recoveryreport;

import java.io.Serializable;
import java.util.List;

/**
 * An elder's rehab service records (REHABILITATION_GET_ASSISTANT_RECORDS). assess_time is
 * "yyyy-MM-dd HH:mm:ss"; photopath is the photo's thumbnail and photopath_1 the photo, videopath
 * the video, all paths on AppContext.HOST.
 */
public class KangfuRecordBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Has no initial value, so it is null until filled from a response; check it before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Being Serializable lets a record be put in an Intent or Bundle as one value. Serializing
         * it also serializes its item_info elements, which is why ItemInfoBean is Serializable as
         * well.
         */
        public static class ListBean implements Serializable {
            private String assess_time;
            private String service_content;
            private String photopath;
            private String photopath_1;
            private String videopath;
            private List<ItemInfoBean> item_info;

            public String getAssess_time() {
                return assess_time;
            }

            public String getService_content() {
                return service_content;
            }

            public String getPhotopath() {
                return photopath;
            }

            public String getPhotopath_1() {
                return photopath_1;
            }

            public String getVideopath() {
                return videopath;
            }

            public List<ItemInfoBean> getItem_info() {
                return item_info;
            }

            public static class ItemInfoBean implements Serializable {
                private String item_name;

                public String getItem_name() {
                    return item_name;
                }
            }
        }
    }
}
