/*
 * Models a response that lists service categories, each with a name and its child services.
 * Besides the backend fields, the child objects carry client-side values: sortLetters, number and
 * position. Only child, number and position have setters. A screen can therefore replace a
 * category's children and record a cart count and a category index on each item, while the backend
 * values stay fixed.
 */
package com.bribetec.happiness2.basic.bean;

import java.util.List;

/**
 * The services an organisation sells from an elder's card, by category (GET_SERVICE_ITEM).
 */
public class NewServiceItem {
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

        /**
         * Replaces the child list reference; the list held before is not modified.
         */
        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        public static class ChildBean {
            private String id;
            private String name;
            private float price;
            /**
             * exchange_credit is an int kept apart from the float price, so an item has both a
             * money price and a credit amount.
             */
            private int exchange_credit;
            /** "开启" when the service is on sale. */
            private String is_open;
            private String sortLetters;
            /** How many the staff put in the cart, and the index of the item's category. */
            private int number;
            private int position;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getPrice() {
                return price;
            }

            public int getExchange_credit() {
                return exchange_credit;
            }

            public String getIs_open() {
                return is_open;
            }

            public String getSortLetters() {
                return sortLetters;
            }

            public int getNumber() {
                return number;
            }

            /**
             * number starts at 0 for every item, because it is an int field with no initializer.
             */
            public void setNumber(int number) {
                this.number = number;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
