package com.bribetec.happiness2.home.health.bluetoothlegatt;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.util.Log;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.utils.BluetoothUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.List;
import java.util.UUID;

/**
 * The FinlTop BLE transport of the BLE oximeter and sugar screens: FastBle scans for the device and
 * connects, notifies on the first characteristic of GattAttributes.BLOOD_SUGAR_SERVICE and writes
 * the protocol's SearchDevice; the device's first frame gives its addresses and is answered with
 * PhoneRecvOK, and each later frame of that device goes to the screen. Status texts go to status.
 */
public class FinltopBleLink {
    /** What the screen does on the link's events. */
    public interface Listener {
        /** The device's service was found, before the handshake. */
        default void onLinkConnected(String mac) {
        }

        /** The handshake is done: the device's addresses are known. */
        void onPrepared();

        /** A checked frame of the linked device that is not a power-off. */
        void onLinkData(byte[] f);

        /** The device disconnected or said it powers off. */
        default void onLinkOff() {
        }
    }

    private final TextView mStatus;
    private final String mKind, mName;
    private final boolean mNameInRule;
    private final byte mLqi, mOkHeader;
    private final byte[] mSearchDevice, mRecvOk;
    private final Listener mListener;
    private BleDevice mDevice;
    private String mService, mChara;
    /** Target and attach address of the connected device, from its first frame; null before. */
    private byte[] mAddress;

    /**
     * kind names the device in the status texts (血氧, 血糖). The device's name must contain name
     * through the scan rule when nameInRule, else be name by BluetoothUtils.isOK. okHeader is the
     * header byte of the PhoneRecvOK frame.
     */
    public FinltopBleLink(Listener listener, TextView status, String kind, String name, boolean nameInRule, byte lqi,
                          byte okHeader, byte[] searchDevice, byte[] phoneRecvOk) {
        mStatus = status;
        mKind = kind;
        mName = name;
        mNameInRule = nameInRule;
        mLqi = lqi;
        mOkHeader = okHeader;
        mSearchDevice = searchDevice;
        mRecvOk = phoneRecvOk;
        mListener = listener;
    }

    public void scan() {
        mDevice = null;
        mStatus.setText(R.string.device_searching);
        BleManager.getInstance().init((Application) mStatus.getContext().getApplicationContext());
        BleScanRuleConfig.Builder rule = new BleScanRuleConfig.Builder().setScanTimeOut(10000);
        if (mNameInRule) rule.setDeviceName(true, mName);
        BleManager.getInstance().initScanRule(rule.build());
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) mStatus.setText(R.string.open_bluetooth);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (!mNameInRule && (mDevice != null || !BluetoothUtils.isOK(BluetoothUtils.exChange(bleDevice.getName()), mName))) return;
                mDevice = bleDevice;
                BleManager.getInstance().cancelScan();
                connect(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (mDevice == null) mStatus.setText("未找到" + mKind + "仪，请打开设备后点击搜索蓝牙");
            }
        });
    }

    public void stop() {
        BleManager.getInstance().cancelScan();
    }

    private void connect(BleDevice device) {
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                mStatus.setText("正在连接设备，请稍候");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                mStatus.setText("连接失败，请点击搜索蓝牙重新连接");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                BluetoothGattService service = gatt.getService(UUID.fromString(GattAttributes.BLOOD_SUGAR_SERVICE));
                if (service == null) {
                    mStatus.setText("连接的不是" + mKind + "设备");
                    return;
                }
                mService = service.getUuid().toString();
                mChara = service.getCharacteristics().get(0).getUuid().toString();
                mListener.onLinkConnected(bleDevice.getMac());
                BleManager.getInstance().notify(bleDevice, mService, mChara, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        mAddress = null;
                        write(mSearchDevice);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        mStatus.setText("连接错误，请点击搜索蓝牙重新连接");
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        onFrame(data);
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                mStatus.setText("设备已关机");
                mListener.onLinkOff();
            }
        });
    }

    /** Writes payload to the linked device in a frame: header, LQI, its addresses, length, payload, XOR. */
    public void send(byte header, byte[] payload) {
        byte[] f = new byte[payload.length + 8];
        byte[] head = {header, mLqi, mAddress[0], mAddress[1], (byte) (payload.length + 2), mAddress[2], mAddress[3]};
        System.arraycopy(head, 0, f, 0, 7);
        System.arraycopy(payload, 0, f, 7, payload.length);
        for (int i = 0; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        write(f);
    }

    private void write(byte[] data) {
        BleManager.getInstance().write(mDevice, mService, mChara, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.d("FinltopBleLink", "write: " + exception);
            }
        });
    }

    /** One notified frame: header 0x4_ or 0x5_, LQI, addresses, length L (L+6 bytes), cmd, data, XOR. */
    private void onFrame(byte[] f) {
        if (f.length < 9 || ((f[0] & 0xF0) != 0x40 && (f[0] & 0xF0) != 0x50) || f[1] != mLqi || f.length != f[4] + 6) return;
        byte cs = 0;
        for (int i = 0; i < f.length - 1; i++) cs ^= f[i];
        if (cs != f[f.length - 1]) return;
        if (mAddress == null) {
            mAddress = new byte[]{f[2], f[3], f[5], f[6]};
            send(mOkHeader, mRecvOk);
            mListener.onPrepared();
            return;
        }
        if (f[2] != mAddress[0] || f[3] != mAddress[1] || f[5] != mAddress[2] || f[6] != mAddress[3]) return;
        if (f[7] == (byte) 0xFE || (f[7] == (byte) 0xFF && f[8] != 0)) {
            mStatus.setText("设备已关机");
            mListener.onLinkOff();
        } else {
            mListener.onLinkData(f);
        }
    }
}
