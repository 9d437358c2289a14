/*
 * Drives a Bluetooth blood-pressure monitor over a byte stream and turns its replies into
 * callbacks. A connect call creates one BluetoothConnector and routes its status changes, errors
 * and each received byte back into this object. recbyte collects bytes into frames and answers
 * each handshake step in turn: the connect reply triggers the device-id query, the id reply
 * triggers the battery query, and the battery reply marks the connector as ready to measure.
 * beginMeasure is accepted only in that ready state. After that, pressure updates, errors and the
 * final reading reach the registered listeners.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

public class CommunicationForMuMu {
    /**
     * Battery level as a percentage from 0 to 100, set from the battery reply; it stays 0 until
     * one arrives.
     */
    private int BattaryQuencity = 0;
    private BluetoothConnector mBluetoothConnector = null;
    private int maxpressure;
    private int minpressure;
    private int heartrate;
    private DeviceStatusListener mDeviceStatusListener;
    private MeasureDataListener measureDataListener;
    private Context context;
    private String TAG = "Commnunication";
    /**
     * Holds the frame being assembled; recbyte puts each byte at recIndex.
     */
    private byte[] recBuff = new byte[1024];
    /**
     * Number of result frames reported since the last beginMeasure or stopMeasure; only the first
     * one is passed on.
     */
    private int getresulttime = 0;
    /**
     * Position in recBuff for the next byte; it goes back to 0 when a header or length byte does
     * not match or a frame completes.
     */
    private int recIndex = 0;
    /**
     * Bytes still expected in the current frame; it is set from the length byte and counted down
     * once per later byte.
     */
    private int data_len = 0;
    /**
     * Registration string built from the device-id reply in recbyte.
     */
    private String dev_reg_id;
    private static CommunicationForMuMu instance;//单例

    /**
     * Three-second timer: beginMeasure and each pressure update restart it, and a result or error
     * frame cancels it; both callbacks are empty.
     */
    private CountDownTimer downTimer = new CountDownTimer(3000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    };

    private CommunicationForMuMu(Context context) {
        this.context = context;
    }

    //单例模式
    public static synchronized CommunicationForMuMu getInstance(Context context) {
        // Only the first caller's context is kept; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new CommunicationForMuMu(context);
        }
        return instance;
    }

    public int GetBattaryQuencity() {
        return BattaryQuencity;
    }

    /**
     * Only the first connect call, from either overload, creates the connector; later calls reuse
     * it and register the listeners again before connecting.
     */
    public void StartBluetoothConnect(BluetoothDevice device) {
        if (mBluetoothConnector == null) {
            mBluetoothConnector = new BluetoothConnector(context);
            Log.d(TAG, "蓝牙选择返回，开启mBluetoothConnector");
        }
        if (mBluetoothConnector != null) {
            mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(ConnectStatus status) {
                    Log.d(TAG, "onConnectStatusChanged " + status);
                    updateDeviceConnectStatus(status);
                }
            });
            mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnector.BluetoothExceptionListener() {
                @Override
                public void onExceptionOcurred(BluetoothException exception) {
                    Log.d(TAG, "蓝牙异常监听 " + exception.getMessage());
                    updateDeviceBluetoothExceptionStatus(exception);
                }
            });
            // Each byte the connector receives is passed to recbyte, which drives the whole
            // handshake and measurement protocol.
            mBluetoothConnector.setRecvfuncListerner(new BluetoothConnector.RecvfuncListerner() {
                @Override
                public void OnRecvfunc(byte value) {
                    Log.d(TAG, "setRecvfuncListerner " + value);
                    recbyte(value);
                }
            });
            mBluetoothConnector.beginConnect(device);
        }
    }

    public void StartBluetoothConnect() {
        if (mBluetoothConnector == null) {
            // This constructor is used only when no connector exists yet; if the device overload
            // ran first, its connector is reused instead.
            mBluetoothConnector = new BluetoothConnector(context, "1", "1", "rbp");
        }
        if (mBluetoothConnector != null) {
            mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(ConnectStatus status) {
                    Log.d(TAG, "onConnectStatusChanged " + status);
                    updateDeviceConnectStatus(status);
                }
            });
            mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnector.BluetoothExceptionListener() {
                @Override
                public void onExceptionOcurred(BluetoothException exception) {
                    Log.d(TAG, "蓝牙异常监听 " + exception.getMessage());
                    updateDeviceBluetoothExceptionStatus(exception);
                }
            });
            mBluetoothConnector.setRecvfuncListerner(new BluetoothConnector.RecvfuncListerner() {
                @Override
                public void OnRecvfunc(byte value) {
                    Log.d(TAG, "setRecvfuncListerner " + value);
                    recbyte(value);
                }
            });
            mBluetoothConnector.beginConnect();
        }
    }

    public void StartDeviceConnnect() {
        if (mBluetoothConnector != null) {
            // Drops any partly assembled frame so the reply to the connect command is parsed from
            // its first byte.
            recIndex = 0;
            mBluetoothConnector.sendCommand(ConnectProtocol.ConnectMsg());
        }
    }

    public void beginMeasure() {
        Log.d(TAG, "blue begin " + mBluetoothConnector);
        Log.d(TAG, "blue begin " + (mBluetoothConnector != null ? mBluetoothConnector.GetConnectStatus() : null));
        if (mBluetoothConnector != null) {
            // STATUS_MEASURE_PREPARED is set only by recbyte after the battery reply, so measuring
            // cannot start before the handshake finishes.
            if (mBluetoothConnector.GetConnectStatus().equals(ConnectStatus.STATUS_MEASURE_PREPARED)) {
                Log.d(TAG, "blue !=null " + ConnectStatus.STATUS_MEASURE_PREPARED);
                mBluetoothConnector.sendCommand(ConnectProtocol.StartMeasMsg());
                downTimer.cancel();
                downTimer.start();
                Log.d(TAG, "blue !=null " + ConnectStatus.STATUS_MEASURE_PREPARED);
            } else {
                Log.d(TAG, "blue null ");
                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_NOT_CONNECTED));
            }
            // Resetting the counter lets the next result frame be reported once.
            getresulttime = 0;
        }
    }

    public void ExitMeasure() {
        if (mBluetoothConnector != null) {

            if (downTimer != null)
                downTimer.cancel();
            // The field keeps the paused and destroyed connector, so a later connect call reuses
            // it rather than creating a new one.
            mBluetoothConnector.pause();
            mBluetoothConnector.destroy();
        }
    }

    public void stopMeasure() {
        if (mBluetoothConnector != null) {
            // A stop request outside the prepared state is reported to the listener as not
            // connected instead of being sent.
            if (mBluetoothConnector.GetConnectStatus() == (ConnectStatus.STATUS_MEASURE_PREPARED)) {
                mBluetoothConnector.sendCommand(ConnectProtocol.StopMeasMsg());
                downTimer.cancel();
            } else {

                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_NOT_CONNECTED));
            }
            getresulttime = 0;
        }
    }

    /**
     * All three update methods forward to the device listener and do nothing if none has been set.
     */
    private void updateDeviceConnectStatus(final ConnectStatus status) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(status);
        }
    }

    private void updateDeviceBluetoothExceptionStatus(final BluetoothException exception) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(exception);
        }
    }

    private void updateDeviceMeasureExceptionStatus(final MeasureException measureException) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(measureException);
        }
    }

    public void setDeviceStatusListener(DeviceStatusListener deviceListener) {
        // A null argument is ignored, so a listener, once set, cannot be cleared.
        if (deviceListener != null) {
            mDeviceStatusListener = deviceListener;
        }
    }

    // Collects one received byte into a frame (header 0xAA 0xAA, length at index 3) and handles the frame once complete
    private int recbyte(byte recvbuff) {
        Log.d(TAG, "recbyte " + recvbuff);
        int result = 0;
        boolean finish_rec = false;
        // Keeps the write inside the 1024-byte buffer even if a frame never completes.
        if (this.recIndex < 0 || this.recIndex >= this.recBuff.length) {
            this.recIndex = 0;
        }
        this.recBuff[this.recIndex] = recvbuff;
        // Indexes 0 and 1 must both be 0xAA, or assembly restarts. Index 2 is not checked: it
        // falls to default, and the count is set again at index 3.
        switch (this.recIndex) {
            case 0:
                if (this.recBuff[0] != (byte) 0xAA) {
                    this.recIndex = 0;
                    return 0;
                }
                break;
            case 1:
                if (this.recBuff[1] != (byte) 0xAA) {
                    this.recIndex = 0;
                    return 0;
                }
                break;
            // The length byte L gives data_len = L + 1. The frame ends when data_len reaches 0 at
            // index L + 4, so the frame is L + 5 bytes long; for example 0x03 gives an 8-byte
            // frame and 0x0F gives a 20-byte frame.
            case 3:
                this.data_len = 0;
                if (this.recBuff[3] == 0x03) {
                    this.data_len = 4;
                }
                if (this.recBuff[3] == 0x04) {
                    this.data_len = 5;
                }

                if (this.recBuff[3] == 0x08) {
                    this.data_len = 9;
                }
                if (this.recBuff[3] == 0x0A) {
                    this.data_len = 11;
                }
                if (this.recBuff[3] == 0x0F) {
                    this.data_len = 16;
                }
                // Any length byte not in the list restarts assembly and drops the frame.
                if (this.data_len == 0) {
                    this.recIndex = 0;
                    return 0;
                }
                break;
            default:
                this.data_len--;
                if (this.data_len == 0) {
                    finish_rec = true;
                }
                break;
        }

        // A complete frame is handled by its group byte at index 4 and its command byte at index
        // 5.
        if (finish_rec) {
            if (this.recBuff[4] == 0x01) {
                if (this.recBuff[5] == 0x01) {
                    // Connect reply: status 0x00 moves on to the device-id query, and status 0x01
                    // repeats the connect command.
                    if (this.recBuff[6] == 0x00) {
                        this.mBluetoothConnector.sendCommand(ConnectProtocol.GetDeviceId());
                    } else if (this.recBuff[6] == 0x01) {
                        this.mBluetoothConnector.sendCommand(ConnectProtocol.ConnectMsg());
                    }
                }
                if (this.recBuff[5] == 0x05) {
                    // Each value takes its high byte as it is and its low byte XORed with a later
                    // byte. For example, index 7 = 0x01 and index 10 = 0x21 give a low byte of
                    // 0x20, so p1 = 256 + 32 = 288.
                    int p1 = (this.recBuff[7] & 0xff) * 256;
                    p1 = p1 + ((this.recBuff[7] ^ this.recBuff[10]) & 0xff);
                    int p2 = (this.recBuff[8] & 0xff) * 256;
                    p2 = p2 + ((this.recBuff[8] ^ this.recBuff[11]) & 0xff);
                    measureDataListener.onProcessDataChanged(p1, p2);
                    downTimer.cancel();
                    downTimer.start();
                }
                if (this.recBuff[5] == 0x07) {
                    downTimer.cancel();
                    // Codes 2 and 4 to 7 map to their own exception types; any other code is
                    // reported as TYPE_MEASURE_ERROR_0.
                    int errorCode = this.recBuff[6] & 0xFF;
                    Log.d(TAG, "测量错误 " + errorCode);
                    if (errorCode == 0x02) {
                        updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_2));
                    } else if (errorCode == 0x04) {
                        updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_4));
                    } else if (errorCode == 0x05) {
                        updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_5));
                    } else if (errorCode == 0x06) {
                        updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_6));
                    } else if (errorCode == 0x07) {
                        updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_7));
                    } else {
                        updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_0));
                    }
                }
                if (this.recBuff[5] == 0x06) {
                    // Repeated result frames are ignored until beginMeasure or stopMeasure resets
                    // the counter.
                    if (getresulttime == 0) {
                        downTimer.cancel();
                        // Each reading is a big-endian 16-bit value; for example, bytes 0x00 and
                        // 0x78 at indexes 13 and 14 give a systolic value of 120.
                        maxpressure = (this.recBuff[13] << 8) & 0xFF00 | this.recBuff[14] & 0xFF;
                        minpressure = (this.recBuff[15] << 8) & 0xFF00 | this.recBuff[16] & 0xFF;
                        heartrate = (this.recBuff[17] << 8) & 0xFF00 | this.recBuff[18] & 0xFF;
                        getresulttime++;
                        measureDataListener.onResultDataChanged(maxpressure, minpressure, heartrate);
                    }
                }
            }
            if (this.recBuff[4] == 0x04) {
                // Device-id reply: three 4-character codes come from indexes 6 to 8, and any value
                // not listed becomes "9999".
                if (this.recBuff[5] == 0x03) {
                    String str_ble_m;
                    switch (this.recBuff[6]) {
                        case 0x01:
                            str_ble_m = "0001";
                            break;
                        case 0x02:
                            str_ble_m = "0002";
                            break;
                        default:
                            str_ble_m = "9999";
                            break;
                    }
                    String str_ble_st;
                    switch (this.recBuff[7]) {
                        case 0x01:
                            str_ble_st = "0001";
                            break;
                        case 0x02:
                            str_ble_st = "0002";
                            break;
                        case 0x03:
                            str_ble_st = "0003";
                            break;
                        default:
                            str_ble_st = "9999";
                            break;
                    }
                    String str_ble_slmin;
                    switch (this.recBuff[8]) {
                        case 0x50:
                            str_ble_slmin = "0080";
                            break;
                        case 0x51:
                            str_ble_slmin = "0081";
                            break;
                        case 0x52:
                            str_ble_slmin = "0082";
                            break;
                        case 0x53:
                            str_ble_slmin = "0083";
                            break;
                        default:
                            str_ble_slmin = "9999";
                            break;
                    }

                    String str_ble_type = str_ble_m + str_ble_st + str_ble_slmin;

                    StringBuilder dataBuilder = new StringBuilder();

                    // Bytes 9 to 11 are written as unsigned decimals with a leading zero below 10,
                    // so 5, 26 and 200 give "0526200"; the length of this part varies.
                    for (int i = 9; i < 12; i++) {
                        int imac = this.recBuff[i] & 0xFF;
                        String str = "" + imac;
                        if (imac < 10)
                            str = "0" + str;
                        dataBuilder.append(str);
                    }
                    // Big-endian id from indexes 12 and 13, zero-padded to four digits, so 42
                    // gives "0042"; values above 9999 take five digits.
                    int id = (this.recBuff[12] & 0xFF) * 256 + (this.recBuff[13] & 0xFF);
                    if (id >= 1000)
                        dataBuilder.append(id);
                    else if (id < 1000 && id >= 100) {
                        dataBuilder.append("0");
                        dataBuilder.append(id);
                    } else if (id < 100 && id >= 10) {
                        dataBuilder.append("0");
                        dataBuilder.append("0");
                        dataBuilder.append(id);
                    } else if (id < 10 && id >= 0) {
                        dataBuilder.append("0");
                        dataBuilder.append("0");
                        dataBuilder.append("0");
                        dataBuilder.append(id);
                    }

                    dev_reg_id = "0037" + "0001" + "0082" + "02" + str_ble_type + dataBuilder.toString();

                    try {
                        // Pauses the thread that delivered this byte for 500 ms before the battery
                        // query is sent.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.mBluetoothConnector.sendCommand(ConnectProtocol.GetBattery());
                }

                if (this.recBuff[5] == 0x04) {
                    // Big-endian reading. Values above 4200 count as 100, and each 7.5 below 4200
                    // lowers the result by 1, with integer division. For example, 3825 gives 100 -
                    // 375*100/750 = 50. 3450 and lower values give 0.
                    int vol = (this.recBuff[6] & 0xFF) * 256 + (this.recBuff[7] & 0xFF);
                    if (vol <= 4200) {
                        BattaryQuencity = Math.max(0, 100 - (4200 - vol) * 100 / 750);
                    } else {
                        BattaryQuencity = 100;
                    }
                    // This status is the one beginMeasure checks, so it ends the handshake started
                    // by StartDeviceConnnect.
                    mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                }
            }
            if (this.recBuff[4] == 0x03 && this.recBuff[5] == 0x02 && this.recBuff[6] != 0x00) {
                switch (this.recBuff[6]) {
                    case 0x01:
                        break;
                }
            }

            result = 0;
        }

        // The index moves past the stored byte, and a completed frame resets it so the next byte
        // is read as a header.
        this.recIndex++;
        if (finish_rec) {
            this.recIndex = 0;
        }
        return result;
    }

    /**
     * A null argument is ignored, and recbyte calls this listener on pressure and result frames
     * without checking it.
     */
    public void setMeasureDataListener(MeasureDataListener _measureDataListener) {
        if (null != _measureDataListener) {
            measureDataListener = _measureDataListener;
        }
    }

    /**
     * One overload is used for each event source: connector status, Bluetooth exceptions, and
     * measurement exceptions raised here.
     */
    public interface DeviceStatusListener {
        public void OnDeviceStatusChanged(ConnectStatus status);

        public void OnDeviceStatusChanged(BluetoothException exception);

        public void OnDeviceStatusChanged(MeasureException exception);
    }

    /**
     * onProcessDataChanged gets the two values decoded from each pressure frame;
     * onResultDataChanged gets the final systolic, diastolic and heart-rate readings.
     */
    public interface MeasureDataListener {
        public void onProcessDataChanged(int pressure, int moment_pressure);

        public void onResultDataChanged(int max_pressure, int min_pressure, int heart_rate);


    }
}
