/*
 * Finds, pairs and connects to a Bluetooth device whose name matches the rule chosen by device_id,
 * then streams its bytes to a listener. beginConnect() turns the adapter on, clears state, starts
 * a timer that restarts discovery every 4 seconds and registers a receiver. A matching discovery
 * result stops the timer and hands the device to pairDevice(), which either bonds it or, if it is
 * already bonded, goes on to getSocketToConnect(). That method opens an insecure RFCOMM socket on
 * a worker thread and starts a ConnectedThread, whose reads go byte by byte to the
 * RecvfuncListerner while sendCommand() writes through it. Status changes reach the
 * ConnectStatusListener either directly or through mHandler, and a failed connect or a broken read
 * restarts scanning through initState().
 */
package com.bribetec.happiness2.home.health.bluetoothlegatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothExceptionType;
import com.bribetec.happiness2.home.health.bluetooth.ClsUtils;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙连接管理
 */
public class BLEConnnector {

    public static final String TAG = "BluetoothConnector";

    /**
     * Service UUID handed to the reflective socket factory on every connection attempt.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    /**
     * Looked up again by every enableBluetooth() call; the four-argument constructor leaves it
     * unset until then.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Target device; null means none has been picked yet, which is what lets ACTION_FOUND choose
     * one, and initState() resets it to null to start a new search.
     */
    private BluetoothDevice device = null;
    private boolean mScanning;

    /**
     * Address of the picked device, read by pairDevice() to fetch it again from the adapter;
     * initState() sets it to null.
     */
    private String macAddr = "";
    /**
     * Socket of the latest connect attempt, created in getSocketToConnect() and handed to
     * ConnectedThread by buildConnect().
     */
    private BluetoothSocket socket = null;

    /**
     * 是否已经连接上
     */
    private boolean connected = false;

    private Context context;

    private ConnectStatusListener connectStatusListener;
    /**
     * Last status passed to updateConnectStatus(); null before the first update.
     */
    private ConnectStatus connectStatus;

    private BluetoothExceptionListener mExceptionListener;
    private String appSecret;
    private String key;
    /**
     * Selects the name rule in isOK(); it is compared with equals, so it must be non-null before
     * any device broadcast arrives.
     */
    private String device_id;

    private IntentFilter mIntentFilter;

