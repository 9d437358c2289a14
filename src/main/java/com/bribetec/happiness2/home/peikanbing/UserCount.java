package com.bribetec.happiness2.home.peikanbing;

/** The escort's balance (money, yuan) and number of finished orders (count), both as texts. */
public class UserCount {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private String count;

        public String getMoney() {
            return money;
        }

        public String getCount() {
            return count;
        }
    }
}
