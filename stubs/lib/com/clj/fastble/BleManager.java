// Stand-in for FastBle's (com.clj.fastble) BleManager, which the registry does not serve: it scans with
// Android's BluetoothLeScanner, connects with BluetoothDevice.connectGatt, writes and subscribes
// through BluetoothGatt, and answers every callback on the main thread. Several devices may be
// connected at once, one link per device address.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "FastBle";
    /** The Client Characteristic Configuration descriptor that switches notifications on. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private Application context;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Scan scan;

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** A failed connect is tried again up to count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    /** Writes longer than num bytes go out in packets of num bytes. */
    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /** Scans for devices that pass the scan rule until its time-out or cancelScan. */
    public void scan(BleScanCallback callback) {
        cancelScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        scan = new Scan(scanner, scanRule, callback);
        callback.onScanStarted(true);
        scanner.startScan(null, new ScanSettings.Builder().build(), scan);
        main.postDelayed(scan, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scan != null) scan.finish();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Stops the scan and drops every link. */
    public void destroy() {
        cancelScan();
        for (Link link : links.values()) link.close();
        links.clear();
    }

    /** Connects and discovers the services; a new connect to the same device drops the old link. */
    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        // Unlike FastBle, whose connect reports onConnectFail when Bluetooth is off or the device
        // is null, this stub checks neither, so a null device throws here and a disabled adapter
        // is left to connectGatt.
        Link old = links.remove(device.getMac());
        if (old != null) old.close();
        Link link = new Link(device, callback);
        links.put(device.getMac(), link);
        callback.onStartConnect();
        return link.open();
    }

    /** Writes data to a characteristic, split into packets of the split size, one after another. */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Link link = link(device);
        BluetoothGattCharacteristic ch = link == null ? null : link.characteristic(uuidService, uuidWrite);
        // Null data is reported here as "this characteristic not support write!", where FastBle
        // reports a null-data failure of its own ("data is Null!").
        if (ch == null || data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < data.length; i += splitWriteNum) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + splitWriteNum)));
        }
        link.write = new Write(link, ch, packets, callback);
        link.write.next();
    }

    /** Subscribes to a characteristic's notifications (and writes its CCCD when it has one). */
    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Link link = link(device);
        BluetoothGattCharacteristic ch = link == null ? null : link.characteristic(uuidService, uuidNotify);
        if (ch == null || !link.gatt.setCharacteristicNotification(ch, true)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        link.notifies.put(ch.getUuid(), callback);
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CCCD);
        // A characteristic without a CCCD counts as subscribed in this stub, unlike FastBle, which
        // reports onNotifyFailure ("descriptor equals null") for it.
        if (descriptor == null) {
            callback.onNotifySuccess();
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        link.pendingNotify = callback;
        main.postDelayed(link.notifyTimeout, operateTimeout);
        if (!link.gatt.writeDescriptor(descriptor)) {
            link.notifyDone(new BleException(BleException.ERROR_CODE_GATT, "gatt writeDescriptor fail"));
        }
    }

    private Link link(BleDevice device) {
        return device == null ? null : links.get(device.getMac());
    }

    private void log(String msg) {
        if (log) Log.d(TAG, msg);
    }

    /** One scan: reports each passing device once, on the main thread. */
    private class Scan extends ScanCallback implements Runnable {
        final BluetoothLeScanner scanner;
        final BleScanRuleConfig rule;
        final BleScanCallback callback;
        final List<BleDevice> found = new ArrayList<>();
        final Set<String> seen = new HashSet<>();

        Scan(BluetoothLeScanner scanner, BleScanRuleConfig rule, BleScanCallback callback) {
            this.scanner = scanner;
            this.rule = rule;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    String name = result.getDevice().getName();
                    if (scan != Scan.this || !rule.accepts(name) || !seen.add(result.getDevice().getAddress())) return;
                    log("found " + name + " " + result.getDevice().getAddress());
                    BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
                    found.add(device);
                    callback.onScanning(device);
                }
            });
        }

        /** The scan's time-out. */
        @Override
        public void run() {
            finish();
        }

        void finish() {
            if (scan != this) return;
            scan = null;
            main.removeCallbacks(this);
            scanner.stopScan(this);
            callback.onScanFinished(found);
        }
    }

    /** The link to one device: its BluetoothGatt, connect retries and the open operations. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean closed;
        int retries;
        Write write;
        BleNotifyCallback pendingNotify;
        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                failed(BleException.ERROR_CODE_TIMEOUT, "connect time out");
            }
        };
        final Runnable reopen = new Runnable() {
            @Override
            public void run() {
                open();
            }
        };
        final Runnable notifyTimeout = new Runnable() {
            @Override
            public void run() {
                notifyDone(new BleException(BleException.ERROR_CODE_TIMEOUT, "notify time out"));
            }
        };

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGatt open() {
            log("connect " + device.getMac() + (retries > 0 ? " retry " + retries : ""));
            gatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this);
            main.postDelayed(connectTimeout, connectOverTime);
            return gatt;
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuid) {
            if (!connected) return null;
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
        }

        /** Runs r on the main thread if g is still this link's live connection. */
        void onMain(final BluetoothGatt g, final Runnable r) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!closed && g == gatt) r.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        main.removeCallbacks(connectTimeout);
                        if (!g.discoverServices()) failed(BleException.ERROR_CODE_GATT, "discover services fail");
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (connected) lost(status);
                        else failed(BleException.ERROR_CODE_GATT, "gatt status " + status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (connected) return;
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        failed(BleException.ERROR_CODE_GATT, "discover services status " + status);
                        return;
                    }
                    connected = true;
                    retries = 0;
                    callback.onConnectSuccess(device, g, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (write != null) write.written(status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    notifyDone(status == BluetoothGatt.GATT_SUCCESS ? null
                            : new BleException(BleException.ERROR_CODE_GATT, "descriptor write status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(g, ch.getUuid(), value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            changed(g, ch.getUuid(), ch.getValue().clone());
        }

        void changed(BluetoothGatt g, final UUID uuid, final byte[] value) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    BleNotifyCallback cb = notifies.get(uuid);
                    if (cb != null) cb.onCharacteristicChanged(value);
                }
            });
        }

        /** Ends the pending subscription: error null means it succeeded. */
        void notifyDone(BleException error) {
            main.removeCallbacks(notifyTimeout);
            BleNotifyCallback cb = pendingNotify;
            pendingNotify = null;
            if (cb == null) return;
            if (error == null) {
                cb.onNotifySuccess();
            } else {
                notifies.values().remove(cb);
                cb.onNotifyFailure(error);
            }
        }

        /** A connect attempt failed: retry while retries are left, else report the failure. */
        void failed(int code, String why) {
            log("connect fail " + device.getMac() + ": " + why);
            main.removeCallbacks(connectTimeout);
            BluetoothGatt dead = gatt;
            gatt = null;
            dead.disconnect();
            dead.close();
            if (retries < reConnectCount) {
                retries++;
                main.postDelayed(reopen, reConnectInterval);
                return;
            }
            closed = true;
            if (links.get(device.getMac()) == this) links.remove(device.getMac());
            callback.onConnectFail(device, new BleException(code, why));
        }

        /** The device dropped an established link. */
        void lost(int status) {
            BluetoothGatt g = gatt;
            close();
            if (links.get(device.getMac()) == this) links.remove(device.getMac());
            // isActiveDisConnected is always false in this stub, which has no app-side disconnect;
            // FastBle passes true when the app itself disconnected.
            callback.onDisConnected(false, device, g, status);
        }

        void close() {
            closed = true;
            connected = false;
            main.removeCallbacks(connectTimeout);
            main.removeCallbacks(reopen);
            main.removeCallbacks(notifyTimeout);
            if (write != null) main.removeCallbacks(write);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }
    }

    /** One write: its packets go out one at a time, each after the last was acknowledged. */
    private class Write implements Runnable {
        final Link link;
        final BluetoothGattCharacteristic ch;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int index;

        Write(Link link, BluetoothGattCharacteristic ch, List<byte[]> packets, BleWriteCallback callback) {
            this.link = link;
            this.ch = ch;
            this.packets = packets;
            this.callback = callback;
        }

        void next() {
            ch.setValue(packets.get(index));
            main.postDelayed(this, operateTimeout);
            if (!link.gatt.writeCharacteristic(ch)) {
                fail(new BleException(BleException.ERROR_CODE_GATT, "gatt writeCharacteristic fail"));
            }
        }

        void written(int status) {
            main.removeCallbacks(this);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(new BleException(BleException.ERROR_CODE_GATT, "write status " + status));
                return;
            }
            byte[] packet = packets.get(index++);
            boolean last = index == packets.size();
            // Cleared before the callback, which may start the next write on this link.
            if (last) link.write = null;
            callback.onWriteSuccess(index, packets.size(), packet);
            if (!last) next();
        }

        /** The write's time-out. */
        @Override
        public void run() {
            fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "write time out"));
        }

        void fail(BleException e) {
            main.removeCallbacks(this);
            if (link.write == this) link.write = null;
            callback.onWriteFailure(e);
        }
    }
}
