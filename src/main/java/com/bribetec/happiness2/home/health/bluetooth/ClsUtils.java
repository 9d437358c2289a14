/*
 * Calls BluetoothDevice pairing methods by name through reflection on btClass, invokes them on
 * btDevice and unboxes their Boolean result; lookup and invocation failures are thrown to the
 * caller.
 */
package com.bribetec.happiness2.home.health.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairs with a device through BluetoothDevice's methods, called by reflection as the connectors
 * do for the devices' fixed PIN.
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // The cast to Object passes the byte array as the single argument instead of spreading it
        // as varargs; getBytes uses the platform's default charset.
        return (Boolean) setPinMethod.invoke(btDevice, (Object) str.getBytes());
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
        Method method = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(btDevice, true);
    }
}
