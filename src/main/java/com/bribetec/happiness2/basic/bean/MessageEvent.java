package com.bribetec.happiness2.basic.bean;

/**
 * What the screens tell each other through EventBus; each sender fills the field it is about.
 */
public class MessageEvent {
    /** Outcome of an upload to the city health platform: "1" stored, "" refused, "0" failed. */
    public String isCityPlat;
    /** The text of a scanned QR code. */
    public String qrresult;
    /** An elder's ID-card number read by a card reader. */
    public String idCard;
    /** The address of a Bluetooth device that was picked or found. */
    public String bluetoothAddress;
    public boolean isBleDevice;
    /** The elder read from a citizen card, and the organisation the card names. */
    public OldmanInforFromCitizen.DataBean.OldmanInfoBean oldmanfromCitizen;
    public String orgNameInCitizenCard;
    /** The elder read from an NFC card. */
    public OldmanInfoByCard oldman;
    /** The order-status tab that is to reload. */
    public String bedStatus;
}
