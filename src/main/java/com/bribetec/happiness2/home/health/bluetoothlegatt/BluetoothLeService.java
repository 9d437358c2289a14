/*
 * Wraps one BluetoothGatt connection for bound clients and turns its callbacks into broadcasts for
 * this app. A client binds, calls initialize and then connect. A connected state starts service
 * discovery, a successful discovery is broadcast, and each successful read or notification is
 * broadcast with the characteristic's raw bytes. The GATT handle and the adapter are static, so
 * the static notification and write helpers reach the connection without a service reference, and
 * unbinding closes it.
 */
package com.bribetec.happiness2.home.health.bluetoothlegatt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Holds the GATT connection to one BLE health device for the screen bound to it and reports the
 * connection, the discovered services and each value the device sends as broadcasts.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * Key of the raw byte[] value carried by ACTION_DATA_AVAILABLE intents.
     */
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * Public so a screen can set it directly; initialize only looks it up while it is still null.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    /**
     * Static, so it is shared by every instance of the service; close resets it to null.
     */
    private static BluetoothGatt mBluetoothGatt;
    /**
     * Address the current mBluetoothGatt belongs to; connect compares it to decide whether to
     * reuse the handle.
     */
    private String mBluetoothDeviceAddress;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts right after the connected broadcast; its outcome arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // A failed discovery is only logged, so listeners get no services broadcast and
                // keep waiting.
                Log.d(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Failed reads send nothing.
                broadcastUpdate(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(characteristic);
        }
    };

    private void broadcastUpdate(String action) {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    private void broadcastUpdate(BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE).setPackage(getPackageName());
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The GATT is released when all clients have unbound, so a screen that binds again must
        // call connect anew.
        close();
        return super.onUnbind(intent);
    }

    /** Finds the phone's Bluetooth adapter; false when there is none. */
    public boolean initialize() {
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /** Connects to the device at address, reusing the connection to the same device. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            // Same device with a live handle: it reconnects through the existing handle instead of
            // creating a new one.
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Any previous connection is closed before a new one is made, so only one GATT handle is
        // held at a time.
        close();
        // autoConnect false asks for a direct connection; state changes come back through
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt == null) return;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        // Clearing the address makes the next connect build a fresh handle, even for the same
        // device.
        mBluetoothDeviceAddress = null;
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null) mBluetoothGatt.readCharacteristic(characteristic);
    }

    /** Turns the characteristic's notifications on or off, on the phone and on the device. */
    public static void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) return;
        // This only enables delivery on the phone; the device starts sending once the client
        // configuration descriptor is written below.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /** Writes data to the characteristic on the device. */
    public static void writeCharacteristicGattDb(BluetoothGattCharacteristic characteristic, byte[] data) {
        characteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before connect or after close; the list is complete only after
        // ACTION_GATT_SERVICES_DISCOVERED.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }
}
