/*
 * Plain Serializable holder: every scalar is kept as a String, with no parsing or checks in the
 * setters, and the chosen items sit in a nested list of ListBean that is Serializable too, so a
 * whole record with its items serializes as one object.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import java.io.Serializable;
import java.util.List;

/**
 * A local bed service of the Gulou hosts, queued on the phone (Hawk "bed.order.list") from its
 * start until it is settled: who serves (userName holds the user id), whom, where, since when,
 * and the service items picked at the end.
 */
public class OrderBean implements Serializable {
    /**
     * Set from outside; nothing here creates or checks it, so uniqueness depends on the caller.
     */
    private String orderUUID;
    /**
     * Stored as text in whatever format the caller writes; no date type is used.
     */
    private String startTime;
    private String userName;
    /**
     * Longitude and latitude are separate strings, stored unparsed.
     */
    private String lon;
    private String lat;
    private String oldManCardID;
    private String oldManName;
    private String oldManID;
    /**
     * Null until setList; getList hands out the list held here, so changes to it show in this
     * record.
     */
    private List<ListBean> list;

    public String getOrderUUID() {
        return orderUUID;
    }

    public void setOrderUUID(String orderUUID) {
        this.orderUUID = orderUUID;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getOldManCardID() {
        return oldManCardID;
    }

    public void setOldManCardID(String oldManCardID) {
        this.oldManCardID = oldManCardID;
    }

    public String getOldManName() {
        return oldManName;
    }

    public void setOldManName(String oldManName) {
        this.oldManName = oldManName;
    }

    public String getOldManID() {
        return oldManID;
    }

    public void setOldManID(String oldManID) {
        this.oldManID = oldManID;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One chosen service item; it has two price fields, price and servicePrice, each set
     * separately, and none of its values are checked.
     */
    public static class ListBean implements Serializable {
        private String serviceID;
        private String price;
        private String serviceName;
        private String servicePrice;
        /**
         * Has a getter but no setter, so nothing in this class assigns it.
         */
        private String note;

        public String getServiceID() {
            return serviceID;
        }

        public void setServiceID(String serviceID) {
            this.serviceID = serviceID;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServicePrice() {
            return servicePrice;
        }

        public void setServicePrice(String servicePrice) {
            this.servicePrice = servicePrice;
        }

        public String getNote() {
            return note;
        }
    }
}
