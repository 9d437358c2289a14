package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The elders assigned to the signed-in staff member for active care (GET_ASSIGN_INFO).
 */
public class ActiveCareOldmanInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One elder; handed on to the history and record screens inside a Bundle. */
    public static class DataBean implements Serializable {
        private String oldman_id;
        private String name;
        private String now_address;
        private String photopath;
        private String tel_1;

        public String getOldman_id() {
            return oldman_id;
        }

        public String getName() {
            return name;
        }

        public String getNow_address() {
            return now_address;
        }

        public String getPhotopath() {
            return photopath;
        }

        public String getTel_1() {
            return tel_1;
        }
    }
}
