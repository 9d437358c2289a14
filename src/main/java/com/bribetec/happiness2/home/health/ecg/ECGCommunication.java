/*
 * Turns the ECG device's byte stream from a BluetoothConnector into checked frames and forwards
 * their contents to two listeners. One of the StartBluetoothConnect overloads (classic or BLE)
 * registers callbacks, so each received byte goes to recbyte and each status change or error goes
 * to the DeviceStatusListener. recbyte builds a frame in recBuff and checks its XOR checksum. It
 * then either adopts the device's addresses as a handshake reply or dispatches on the command
 * byte. Replies are wrapped by SendBeforPacakage using the stored addresses. A five-second
 * CountDownTimer tears the connection down and reconnects after the device reports an error or
 * shuts off.
 */
package com.bribetec.happiness2.home.health.ecg;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

import java.util.ArrayList;

public class ECGCommunication {
    /**
     * Single shared instance; every caller gets the same receive state and connector.
     */
    private static ECGCommunication instance;
    private DeviceStatusListener mDeviceStatusListener;
    private MeasureDataListener measureDataListener;
    private Context context;
    /**
     * Holds the frame being assembled, one byte per recbyte call, starting at the header byte.
     */
    private byte[] recBuff = new byte[512];
    private int getresulttime = 0;
    private double bsValue;
    private static String TAG = "ECGCommnunication";

    /**
     * Position where the next received byte is stored; reset to 0 after each complete frame, on a
     * bad header or source byte, and when it reaches 512.
     */
    private int recIndex = 0;
    private static final byte LQI = 0x02;//源地址（手机地址）
    private byte[] Aimaddress = new byte[2];//目标地址
    private byte[] Attachaddress = new byte[2];//附加地址
    private int data_len = 0;// recBuff[4]  数据区内容长度

    private BluetoothConnector mBluetoothConnector = null;

    private ECGCommunication(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later contexts are ignored once the instance exists.
     */
    public synchronized static ECGCommunication getInstance(final Context context) {
        if (instance == null) {
            instance = new ECGCommunication(context);
        }
        Log.d(TAG, "ECGCommunication context" + instance);
        return instance;
    }

    /**
     * All-0xFF addresses mark the not-yet-paired state; while they hold, recbyte treats the next
     * valid frame from an unknown address as the handshake reply.
     */
    public void InitDeviceAddress() {
        Log.d(TAG, "InitDeviceAddress");
        Aimaddress[0] = (byte) 0xFF;
        Aimaddress[1] = (byte) 0xFF;
        Attachaddress[0] = (byte) 0xFF;
        Attachaddress[1] = (byte) 0xFF;
    }

    //经典蓝牙初始化
    public void StartBluetoothConnect(BluetoothDevice mBluetoothDevice) {//打开设备
        // Classic Bluetooth path: creates the connector once, resets the addresses, and routes its
        // status, error and byte callbacks into this class before connecting to the given device.
        if (mBluetoothConnector == null) {
            mBluetoothConnector = new BluetoothConnector(context);
            Log.d(TAG, "蓝牙选择返回，开启mBluetoothConnector");
        }
        if (mBluetoothConnector != null) {
            InitDeviceAddress();
            //设置监听，包括连接状态和蓝牙异常状态
            mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(ConnectStatus connectStatus) {
                    Log.d(TAG, "蓝牙选择返回监听 updateDeviceConnectStatus" + connectStatus);

                    updateDeviceConnectStatus(connectStatus);
                }
            });
            mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnector.BluetoothExceptionListener() {
                @Override
                public void onExceptionOcurred(BluetoothException exception) {
                    Log.d(TAG, "蓝牙选择返回异常监听 " + exception.getMessage());
                    updateDeviceBluetoothExceptionStatus(exception);
                }
            });
            mBluetoothConnector.setRecvfuncListerner(new BluetoothConnector.RecvfuncListerner() {
                @Override
                public void OnRecvfunc(byte mbyte) {
                    Log.d(TAG, "setRecvfuncListerner " + mbyte);
                    recbyte(mbyte);
                }
            });


