/*
 * Parses the notice list response: code carries the status, and data.list holds each notice's
 * type, time and text for MessageAdapter.
 */
package com.bribetec.happiness2.home.peikanbing;

import java.util.List;

/** The escort's notices: msg_type 1 is a system notice, any other a personal one. */
public class Message {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int msg_type;
            /**
             * Kept as text, unlike the numeric add_time of OldmanEvaluate's entries.
             */
            private String add_time;
            private String content;

            public int getMsg_type() {
                return msg_type;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
