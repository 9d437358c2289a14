/*
 * Enumerates measurement and device connection failures, each paired with a display message.
 * toString returns that message, which MeasureException uses as its text.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

public enum MeasureExceptionType {
    TYPE_MEASURE_ERROR_0("未知错误"),

    /**
     * TYPE_MEASURE_ERROR_2 and TYPE_MEASURE_ERROR_5 share the same text, so only the constant
     * itself tells them apart.
     */
    TYPE_MEASURE_ERROR_2("袖带佩戴不正确或漏气"),

    TYPE_MEASURE_ERROR_4("测量过程中手臂或者身体晃动说话"),

    TYPE_MEASURE_ERROR_5("袖带佩戴不正确或漏气"),

    TYPE_MEASURE_ERROR_6("袖带佩戴不正确"),

    TYPE_MEASURE_ERROR_7("电池电量不足"),

    TYPE_CONNECT_DISRUPTED("血压计已断开"),

    TYPE_NOT_CONNECTED("血压计尚未连接"),

    BLOOD_MEASURE_CONNECT_DISRUPTED("血氧计已断开"),

    BLOOD_MEASURE_NOT_CONNECTED("血氧计尚未连接");

    private String msg;

    MeasureExceptionType(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
