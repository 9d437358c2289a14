/*
 * Finds, pairs and connects to a classic Bluetooth health device whose name matches the configured
 * device_id, then hands the bytes it sends, one at a time, to a RecvfuncListerner. A Timer
 * restarts discovery every four seconds, and the BroadcastReceiver reacts to discovery, bonding
 * and pairing-request broadcasts: it picks the first matching device, bonds it on a worker thread
 * and opens an SPP RFCOMM socket on another. Once the socket connects, a ConnectedThread reads
 * from it and sendCommand writes through it. Status changes reach the ConnectStatusListener, from
 * worker threads by way of mHandler. A failed connect restarts scanning unless pause() has closed
 * the socket. pause and the scan task call mBluetoothAdapter directly, so with the four-argument
 * constructor a beginConnect call, which sets the adapter, has to come first.
 */
package com.bribetec.happiness2.home.health.bluetooth;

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
import com.bribetec.happiness2.basic.utils.BluetoothUtils;
import com.bribetec.happiness2.basic.utils.MathUtil;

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

public class BluetoothConnector {
    public static final String TAG = "BluetoothConnector";
    /**
     * The well-known Serial Port Profile UUID, used for both the secure and the insecure RFCOMM
     * sockets.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String KEY_DIVISION = ",";
    private static final boolean DEBUG = true;
    private BluetoothAdapter mBluetoothAdapter;
    private Context context;
    private String key;
    private String appSecret;

    /**
     * These flags are static, so every connector instance reads and writes the same values.
     * isBLEDevice is set when the matched device is BLE, which ends the classic flow here.
     */
    public static boolean isBLEDevice = false;
    /**
     * Set true by the first broadcast that arrives, not at registration, and cleared on
     * unregister. destroy() only unregisters when this is true.
     */
    public static boolean isReceiver = false;
    public static boolean isBLEReceiver = false;
    public static boolean isBLEService = false;
    /**
     * Set by pause() when it closes the socket; connectionFailed() then skips its automatic
     * rescan. beginConnect() clears it again.
     */
    public static boolean isCloseSocket =false;

    private String device_id;

    /**
     * Takes the adapter at once. key, appSecret and device_id stay null here, and isOK needs
     * device_id, so a matching device found by scanning needs the four-argument constructor.
     */
    public BluetoothConnector(Context context) {
        this.context = context;
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Leaves mBluetoothAdapter null; the first beginConnect call sets it through
     * enableBluetooth().
     */
    public BluetoothConnector(Context context, String productKey, String appSecret, String device_id) {
        this.context = context;
        this.key = productKey;
        this.appSecret = appSecret;
        this.device_id = device_id;

    }

    public interface ConnectStatusListener {
        void onConnectStatusChanged(ConnectStatus status);
    }

    private ConnectStatusListener connectStatusListener;

    public void setConnectStatusListener(ConnectStatusListener l) {
        this.connectStatusListener = l;
    }

    public interface BluetoothExceptionListener {
        void onExceptionOcurred(BluetoothException e);
    }

    private BluetoothExceptionListener mExceptionListener;

    public void setBluetoothExceptionListener(BluetoothExceptionListener l) {
        this.mExceptionListener = l;
    }

    /**
     * Starts a fresh scan. It returns early without a scan when the device has no adapter; the
     * exception listener has already been told by enableBluetooth().
     */
    public void beginConnect() {
        Log.d(TAG, "beginConnect enableBluetooth() initState  initBroadcast");
        enableBluetooth();
        if (mBluetoothAdapter == null) {
            return;
        }
        initState();
        initBroadcast();
        isCloseSocket = false;
    }

    /**
     * Connects to a device picked by the caller and skips scanning. It closes any open link, stops
     * the scan timer and stores the device before pairDevice() runs, because that thread looks the
     * device up again by macAddr.
     */
    public void beginConnect(final BluetoothDevice device) {
        enableBluetooth();
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        Log.d(TAG,"切换蓝牙后选择设备 :"+device.getName()+ " beginConnect");
        updateConnectStatus(ConnectStatus.STATUS_PAIRING);
        stopTask();
        this.device = device;
        macAddr = device.getAddress();
        // the pairing is answered by broadcast: listen again (destroy() stopped it when the screen stopped)
        try {
            // unregisterReceiver throws when the receiver is not registered; that case is ignored
            // so the registration below never holds a second copy.
            context.unregisterReceiver(mReceiver);
        } catch (Exception notRegistered) {
        }
        initBroadcast();
        pairDevice();
    }

    /**
     * Reconnects to a remembered address on the calling thread with a secure RFCOMM socket, and no
     * scan or bonding step. connect() blocks until it succeeds or fails. An address that fails
     * checkBluetoothAddress leaves only the adapter enabled and any old link closed.
     */
    public void beginConnect(String macAddress) {
        Log.d(TAG, "beginConnect enableBluetooth() initState  initBroadcast");
        enableBluetooth();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        //开始连接，勾选上次连接的
        if (BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice preDevice = bluetoothAdapter.getRemoteDevice(macAddress);
            Log.d(TAG,"连接上次的蓝牙设备 :"+preDevice.getName()+ " beginConnect");
            updateConnectStatus(ConnectStatus.STATUS_PAIRING);
            stopTask();
            this.device = preDevice;
            macAddr = macAddress;
            BluetoothSocket LastSocket = null;
            try {
                LastSocket = preDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A failed connect goes to connectionFailed(), which falls back to a full scan
                // through beginConnect() unless pause() closed the socket.
                LastSocket.connect();
            } catch (Exception localIOException) {
                localIOException.printStackTrace();
                Log.d(TAG,"连接上次的蓝牙设备 socket.connect() connectionFailed() ");
                connectionFailed();
                return;
            }
            Log.d(TAG,"连接上次的蓝牙设备 buildConnect() ");
            socket = LastSocket;
            connected = true;
            buildConnect();
            // Sent through mHandler, not passed to updateConnectStatus directly, so the listener
            // runs on the handler's thread.
            Message message = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECTED);
            mHandler.sendMessage(message);
            return;
        }
    }

