package com.bribetec.happiness2.home.health.bluetoothlegatt;

/**
 * The GATT services and characteristics of the BLE health devices.
 */
public class GattAttributes {
    /** The serial service of the FinlTop BLE devices (blood sugar, ECG); its first characteristic notifies and takes writes. */
    public static String BLOOD_SUGAR_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /** The ear thermometer's service and its notifying temperature characteristic. */
    public static String EAR_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String EAR_CHARACTERISTIC_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    /** The body-fat scale's Body Composition service and its measurement (fat %, weight). */
    public static String BODY_COMPOSITION_SERVICE = "0000181b-0000-1000-8000-00805f9b34fb";
    public static String BODY_COMPOSITION_MEASUREMENT = "00002a9c-0000-1000-8000-00805f9b34fb";
    /** The descriptor that turns a characteristic's notifications on. */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
