package com.bribetec.happiness2.basic.bean;

/**
 * A photo of a service order: its uploaded file id (null for one that can't be removed) and the
 * address it is shown from.
 */
public class Photo {
    private String id;
    private String url;

    public Photo(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
