package com.bribetec.happiness2.home.QRService;

/**
 * One photo slot of an order: its title ("照片1" ...), its slot number and the picture in it, a
 * local file path once picked or a server path of a finished order; "" while empty.
 */
public class Photos {
    private String title;
    private String url = "";
    private int orderId;

    public Photos(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /** The slot number given by setOrderId. */
    public int getPicId() {
        return orderId;
    }
}
