/*
 * Parses the ratings response into data, whose list holds one entry per rating and whose three
 * counters give the totals per level without a pass over the list.
 */
package com.bribetec.happiness2.home.peikanbing;

import java.io.Serializable;
import java.util.List;

/** The ratings of an orderer's account: the list and the count of each level (1 good, 2 fair, 3 bad). */
public class OldmanEvaluate {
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
        private int level1;
        private int level2;
        private int level3;

        public List<ListBean> getList() {
            return list;
        }

        public int getLevel1() {
            return level1;
        }

        public int getLevel2() {
            return level2;
        }

        public int getLevel3() {
            return level3;
        }

        /**
         * Serializable so a list of these entries can be put into an Intent extra and read back by
         * OldmanEvaluateActivity.
         */
        public static class ListBean implements Serializable {
            /**
             * Held as a long, unlike the text times of OrderDetail, so a caller formats it itself.
             */
            private long add_time;
            private int evaluate_level;
            private String evaluate_content;

            public long getAdd_time() {
                return add_time;
            }

            public int getEvaluate_level() {
                return evaluate_level;
            }

            public String getEvaluate_content() {
                return evaluate_content;
            }
        }
    }
}
