package com.bribetec.happiness2.home.survey.SubsidySummary;

import java.util.List;

/** Areas or streets as GET_AREA and GET_AREA_BY_USERID answer them: id and name each. */
public class StreetBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
