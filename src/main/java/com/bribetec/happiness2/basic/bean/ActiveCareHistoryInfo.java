package com.bribetec.happiness2.basic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an elder's care records (GET_CARE_HISTORY), newest first.
 */
public class ActiveCareHistoryInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One record; handed to the record's detail screen inside a Bundle. */
    public static class DataBean implements Serializable {
        private String add_time;
        private String context;
        private String address;
        private String photopath;
        private String original_photopath;

        public String getAdd_time() {
            return add_time;
        }

        public String getContext() {
            return context;
        }

        public String getAddress() {
            return address;
        }

        public String getPhotopath() {
            return photopath;
        }

        public String getOriginal_photopath() {
            return original_photopath;
        }
    }
}
