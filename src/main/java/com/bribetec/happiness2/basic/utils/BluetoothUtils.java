package com.bribetec.happiness2.basic.utils;

import android.bluetooth.BluetoothDevice;

/**
 * Tells the health devices apart by their Bluetooth names.
 */
public class BluetoothUtils {

    /** Whether deviceName is a device of the kind device_id ("rbp", "finltop", "yicheng", "mumu" or a model name). */
    public static boolean isOK(String deviceName, String device_id) {
        if (deviceName == null) return false;
        if (device_id.equals("yicheng")) {
            if (deviceName.equals("yicheng"))
                deviceName = "finltop";
            device_id = "finltop";
        }
        switch (device_id) {
            case "rbp":
                return isOK_RBP(deviceName);
            case "finltop":
                return isOK_FinlTop(deviceName);
            case "mumu":
                return deviceName.startsWith("mumu-bp") || deviceName.startsWith("aipl");
            default:
                return deviceName.equals(device_id);
        }
    }

    /** "rbp" cuffs: 13 characters, "rbp", then a month and a day at 5-6 and 7-8. */
    public static boolean isOK_RBP(String deviceName) {
        if (deviceName == null || deviceName.length() != 13 || !deviceName.startsWith("rbp")) return false;
        try {
            int month = Integer.parseInt(deviceName.substring(5, 7));
            int day = Integer.parseInt(deviceName.substring(7, 9));
            return month >= 1 && month <= 12 && day >= 1 && day <= 31;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isOK_yicheng(String deviceName) {
        return "yicheng".equals(deviceName);
    }

    public static boolean isOK_FinlTop(String deviceName) {
        return "finltop".equals(deviceName);
    }

    /** The name in lower case; "" for none. */
    public static String exChange(String name) {
        return name == null ? "" : name.toLowerCase();
    }

    /** Whether the device speaks Bluetooth Low Energy only. */
    public static boolean isBLEDevice(BluetoothDevice device) {
        return device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
    }
}