    /**
     * Closes both streams, the reading thread and the socket, then stops the scan timer. The
     * broadcast receiver stays registered; destroy() removes it.
     */
    public void pause() {
        mBluetoothAdapter.cancelDiscovery();
        if (mConnectedThread != null) {
            try {
                mConnectedThread.mmInStream.close();
                mConnectedThread.mmOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (socket != null) {
            Log.d(TAG,"this.socket != null socket.close()  socket = null ");
            try {
                socket.close();
                socket = null;
                isCloseSocket = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG,"this.socket = null ");
        }
        stopTask();
    }

    /**
     * Only unregisters when a broadcast has arrived since registration, as isReceiver is set
     * inside onReceive.
     */
    public void destroy() {
        if (isReceiver) {
            try {
                Log.d(TAG, "Destroy : unregisterReceiver mReceiver ");
                context.unregisterReceiver(mReceiver);
                isReceiver = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        initState();
    }

    /**
     * Clearing device lets the ACTION_FOUND branch accept a new match. Clearing macAddr and
     * connectStatus drops the previous target before scanning starts again with STATUS_SCANNING.
     */
    private void initState() {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        connectStatus = null;
        device = null;
        macAddr = null;
        startTask();
        Log.d(TAG, "initState");
        updateConnectStatus(ConnectStatus.STATUS_SCANNING);
    }

    /**
     * Reports TYPE_NO_AVAILABLE_BT when there is no adapter; callers check mBluetoothAdapter for
     * null afterwards to stop.
     */
    private void enableBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            sendException(new BluetoothException(BluetoothExceptionType.TYPE_NO_AVAILABLE_BT));
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        // Checked again right after the enable() request; if the adapter is still not on at that
        // moment, TYPE_BT_ENABLED_FAILED goes to the exception listener.
        if (!mBluetoothAdapter.isEnabled()) {
            sendException(new BluetoothException(BluetoothExceptionType.TYPE_BT_ENABLED_FAILED));
        }
    }

    private void initBroadcast() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);              //有蓝牙设备扫描到时
        mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // 配对状态改变
        mIntentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED); //本地可以扫描和连接状态改变
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);     //本地蓝牙状态改变
        mIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);    // 配对请求
        context.registerReceiver(mReceiver, mIntentFilter);
    }

    private IntentFilter mIntentFilter;

    /**
     * All handling runs on the thread the receiver was registered for. Scan results pick and pair
     * a device, a bond reaching BOND_BONDED opens the socket, and a pairing request is confirmed
     * with a fixed PIN.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Marks the receiver as registered so destroy() will unregister it.
            isReceiver = true;
            String action = intent.getAction();
            if (intent == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && device.getName() != null && device.getName().length() > 0) {
                    // Names go through BluetoothUtils.exChange before matching here and on
                    // bonding, but the pairing-request branch matches the raw name.
                    if (isOK(BluetoothUtils.exChange(device.getName()), device_id)) {
                        // Only the first match is taken; later matches are ignored until
                        // initState() clears device.
                        if(BluetoothConnector.this.device == null){
                            Log.d(TAG, ".action.FOUND + pairedDevice() "+ device.getName());
                            updateConnectStatus(ConnectStatus.STATUS_PAIRING);
                            mMessageEvent = new MessageEvent();
                            mMessageEvent.bluetoothAddress = device.getAddress();
                            // Listeners get the matched address first. For a BLE device the same
                            // event object is posted a second time with isBleDevice set.
                            EventBus.getDefault().post(mMessageEvent);
                            Log.d(TAG,"FOUND + pairedDevice() "+device.getName()+" MessageEvent getAddress() "+device.getAddress());
                            stopTask();
                            BluetoothConnector.this.device = device;
                            macAddr = device.getAddress();
                            // A BLE device stops the scan and this receiver, leaving the
                            // connection to whoever handles the second event; only classic devices
                            // go on to pairDevice().
                            if (BluetoothUtils.isBLEDevice(device)) {
                                isBLEDevice = true;
                                mMessageEvent.isBleDevice = true;
                                EventBus.getDefault().post(mMessageEvent);
                                stopTask();
                                mBluetoothAdapter.cancelDiscovery();
                                context.unregisterReceiver(mReceiver);
                                isReceiver = false;
                                return;
                            } else {
                                BluetoothConnector.this.device = device;
                                pairDevice();
                                isBLEDevice = false;
                                isBLEReceiver = false;
                                isBLEService = false;
                            }
                        }

                    }
                }
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a finished bond moves on. Intermediate bond states are ignored, and
                // BOND_NONE after a failed bond does not restart anything.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    if (device.getName() != null && device.getName().length() > 0) {
                        if (isOK(BluetoothUtils.exChange(device.getName()), device_id)) {
                            Log.d(TAG, "BroadcastReceiver BOND_STATE_CHANGED + pairedDevice()");
                            updateConnectStatus(ConnectStatus.STATUS_PAIRED);
                            // Called directly from the receiver, so STATUS_PAIRED is reported on
                            // the main thread before the connect thread starts.
                            getSocketToConnect();
                        }
                    }
                }
            }
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (btDevice.getName() != null && btDevice.getName().length() > 0) {
                    // Matched against the device name without exChange.
                    if (isOK(btDevice.getName(), device_id)) {
                        if (DEBUG) Log.d(TAG, action + btDevice.getName());
                        if (isOK(btDevice.getName(), device_id)) {// then cancel the broadcast
                            if (DEBUG) Log.d(TAG, "OK PAIRING  " + btDevice.getName());
                            try {
                                //开始配对
                                ClsUtils.setPairingConfirmation(btDevice.getClass(), btDevice);
                                Log.d(TAG, "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                                // abortBroadcast only has an effect on an ordered broadcast, which
                                // is why the log line above records isOrderedBroadcast.
                                abortBroadcast();
                                ClsUtils.setPin(btDevice.getClass(), btDevice, "1234");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "提示信息 这个设备不是目标蓝牙设备");
                        }
                    }
                }
            }
        }
    };

    /**
     * Cancels any running timer first, so repeated calls never leave two scan schedules.
     * Timer.cancel makes a Timer unusable, and stopTask nulls both fields, so a new Timer and
     * TimerTask are always built here.
     */
    public void startTask() {
        stopTask();
        if (null == timer) {
            // 定时器
            timer = new Timer();
        }
        if (null == task) {
            task = new TimerTask() {
                public void run() {
                    if (DEBUG) Log.d(TAG, "启动扫描任务 startTask() run");
                    // Runs on the Timer's thread every four seconds, starting at once. Each run
                    // calls startDiscovery again, which keeps the scan going.
                    if (!mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    mBluetoothAdapter.startDiscovery();
                }

                // Stopping the task also ends any discovery still in progress; the loop repeats
                // cancelDiscovery until isDiscovering reports false.
                public boolean cancel() {

                    if (DEBUG) Log.d(TAG, "启动扫描任务 startTask() cancel");
                    while (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    return super.cancel();
                }

            };
        }
        // The delay is 0 and the period 4 * 1000 ms, so the first scan starts immediately and the
        // next ones follow every four seconds.
        if (timer != null && task != null) {
            if (DEBUG) Log.d(TAG, "启动扫描任务  timer.schedule");
            // 每隔4秒启动一次任务
            timer.schedule(task, 0, 4 * 1000);
        }
    }

    /**
     * Both fields end up null, so the log line here always prints false twice.
     */
    public void stopTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (DEBUG) Log.d(TAG, "stopTask timer = null?+ " + (timer != null) + " task != null +" + (task != null));
    }

    private BluetoothDevice device = null;

    /**
     * Runs off the calling thread. It looks the device up from macAddr, so macAddr must be set
     * first. BOND_NONE starts bonding and leaves the connect step to the BOND_STATE_CHANGED
     * broadcast; BOND_BONDED connects at once. BOND_BONDING does neither.
     */
    private void pairDevice() {
        new Thread() {
            public void run() {
                try {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAddr);
                    Log.d(TAG, "pairDevice() " + device.getName() + ": " + device.getAddress());
                    int state = device.getBondState();
                    if (state == BluetoothDevice.BOND_NONE) {
                        Log.d(TAG, "pairDevice()  state == 10 with 密码 1234 ");
                        try {
                            // The bond request goes through ClsUtils with the device's runtime
                            // class; its failure is only logged.
                            ClsUtils.createBond(device.getClass(), device);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (state == BluetoothDevice.BOND_BONDED) {
                        Log.d(TAG, "pairDevice() state == 12  getSocketToConnect()");
                        // Reported through mHandler because this is a worker thread.
                        Message message = mHandler.obtainMessage(0, ConnectStatus.STATUS_PAIRED);
                        mHandler.sendMessage(message);
                        getSocketToConnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public BluetoothDevice getRemoteBluetoothDevice(String macAddress){
        return mBluetoothAdapter.getRemoteDevice(macAddress);
    }

    /**
     * Opens an insecure RFCOMM socket on a new thread, targeting the device field rather than
     * macAddr. A failed connect() goes straight to connectionFailed() and returns. Other
     * exceptions close the socket, wait 300 ms and try again.
     */
    private void getSocketToConnect() {
        new Thread() {
            public void run() {
                int count = 0;
                stopTask();
                connected = false;
                while (!connected) {
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                        // getBluetoothSocket returns null on failure; socket.connect() then throws
                        // inside the inner try and ends in connectionFailed().
                        socket = getBluetoothSocket(device.getClass(), device, SPP_UUID);
                        Log.d(TAG, "建立蓝牙包连接 " + device.getAddress() + " socket!= null " + (socket != null));
                        try {
                            socket.connect();
                            Log.d(TAG, "建立蓝牙包连接 socket.connect()");
                        } catch (Exception localIOException1) {
                            localIOException1.printStackTrace();
                            Log.d(TAG, "socket.connect() connectionFailed() ");
                            connectionFailed();
                            return;
                        }
                        connected = true;
                        buildConnect();
                        Message message = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECTED);
                        mHandler.sendMessage(message);
                        return;
                    } catch (Exception e) {
                        Log.d(TAG, "getSocketToConnect catch Exception " + e.getMessage());
                        e.printStackTrace();
                        connected = false;
                        try {
                            socket.close();
                            Thread.sleep(300);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        } catch (NullPointerException e3) {

                        }
                        // count rises after each failure, so eleven attempts run before the
                        // eleventh failure makes count 11, which exceeds 10 and restarts scanning
                        // through initState().
                        count++;
                        if (count <= 10)
                            continue;

                        initState();
                        Log.d(TAG, "getSocketToConnect 异常 重新initState();");
                        return;
                    }
                }

            }
        }.start();
    }

    /**
     * On a failure that pause() did not cause, it reports STATUS_CONNECT_FAILED through mHandler
     * and rescans with beginConnect(), which also registers the receiver again.
     */
    private void connectionFailed() {
        Log.d(TAG, "getSocketToConnect 异常 重新beginConnect();");
        connected = false;
        if(!isCloseSocket){
            Message message = mHandler.obtainMessage(0,ConnectStatus.STATUS_CONNECT_FAILED);
            mHandler.sendMessage(message);
            beginConnect();
        }else{
            Log.d(TAG,"主动关闭线程，无需重新连接");
        }
    }

    private TimerTask task;
    private Timer timer;
    private ConnectedThread mConnectedThread = null;
    private MessageEvent mMessageEvent;
    /**
     * Looks up createInsecureRfcommSocketToServiceRecord(UUID) by reflection on cls.
     * getDeclaredMethod only finds methods declared on that exact class, so cls should be the
     * class that declares it. Any failure, including a missing method or an invoke error, yields
     * null.
     */
    public static BluetoothSocket getBluetoothSocket(Class<?> cls, BluetoothDevice localBluetoothDevice, UUID uuid) {
        Method localMethod;
        BluetoothSocket socket;
        try {
            localMethod = cls.getDeclaredMethod("createInsecureRfcommSocketToServiceRecord", new Class[]{UUID.class});
            socket = null;
            if (localMethod != null) {
                socket = (BluetoothSocket) localMethod.invoke(localBluetoothDevice, new Object[]{uuid});
            }
        } catch (Exception localException) {
            socket = null;
        }
        return socket;
    }

    private String macAddr = "";
    private BluetoothSocket socket = null;
    private boolean connected = false;
    private RecvfuncListerner mRecvfunc;
    private ConnectStatus connectStatus;

    public interface BatteryListener {
        void onBatteryInfoGet(float elec);
    }


    public interface RecvfuncListerner {
        void OnRecvfunc(byte paramByte);
    }

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * connector. Messages with what 0 carry a ConnectStatus in obj and are handed to
     * updateConnectStatus; other codes are dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.d(TAG, "BluetoothConnector Handle get message: " + msg.obj);
                    updateConnectStatus((ConnectStatus) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts reading only when a device, an open socket and the connected flag are all present. An
     * older ConnectedThread is cancelled first so just one thread reads the socket.
     */
    private void buildConnect() {
        Log.d(TAG, "和设备建立通信连接  buildConnect this.device != null " + (this.device != null) + "device address :"
                + (device.getAddress()) + "\nBluetoothConnector.this.device" + (this.device != null));
        if ((device != null) && (socket != null) && connected) {
            if (mConnectedThread != null) {
                mConnectedThread.cancel();
                mConnectedThread = null;
            }
            mConnectedThread = new ConnectedThread(socket);
            mConnectedThread.start();      //开启蓝牙通信控制块
            Log.d(TAG, "和设备建立通信连接 new ConnectedThread != null" + (mConnectedThread == null ? false : true));
        }
    }


    /**
     * A null argument is ignored, so an earlier listener stays in place. msgReceiver calls the
     * listener without a null check, so it must be set before data arrives.
     */
    public void setRecvfuncListerner(RecvfuncListerner paramRecvfuncListerner) {
        if (paramRecvfuncListerner != null) {
            this.mRecvfunc = paramRecvfuncListerner;
        }
    }

    /**
     * Writes go through the ConnectedThread's output stream. Before buildConnect or after pause
     * the command is only logged, and the caller gets no signal that nothing was sent.
     */
    public void sendCommand(byte[] paramArrayOfByte) {
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            Log.d(TAG, "sendCommand: shiba " + paramArrayOfByte[i]);
        }
        Log.d(TAG, "sendCommand" + "  mConnectedThread is start : " + (mConnectedThread != null));
        if (mConnectedThread != null) {
            Log.d(TAG, "发送蓝牙命令成功： mConnectedThread.write(paramArrayOfByte):" + paramArrayOfByte);
            mConnectedThread.write(paramArrayOfByte);
        } else {
            Log.d(TAG, " sendCommand 发送蓝牙命令失败 ：mConnectedThread != null " + (mConnectedThread != null));
        }
    }

    /**
     * Owns one connected socket and its two streams. run() reads until the stream is closed or
     * fails, and write() is called from whatever thread calls sendCommand.
     */
    private class ConnectedThread extends Thread {
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private BluetoothSocket mmSocket;

        public ConnectedThread(BluetoothSocket socket) {
            this.mmSocket = socket;
            try {
                this.mmInStream = socket.getInputStream();
                this.mmOutStream = socket.getOutputStream();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }

        /**
         * Flushes and closes the output, closes the input and the socket, and nulls each field.
         * The null input stream then makes run() return on its next loop.
         */
        public void cancel() {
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
                Log.d(TAG, "ConnectedThread 内部 cancel()");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * One 1024-byte buffer is reused for every read. Only the first i bytes of it are new,
         * which is why msgReceiver gets the count along with the buffer.
         */
        public void run() {
            byte[] arrayOfByte = new byte[1024];
            while (true) {
                if (this.mmInStream == null) {
                    return;
                }
                try {
                    // Blocks until data arrives. read returns -1 at end of stream, and msgReceiver
                    // then forwards nothing. Closing the stream from cancel() makes read throw and
                    // ends the thread.
                    int i = this.mmInStream.read(arrayOfByte);
                    Log.d(TAG, "ConnectedThread run() int i mmInStream.read(arrayOfByte) " +
                            "" + i + "\narrayOfByte: " + MathUtil.byteArrayToHexStr(arrayOfByte));
                    msgReceiver(arrayOfByte, i);
                } catch (IOException localIOException) {
                    return;
                }
            }
        }

        /**
         * An IOException is swallowed, so a write on a broken link fails with no report. A null
         * stream after cancel() throws NullPointerException, which is not caught here.
         */
        public void write(byte[] paramArrayOfByte) {
            try {
                Log.d(TAG, "ConnectedThread 内部 write(paramArrayOfByte):" + paramArrayOfByte);
                this.mmOutStream.write(paramArrayOfByte);
            } catch (IOException localIOException) {
                return;
            }
        }
    }

    /**
     * Hands the first paramInt bytes to the listener one call per byte, in order. For a read of 3
     * bytes, indexes 0, 1 and 2 are passed and the loop returns when i reaches 3; a count of 0 or
     * -1 passes nothing.
     */
    public void msgReceiver(byte[] paramArrayOfByte, int paramInt) {
        String divStr = new String(paramArrayOfByte);
        Log.d(TAG, "msgReceiver byte[] paramArrayOfByte " + MathUtil.byteArrayToHexStr(paramArrayOfByte) + " int paramInt + " + paramInt);
        int i = 0;
        while (true) {
            if (i >= paramInt) {
                return;
            }
            this.mRecvfunc.OnRecvfunc(paramArrayOfByte[i]);
            i++;
        }
    }

    /**
     * Matches a device name against the rules chosen by device_id. For device_id "yicheng", a name
     * equal to "yicheng" becomes "finltop", and both are then checked with
     * BluetoothUtils.isOK_FinlTop. Any device_id without a case returns false.
     */
    private boolean isOK(String address, String device_id) {
        // yicheng devices are checked with the finltop rules
        if(device_id.equals("yicheng")) {
            if (address.equals("yicheng")) {
                address = "finltop";
            }
            device_id ="finltop";
        }


        boolean result = false;
        switch (device_id) {
            case "rbp":
                result = BluetoothUtils.isOK_RBP(address);
                break;
            case "yicheng":
                result = BluetoothUtils.isOK_yicheng(address);
                break;
            case "finltop":
                result = BluetoothUtils.isOK_FinlTop(address);
                break;

        }
        return result;
    }

    /**
     * Stores the status before notifying, so GetConnectStatus already returns the new value inside
     * the listener. The listener runs on whichever thread calls this, which is the handler's
     * thread for statuses posted through mHandler.
     */
    public void updateConnectStatus(ConnectStatus cs) {
        this.connectStatus = cs;
        if (this.connectStatusListener != null) {
            this.connectStatusListener.onConnectStatusChanged(cs);
        }
    }

    /**
     * Null until the first status update.
     */
    public ConnectStatus GetConnectStatus() {
        return connectStatus;
    }

    /**
     * With no listener set, exceptions are dropped.
     */
    private void sendException(BluetoothException e) {
        if (mExceptionListener != null) {
            mExceptionListener.onExceptionOcurred(e);
        }
    }

    /**
     * Joins the parts with commas in a fixed order. For method "m", time "t" and secret "s" the
     * result is "secret:s,time:t,method:m".
     */
    private String setSignStr(String method, String time, String secretStr) {
        StringBuffer signBuffer = new StringBuffer();
        signBuffer.append("secret:").append(secretStr).append(KEY_DIVISION).append("time:").append(time)
                .append(KEY_DIVISION).append("method:").append(method);
        return signBuffer.toString();
    }

    /**
     * Hashes the string's default-charset bytes with MD5 and writes each of the 16 digest bytes as
     * two lowercase hex digits, giving 32 characters.
     */
    private String sign(String str) {
        String sign = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; ++offset) {
                // Java bytes are signed: -1 becomes 255 and prints "ff", while 5 stays below 16
                // and gets a leading zero, printing "05".
                int i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            sign = buf.toString();
        } catch (NoSuchAlgorithmException ex) {

        }
        return sign;
    }
}
