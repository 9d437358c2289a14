/*
 * Stand-in for a Bluetooth LE peripheral, on Robolectric's BLE shadows: it advertises a name to
 * BluetoothLeScanner scans, accepts BluetoothDevice.connectGatt (connects, serves its GATT services),
 * hands what the app writes to a write hook, and notifies values on characteristics the app
 * subscribed to (CCCD written). Devices build on it by adding their services and a write hook.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlePeripheral {
    /** What the peripheral does with a value the app wrote to one of its characteristics. */
    public interface WriteHook {
        void onWrite(UUID characteristic, byte[] value);
    }

    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every value the app wrote, in order. */
    public final List<byte[]> writes = new ArrayList<>();
    private final String name;
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WriteHook hook;
    private BluetoothGatt gatt;

    public BlePeripheral(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        this.name = name;
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Adds a characteristic (with a CCCD when it notifies or indicates) to a primary service. */
    public BluetoothGattCharacteristic addCharacteristic(UUID service, UUID uuid, int properties) {
        BluetoothGattService s = services.get(service);
        if (s == null) {
            s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.put(service, s);
        }
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        s.addCharacteristic(ch);
        return ch;
    }

    public void onWrite(WriteHook hook) {
        this.hook = hook;
    }

    /** Starts advertising: running and later LE scans see the device. */
    public BlePeripheral advertise() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[n.length + 2];
        adv[0] = (byte) (n.length + 1);
        adv[1] = 0x09; // complete local name
        System.arraycopy(n, 0, adv, 2, n.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, System.nanoTime());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        for (ScanCallback cb : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * Sends a value on a characteristic, as the radio would a moment later; only when the app has
     * switched its notifications on. Returns whether it was sent.
     */
    public boolean notify(UUID service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic ch = services.get(service).getCharacteristic(uuid);
        BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
        if (!isConnected() || cccd == null || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return false;
        }
        final BluetoothGatt g = gatt;
        final byte[] v = value.clone();
        main.post(() -> {
            ch.setValue(v);
            shadowOf(g).getGattCallback().onCharacteristicChanged(g, ch, v);
        });
        return true;
    }

    /** The device drops the link (switched off). */
    public void disconnect() {
        if (gatt != null) shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** A new connectGatt from the app: serve the services, relay writes, then connect. */
    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        for (BluetoothGattService s : services.values()) {
            shadow.addDiscoverableService(s);
            for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                shadow.allowCharacteristicNotification(ch);
                BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
                if (cccd != null) cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        }
        shadow.setGattCallback(new Relay(shadow.getGattCallback()));
        main.post(() -> {
            if (gatt == g) shadow.notifyConnection(device.getAddress());
        });
    }

    /** The app's callback, with each write shown to the peripheral before it is acknowledged. */
    private class Relay extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue().clone();
            writes.add(value);
            if (hook != null) hook.onWrite(ch.getUuid(), value);
            app.onCharacteristicWrite(g, ch, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            app.onCharacteristicRead(g, ch, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            app.onCharacteristicChanged(g, ch, value);
        }
    }
}
