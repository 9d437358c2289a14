/*
 * Gson target in three levels: DataBeanX.list holds the categories, each ListBean has a name and
 * its items in data, and each DataBean has an id, name and content. It has the same shape as
 * AddService but no type or times, and no setters.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The service items a staff member may perform (GET_BED_SERVICE, GOV_GET_SERVICE_ITEM): data.list
 * holds the categories, each with its items in data.
 */
public class BedService {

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

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
