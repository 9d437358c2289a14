/*
 * Wraps a response whose data object holds one list of organisations, each with only an id and a
 * name. getData and getList return null if those parts were never set, so callers check both
 * before iterating.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The service organisations a time-bank user signed with (TB_GET_USER_SERVICE).
 */
public class TimeBankUserService {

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
            private String service_id;
            private String service_name;

            public String getService_id() {
                return service_id;
            }

            public String getService_name() {
                return service_name;
            }
        }
    }
}
