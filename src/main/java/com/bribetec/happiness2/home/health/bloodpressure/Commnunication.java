/*
 * Drives a Bluetooth blood-pressure meter through one shared instance that owns a
 * BluetoothConnector, relays its status and exception events to a DeviceStatusListener, and feeds
 * each received byte to a frame parser. Callers run StartBluetoothConnect, then
 * StartDeviceConnnect. After that the parser answers the device itself: a successful connect reply
 * requests the device id, the id reply requests the battery level and starts measuring, and the
 * battery reply marks the link STATUS_MEASURE_PREPARED. beginMeasure and stopMeasure send their
 * commands only in that state; otherwise they report TYPE_NOT_CONNECTED. Samples and results go to
 * the MeasureDataListener, and device errors go to the DeviceStatusListener.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribetec.happiness2.home.health.bluetooth.BluetoothConnector;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

public class Commnunication {
    /**
     * Receives live pressure samples and the final result. recbyte calls it without a null check,
     * so it must be set before measurement frames arrive.
     */
    private MeasureDataListener measureDataListener;
    /**
     * Receives connect status, Bluetooth exceptions and measurement errors; while it is null,
     * those events are dropped.
     */
    private DeviceStatusListener mDeviceStatusListener;
    private static Commnunication instance;
    /**
     * Kept from the first getInstance call and passed to each BluetoothConnector created here.
     */
    private Context context;
    /**
     * Holds the frame being assembled, indexed by recIndex: bytes 0 and 1 must both be 0xAA, byte
     * 3 is a length code, and the payload starts at byte 4.
     */
    private byte[]		recBuff		= new byte[1024];
    /**
     * Set to 1 after the first result frame so that repeated result frames are ignored;
     * beginMeasure and stopMeasure reset it to 0.
     */
    private int        getresulttime=0; //获取结果的次数
    /**
     * Position where the next received byte is stored; it returns to 0 after a complete or
     * rejected frame.
     */
    private int			recIndex	= 0;
    /**
     * Bytes still expected after index 3; it is decremented once per byte, and the frame is
     * decoded when it reaches 0.
     */
    private int			data_len	= 0;
     private String dev_reg_id; //设备注册号
    /**
     * These three values are filled from bytes 13 to 18 of a result frame.
     */
    private int maxpressure ; //最高压
    private int minpressure; //最低压
    private int heartrate; //心率
    /**
     * A percentage from 0 to 100, recomputed on each battery frame; it stays 0 until the first one
     * arrives.
     */
    private int               BattaryQuencity            = 0;     //电池电量
    /**
     * Created lazily by either StartBluetoothConnect overload and reused afterwards, so the
     * constructor arguments of whichever overload ran first stay in effect.
     */
    private BluetoothConnector mBluetoothConnector=null;

    private String TAG="Commnunication";
    /**
     * Three-second timer, restarted when measuring starts and on each process-data frame, and
     * cancelled on results, errors, stop and exit. Both callbacks are empty, so expiry triggers
     * nothing here.
     */
    private CountDownTimer downTimer = new CountDownTimer(3000,10) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Private, so instances come only from getInstance.
     */
    private Commnunication(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy singleton: the first caller's context is kept, and contexts passed in
     * later calls are ignored.
     */
    public static synchronized Commnunication getInstance(Context context) {
        if (instance == null) {
            instance = new Commnunication(context);
        }
        return instance;
    }

    /**
     * 获取电池电量
     */
    public int GetBattaryQuencity() {
        // Returns the percentage from the last battery frame, or 0 before any has been received.
        return BattaryQuencity;
    }

    /**
     * The three listeners are registered again on every call, even when the connector already
     * exists, before beginConnect(device) starts the link.
     */
    public void StartBluetoothConnect(BluetoothDevice device){
        if(mBluetoothConnector==null){
            mBluetoothConnector = new BluetoothConnector(
                    context);
            Log.d(TAG, "蓝牙选择返回，开启mBluetoothConnector");
        }

        // Always true here, since the field was just assigned if it was null.
        if(mBluetoothConnector!=null) {
            mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(ConnectStatus status) {
                    Log.d(TAG, "onConnectStatusChanged " + status);
                    updateDeviceConnectStatus(status);
                }
            });
            mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnector.BluetoothExceptionListener() {
                @Override
                public void onExceptionOcurred(BluetoothException e) {
                    Log.d(TAG, "蓝牙异常监听 " + e.getMessage());
                    updateDeviceBluetoothExceptionStatus(e);
                }
            });

            // Every incoming byte goes to recbyte, which assembles frames and reacts to them.
            mBluetoothConnector.setRecvfuncListerner(new BluetoothConnector.RecvfuncListerner() {
                @Override
                public void OnRecvfunc(byte recv) {
                    Log.d(TAG, "setRecvfuncListerner " + recv);
                    recbyte(recv);//收到数据
                }
            });


            mBluetoothConnector.beginConnect(device);
        }
    }

    /**
     * Same setup as the device overload, but it builds the connector with fixed arguments and
     * calls beginConnect with no device. If a connector already exists from either overload, it is
     * reused unchanged.
     */
    public void StartBluetoothConnect(){

            if(mBluetoothConnector==null){
                mBluetoothConnector = new BluetoothConnector(
                        context, "1", "1", "rbp");
            }

            if(mBluetoothConnector!=null) {
                mBluetoothConnector.setConnectStatusListener(new BluetoothConnector.ConnectStatusListener() {
                    @Override
                    public void onConnectStatusChanged(ConnectStatus status) {
                        Log.d(TAG, "onConnectStatusChanged " + status);
                        updateDeviceConnectStatus(status);


                    }
                });
                mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnector.BluetoothExceptionListener() {
                    @Override
                    public void onExceptionOcurred(BluetoothException e) {
                        Log.d(TAG, "蓝牙异常监听 " + e.getMessage());
                        updateDeviceBluetoothExceptionStatus(e);
                    }
                });

                mBluetoothConnector.setRecvfuncListerner(new BluetoothConnector.RecvfuncListerner() {
                    @Override
                    public void OnRecvfunc(byte recv) {
                        Log.d(TAG, "setRecvfuncListerner " + recv);
                        recbyte(recv);//收到数据
                    }
                });


                mBluetoothConnector.beginConnect();
            }
    }
    //开始进行连接血压计，发送第一步连接请求
    public void StartDeviceConnnect()
    {
        // Resetting recIndex drops any partly received frame, so the reply to the connect request
        // is parsed from byte 0.
        if(mBluetoothConnector!=null) {
            recIndex =0;
            Log.d(TAG,"StartDeviceConnnect: 厉害了");
            mBluetoothConnector.sendCommand(ConnectProtocol.ConnectMsg());
        }
    }

    /**
     * 开始测量
     */
    public void beginMeasure() {
        Log.d(TAG, "blue begin " + mBluetoothConnector);
        Log.d(TAG, "blue begin " + (mBluetoothConnector != null ? mBluetoothConnector.GetConnectStatus() : null));
        if (mBluetoothConnector != null) {

                // STATUS_MEASURE_PREPARED is set by recbyte only after the battery reply, so this
                // branch needs the whole connect handshake to have finished.
                if (mBluetoothConnector.GetConnectStatus().equals(ConnectStatus.STATUS_MEASURE_PREPARED)) {
                    Log.d(TAG, "blue !=null " + ConnectStatus.STATUS_MEASURE_PREPARED);
                    //开始测量
                    mBluetoothConnector.sendCommand(ConnectProtocol.StartMeasMsg());
                    // Cancel before start so that a running countdown restarts from three seconds.
                    downTimer.cancel();
                    downTimer.start();
                    Log.d(TAG, "blue !=null " + ConnectStatus.STATUS_MEASURE_PREPARED);
                } else {
                    //未创建连接
                    Log.d(TAG, "blue null ");
                    updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_NOT_CONNECTED));


                }
                // Reset in both branches so that the next result frame is accepted.
                getresulttime = 0;
            }

    }


    //结束测量，结束连接

    public void ExitMeasure(){
        // Does nothing if no connector was ever created; otherwise it stops the timer, then pauses
        // and destroys the connector, in that order.
        if(mBluetoothConnector != null){
            if(downTimer!=null)
            downTimer.cancel();
            mBluetoothConnector.pause();     //断开蓝牙连接
            mBluetoothConnector.destroy();  //断开蓝牙连接，释放连接对象
        }
    }


    /**
     * Mirrors beginMeasure: it sends the stop command only in the prepared state, otherwise
     * reports TYPE_NOT_CONNECTED, and in both cases lets the next result frame through again.
     */
    public void stopMeasure() {
        if (mBluetoothConnector != null) {
            if (mBluetoothConnector.GetConnectStatus() == ConnectStatus.STATUS_MEASURE_PREPARED) {
                //stop measure
                mBluetoothConnector.sendCommand(ConnectProtocol.StopMeasMsg());
                downTimer.cancel();
            } else {
                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_NOT_CONNECTED));
            }
            getresulttime = 0;
        }
    }

    /**
     * The three update helpers route each event type to the matching OnDeviceStatusChanged
     * overload and skip the call when no listener is set.
     */
    private void updateDeviceConnectStatus(ConnectStatus status) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(status);
        }
    }

    private void updateDeviceBluetoothExceptionStatus(BluetoothException e) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(e);
        }
    }

    private void updateDeviceMeasureExceptionStatus(MeasureException e) {
        if (mDeviceStatusListener != null) {
            mDeviceStatusListener.OnDeviceStatusChanged(e);
        }
    }

    /**
     * A null argument is ignored, so an installed listener cannot be cleared this way.
     */
    public void setDeviceStatusListener(DeviceStatusListener mDeviceStatusListener) {
        if (mDeviceStatusListener != null) {
            this.mDeviceStatusListener = mDeviceStatusListener;
        }
    }



    /**
     * Parses one byte of the device stream and always returns 0. The header checks at indexes 0
     * and 1 and the length lookup at index 3 reset the index on a mismatch. From index 4 on, each
     * byte counts data_len down until the frame is complete; it is then decoded by the group in
     * recBuff[4] and the command in recBuff[5].
     */
    private int recbyte(byte new_rec)
    {
        Log.d(TAG,"recbyte "+new_rec);
        // Wraps to the start of the buffer rather than writing past 1024 bytes.
        if(recIndex < 0 || recIndex >= recBuff.length)
            recIndex = 0;
        recBuff[recIndex] = new_rec;
        boolean recok =false;
        switch(recIndex)
        {
            case 0:
                // A non-0xAA byte returns before the increment, so the next byte is tested at
                // index 0 again and noise between frames is discarded one byte at a time.
                if(recBuff[0]!=(byte)0xAA)
                {
                    recIndex=0;
                    return 0;
                }
                recok=false;
                break;
            case 1:
                if(recBuff[1]!=(byte)0xAA)
                {
                    recIndex=0;
                    return 0;
                }
                recok=false;
                break;
            case 3:
                //根据长度字节确定剩余待接收的字节数
                data_len=0;

                // Each length code maps to the bytes remaining after index 3, so a full frame is 4
                // + data_len bytes: code 0x03 covers indexes 0 to 7, and code 0x0F covers indexes
                // 0 to 19.
                if(recBuff[3]==(byte)0x03)
                    data_len=4;

                if(recBuff[3]==(byte)0x04)
                    data_len=5;

                if(recBuff[3]==(byte)0x08)
                    data_len=9;

                if(recBuff[3]==(byte)0x0A)
                    data_len=11;

                if(recBuff[3]==(byte)0x0F)
                    data_len=16;

                // Any other length code rejects the frame.
                if(data_len<=0)
                {
                    recIndex=0;
                    return 0;
                }

                recok=false;
                break;
            default:
                // Example with code 0x03: data_len goes from 4 to 3 at index 4, to 2 at 5, to 1 at
                // 6 and to 0 at 7, where the frame is decoded.
                data_len--;
                if(data_len==0)
                {
                    //连接血压计
                    if(recBuff[4]==0x01)
                    {
                        if(recBuff[5]==0x01)
                        {
                            // Byte 6 of a connect reply is the result: 0x00 moves on to the id
                            // request, and 0x01 repeats the connect request.
                            if(recBuff[6]==0x00)
                            {
                               //返回连接成功，向设备主板发送获取设备地址
                                mBluetoothConnector.sendCommand(ConnectProtocol.GetDeviceId());
                            }
                            else if(recBuff[6]==0x01)
                            {
                                Log.d(TAG,"recbyte: 连接血压计失败 继续连接");
                                //返回 连接血压计失败,再次向设备主板发送连接模块
                                mBluetoothConnector.sendCommand(ConnectProtocol.ConnectMsg());
                            }


                        }

                        // Process-data frame: each value takes its high byte from byte 7 or 8, and
                        // its low byte is recovered as byte 10 or 11 XOR that high byte. For
                        // example, b7=0x00 and b10=0x78 give 120. The timer restarts on each
                        // sample.
                        if(recBuff[5]==0x05)
                        {
                            //解析测量过程数据
                            measureDataListener.onProcessDataChanged(((recBuff[10]^recBuff[7])&0xFF)+(recBuff[7]&0xFF)*256,((recBuff[11]^recBuff[8])&0xFF)+(recBuff[8]&0xFF)*256);
                            downTimer.cancel();
                            downTimer.start();
                        }
                        if(recBuff[5]==0x07)
                        {
                            downTimer.cancel();
                            // Codes 2, 4, 5, 6 and 7 map to their own exception types; any other
                            // code becomes TYPE_MEASURE_ERROR_0.
                            int errIndex = (recBuff[6]&0xFF);
                            Log.d(TAG,"测量错误 " + errIndex);
                            if(errIndex==0x02){
                               //测量错误的回调
                                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_2));
                            }
                            else if(errIndex==0x04){
                                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_4));
                            }
                            else if(errIndex==0x05){
                                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_5));
                            }
                            else if(errIndex==0x06){
                                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_6));
                            }
                            else if(errIndex==0x07){
                                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_7));
                            }else {
                                updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_MEASURE_ERROR_0));
                            }
                        }

                        // Only the first result frame after beginMeasure or stopMeasure is
                        // reported, because getresulttime blocks repeats.
                        if(recBuff[5]==0x06&&getresulttime==0)
                        {
                            downTimer.cancel();
                            //解析测血压结果
                            maxpressure=((recBuff[13]<<8)&0xFF00)|(recBuff[14]&0xFF);
                            minpressure=((recBuff[15]<<8)&0xFF00)|(recBuff[16]&0xFF);
                            heartrate=((recBuff[17]<<8)&0xFF00)| (recBuff[18]&0xFF);
                            getresulttime++;

                            measureDataListener.onResultDataChanged(maxpressure,minpressure,heartrate);
                        }
                    }
                    if(recBuff[4]==0x04)
                    {

                        if(recBuff[5]==0x03)
                        {
                            // The registration id is a fixed prefix followed by fields decoded
                            // from bytes 6 to 13.
                            StringBuilder dev_reg_builder = new StringBuilder();
                            String temp1;
                            // Unknown values in bytes 6, 7 and 8 are written as 9999 in place of
                            // their code.
                            switch(recBuff[6]){
                                case 1:
                                    temp1 = "0001";
                                    break;
                                case 2:
                                    temp1 = "0002";
                                    break;
                                default:
                                    temp1 = "9999";
                                    break;
                            }
                            String temp2;
                            switch(recBuff[7]){
                                case 1:
                                    temp2 = "0001";
                                    break;
                                case 2:
                                    temp2 = "0002";
                                    break;
                                case 3:
                                    temp2 = "0003";
                                    break;
                                default:
                                    temp2 = "9999";
                                    break;
                            }

                            String temp3;
                            // The four accepted values 0x50 to 0x53 are written as their decimal
                            // values, 0080 to 0083.
                            switch(recBuff[8]){
                                case 0x50:
                                    temp3 = "0080";
                                    break;
                                case 0x51:
                                    temp3 = "0081";
                                    break;
                                case 0x52:
                                    temp3 = "0082";
                                    break;
                                case 0x53:
                                    temp3 = "0083";
                                    break;
                                default:
                                    temp3 = "9999";
                                    break;
                            }

                            dev_reg_builder.append("00370001008202").append(temp1).append(temp2).append(temp3);
                            String temp4;
                            // Bytes 9 to 11 are written unsigned in decimal, with a leading zero
                            // below 10: 7 becomes 07 and 200 stays 200, so this part is 6 to 9
                            // digits long.
                            for(int i=9;i<12;++i){
                                int integer_tmp = recBuff[i] & 0xFF;
                                if(integer_tmp < 10 ){
                                    temp4 = "0"+integer_tmp;
                                }
                                else{
                                    temp4 = ""+integer_tmp;
                                }
                                dev_reg_builder.append(temp4);
                            }

                            // Bytes 12 and 13 form an unsigned value from 0 to 65535, zero-padded
                            // to at least four digits: 42 becomes 0042, and 12345 stays 12345.
                            int integer_end = ((recBuff[12]&0xff) * 256) + (recBuff[13]&0xff);
                            if(integer_end>= 1000){
                                dev_reg_builder.append(integer_end);
                            }
                            else if(integer_end<1000&&integer_end>= 100){
                                dev_reg_builder.append("0");
                                dev_reg_builder.append(integer_end);
                            }
                            else if(integer_end<100&&integer_end>=10){
                                dev_reg_builder.append("0");
                                dev_reg_builder.append("0");
                                dev_reg_builder.append(integer_end);
                            }
                            else if(integer_end<10&&integer_end>=0){
                                dev_reg_builder.append("0");
                                dev_reg_builder.append("0");
                                dev_reg_builder.append("0");
                                dev_reg_builder.append(integer_end);
                            }

                            dev_reg_id = dev_reg_builder.toString();

                            // Pauses the thread that delivered this byte for half a second before
                            // the battery request and the start command are sent.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mBluetoothConnector.sendCommand(ConnectProtocol.GetBattery());
                            mBluetoothConnector.sendCommand(ConnectProtocol.StartMeasMsg());
                        }
                        if(recBuff[5]==0x04)
                        {
                            //收到的电池电量
                            int battery=((recBuff[6]&0xFF)*256)+(recBuff[7]&0xFF);

                            // A reading above 4200 shows as 100; otherwise the value falls 100 per
                            // 750 units, with truncation: 4200→100, 3825→50, 3450→0. Readings
                            // below 3450 are clamped to 0.
                            if (battery > 4200)
                                BattaryQuencity = 100;
                            else
                                BattaryQuencity = Math.max(0, 100 - (4200 - battery) * 100 / 750);

                            // Reaching the prepared state here is what lets beginMeasure and
                            // stopMeasure send their commands.
                            mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
                        }
                    }
                    // Set after any complete frame, whether recognised or not, so the index
                    // returns to 0 for the next header.
                    recok =true;

                }
        }

        // The increment moves a frame in progress forward; when recok is set, the index is then
        // overridden with 0.
        recIndex++;
        if(recok == true)
            recIndex=0;


        return 0;
    }

    /**
     * Null is ignored, leaving any earlier listener in place.
     */
    public void setMeasureDataListener(MeasureDataListener measureDataListener) {
        if (measureDataListener != null) {
            this.measureDataListener = measureDataListener;
        }
    }

    /**
     * Both callbacks run synchronously inside OnRecvfunc, on whatever thread the connector
     * delivers bytes on.
     */
    public interface MeasureDataListener {
        /**
         * pressure is built from bytes 7 and 10, and moment_pressure from bytes 8 and 11.
         */
        void onProcessDataChanged(int pressure, int moment_pressure);

        void onResultDataChanged(int max_pressure, int min_pressure, int heart_rate);
    }

    /**
     * The overload is chosen by argument type: connect status, Bluetooth exception or measurement
     * error.
     */
    public interface DeviceStatusListener {
        void OnDeviceStatusChanged(ConnectStatus status);

        void OnDeviceStatusChanged(BluetoothException e);

        void OnDeviceStatusChanged(MeasureException e);
    }

}
