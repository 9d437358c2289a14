/*
 * Gson target for the bed application status reply. Every level is Serializable, so the whole
 * object or any single entry can go into an Intent or Bundle. data.list holds one elder per entry,
 * with three int flags for the collect, sign and reform steps.
 */
package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The elders applying for a home care bed and their steps (BED_OLDMAN_APPLY_STATUS); each flag is 1 while the step is open, 2 once done.
 */
public class BedApply implements Serializable {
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
            private String oldman_id;
            private String oldman_name;
            private String address;
            private String photo_thumb_path;
            /**
             * Because these flags are ints, a flag missing from the reply parses as 0, which is
             * neither the open value 1 nor the done value 2.
             */
            private int collect_flag;
            private int sign_flag;
            private int reform_flag;

            public String getOldman_id() {
                return oldman_id;
            }

            public String getOldman_name() {
                return oldman_name;
            }

            public String getAddress() {
                return address;
            }

            public String getPhoto_thumb_path() {
                return photo_thumb_path;
            }

            public int getCollect_flag() {
                return collect_flag;
            }

            public int getSign_flag() {
                return sign_flag;
            }

            public int getReform_flag() {
                return reform_flag;
            }

        }
    }
}