    /**
     * Keeps the context for receiver registration and fetches the default adapter, which is null
     * on hardware without Bluetooth.
     */
    public BLEConnnector(Context context) {
        this.context = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Stores the credentials and the device_id that picks the name rule; the adapter is fetched
     * later by enableBluetooth().
     */
    public BLEConnnector(Context context, String apikey, String appSecret, String device_id)
    {
        this.context = context;
        this.key = apikey;
        this.appSecret = appSecret;
        this.device_id = device_id;
    }

    /**
     * 连接状态变化监听
     *
     * @param connectStatusListener
     */
    public void setConnectStatusListener(ConnectStatusListener connectStatusListener) {
        this.connectStatusListener = connectStatusListener;
    }

    /**
     * 异常事件监听
     *
     * @param mExceptionListener
     */
    public void setBluetoothExceptionListener(BluetoothExceptionListener mExceptionListener) {
        this.mExceptionListener = mExceptionListener;
    }

    /**
     * 开始连接
     */
    public void beginConnect() {
        // enableBluetooth() must run first because it sets mBluetoothAdapter; with no adapter it
        // has already reported TYPE_NO_AVAILABLE_BT and nothing else starts. Each call registers
        // mReceiver again.
        Log.d(TAG, "beginConnect enableBluetooth() initState  initBroadcast");
        enableBluetooth();  //打开蓝牙
        if (mBluetoothAdapter == null) {
            return;
        }
        initState();//初始化
        initBroadcast();//注册广播接收者
    }

    /**
     * Skips scanning and pairs a device picked by the caller: any live connection thread is
     * closed, the scan timer is stopped, and the device and its address are recorded for
     * pairDevice(). Progress after createBond() depends on the bond-state broadcast, so mReceiver
     * must already be registered by beginConnect() and the device name must pass isOK().
     */
    public void beginConnect(BluetoothDevice bluetoothDevice) {
        enableBluetooth();
        if (this.mConnectedThread != null) {
            this.mConnectedThread.cancel();
            this.mConnectedThread = null;
        }
        Log.d(TAG, "切换蓝牙后选择设备 :" + bluetoothDevice.getName() + " beginConnect");
        updateConnectStatus(ConnectStatus.STATUS_PAIRING);
        stopTask();
        device = bluetoothDevice;
        macAddr = bluetoothDevice.getAddress();
        pairDevice();
    }

    /**
     * 暂停扫描并断开连接
     */
    public void pause() {
        mBluetoothAdapter.cancelDiscovery();
        if (mConnectedThread != null) {
            // Setting closing before the streams are closed makes the blocked read's IOException
            // end ConnectedThread quietly instead of calling connectionFailed(), which would start
            // scanning again.
            mConnectedThread.closing = true;
            try {
                mConnectedThread.mmInStream.close();
                mConnectedThread.mmOutStream.close();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }

            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // Stopping the timer keeps the 4-second task from restarting discovery while paused.
        stopTask();
    }

    public void destroy() {
        // unregisterReceiver() throws if the receiver is not registered, for example when
        // beginConnect() never ran; that exception is caught and printed here.
        if (mReceiver != null) {
            try {
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新初始化
     */
    public void resume() {
        // Restarts scanning only; it does not register mReceiver, so discovery results are handled
        // only while the registration from beginConnect() is still in place.
        initState();
    }

    /**
     * 初始化或重新初始化状态
     */
    private void initState() {
        // Any open connection is closed first so its streams and socket are released before a new
        // device can be picked.
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // Clearing device lets the next matching ACTION_FOUND pick a device again.
        connectStatus = null;
        device = null;
        macAddr = null;
        startTask();
        Log.d(TAG, "initState");
        updateConnectStatus(ConnectStatus.STATUS_SCANNING);
    }

    /**
     * 打开蓝牙
     */
    private void enableBluetooth() {
        // Refetched on each call, so a missing adapter is reported to the exception listener every
        // time.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  //默认适配器
        if (mBluetoothAdapter == null) {//蓝牙不可用
            sendException(new BluetoothException(BluetoothExceptionType.TYPE_NO_AVAILABLE_BT));
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙没有开启时 开启蓝牙
            mBluetoothAdapter.enable();
        }
        // BluetoothAdapter.enable() only requests the change, so this check right after it can
        // still be false while the adapter is turning on, and that case is reported as
        // TYPE_BT_ENABLED_FAILED.
        if (!mBluetoothAdapter.isEnabled()) {//没有开启蓝牙
            sendException(new BluetoothException(BluetoothExceptionType.TYPE_BT_ENABLED_FAILED));
        }
    }

    /**
     * 注册广播接收者
     */
    private void initBroadcast() {
        // A new filter is built on each call; of its five actions, onReceive acts on found
        // devices, bond-state changes and pairing requests.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(mReceiver, mIntentFilter);
    }


    /**
     * Carries status updates posted by worker threads as what 0 with a ConnectStatus in obj; the
     * no-argument constructor binds it to the Looper of the thread that creates this object, so
     * that thread must have a Looper and receives these updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Log.d(TAG, "BluetoothConnector Handle get message: " + msg.obj);
                updateConnectStatus((ConnectStatus) msg.obj);
            }
        }
    };

    private Timer timer;
    private TimerTask task;

    public void startTask() {
        // stopTask() cancels and nulls any timer and task, so the null checks below always create
        // a fresh pair; a cancelled Timer can't be scheduled again.
        stopTask();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "启动扫描任务 startTask() run");
                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    mBluetoothAdapter.startDiscovery();
                }

                @Override
                public boolean cancel() {
                    Log.d(TAG, "启动扫描任务 startTask() cancel");
                    // Loops until the adapter reports discovery stopped, so no scan outlives the
                    // task.
                    while (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    return super.cancel();
                }

            };
        }
        if (timer != null && task != null) {
            Log.d(TAG, "启动扫描任务  timer.schedule");
            // The task runs at once and then every 4000 ms, each run cancelling any discovery in
            // progress and starting a new one.
            timer.schedule(task, 0, 4000);//  启动扫描任务，每4秒 扫描一次
        }
    }

    public void stopTask() {
        // Can be called when nothing is scheduled; both fields end up null, which is what
        // startTask() relies on.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        Log.d(TAG, "stopTask timer = null?+ " + (timer != null) + " task != null +" + (task != null));
    }

    /**
     * Runs on the app's main thread since it is registered without a Handler; each device-carrying
     * action is checked with isOK() on the lower-cased name before it can change state.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 适配器状态类广播不带设备信息
            if (bluetoothDevice == null) {
                return;
            }
            Log.d(TAG, "receiver  Device getName:" + bluetoothDevice.getName() + " address: " + bluetoothDevice.getAddress());
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // Only the first match while device is null is taken: it reports PAIRING, posts
                // the address on EventBus, stops the scan timer so discovery isn't restarted, and
                // records device and macAddr before pairDevice() reads macAddr.
                if (isOK(exChange(bluetoothDevice.getName()), device_id)) {

                    if (device == null) {
                        Log.d(TAG,  ".action.FOUND + pairedDevice() "+ bluetoothDevice.getName());
                        updateConnectStatus(ConnectStatus.STATUS_PAIRING);

                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.bluetoothAddress = bluetoothDevice.getAddress();
                        EventBus.getDefault().post(messageEvent);
                        Log.d(TAG,  "FOUND + pairedDevice() "+ bluetoothDevice.getName() + " MessageEvent getAddress() "+ bluetoothDevice.getAddress());

                        stopTask();
                        device = bluetoothDevice;
                        macAddr = device.getAddress();
                        pairDevice(); //配对设备
                    }
                }
            }

            // Reached after createBond() completes, for any bonded device that passes isOK(); the
            // socket connection starts here, or in pairDevice() when the device was already
            // bonded.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                // 配对成功后
                if (isOK(exChange(bluetoothDevice.getName()), device_id)) {
                    Log.d(TAG,  "BroadcastReceiver BOND_STATE_CHANGED + pairedDevice()");
                    updateConnectStatus(ConnectStatus.STATUS_PAIRED);
                    getSocketToConnect();//获取socket 的源头
                }
            }
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                // 蓝牙绑定时 自动设置配对密码为 1234
                Log.d(TAG, action + bluetoothDevice.getName());
                if (!isOK(exChange(bluetoothDevice.getName()), device_id))
                {
                    Log.d(TAG,  "提示信息 这个设备不是目标蓝牙设备");
                }
                else
                {
                    Log.d(TAG,  "OK PAIRING  " + bluetoothDevice.getName());
                    // Confirms the pairing and sets the PIN through ClsUtils; abortBroadcast()
                    // only takes effect on an ordered broadcast, where it keeps lower-priority
                    // receivers from getting this request. Failures are only printed.
                    try {
                        ClsUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice);
                        Log.d(TAG, "isOrderedBroadcast:" + isOrderedBroadcast() + "," + "isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        abortBroadcast();
                        ClsUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, "1234"); //手机和蓝牙采集器配对
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    };

    /**
     * 根据MAC地址配对设备，已配对则直接建立连接
     */
    private void pairDevice() {
        // Runs on a new thread and reads macAddr, so the caller must set it first. A device with
        // no bond gets createBond() and continues in the receiver once bonded; an already bonded
        // one connects at once. A bond still in progress matches neither branch and nothing
        // happens here.
        new Thread() {
            @Override
            public void run() {
                try {
                    BluetoothDevice mRemoteDevice = mBluetoothAdapter.getRemoteDevice(macAddr);
                    Log.d(TAG, "pairDevice() " + mRemoteDevice.getName() + ": " + mRemoteDevice.getAddress());
                    int state = mRemoteDevice.getBondState();
                    if (state == BluetoothDevice.BOND_NONE) // 没有配对
                    {
                        Log.d(TAG, "pairDevice()  state == 10 with 密码 1234 ");
                        try {
                            //反射调用 createBond 执行配对
                            ClsUtils.createBond(mRemoteDevice.getClass(), mRemoteDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (state == BluetoothDevice.BOND_BONDED)//配对成功
                    {
                        Log.d(TAG, "pairDevice() state == 12  getSocketToConnect()");

                        // Posted through mHandler because this is a worker thread, so the status
                        // reaches the listener on the handler's thread.
                        Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_PAIRED);
                        mHandler.sendMessage(msg);
                        getSocketToConnect();//获取socket 的源头

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * mBluetoothAdapter must already be set by the one-argument constructor or by
     * enableBluetooth().
     */
    public BluetoothDevice getRemoteBluetoothDevice(String address)
    {
        return mBluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * 配对成功后建立socket连接
     */
    private void getSocketToConnect() {
        // Runs on its own thread; the scan timer is stopped and discovery is cancelled before each
        // attempt so no scan runs while connect() blocks.
        new Thread() {
            @Override
            public void run() {
                stopTask();

                // Counts failures that reach the outer catch, each followed by a 300 ms pause; the
                // 11th one (timerNUM 11 > 10) ends the loop with initState().
                int timerNUM = 0;
                connected = false;
                while (!connected) {
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                        //创建蓝牙 socket 连接的源头
                        socket = getBluetoothSocket(device.getClass(), device, SPP_UUID);
                        Log.d(TAG,  "建立蓝牙包连接 " + device.getAddress() + " socket!= null " + (socket != null) );
                        try {
                            // A failed connect() is not retried: the socket is closed,
                            // connectionFailed() restarts scanning, and this thread exits.
                            socket.connect();
                            Log.d(TAG,  "建立蓝牙包连接 socket.connect()");
                        } catch (Exception localIOException){
                            localIOException.printStackTrace();
                            Log.d(TAG,  "socket.connect() connectionFailed() ");
                            try {
                                socket.close();
                            } catch (Exception closeException) {
                                closeException.printStackTrace();
                            }
                            connectionFailed();
                            return;
                        }
                        // connected must be true before buildConnect(), which checks it; it also
                        // ends the while loop.
                        connected = true;
                        buildConnect();

                        // CONNECTED is posted only after the reader thread has started.
                        Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECTED);
                        mHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        Log.d(TAG, "getSocketToConnect catch Exception " + ex.getMessage());
                        ex.printStackTrace();
                        connected = false;
                        try {
                            socket.close();
                            Thread.sleep(300L);
                        } catch (IOException localIOException) {
                            localIOException.printStackTrace();
                        }
                        catch (InterruptedException localInterruptedException)
                        {
                            localInterruptedException.printStackTrace();
                        } catch (NullPointerException localNullPointerException){

                        }
                        timerNUM += 1;
                        if (timerNUM > 10) {
                            initState();
                            Log.d(TAG, "getSocketToConnect 异常 重新initState();");
                            break;
                        }
                    }
                }
            }
        }.start();
    }

    private void connectionFailed()
    {
        // CONNECT_FAILED goes through mHandler while initState() reports SCANNING directly on the
        // calling thread, so the listener can see the two in either order. Called from the connect
        // thread and from ConnectedThread after a broken read; re-enabling the adapter and
        // initState() begin a new scan.
        Message localMessage = this.mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECT_FAILED);
        this.mHandler.sendMessage(localMessage);
        connected = false;
        Log.d(TAG, "getSocketToConnect 异常 重新beginConnect();");
        enableBluetooth();
        initState();
        return ;
    }

    /**
     * getDeclaredMethod only sees methods declared by cls itself, so cls should be the device's
     * runtime class. Any reflection failure returns null, which the caller handles as a failed
     * connect.
     */
    public static BluetoothSocket getBluetoothSocket(Class cls, BluetoothDevice device, UUID paramUUID) {
        try {
            //反射调用 createInsecureRfcommSocketToServiceRecord
            Method m = cls.getDeclaredMethod("createInsecureRfcommSocketToServiceRecord", new Class[]{UUID.class});
            BluetoothSocket socket = null;
            if (m != null) {
                socket = (BluetoothSocket) m.invoke(device, new Object[]{paramUUID});
            }
            return socket;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Reader for the open socket; replaced by buildConnect() and cancelled and nulled by pause(),
     * initState() and beginConnect(BluetoothDevice).
     */
    private ConnectedThread mConnectedThread;

    /**
     * Replaces any previous reader with one bound to the new socket, but only when a device, a
     * socket and a successful connect are all present.
     */
    private void buildConnect() {
        Log.d(TAG,  "和设备建立通信连接  buildConnect this.device != null " + (this.device != null) + "device address :" + this.device.getAddress() + "\n" + "BluetoothConnector.this.device" + (this.device != null) );
        if (this.device != null && socket != null && connected) {
            if (this.mConnectedThread != null) {
                mConnectedThread.cancel();
                mConnectedThread = null;
            }
            mConnectedThread = new ConnectedThread(this.socket);
            mConnectedThread.start();
            Log.d(TAG,  "和设备建立通信连接 new ConnectedThread != null" + (mConnectedThread != null));
        }
    }

    /**
     * Owns the socket and its streams for one connection and reads from them on its own thread
     * until they are closed or broken.
     */
    private class ConnectedThread extends Thread {
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private BluetoothSocket mmSocket;
        /**
         * volatile because cancel() and pause() set it from other threads while run() reads it
         * after a read fails.
         */
        private volatile boolean closing = false;

        /**
         * If a stream can't be opened the error is only printed and that stream stays null; a null
         * input stream makes run() end at once.
         */
        public ConnectedThread(BluetoothSocket paramBluetoothSocket) {
            mmSocket = paramBluetoothSocket;
            try {
                mmInStream = mmSocket.getInputStream();
                mmOutStream = mmSocket.getOutputStream();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }

        public void cancel() {
            // closing is set first so the IOException that closing the input raises in a blocked
            // read() does not trigger connectionFailed(). Input, output and socket are closed and
            // nulled in that order; an exception from one skips the rest.
            closing = true;
            try {
                if (mmInStream != null) {
                    mmInStream.close();
                    mmInStream = null;
                }
                if (mmOutStream != null) {
                    mmOutStream.flush();
                    mmOutStream.close();
                    mmOutStream = null;
                }
                if (mmSocket != null) {
                    mmSocket.close();
                    mmSocket = null;
                }
                Log.d(TAG,  "ConnectedThread 内部 cancel()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void run() {
            // Each read fills at most 1024 bytes and passes the count actually read, so only the
            // first i bytes are delivered; the loop ends when cancel() nulls the stream or a read
            // throws.
            byte[] arrayOfByte = new byte[1024];
            try {
                while (mmInStream != null) {
                    int i = mmInStream.read(arrayOfByte);
                    Log.d(TAG,  "ConnectedThread 内部 run()");
                    msgReceiver(arrayOfByte, i);//接收蓝牙数据
                }
            } catch (IOException localIOException) {
                // Only an unexpected break, not a close from cancel() or pause(), restarts
                // scanning.
                if (!closing) {
                    connectionFailed();
                }
            }
        }

        /**
         * @param paramArrayOfByte
         */
        public void write(byte[] paramArrayOfByte) {
            try {
                Log.d(TAG,  "ConnectedThread 内部 write(paramArrayOfByte):" + paramArrayOfByte);
                // IOException is swallowed, so the caller gets no sign that the bytes were not
                // sent.
                mmOutStream.write(paramArrayOfByte);
            } catch (IOException localIOException) {
            }
        }
    }

    /**
     * 发送指令
     *
     * @param paramArrayOfByte
     */
    public void sendCommand(byte[] paramArrayOfByte) {
        // Without a connection thread the command is only logged and dropped; nothing is queued
        // for a later connection.
        Log.d(TAG,  "sendCommand  mConnectedThread is start : " + (mConnectedThread != null));
        if (mConnectedThread != null) {
            Log.d(TAG,  "发送蓝牙命令成功： mConnectedThread.write(paramArrayOfByte):" + paramArrayOfByte);
            mConnectedThread.write(paramArrayOfByte);
        } else {
            Log.d(TAG,  " sendCommand 发送蓝牙命令失败 ：mConnectedThread != null " + (mConnectedThread != null));
        }
    }

    private RecvfuncListerner mRecvfunc;

    public void setRecvfuncListerner(RecvfuncListerner paramRecvfuncListerner) {
        // A null argument is ignored and keeps the previous listener.
        if (paramRecvfuncListerner != null) {
            mRecvfunc = paramRecvfuncListerner;
        }
    }

    /**
     * 接收到蓝牙数据后逐字节交给监听者处理
     *
     * @param paramArrayOfByte
     * @param paramInt
     */
    public void msgReceiver(byte[] paramArrayOfByte, int paramInt) {
        // Called on the ConnectedThread; hands bytes 0 to paramInt-1 to the listener one at a time
        // in received order, so setRecvfuncListerner() must be called before data arrives. A count
        // of zero or less delivers nothing.
        Log.d(TAG, "ConnectedThread run ,接收到蓝牙数据 ");
        for (int i = 0; i < paramInt; i++) {
            mRecvfunc.OnRecvfunc(paramArrayOfByte[i]);
        }
    }

    private boolean isOK(String deviceName, String device_id)
    {
        // deviceName arrives lower-cased by exChange(). For device_id yicheng the name yicheng
        // becomes finltop and the id becomes finltop, so a device named YiCheng passes: exChange()
        // gives yicheng, which becomes finltop, and isOK_FinlTop() accepts it. Unknown ids return
        // false.
        if(device_id.equals("yicheng"))
        {
            if(deviceName.equals("yicheng"))
               deviceName = "finltop";
            device_id = "finltop";
        }

        switch (device_id)
        {
            case "rbp" :

                return isOK_RBP(deviceName);
            case "finltop" :
                return isOK_FinlTop(deviceName);
            case "yicheng" :
                return isOK_yicheng(deviceName);
        }

        return false;
    }

    private boolean isOK_RBP(String deviceName)
    {
        // Accepts a 13-character name starting with rbp whose characters 5-6 read as a month 1-12
        // and 7-8 as a day 1-31; characters 3-4 and 9-12 are not checked. For example
        // rbpxy0315abcd gives month 3 and day 15 and passes, rbpxy1315abcd fails on month 13, and
        // non-numeric digits throw NumberFormatException and give false.
        Log.d(TAG, "isOK_RBP " + deviceName);
        boolean isOK = false;
        if (deviceName != null)
        {
            if (deviceName.length() == 13)
            {
                if (deviceName.substring(0, 3).equals("rbp"))
                {
                    try {
                        int month = Integer.valueOf(deviceName.substring(5, 7)).intValue();
                        if ((month >= 1) && (month <= 12))
                        {
                            int day = Integer.valueOf(deviceName.substring(7, 9)).intValue();
                            if ((day >= 1) && (day <= 31))
                            {
                                isOK = true;
                            }
                        }
                    } catch (NumberFormatException e) {
                        isOK = false;
                    }
                }
            }
        }
        return isOK;
    }

    private boolean isOK_yicheng(String deviceName)
    {
        // exChange() never returns null, so the name compared here is non-null and already
        // lower-cased.
        if(deviceName.equals("yicheng"))
            return true;
        return false;
    }

    private boolean isOK_FinlTop(String deviceName)
    {
        // Exact, case-sensitive match on the lower-cased name, so a device named FinlTop passes.
        if(deviceName.equals("finltop"))
            return true;
        return false;
    }

    /**
     * 将蓝牙名称中的大写字母转换为小写
     *
     * @param mfinltopName
     * @return
     */
    public static String exChange(String mfinltopName) {

        // A null name gives an empty string, which matches none of the isOK() rules; only
        // characters that Character.isUpperCase reports are changed, so digits and symbols pass
        // through.
        StringBuffer sb = new StringBuffer();
        if (mfinltopName != null) {
            for (int i = 0; i < mfinltopName.length(); i++) {
                char c = mfinltopName.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
        }

        Log.d(TAG, "exChange name : " + sb.toString());
        return sb.toString();
    }

    /**
     * 更新连接状态
     *
     * @param connectStatus
     */
    public void updateConnectStatus(ConnectStatus connectStatus) {
        // Stores the status and calls the listener synchronously on the caller's thread, which may
        // be the main thread, the handler's thread or a worker thread running initState().
        this.connectStatus = connectStatus;
        if (connectStatusListener != null) {
            connectStatusListener.onConnectStatusChanged(connectStatus);
        }
    }

    /**
     * @return 返回当前的连接状态
     */
    public ConnectStatus GetConnectStatus() {
        return connectStatus;
    }


    /**
     * 发送异常
     *
     * @param e
     */
    private void sendException(BluetoothException e) {
        // Exceptions are dropped when no listener is set.
        if (mExceptionListener != null) {
            mExceptionListener.onExceptionOcurred(e);
        }
    }

    private String setSignStr(String type, String time, String key){
        // Builds the text to sign; for example key k, time t and type m give
        // secret:k,time:t,method:m.
        return "secret:" + key + ","+ "time:"+ time + "," + "method:" + type;
    }
    private String sign(String temp){
        // Returns the MD5 digest of the default-charset bytes of temp as 32 lower-case hex digits:
        // each signed byte is shifted into 0-255 and values below 16 get a leading zero, so -1
        // becomes ff and 10 becomes 0a. If MD5 is unavailable the empty string is returned.
        String signStr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(temp.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer sig = new StringBuffer("");
            for(int i=0;i<bytes.length; i++){
                int v = bytes[i];
                if(v<0)
                    v+=256;
                if(v<16)
                    sig.append("0");
                sig.append(Integer.toHexString(v));
            }
            signStr = sig.toString();
        }catch(NoSuchAlgorithmException e){
        }
        return signStr;
    }

    /**
     * 连接状态监听接口
     */
    public interface ConnectStatusListener {
        void onConnectStatusChanged(ConnectStatus connectStatus);
    }

    /**
     * 电量信息监听接口
     */
    public interface BatteryListener {
        void onBatteryInfoGet(float battery);
    }


    /**
     * 异常信息接口
     */
    public interface BluetoothExceptionListener {
        /**
         * Receives TYPE_NO_AVAILABLE_BT or TYPE_BT_ENABLED_FAILED from enableBluetooth().
         */
        void onExceptionOcurred(BluetoothException e);
    }

    /**
     * Gets each received byte separately, on the ConnectedThread, in the order read.
     */
    public interface RecvfuncListerner {
        void OnRecvfunc(byte data);
    }

}
