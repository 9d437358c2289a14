/*
 * Read-only holder: data carries the total page count and the entries, and each entry has an id,
 * oldman_name, bed_num and ezopen strings. The shown code has no setters or constructors, so the
 * values are filled in from outside by field name.
 */
package com.bribetec.happiness2.home.hulichuang;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the nursing-bed list (GET_NURSING_BED_LIST).
 */
public class HuLiChuang {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Total number of pages, as opposed to the entries of this page.
         */
        private int allPage;
        private List<ListBean> list;

        public int getAllPage() {
            return allPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable, so an entry can be put in an Intent extra or a Bundle.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String oldman_name;
            private String bed_num;
            private String ezopen;

            public String getId() {
                return id;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getBed_num() {
                return bed_num;
            }

            public String getEzopen() {
                return ezopen;
            }
        }
    }
}