            // Connecting happens only after all three listeners are set, so the earliest callbacks
            // already reach this class.
            mBluetoothConnector.beginConnect(mBluetoothDevice);
        }
    }

    //ble模式初始化
    public void StartBluetoothConnect() {//打开设备
        // When no connector exists yet, getClass() throws a NullPointerException, which the empty
        // catch absorbs; so these logs appear only when reconnecting.
        try {
            Log.d(TAG, "StartBluetoothConnect " + mBluetoothConnector.getClass() + "");
            Log.d(TAG, "StartBluetoothConnect " + mBluetoothConnector.GetConnectStatus());
        } catch (Exception e) {

        }

        if (mBluetoothConnector == null) {
            Log.d(TAG, " new BluetoothConnector(ECGCommunication.");

            // BLE path; because the field is never cleared, a later call, such as the one from
            // downTimer, keeps the existing connector and only re-registers listeners and calls
            // beginConnect again.
            mBluetoothConnector = new BluetoothConnector(context, "1", "1", "finltop");
        }
        if (mBluetoothConnector != null) {
            InitDeviceAddress();//设备初始化

            //设置监听，包括连接状态和蓝牙异常状态
            mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(ConnectStatus connectStatus) {
                    Log.d(TAG, "onConnectStatusChanged " + connectStatus);
                    updateDeviceConnectStatus(connectStatus);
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
                public void OnRecvfunc(byte mbyte) {
                    recbyte(mbyte);
                }
            });
            Log.d(TAG, "beginConnect");
            mBluetoothConnector.beginConnect();
        }
    }

    /**
     * Feeds one byte into the frame parser; a frame is 5 header bytes, then data_len bytes
     * starting with the two attach-address bytes, then one checksum byte. The return value is
     * always 0.
     */
    private int recbyte(byte b) {
        int i;
        recBuff[recIndex] = b;

        switch (recIndex) {
            case 0://帧头判断
                Log.d(TAG, "header " + recBuff[0]);

                // Header byte must have 0x4 or 0x5 in its high nibble; any other byte is dropped,
                // so the parser resynchronises on the next candidate header.
                if (((recBuff[0] & 0xf0) == 0x50 || (recBuff[0] & 0xf0) == 0x40)) {//帧头为0x5*或0x4*
                    ;
                } else {
                    recIndex = 0;
                    return 0;
                }
                break;
            case 1://源地址应该就是0x02，是手机地址
                // Incoming frames must carry 0x02 at index 1; otherwise the partial frame is
                // discarded.
                if (recBuff[1] != LQI) {
                    recIndex = 0;//Check LQI ==2
                    Log.d(TAG, "recBuff[1] != (byte) LQI 不是目标蓝牙设备目标地址 重新连接");
                    return 0;
                }
                break;
            case 4://数据长度
                Log.d(TAG, "数据长度 " + MathUtil.charTo10(recBuff[4]));
                // Until index 4 of a new frame arrives, data_len keeps the previous frame's value;
                // indexes 0 to 3 can never satisfy the completion test below while data_len is not
                // negative.
                data_len = MathUtil.charTo10(recBuff[4]);
                break;
            default:
                break;
        }
        // Compares the index before incrementing; with data_len = 3 the test first passes at index
        // 8, so recIndex becomes 9 and the frame has 3 + 6 = 9 bytes, the same length
        // SendBeforPacakage produces for a one-byte payload.
        if (recIndex++ > data_len + 4) {//数据长度+帧头4字节

            // recIndex is now the frame length, so the last stored byte is the checksum.
            if (CheckRecvCS(recBuff, recIndex)) //如果满足校验值
            {
                if ((Aimaddress[0] == recBuff[2] && Aimaddress[1] == recBuff[3] &&
                        Attachaddress[0] == recBuff[5] && Attachaddress[1] == recBuff[6])) {

                    switch (recBuff[7]) { //命令类型判断
                        case (byte) 0x00:
                            Log.d(TAG, "0x00");
                            switch (recBuff[8]) {
                                case (byte) 0x05://预留
                                    Log.d(TAG, "0x05");
                                    break;
                                case (byte) 0x06://测量过程返回实时值
                                    // The byte is widened with its sign, so progress values above
                                    // 0x7F reach the listener as negative numbers;
                                    // measureDataListener must be set before such frames arrive.
                                    measureDataListener.onProcessDataChanged(recBuff[9]);
                                    break;
                                default:
                                    break;
                            }
                            Log.d(TAG, "蓝牙接收字节的处理 recBuff[7] (byte)0x00: updateConnectStatus MEASURE_PREPARED");
                            break;
                        case (byte) 0x02://结果波形返回
                            ArrayList<Integer> charList = new ArrayList();
                            Log.d(TAG, "0x02 " + MathUtil.bytesToHexString(recBuff));

                            // Samples come from index 11 up to data_len - 2, each stored as 256
                            // minus the value from charTo10; with data_len = 20 that is indexes 11
                            // to 18, eight samples.
                            for (i = 11; i < data_len - 1; i++) {
                                charList.add(256 - MathUtil.charTo10(recBuff[i]));
                            }

                            Log.d(TAG, MathUtil.bytesToHexString(recBuff));
                            measureDataListener.onListResultDataChanged(charList);
                            // The listener gets the value from charTo10 for recBuff[10] as is,
                            // while the log line below prints 256 minus it.
                            measureDataListener.onResultDataChanged(MathUtil.charTo10(recBuff[10]));
                            Log.d(TAG, "onResultDataChanged: " + (256 - MathUtil.charTo10(recBuff[10])));
                            break;
                        case (byte) 0x0b://获取远程历史数值
                            Log.d(TAG, "0x0b");
                            break;
                        case (byte) 0xfb://一键测量
                            Log.d(TAG, "0xfb");
                            break;
                        case (byte) 0xfc://寻找设备蓝牙

                            Log.d(TAG, "this.recBuff[8]0xfc " + recBuff[8] + " 0xfc " + "  mBluetoothConnector.sendCommand PhoneRecvOK");
                            // The device's search reply is acknowledged with the wrapped
                            // PhoneRecvOK frame before the status is set to prepared.
                            mBluetoothConnector.sendCommand(SendBeforPacakage(ECGConnectProtocol.PhoneRecvOK()));
                            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                            break;
                        case (byte) 0xff://设备查询响应，0x00=无错误，其他为有错误
                            Log.d(TAG, "0xff");

                            if (recBuff[8] == (byte) 0x00) {
                                Log.d(TAG, "设备响应 无错误 recBuff[8] == (byte)0x00");

                                mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                            } else {
                                Log.d(TAG, "设备响应 有错误 recBuff[8] == (byte)0x01");
                                mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                // Cancel before start restarts the five-second countdown, so
                                // repeated error frames push the reconnect back rather than
                                // stacking it.
                                downTimer.cancel();
                                downTimer.start();
                            }
                            break;
                        case (byte) 0xfe://关机指令
                            Log.d(TAG, "关机指令，退出测量 状态重新变成正在扫描，重新开始蓝牙连接  ");
                            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                            downTimer.cancel();
                            downTimer.start();
                            break;
                        default:
                            break;
                    }

                } else if (Aimaddress[0] == (byte) 0xFF && Aimaddress[1] == (byte) 0xFF &&
                        Attachaddress[0] == (byte) 0xFF && Attachaddress[1] == (byte) 0xFF) {

                    /*握手的返回*/
                    Aimaddress[0] = recBuff[2];
                    Aimaddress[1] = recBuff[3];
                    Attachaddress[0] = recBuff[5];
                    Attachaddress[1] = recBuff[6];

                    // The device addresses were copied from this frame just above, so later frames
                    // match the first branch and SendBeforPacakage addresses replies to this
                    // device.
                    Log.d(TAG, "mBluetoothConnector.sendCommand PhoneRecvOK");
                    mBluetoothConnector.sendCommand(SendBeforPacakage(ECGConnectProtocol.PhoneRecvOK()));
                    mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);

                }
            }

            // The buffer restarts after any complete frame, including one with a bad checksum or
            // an unmatched address.
            recIndex = 0;
            return 0;
        }

        // Keeps writes inside the 512-byte buffer.
        if (recIndex >= 512) {
            recIndex = 0;
        }

        return 0;
    }

    public void StartDeviceConnnect() {
        Log.d(TAG, "StartDeviceConnnect " + mBluetoothConnector);
        if (mBluetoothConnector != null) {
            recIndex = 0;
            Log.d(TAG, "mBluetoothConnector.sendCommand SearchDevice");
            // SearchDevice is already a full frame with broadcast addresses and checksum, so it is
            // sent without SendBeforPacakage; recIndex is cleared so leftover partial bytes don't
            // prefix the reply.
            mBluetoothConnector.sendCommand(ECGConnectProtocol.SearchDevice());
        } else {
            Log.d(TAG, " 开始连接目标设备失败 ：mBluetoothConnector = null " + (mBluetoothConnector != null));
        }
    }

    /**
     * Wraps a payload as header 0x4f, source 0x02, target address, length, attach address,
     * payload, then an XOR of all earlier bytes; a one-byte payload such as 0xfe gives a 9-byte
     * frame with length byte 3.
     */
    public byte[] SendBeforPacakage(byte[] databuff) {
        Log.d(TAG, "SendBeforPacakage");

        byte sum = 0;

        int datalen = databuff.length;
        byte databuff1[] = new byte[datalen + 7 + 1];

        databuff1[0] = 0x4f;
        databuff1[1] = LQI;//源地址
        databuff1[2] = Aimaddress[0];//目标地址
        databuff1[3] = Aimaddress[1];
        // The length counts the two attach-address bytes as well as the payload.
        databuff1[4] = (byte) (datalen + 2);//数据长度
        databuff1[5] = Attachaddress[0];//附加地址两字节
        databuff1[6] = Attachaddress[1];

        for (int i = 0; i < datalen; i++) {
            databuff1[7 + i] = databuff[i];
        }
        for (int j = 0; j < (datalen + 7); j++) {
            sum ^= databuff1[j];
        }
        databuff1[datalen + 7] = sum;
        return databuff1;
    }

    /**
     * Cancelling the timer first keeps a pending reconnect from firing after the connector is
     * paused and destroyed.
     */
    public void ExitMeasure() {
        if (mBluetoothConnector != null) {
            if (downTimer != null) {
                downTimer.cancel();
            }
            mBluetoothConnector.pause();
            mBluetoothConnector.destroy();
            Log.d(TAG, "ExitMeasure() mBluetoothConnector.pause() destroy()");
        }
    }

    /**
     * The countdown is cancelled only while the status is STATUS_MEASURE_PREPARED; in other states
     * a pending reconnect still runs.
     */
    public void stopMeasure() {
        if (mBluetoothConnector != null) {
            if (mBluetoothConnector.GetConnectStatus() == ConnectStatus.STATUS_MEASURE_PREPARED) {
                downTimer.cancel();
            }
            getresulttime = 0;

        }
    }

    //更新心电设备连接状态mDeviceStatusListener
    private void updateDeviceConnectStatus(ConnectStatus connectStatus) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(connectStatus);
        }
    }

    //更新心电设备蓝牙异常状态mDeviceStatusListener
    private void updateDeviceBluetoothExceptionStatus(BluetoothException exception) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(exception);
        }
    }

    public void setDeviceStatusListener(DeviceStatusListener deviceStatusListener) {
        // A null argument is ignored, so an installed listener cannot be removed this way.
        if (deviceStatusListener != null) {
            mDeviceStatusListener = deviceStatusListener;
        }
    }

    /**
     * Fires once after 5000 ms; ticks do nothing. Started from recbyte on a device error or
     * shutdown frame.
     */
    private CountDownTimer downTimer = new CountDownTimer(5000, 10) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "downTimer onFinish ");
            ExitMeasure();
            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_SCANNING) ;
            // Re-enters the BLE path, so this reconnect applies to the BLE connector even if the
            // classic overload was used first.
            StartBluetoothConnect();
        }
    };


    /**
     * XORs bytes 0 to iLen - 2 and compares the result with byte iLen - 1; the widened sign bits
     * on both sides match, so this equals a byte comparison.
     */
    private boolean CheckRecvCS(byte[] by, int iLen) {
        int i;
        int sum = 0;
        for (i = 0; i < iLen - 1; i++) {
            sum ^= by[i];
        }
        if (sum == by[iLen - 1])
            return true;
        else
            return false;

    }

    /**
     * Receives connection status changes and Bluetooth errors through two overloads of one method
     * name.
     */
    public interface DeviceStatusListener {
        void OnDeviceStatusChanged(ConnectStatus status);

        void OnDeviceStatusChanged(BluetoothException exception);
    }

    public void setMeasureDataListener(MeasureDataListener measureDataListener) {
        if (measureDataListener != null) {
            this.measureDataListener = measureDataListener;
        }
    }

    /**
     * Receives decoded measurement frames; the wave list holds values already inverted as 256
     * minus the sample byte.
     */
    public interface MeasureDataListener {
        void onResultDataChanged(int heartRate);

        void onListResultDataChanged(ArrayList<Integer> wave);

        void onProcessDataChanged(int progress);
    }
}
