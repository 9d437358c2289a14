/*
 * Read-only nesting of the history response: data holds end, the list of purchases, and each
 * purchase holds data, its entries, one per dish. Each entry carries the person's name, the dish
 * name, the count, the money and add_time, all kept as strings.
 */
package com.bribetec.happiness2.home.meal;

import java.util.List;

/**
 * The meal purchases of an organisation (BUY_RECORD_HISTORY): one EndBean per purchase, with one
 * entry per dish.
 */
public class MealHistoryBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Named DataBeanX because the entry class inside EndBean is also called DataBean.
     */
    public static class DataBeanX {
        private List<EndBean> end;

        public List<EndBean> getEnd() {
            return end;
        }

        public static class EndBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String oldman_name;
                private String catering_name;
                /**
                 * The count is a string, as in the response, and is not parsed here.
                 */
                private String catering_count;
                /** What the entry cost, in yuan. */
                private String money;
                /**
                 * Kept as the raw string from the response; nothing in this class formats it.
                 */
                private String add_time;

                public String getOldman_name() {
                    return oldman_name;
                }

                public String getCatering_name() {
                    return catering_name;
                }

                public String getCatering_count() {
                    return catering_count;
                }

                public String getMoney() {
                    return money;
                }

                public String getAdd_time() {
                    return add_time;
                }
            }
        }
    }
}
