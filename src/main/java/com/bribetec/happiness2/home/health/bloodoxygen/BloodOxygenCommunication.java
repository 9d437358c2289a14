/*
 * Wraps the Bluetooth link to a blood-oxygen meter behind one shared instance.
 * StartBluetoothConnect creates a BluetoothConnector, registers its status, exception and byte
 * callbacks, and begins connecting. Each received byte goes to recByte, which builds frames in
 * recBuff, checks the XOR checksum, learns the device's two address pairs from the first valid
 * frame, and then acts on the command byte: it updates connector status or passes readings to the
 * MeasureDataListener. Later outgoing payloads are framed by SendBeforePackage with the learned
 * addresses. Two five-second timers tear the link down through ExitMeasure and reconnect when they
 * run out, and beginMeasure only sends once the status is STATUS_MEASURE_PREPARED.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

import java.util.Arrays;

/*
对血氧仪的蓝牙连接进行了封装。
 */
public class BloodOxygenCommunication {
    /**
     * The shared instance, created once by getInstance and kept with the first context passed in.
     */
    private static BloodOxygenCommunication instance = null;
    private Context context;
    private MeasureDataListener measureDataListener;
    private DeviceStatusListener mDeviceStatusListener;
    private int mSpo2;
    private int mPulseRate;

    /**
     * Frame assembly buffer; recIndex is the position the next byte is written to and wraps to 0
     * at 512.
     */
    private byte[] recBuff = new byte[512];
    private int getresulttime = 0;
    private int recIndex = 0;
    /**
     * Written as byte 1 of every framed command, and required as byte 1 of every incoming frame.
     */
    private static final byte LQI = (byte)0x01;
    /**
     * Both address pairs hold 0xFF 0xFF until learned from bytes 2-3 and 5-6 of the first valid
     * frame; frames are then accepted only if they carry the same values.
     */
    private byte[] Aimaddress = new byte[2];
    private byte[] Attachaddress = new byte[2];
    /**
     * Length byte (byte 4) of the frame being received; the frame ends once recIndex exceeds
     * data_len + 4.
     */
    private int data_len = 0;

    private BluetoothConnector mBluetoothConnector = null;

    private String TAG = "BloodOxygenCommunication";


    private BloodOxygenCommunication(Context context) {
        this.context = context;

    }

    /**
     * 获取 BloodOxygenCommunication 实例
     */
    public static synchronized BloodOxygenCommunication getInstance(Context context) {
        if (instance == null) {
            instance = new BloodOxygenCommunication(context);
        }
        return instance;
    }



