/*
 * Gson target with the same three-level shape as BedService: the categories are in data.list, and
 * each has its items in data. Each item also carries two price strings.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The bed service items by category as the Gulou hosts give them (GET_BED_SERVICE), with the
 * price paid from the elder's account and the one paid from the organisation's.
 */
public class GuLouBedService {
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
                /**
                 * price and service_price are separate strings; parse each one before combining
                 * them, e.g. "10.00" and "5.00" give 15.0.
                 */
                private String price;
                private String service_price;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }

                public String getPrice() {
                    return price;
                }

                public String getService_price() {
                    return service_price;
                }
            }
        }
    }
}
