/*
 * Holds a parsed menu as two nested levels: each DataBean is a named category whose child list
 * carries its dishes, and each ChildBean pairs the server's dish fields with a cart count kept by
 * the client. Only count has a setter, so it is the one value meant to change after parsing.
 */
package com.bribetec.happiness2.home.meal;

import java.util.List;

/**
 * The meal menu of an organisation: categories and their dishes (GET_CATERING_ITEM).
 */
public class MealKindsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ChildBean> child;

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String id;
            private String name;
            /**
             * Both price and discount_price are kept as text, so a caller must parse them before
             * adding up a cart.
             */
            private String price;
            /** "1" when the dish sells at discount_price. */
            private String is_promote;
            private String discount_price;
            /** How many are in the cart. */
            private int count;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getIs_promote() {
                return is_promote;
            }

            public String getDiscount_price() {
                return discount_price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
