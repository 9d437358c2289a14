/*
 * Maps escort order data from the server through Gson: the outer object holds code, msg and data,
 * and each ListBean carries one order's parties, addresses, coordinates, money, status and stage
 * times. PKBOrderActivity reads the whole object, PKBFinishActivity parses one ListBean from data
 * alone, and the order list hands single ListBeans on to JieDanActivity.
 */
package com.bribetec.happiness2.home.peikanbing;

import java.io.Serializable;
import java.util.List;

/**
 * Escort orders as the server sends them: data.list for the order list; one ListBean alone for
 * PKB_GET_ORDER_INFO. Times are Unix seconds; a stage's time stays null until the stage is reached.
 */
public class OrderDetail {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable so PKBOrderActivity can put a whole order into the Intent extra
         * orderDetails; every field it holds must stay serializable for that to work.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String order_num;
            private String user_account_id;
            private String link_name;
            private String link_phone;
            private String start_address;
            private String end_address;
            /**
             * Coordinates are plain doubles, so a field absent from the JSON reads as 0.0 rather
             * than null.
             */
            private double start_lat;
            private double start_lng;
            private double end_lat;
            private double end_lng;
            /**
             * Money is kept as text and shown as is by PKBFinishActivity.
             */
            private String total_money;
            /**
             * The status indexes the pkb_order_status string array in PKBOrderActivity; a value at
             * or past the array's length shows an empty status there.
             */
            private int oreder_status;
            /**
             * Typed as Object, so Gson fills it with whatever JSON type arrives, for example a
             * string, a number read as Double, or null.
             */
            private Object evaluate_id;
            private String reserve_time;
            /**
             * PKBOrderActivity formats this time as yyyy-MM-dd HH:mm for each row.
             */
            private String place_order_time;
            private String go_to_server_time;
            private String start_server_time;
            private String arrive_hospital_time;
            private String leave_hospital_time;
            private String back_oldman_home;
            private String accomplish_time;

            public String getId() {
                return id;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getUser_account_id() {
                return user_account_id;
            }

            public String getLink_name() {
                return link_name;
            }

            public String getLink_phone() {
                return link_phone;
            }

            public String getStart_address() {
                return start_address;
            }

            public String getEnd_address() {
                return end_address;
            }

            public double getStart_lat() {
                return start_lat;
            }

            public double getStart_lng() {
                return start_lng;
            }

            public double getEnd_lat() {
                return end_lat;
            }

            public double getEnd_lng() {
                return end_lng;
            }

            public String getTotal_money() {
                return total_money;
            }

            public int getOreder_status() {
                return oreder_status;
            }

            public Object getEvaluate_id() {
                return evaluate_id;
            }

            public String getReserve_time() {
                return reserve_time;
            }

            public String getPlace_order_time() {
                return place_order_time;
            }

            public String getGo_to_server_time() {
                return go_to_server_time;
            }

            public String getStart_server_time() {
                return start_server_time;
            }

            public String getArrive_hospital_time() {
                return arrive_hospital_time;
            }

            public String getLeave_hospital_time() {
                return leave_hospital_time;
            }

            public String getBack_oldman_home() {
                return back_oldman_home;
            }

            public String getAccomplish_time() {
                return accomplish_time;
            }
        }
    }
}
