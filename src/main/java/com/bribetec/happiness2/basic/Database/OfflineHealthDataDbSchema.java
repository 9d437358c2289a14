/*
 * Holds the table name and column names for the offline health data table as string constants.
 * Nested classes group them, so callers write OfflineHealthDataTable.Cols.X and the create
 * statement and queries share one spelling.
 */
package com.bribetec.happiness2.basic.Database;

public class OfflineHealthDataDbSchema {
    public static final class OfflineHealthDataTable{
        public static final String NAME="offlineHealthDatas";

        /*表的各个字段名*/
        public static final class Cols{
            public static final String UUID="uuid";
            public static final String CardNumber="cardNumber";
            public static final String Time="time";
            public static final String HealthItem="healthItem";
            public static final String Address="address";
            public static final String La="la";
            public static final String Lo="lo";
            public static final String xinlv="xinlv";
            public static final String gaoya="gaoya";
            public static final String diya="diya";
            public static final String xuetangshijian="xuetangshijian";
            public static final String xueyang="xueyang";
            public static final String xindiantu="xindiantu";
            public static final String xuetang="xuetang";
            /**
             * Names the autoincrement key that OfflineHealthDataBaseHepler writes literally as
             * _id; the two must stay equal.
             */
            public static final String ID="_id";


        }


    }

}
