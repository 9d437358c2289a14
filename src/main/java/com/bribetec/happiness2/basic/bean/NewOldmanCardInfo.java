/*
 * Wraps one data object that carries a card's balance and credit as raw strings. Callers read
 * getData, then getBalance or getCredit, and must parse the text before doing any arithmetic.
 */
package com.bribetec.happiness2.basic.bean;

/**
 * The balance and credit on an elder's card (GET_CARD_INFO).
 */
public class NewOldmanCardInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String card_balance;
        private String card_credit;

        public String getBalance() {
            return card_balance;
        }

        public String getCredit() {
            return card_credit;
        }
    }
}
