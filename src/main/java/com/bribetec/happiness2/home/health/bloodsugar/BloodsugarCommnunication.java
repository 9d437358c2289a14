/*
 * Connects to a blood sugar meter over Bluetooth, sends it framed commands and parses its replies
 * one byte at a time into measurement progress, results and connection status changes. A single
 * shared instance registers itself as the connector's status, exception and byte listener in
 * StartBluetoothConnect; each received byte goes through recbyte, which rebuilds frames in recBuff
 * and forwards them to the registered DeviceStatusListener and MeasureDataListener. The expected
 * order is connect, then StartDeviceConnnect to search, which lets the first valid reply set the
 * device addresses, then beginMeasure once the status is STATUS_MEASURE_PREPARED. On errors or a
 * shutdown frame, a 3-second timer tears the link down and reconnects.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector.BluetoothExceptionListener;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector.ConnectStatusListener;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector.RecvfuncListerner;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

public class BloodsugarCommnunication {

    /**
     * Outgoing frames carry this value at index 1, and incoming frames whose byte 1 differs are
     * rejected in recbyte.
     */
    private static final byte LQI = 0x06;
    /**
     * Assembly buffer for one incoming frame; recIndex is the next write position and wraps to 0
     * at 512.
     */
    private byte[] recBuff = new byte[512];
    private int getresulttime = 0;
    private int recIndex = 0;
    /**
     * Two-byte addresses taken from frame indexes 2–3 (Aimaddress) and 5–6 (Attachaddress); all
     * 0xFF means no device has been learned yet.
     */
    private byte[] Aimaddress = new byte[2];
    private byte[] Attachaddress = new byte[2];
    /**
     * Length byte of the frame being received, read as a signed byte, so values above 0x7F become
     * negative.
     */
    private int data_len = 0;
    private DeviceStatusListener mDeviceStatusListener;
    private MeasureDataListener measureDataListener;
    private double bsValue;
    private BluetoothConnector mBluetoothConnector = null;
    private String TAG = "BloodSugarCommnunication";
    private Context context;
    /**
     * A 3-second countdown whose ticks are ignored; callers cancel then start it so each error
     * restarts the full delay, and on expiry the link is torn down and rebuilt through the
     * no-argument StartBluetoothConnect.
     */
    private CountDownTimer downTimer =  new CountDownTimer(3000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "downTimer onFinish ");
            ExitMeasure();
            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_SCANNING);
            StartBluetoothConnect();

        }
    };

    private static BloodsugarCommnunication instance;


    private BloodsugarCommnunication(Context mContext) {
        this.context = mContext;
    }

    /**
     * The Context given on the first call is kept for the life of the instance; later contexts are
     * ignored.
     */
    public static synchronized BloodsugarCommnunication getInstance(Context mContext) {
        if (instance == null) {
            instance = new BloodsugarCommnunication(mContext);
        }
        return instance;
    }




    /*********************************************************分割线***************************************************************************************************
     * About Bluetooth Connect
     * ******************************************************************************************************************************************************/


    private void InitDeviceAddress() {
        Aimaddress[0] = (byte) 0xFF;
        Aimaddress[1] = (byte) 0xFF;
        Attachaddress[0] = (byte) 0xFF;
        Attachaddress[1] = (byte) 0xFF;
    }

    /*
     * 蓝牙管理器
	 */
    public void StartBluetoothConnect(BluetoothDevice mBluetoothDevice) {
        if (mBluetoothConnector == null) {
            mBluetoothConnector = new BluetoothConnector(context);
            Log.d(TAG, "蓝牙选择返回，开启mBluetoothConnector");
        }
        if (mBluetoothConnector != null) {
            InitDeviceAddress();
            // 蓝牙连接状态
            mBluetoothConnector
                    .setConnectStatusListener(new ConnectStatusListener() {
                        @Override
                        public void onConnectStatusChanged(
                                ConnectStatus connectStatus) {

                            Log.d(TAG, "蓝牙选择返回监听 updateDeviceConnectStatus" + connectStatus);
                            updateDeviceConnectStatus(connectStatus);

                        }
                    });
            // 蓝牙异常
            mBluetoothConnector
                    .setBluetoothExceptionListener(new BluetoothExceptionListener() {
                        @Override
                        public void onExceptionOcurred(
                                BluetoothException bluetoothException) {
                            Log.d(TAG, "蓝牙选择返回异常监听 " + bluetoothException.getMessage());

                            updateDeviceBluetoothExceptionStatus( bluetoothException);

                        }
                    });

            mBluetoothConnector.setRecvfuncListerner(new RecvfuncListerner() {

                @Override
                public void OnRecvfunc(byte recvbyte) {
                    Log.d(TAG, "setRecvfuncListerner " + recvbyte);
                    recbyte(recvbyte);

                }

            });

            mBluetoothConnector.beginConnect(mBluetoothDevice);
        }
    }


	/**
	 * Same wiring as the BluetoothDevice overload, but a new connector is built with extra string
	 * arguments and the target is given as a String.
	 */
	public void StartBluetoothConnect(String mBluetoothDevice){
			if(mBluetoothConnector==null){
			mBluetoothConnector=new BluetoothConnector(context, "1", "1", "yicheng");
                Log.d(TAG, "开始建立连接  mBluetoothConnector.StartBluetoothConnect()");
        }
		if (mBluetoothConnector != null) {
				InitDeviceAddress();
                Log.d(TAG, "开始建立连接  mBluetoothConnector != null 蓝牙连接状态监听 InitDeviceAddress");
				// 蓝牙连接状态
				mBluetoothConnector.setConnectStatusListener(new ConnectStatusListener() {
					@Override
					public void onConnectStatusChanged(ConnectStatus connectStatus) {
						updateDeviceConnectStatus(connectStatus);
					}
				});
				// 蓝牙异常
				mBluetoothConnector.setBluetoothExceptionListener(new BluetoothExceptionListener() {
                    @Override
                    public void onExceptionOcurred(BluetoothException bluetoothException) {
                        Log.d(TAG, "蓝牙异常监听 " + bluetoothException.getMessage());

                        updateDeviceBluetoothExceptionStatus(bluetoothException);
                    }
                });

			mBluetoothConnector.setRecvfuncListerner(new RecvfuncListerner() {

                @Override
                public void OnRecvfunc(byte recvbyte) {
                    Log.d(TAG, "setRecvfuncListerner " + recvbyte);
                    recbyte(recvbyte);

                }

			});

			 mBluetoothConnector.beginConnect(mBluetoothDevice);
		}
	}

	/**
	 * Same wiring again with no explicit target; this is the path used by the timer to reconnect
	 * after an error.
	 */
	public void StartBluetoothConnect(){
			if(mBluetoothConnector==null){
			mBluetoothConnector=new BluetoothConnector(context, "1", "1", "yicheng");
                Log.d(TAG, "开始建立连接  mBluetoothConnector.StartBluetoothConnect()");
        }
		if (mBluetoothConnector != null) {
				InitDeviceAddress();
                Log.d(TAG, "开始建立连接  mBluetoothConnector != null 蓝牙连接状态监听 InitDeviceAddress");
				// 蓝牙连接状态
				mBluetoothConnector.setConnectStatusListener(new ConnectStatusListener() {
					@Override
					public void onConnectStatusChanged(ConnectStatus connectStatus) {
						updateDeviceConnectStatus(connectStatus);
					}
				});
				// 蓝牙异常
				mBluetoothConnector.setBluetoothExceptionListener(new BluetoothExceptionListener() {
                    @Override
                    public void onExceptionOcurred(BluetoothException bluetoothException) {
                        Log.d(TAG, "蓝牙异常监听 " + bluetoothException.getMessage());

                        updateDeviceBluetoothExceptionStatus(bluetoothException);
                    }
                });


			mBluetoothConnector.setRecvfuncListerner(new RecvfuncListerner() {

                @Override
                public void OnRecvfunc(byte recvbyte) {
                    Log.d(TAG, "setRecvfuncListerner " + recvbyte);
                    recbyte(recvbyte);

                }

			});

			 mBluetoothConnector.beginConnect();
		}
	}

    /**
     * 蓝牙连接成功 开始通信 发送搜索设备指令帧
     *
     */
    public void StartDeviceConnnect() {
        if (mBluetoothConnector != null) {
            recIndex = 0;
            Log.d(TAG, "mBluetoothConnector.sendCommand SearchDevice");
            mBluetoothConnector.sendCommand(BloodsugarConnectProtocol
                    .SearchDevice());
        } else {
            Log.d(TAG, " 开始连接目标设备失败 ：mBluetoothConnector = null "
                    + (mBluetoothConnector != null ? true : false));

        }

    }

    /**
     * 打包血糖发送指令组成完整通信帧
     *
     * @param senddata 血糖指令
     *
     */
    private byte[] SendBeforPacakage(byte[] senddata) {
        int m = 0;
        int sendlen = senddata.length;
        int start = 0;
        int checksum = 0;
        byte[] sendBuff = new byte[sendlen + 8];
        sendBuff[start++] = 0x4F;
        sendBuff[start++] = LQI;	//6
        sendBuff[start++] = Aimaddress[0];
        sendBuff[start++] = Aimaddress[1];
        sendBuff[start++] = (byte) (sendlen + 2);
        sendBuff[start++] = Attachaddress[0];
        sendBuff[start++] = Attachaddress[1];
        System.arraycopy(senddata, 0, sendBuff, start, sendlen);
        start += sendlen;
        for (m = 0; m < start; m++) {
            checksum ^= sendBuff[m];
        }

        sendBuff[start] = (byte) checksum;

        return sendBuff;
    }



    /**
     *
     * 开始等待测量结果
     *
     */
    public boolean beginMeasure() {
        boolean beginval = false;
        if (mBluetoothConnector != null) {
            Log.d(TAG, "blue begin " + mBluetoothConnector.GetConnectStatus());
            if (mBluetoothConnector.GetConnectStatus().equals(
                    ConnectStatus.STATUS_MEASURE_PREPARED)) {

                beginval = true;
                Log.d(TAG, "STATUS_MEASURE_PREPARED   sendCommand GetLastData");
                mBluetoothConnector.sendCommand(SendBeforPacakage(BloodsugarConnectProtocol.GetLatsetData()));
            } else {
                Log.d(TAG, "状态不是STATUS_MEASURE_PREPARED ，" + mBluetoothConnector.GetConnectStatus());
            }
            getresulttime = 0;
        } else {
            Log.d(TAG, "beginMeasure() 失败 mBluetoothConnector = null");
        }

        return beginval;
    }

    /**
     *
     * 退出测量
     *
     */
    public void ExitMeasure() {
        if (mBluetoothConnector != null) {
            if(downTimer!=null){
                downTimer.cancel();
            }
            mBluetoothConnector.pause();
            mBluetoothConnector.destroy();

            Log.d(TAG, "ExitMeasure() mBluetoothConnector.pause() destroy()");
        }

    }
    /**
     *
     * 结束测量
     *
     */
    public void stopMeasure() {
        if (mBluetoothConnector != null) {
            if (mBluetoothConnector.GetConnectStatus() ==ConnectStatus.STATUS_MEASURE_PREPARED){
                downTimer.cancel();
            }
            getresulttime = 0;
        }

    }



    private void updateDeviceConnectStatus(ConnectStatus connectStatus) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(connectStatus);
        }
    }

    private void updateDeviceBluetoothExceptionStatus(BluetoothException errormsg) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(errormsg);
        }
    }

    /**
     * 回调函数 设置监听
     */
    public void setDeviceStatusListener(DeviceStatusListener mDeviceStatusListener) {
        if (mDeviceStatusListener != null)
            this.mDeviceStatusListener = mDeviceStatusListener;
    }



    /**
     * 逐字节接收数据，拼装并解析通信帧
     */
    @SuppressWarnings("static-access")
    private void recbyte(byte recvbyte) {
        byte commands = 0;
        int state = 0;
        recBuff[recIndex] = recvbyte;
        switch (recIndex) {
            case 0:
                if ((recBuff[0] & 0xF0) == 0x50
                        || (recBuff[0] & 0xF0) == 0x40)
                    state = 1;
                else
                    recIndex = 0;
                break;
            case 1:
                if (recBuff[recIndex] == LQI)
                    state = 1;
                else {
                    // Besides resetting, a bad byte 1 reports STATUS_CONNECT_ERROR and restarts
                    // the 3-second reconnect countdown.
                    recIndex = 0;
                    Log.d(TAG, "recBuff[1] != (byte) LQI 不是目标蓝牙设备目标地址 重新连接");
                    mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_CONNECT_ERROR);
                    downTimer.cancel();
                    downTimer.start();
                }
                break;
            case 2:
            case 3:
                state = 1;
                break;

            case 4:
                data_len = recBuff[recIndex];
                state = 1;
                break;


            default:
                // Reached for indexes 5 and up. With a negative data_len, the test passes at index
                // 5, so a six-byte frame is checked.
                if (recIndex > data_len + 4) {
                    boolean checksumpass = CheckRecvCS(recBuff, recIndex + 1);
                    if (checksumpass == true) {//校验成功
                        // Commands are acted on only if the frame's addresses match the learned
                        // ones; otherwise the else branch may learn them.
                        if (Aimaddress[0] == recBuff[2] && Aimaddress[1] == recBuff[3] &&
                                Attachaddress[0] == recBuff[5] && Attachaddress[1] == recBuff[6]) {
                            commands = recBuff[7];
                            int result;
                            // Cases use signed byte values, so -1, -2, -4 and -5 match 0xFF, 0xFE,
                            // 0xFC and 0xFB.
                            switch (commands) {
                                case 0:
                                    // Sub-command 0x06 reports progress from byte 9, cast from a
                                    // signed byte, so raw values above 0x7F arrive as negative
                                    // ints. The following check only logs.
                                    switch (recBuff[8]) {
                                        case 0x06:
                                            // 测量过程数据
                                            measureDataListener.onProcessDataChanged((int)recBuff[9]);
                                            break;
                                    }
                                    if (recBuff[7] == 0x00) {
                                        Log.d(TAG, "蓝牙接收字节的处理 recBuff[7] (byte)0x00: updateConnectStatus MEASURE_PREPARED");
                                    }
                                    break;



                                case -1://0xff
                                    // An acknowledgement with status 0 marks the device ready; any
                                    // other status is treated as the device being off and
                                    // schedules a reconnect.
                                    if (recBuff[8] == (byte)0x00) { //无错误
                                        Log.d(TAG, "设备响应 无错误 recBuff[8] == (byte)0x00");
                                        mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                                    } else {                        //有错误
                                        Log.d(TAG, "设备响应 有错误 recBuff[8] == (byte)0x01");
                                        mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                        downTimer.cancel();
                                        downTimer.start();
                                    }
                                    break;

                                case -2://0xFE
                                    Log.d(TAG, "关机指令，退出测量 状态重新变成正在扫描，重新开始蓝牙连接  ");
                                    mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_DEVICE_OFF);
                                    downTimer.cancel();
                                    downTimer.start();
                                    break;

                                case -4://0xFC
                                    break;

                                case -5://0xFB
                                    break;
                                // Result is big-endian unsigned from bytes 9–10. Example: 0x01,
                                // 0x2C gives 256 + 44 = 300.
                                case 6://接收测量结果
                                    result = (recBuff[9] & 0xff) + 0;
                                    result *= 256;
                                    result += (recBuff[10] & 0xff);
                                    measureDataListener.onResultDataChanged(result);

                                    break;

                                case 11:
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Addresses are learned only while still all 0xFF. After that, frames
                            // from other addresses are silently dropped until InitDeviceAddress
                            // runs again.
                            if (Aimaddress[0] == (byte) 0xFF
                                    && Aimaddress[1] == (byte) 0xFF
                                    && Attachaddress[0] == (byte) 0xFF
                                    && Attachaddress[1] == (byte) 0xFF) {
                                Aimaddress[0] = recBuff[2];
                                Aimaddress[1] = recBuff[3];

                                Attachaddress[0] = recBuff[5];
                                Attachaddress[1] = recBuff[6];
                                Log.d(TAG, "搜寻设备赋初值后发送   PhoneRecvOK()");
                                // The reply is framed with the addresses just learned, and the
                                // status then moves to STATUS_MEASURE_PREPARED so beginMeasure can
                                // proceed.
                                mBluetoothConnector.sendCommand(SendBeforPacakage(BloodsugarConnectProtocol.PhoneRecvOK()));
                                mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                            }

                        }
                    }


                    // Every completed frame resets the index, whether it passed the checksum or
                    // not, so the next byte starts a new frame.
                    recIndex = 0;
                    state = 0;
                } else {
                    state = 1;
                }

                break;
        }
        if (state == 1) {
            recIndex++;
            // Prevents writing past recBuff; a frame longer than 512 bytes overwrites its own
            // start.
            if (recIndex >= 512) {
                recIndex = 0;
            }
        }

    }

    /**
     * 通信帧 命令格式 命令试图名称 数据校验码
     * 校验方式：指令除最后一位数据，求异或运算获得数据校验码
     */
    private boolean CheckRecvCS(byte[] packet, int packetlen) {
        boolean successflag = false;
        byte cs = 0x00;
        for (int i = 0; i < packetlen - 1; i++) {
            cs = (byte) (cs ^ packet[i]);
        }
        if (cs == packet[packetlen - 1]) {
            successflag = true;
        } else {
            successflag = false;
        }
        return successflag;
    }

    /**
     * 监听测量数据变化
     */
    public void setMeasureDataListener(MeasureDataListener mMeasureDataListener) {
        if (mMeasureDataListener != null)
            this.measureDataListener = mMeasureDataListener;
    }

    public interface MeasureDataListener {
        void onProcessDataChanged(int progress);

        void onResultDataChanged(int result);

    }



    public interface DeviceStatusListener {
        void OnDeviceStatusChanged(ConnectStatus status);
        void OnDeviceStatusChanged(BluetoothException exception);
    }

}
