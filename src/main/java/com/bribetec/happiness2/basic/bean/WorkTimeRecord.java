package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The staff member's attendance records (GET_WORD_RECORD): data.list, each a check-in (state "1")
 * or check-out ("2") with its time and place.
 */
public class WorkTimeRecord {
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
            private String address;
            private String record_time;
            private String state;

            public String getAddress() {
                return address;
            }

            public String getRecord_time() {
                return record_time;
            }

            public String getState() {
                return state;
            }
        }
    }
}