    /**
     * Started by recByte on a wrong LQI byte, a device error reply or a 0xFE frame. After 5000 ms
     * it closes the link, reports scanning and reconnects by reusing the existing connector,
     * because the field is not cleared.
     */
    private CountDownTimer downTimer = new CountDownTimer(5000, 10) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            Log.d(TAG, "downTimer onFinish ");
            ExitMeasure();
            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            StartBluetoothConnect();

        }
    };

    /**
     * Started after each result frame; when it runs out it does the same teardown and reconnect as
     * downTimer.
     */
    private CountDownTimer keepTimer = new CountDownTimer(5000, 10) {

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            Log.d(TAG, "downTimer onFinish ");
            ExitMeasure();
            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            StartBluetoothConnect();

        }
    };


    /**
     * Resetting both pairs to 0xFF makes the next valid frame count as the first, so the addresses
     * are learned again for the new link.
     */
    private void InitDeviceAddress() {
        Aimaddress[0] = (byte)0xFF;
        Aimaddress[1] = (byte)0xFF;

        Attachaddress[0] = (byte)0xFF;
        Attachaddress[1] = (byte)0xFF;
    }

    /**
     * The connector is created with fixed arguments on the first call only; the three listeners
     * are registered again on each call, and addresses are reset before beginConnect.
     */
    public void StartBluetoothConnect() {
        if (mBluetoothConnector == null) {
            mBluetoothConnector = new BluetoothConnector(context, "1", "1", "finltop");
        }
        InitDeviceAddress();


        mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(ConnectStatus connectStatus) {
                Log.d(TAG, "蓝牙监听 updateDeviceConnectStatus" + connectStatus);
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
            public void OnRecvfunc(byte recvByte) {

                recByte(recvByte);

            }
        });
        mBluetoothConnector.beginConnect();
    }

    /**
     * Connects to a chosen device. A connector already made by either overload is reused, so the
     * one-argument constructor runs only if none exists yet.
     */
    public void StartBluetoothConnect(BluetoothDevice device) {
        if (mBluetoothConnector == null) {
            mBluetoothConnector = new BluetoothConnector(context);
            Log.d(TAG, "蓝牙选择返回，开启mBluetoothConnector");
        }
        if (mBluetoothConnector != null) {

            InitDeviceAddress();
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
                public void OnRecvfunc(byte recvByte) {
                    recByte(recvByte);
                }
            });
            mBluetoothConnector.beginConnect(device);
        }
    }

    /**
     * Resets recIndex so that any half-received frame is dropped. SearchDevice is already a
     * complete frame, so it is sent without SendBeforePackage.
     */
    public void startDeviceConnect() {
        if (mBluetoothConnector != null) {
            recIndex = 0;
            Log.d(TAG, "mBluetoothConnector.sendCommand SearchDevice");
            mBluetoothConnector.sendCommand(BloodOxygenConnectProtocol.SearchDevice());


        } else {
            Log.d(TAG, " 开始连接目标设备失败 ：mBluetoothConnector = null " + (mBluetoothConnector != null ? true : false));
        }

    }

    /**
     * Frame layout: 0x5F, LQI, the two target address bytes, payload length + 2, the two attach
     * address bytes, the payload, then the XOR of all earlier bytes. For example, the four-byte
     * GetLatsetData payload gives a 12-byte frame with length byte 6.
     */
    private byte[] SendBeforePackage(byte[] InputArray) {
        int i;
        int InputArrayLen = InputArray.length;
        Log.d(TAG, "SendBeforePackage InputArrayLen: " + InputArrayLen);
        byte[] SendArray = new byte[InputArrayLen + 7 + 1];
        byte BSum = 0;

        SendArray[0] = (byte)0x5F;
        SendArray[1] = LQI;
        SendArray[2] = Aimaddress[0];
        SendArray[3] = Aimaddress[1];
        SendArray[4] = (byte)(InputArrayLen + 2);
        SendArray[5] = Attachaddress[0];
        SendArray[6] = Attachaddress[1];
        System.arraycopy(InputArray, 0, SendArray, 7, InputArrayLen);
        for (i = 0; i < InputArrayLen + 7; i++) {
            BSum ^= SendArray[i];
        }
        SendArray[InputArrayLen + 7] = BSum;
        return SendArray;
    }

    /**
     * Sends the latest-data request only in STATUS_MEASURE_PREPARED and returns whether it was
     * sent. getresulttime is reset whenever a connector exists.
     */
    public boolean beginMeasure() {
        Log.d(TAG, "开始测量 " + (mBluetoothConnector != null ? mBluetoothConnector.GetConnectStatus() : null));
        boolean result = false;
        if (mBluetoothConnector != null) {
            if (mBluetoothConnector.GetConnectStatus().equals(ConnectStatus.STATUS_MEASURE_PREPARED)) {
                Log.d(TAG, "mBluetoothConnector.sendCommand GetLastData");
                result = true;
                mBluetoothConnector.sendCommand(SendBeforePackage(BloodOxygenConnectProtocol.GetLatsetData()));
            } else {
                Log.d(TAG, "蓝牙连接成功，状态不是STATUS_MEASURE_PREPARED");
                result = false;
            }
            getresulttime = 0;
        } else {
            Log.d(TAG, "beginMeasure() 失败 mBluetoothConnector = null");
            result = false;
        }

        return result;
    }

    /**
     * Cancels both timers before pausing and destroying the connector. With no connector it does
     * nothing, and the timers keep running.
     */
    public void ExitMeasure() {
        Log.d(TAG, "ExitMeasure() ");
        if (mBluetoothConnector != null) {
            if (downTimer != null)
                downTimer.cancel();
            Log.d(TAG, "keepTimer() ");
            if (keepTimer != null)
                keepTimer.cancel();
            Log.d(TAG, "ExitMeasure() mBluetoothConnector.pause() destroy()0");
            mBluetoothConnector.pause();
            Log.d(TAG, "ExitMeasure() mBluetoothConnector.pause() destroy()1");
            mBluetoothConnector.destroy();
            Log.d(TAG, "ExitMeasure() mBluetoothConnector.pause() destroy()2");
        }
    }

    /**
     * Stops the timers but leaves the link open, unlike ExitMeasure.
     */
    public void stopMeasure() {
        if (mBluetoothConnector != null) {

            // downTimer is cancelled only in the prepared state; keepTimer is always cancelled.
            if (mBluetoothConnector.GetConnectStatus() == ConnectStatus.STATUS_MEASURE_PREPARED) {
                downTimer.cancel();
            }
            keepTimer.cancel();
            getresulttime = 0;
        }
    }

    /**
     * Forwards connector status to the app listener; the update is dropped if no listener is set.
     */
    private void updateDeviceConnectStatus(ConnectStatus connectStatus) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(connectStatus);

        }
    }

    private void updateDeviceBluetoothExceptionStatus(BluetoothException exception) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(exception);

        }
    }

    /**
     * A null argument is ignored, so the listener cannot be cleared this way.
     */
    public void setDeviceStatusListener(DeviceStatusListener listener) {
        if (listener != null) {
            this.mDeviceStatusListener = listener;
        }
    }

    /**
     * Uses the same rule SendBeforePackage writes: the XOR of the first RLen - 1 bytes must equal
     * the last byte.
     */
    private boolean CheckRecvCS(byte[] respArray, int RLen) {
        int j = 0;
        byte BRecv = 0;
        boolean resultCheck = false;
        Log.d(TAG, "byte[] recv " + Arrays.toString(respArray));

        for (j = 0; j < RLen - 1; j++) {
            BRecv ^= respArray[j];
        }

        if (BRecv == respArray[RLen - 1]) {
            resultCheck = true;
        }


        return resultCheck;
    }

    /**
     * Handles one byte at a time, choosing its step by position. Bytes 0, 1 and 4 are validated or
     * stored as they arrive, and the whole frame is parsed when its last byte comes in.
     */
    private void recByte(byte b) {
        recBuff[recIndex] = b;
        switch (recIndex) {
            case 0: {
                //匹配帧头 0
                if ((recBuff[0] & 0xF0) != 0x50) {
                    ///判断是否为收发包
                    if ((recBuff[0] & 0xF0) != 0x40) {
                        recIndex = 0;
                        return;
                    }
                }
            }

            break;
            case 1: {
                // A wrong LQI drops the frame, reports a connect error and restarts downTimer, so
                // the link is rebuilt in 5 s unless a timer is cancelled first.
                if (recBuff[1] != LQI) {
                    //不是目标蓝牙设备
                    recIndex = 0;
                    Log.d(TAG, "recBuff[1] != (byte) LQI 不是目标蓝牙设备目标地址 重新连接");
                    mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_CONNECT_ERROR);
                    downTimer.cancel();

                    downTimer.start();
                    return;
                }
            }

            break;
            case 2:
            case 3: {
                break;
            }
            case 4: {
                //LEN
                data_len = recBuff[4];
            }
            break;
            default: {
                // With data_len 6 the frame completes at index 11, giving rLen 12; this matches
                // the 12-byte frame SendBeforePackage builds for a four-byte payload.
                if (recIndex > data_len + 4) { //判断包是不是接收完成
                    //接收完成
                    int rLen = recIndex + 1;
                    // A frame with a bad checksum is dropped without logging, because recIndex is
                    // reset below.
                    if (CheckRecvCS(recBuff, rLen)) {
                        //符合规定的包格式可以开始包解析工作
                        if ((Aimaddress[0] == recBuff[2]) && (Aimaddress[1] == recBuff[3]) && (Attachaddress[0] == recBuff[5]) && (Attachaddress[1] == recBuff[6])) {
                            //表示这个是非第一次包，按指令解析
                            switch (recBuff[7]) {
                                // A zero status byte 8 means the device is ready. Any other value
                                // reports the device as off and schedules a reconnect.
                                case (byte)0xFF: {
                                    Log.d(TAG, "0xff  设备响应");
                                    Log.d(TAG, "recBuff[8] == (byte)0x00 " + recBuff[8]);
                                    if (recBuff[8] == (byte)0x00) {
                                        Log.d(TAG, "设备响应 无错误 recBuff[8] == (byte)0x00");  //设备正常
                                        mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);

                                    } else {
                                        Log.d(TAG, "设备响应 有错误 recBuff[8] == (byte)0x01");                    //设备异常
                                        mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                        downTimer.cancel();
                                        downTimer.start();

                                    }
                                }
                                break;
                                // This reply always reports the device as off and schedules a
                                // reconnect through downTimer.
                                case (byte)0xFE: {
                                    Log.d(TAG, "受到指令，准备接受，完成发送，没有错误 退出测量 状态重新变成正在扫描，重新开始蓝牙连接  ");

                                    mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                    downTimer.cancel();
                                    downTimer.start();

                                }
                                break;
                                case (byte)0x0B: {

                                }
                                break;
                                // measureDataListener is called without a null check, so it must
                                // be set before frames arrive. In the 0x01 case the progress value
                                // passed is byte 8 itself, which is always 1 there.
                                case 0x00: {
                                    Log.d(TAG, "recBuff[7] 0x00");
                                    switch (recBuff[8]) {

                                        case (byte)0x01: {
                                            measureDataListener.onProcessDataChanged(recBuff[8]);

                                        }
                                        break;
                                        case (byte)0x05: {

                                        }
                                        break;

                                        default:
                                            break;
                                    }
                                    Log.d(TAG, "蓝牙接收字节的处理 recBuff[7] (byte)0x00: updateConnectStatus MEASURE_PREPARED");

                                }
                                break;
                                case 0x01: {

                                    Log.d(TAG, "9血氧 " + recBuff[9] + " 10脉率 " + recBuff[10]);
                                    // SpO2 and pulse rate are bytes 9 and 10, read unsigned.
                                    measureDataListener.onResultDataChanged(recBuff[9] & 0xFF, recBuff[10] & 0xFF);
                                    // Each result frame starts keepTimer.
                                    keepTimer.start();

                                }
                                break;
                                default:
                                    break;
                            }
                        } else {
                            //如果接收到的包是第一次
                            if (Aimaddress[0] == (byte)0xFF && Aimaddress[1] == (byte)0xFF && Attachaddress[0] == (byte)0xFF && Attachaddress[1] == (byte)0xFF) {
                                //这里表面还并没最终连接成功，所以需要我发一条信息给客户端确定最终是否连接成功
                                //赋值给相对应的目标地址
                                Aimaddress[0] = recBuff[2];
                                Aimaddress[1] = recBuff[3];
                                Attachaddress[0] = recBuff[5];
                                Attachaddress[1] = recBuff[6];
                                // Status becomes prepared, and the acknowledgement is framed with
                                // the addresses just learned, so it goes to the device that sent
                                // this frame.
                                mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);

                                Log.d(TAG, "mBluetoothConnector.sendCommand:  PhoneRecvOK()");

                                mBluetoothConnector.sendCommand(SendBeforePackage(BloodOxygenConnectProtocol.PhoneRecvOK()));

                            } else {

                                // Addresses are already learned and this frame's differ, so it is
                                // ignored and only logged.
                                Log.d(TAG, "蓝牙接收字节的处理 连接失败 不是目标蓝牙设备目标地址 重新连接");

                            }

                        }
                    }
                    // Runs for every completed frame, valid or not, so the next byte is read as a
                    // header.
                    recIndex = 0;
                    return;
                }
                break;
            }
        }
        // The wrap keeps writes inside the 512-byte buffer; a frame longer than that is cut and
        // parsing starts again at index 0.
        recIndex++;
        if (recIndex >= recBuff.length) {
            recIndex = 0;
        }
        return;
    }


    public void setMeasureDataListener(MeasureDataListener listener) {
        if (listener != null) {
            this.measureDataListener = listener;
        }
    }


    /**
     * Fed from 0x00 frames (progress) and 0x01 frames (SpO2 and pulse rate, read unsigned from
     * bytes 9 and 10).
     */
    public interface MeasureDataListener {
        public void onProcessDataChanged(int prog);

        public void onResultDataChanged(int spo2, int pulserate);

        public void onResultDataChanged(int pr);
    }

    /**
     * Gets connector status changes and Bluetooth exceptions, forwarded from the callbacks
     * registered in StartBluetoothConnect.
     */
    public interface DeviceStatusListener {

        public void OnDeviceStatusChanged(ConnectStatus status);

        public void OnDeviceStatusChanged(BluetoothException exception);
    }


}
