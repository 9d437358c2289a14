/*
 * Holds one elder found by card number, with personal data, current address and coordinates at the
 * top level. Two nested objects hold the rest: card_info for the card's id, number, balance and
 * credit, and family_account_info for the service and elder balances of a family account. All
 * amounts and coordinates stay strings, so callers parse them before computing or placing them on
 * a map. MessageEvent carries an instance of this class in its oldman field, so the whole object
 * travels between screens.
 */
package com.bribetec.happiness2.basic.bean;

/**
 * An elder and the card, looked up by card number (GET_OLDMAN_CARD_INFO).
 */
public class OldmanInfoByCard {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String age;
        private String sex;
        private String oldman_id;
        private String id_card;
        private String thumb_path;
        private String photo_path;
        private String now_address;
        /**
         * lon and lat are separate strings with longitude first, so a caller building a position
         * must pair them the right way round.
         */
        private String lon;
        private String lat;
        private CardInfoBean card_info;
        private FamilyAccountInfoBean family_account_info;

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public String getOldman_id() {
            return oldman_id;
        }

        public String getId_card() {
            return id_card;
        }

        public String getThumb_path() {
            return thumb_path;
        }

        public String getPhoto_path() {
            return photo_path;
        }

        public String getNow_address() {
            return now_address;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public CardInfoBean getCard_info() {
            return card_info;
        }

        public FamilyAccountInfoBean getFamily_account_info() {
            return family_account_info;
        }

        /**
         * card_balance and card_credit are the same kind of figures NewOldmanCardInfo reports,
         * here bundled with the card's id and number.
         */
        public static class CardInfoBean {
            private String card_id;
            private String card_num;
            private String card_balance;
            private String card_credit;

            public String getCard_id() {
                return card_id;
            }

            public String getCard_num() {
                return card_num;
            }

            public String getCard_balance() {
                return card_balance;
            }

            public String getCard_credit() {
                return card_credit;
            }
        }

        public static class FamilyAccountInfoBean {
            private String service_balance;
            private String oldman_balance;

            public String getService_balance() {
                return service_balance;
            }

            public String getOldman_balance() {
                return oldman_balance;
            }
        }
    }
}
