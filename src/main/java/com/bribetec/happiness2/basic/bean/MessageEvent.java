package com.bribetec.happiness2.basic.bean;

/**
 * What the screens tell each other through EventBus; each sender fills the field it is about.
 */
public class MessageEvent {
    /** Outcome of an upload to the city health platform: "1" stored, "" refused, "0" failed. */
    public String isCityPlat;
}
