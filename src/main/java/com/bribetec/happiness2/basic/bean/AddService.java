/*
 * Gson target for the add-service reply. data.list holds the categories; each has a name and its
 * items in data. Only the innermost DataBean has setters, for type and times, so the set-meal
 * screen can record on each parsed item how it is counted and how many.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The service items a set meal can be made of, by category (BED_GET_ADD_SERVICE). type and times
 * are filled in on the set-meal screen: type "0" counts times, "1" counts hours.
 */
public class AddService {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private List<DataBean> data;

            public String getName() {
                return name;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String id;
                private String name;
                private String content;
                private String type;
                /**
                 * Count entered on the set-meal screen, kept as a string; whether it means times
                 * or hours depends on type.
                 */
                private String times;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }

                public String getType() {
                    return type;
                }

                /**
                 * Changes the parsed object in place, so the same list carries the user's choices.
                 */
                public void setType(String type) {
                    this.type = type;
                }

                public String getTimes() {
                    return times;
                }

                public void setTimes(String times) {
                    this.times = times;
                }
            }
        }
    }
}
