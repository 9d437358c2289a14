/*
 * Finds, bonds with and opens an RFCOMM socket to a nearby Bluetooth device whose name matches the
 * configured device_id, then streams its bytes to a RecvfuncListerner. beginConnect() turns the
 * adapter on, resets state, registers mReceiver and starts a timer that restarts discovery every
 * four seconds. The receiver picks the first matching device, and pairDevice, the bond broadcast
 * and getSocketToConnect carry it from pairing to a connected socket. A ConnectedThread then reads
 * that socket while sendCommand writes to it. Status changes travel through mHandler to
 * updateConnectStatus, and a failed connect loops back into beginConnect() to scan again.
 */
package com.bribetec.happiness2.home.health.bloodpressure.mumu;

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

public class BluetoothConnectorForMuMu {
    /**
     * UUID passed to every RFCOMM socket this class creates, both the secure one in
     * beginConnect(String) and the insecure one from getBluetoothSocket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String TAG = "BluetoothConnectorForMuMu";
    /**
     * These four flags are static, so every instance shares them; isReceiver is what destroy()
     * checks before unregistering mReceiver.
     */
    public static boolean isBLEDevice = false;
    public static boolean isBLEReceiver = false;
    public static boolean isBLEService = false;
    public static boolean isReceiver = false;

    /**
     * Last status handed to updateConnectStatus; it stays null unless a ConnectStatusListener is
     * set, because the field is only written when one is.
     */
    private ConnectStatus connectStatus;
    private ConnectStatusListener connectStatusListener;
    private Context context;
    /**
     * Target device; null means none is chosen yet, and only then does a FOUND broadcast pick a
     * new one. initState clears it again.
     */
    private BluetoothDevice device = null;
    private BluetoothExceptionListener mExceptionListener;
    private IntentFilter mIntentFilter;
    private MessageEvent mMessageEvent;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket socket = null;


///////////////////////////////////////
/////蓝牙连接


    private String macAddr = "";
    /**
     * True once a socket has connected; getSocketToConnect loops until it is set, and buildConnect
     * starts a reader only when it is true.
     */
    private boolean connected = false;
    private ConnectedThread mConnectedThread = null;
    private RecvfuncListerner mRecvfunc;
    private Timer timer;
    private TimerTask task;

    /**
     * The Handler binds to the Looper of the thread that creates this object, so status messages
     * posted from the pairing, connect and reader threads reach updateConnectStatus on that
     * thread. Only what == 0 is handled, and its obj must be a ConnectStatus.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 0) {
                Log.d(TAG, "BluetoothConnector Handle get message: " + message.obj);
                updateConnectStatus((ConnectStatus) message.obj);
            }
        }
    };
    private String appSecret;
    private String key;

    /**
     * Drives the scan-to-connect sequence from system broadcasts: FOUND chooses the target,
     * BOND_STATE_CHANGED starts the socket connection once bonding finishes, and PAIRING_REQUEST
     * answers the pairing prompt in code.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Set on every broadcast, not only at registration, so destroy() will try to
            // unregister the receiver.
            isReceiver = true;
            if (intent == null)
                return;
            String action = intent.getAction();
            // The device == null test makes the first matching device win; later FOUND results are
            // ignored until initState clears device.
            if (("android.bluetooth.device.action.FOUND".equals(action)) && (device == null)) {
                BluetoothDevice foundDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if (foundDevice != null) {
                    if (foundDevice.getAddress() != null)
                        Log.d(TAG, ".action.FOUND device.getAddress() " + foundDevice.getAddress());
                    if ((foundDevice.getName() == null) || (foundDevice.getName().length() <= 0)) {
                        Log.d(TAG, "action.FOUND  device.getName() = null");
                    } else if (isOK(foundDevice.getName(), device_id)) {
                        // A fresh MessageEvent carrying the address is posted on EventBus for each
                        // match; the BLE branch below posts the same object a second time with
                        // isBleDevice set.
                        mMessageEvent = new MessageEvent();
                        updateConnectStatus(ConnectStatus.STATUS_PAIRING);
                        mMessageEvent.bluetoothAddress = foundDevice.getAddress();
                        EventBus.getDefault().post(mMessageEvent);
                        Log.d(TAG, "FOUND + pairedDevice() " + foundDevice.getName() + " MessageEvent getAddress() " + foundDevice.getAddress());
                        // Stopping the timer keeps discovery from being restarted while the chosen
                        // device is paired and connected.
                        stopTask();
                        device = foundDevice;
                        macAddr = foundDevice.getAddress();

                        // A BLE device is neither paired nor connected here: discovery is
                        // cancelled and the receiver unregistered, and the only output is the
                        // EventBus event with isBleDevice set. A classic device goes on to
                        // pairDevice.
                        if (BluetoothUtils.isBLEDevice(foundDevice)) {
                            isBLEDevice = true;
                            mMessageEvent.isBleDevice = true;
                            EventBus.getDefault().post(mMessageEvent);
                            stopTask();

                            mBluetoothAdapter.cancelDiscovery();
                            context.unregisterReceiver(BluetoothConnectorForMuMu.this.mReceiver);
                            isReceiver = false;
                        } else {
                            device = foundDevice;
                            pairDevice();
                            isBLEDevice = false;
                            isBLEReceiver = false;
                            isBLEService = false;
                        }


                    } else {
                        Log.d(TAG, "action.FOUND  这个设备不是目标蓝牙设备");
                    }
                } else {
                    Log.d(TAG, "action.FOUND  device == null");
                }
            }

            // Fires for every bond state change; only a change to BOND_BONDED on a matching name
            // leads to the socket connection. This is the path taken after pairDevice calls
            // createBond, while an already bonded device is connected directly by pairDevice.
            if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
                BluetoothDevice bondedDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if ((bondedDevice.getBondState() == BluetoothDevice.BOND_BONDED) && (bondedDevice.getName() != null) && (bondedDevice.getName().length() > 0) && (isOK(bondedDevice.getName(), device_id))) {

                    Log.d(TAG, "BroadcastReceiver BOND_STATE_CHANGED + pairedDevice()");
                    updateConnectStatus(ConnectStatus.STATUS_PAIRED);
                    getSocketToConnect();
                }

            }

            // Non-matching devices return here, so their pairing prompts are left alone.
            if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                BluetoothDevice pairingDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if ((pairingDevice.getName() == null) || (pairingDevice.getName().length() <= 0) || (!isOK(pairingDevice.getName(), device_id))) {
                    return;
                }

                Log.d(TAG, action + pairingDevice.getName());
                if (isOK(pairingDevice.getName(), device_id)) {
                    Log.d(TAG, "OK PAIRING  " + pairingDevice.getName());
                    try {
                        // Confirms the pairing and supplies the fixed PIN through ClsUtils;
                        // abortBroadcast stops an ordered broadcast from reaching lower-priority
                        // receivers. Any exception is only printed.
                        ClsUtils.setPairingConfirmation(pairingDevice.getClass(), pairingDevice);
                        Log.d(TAG, "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        abortBroadcast();
                        ClsUtils.setPin(pairingDevice.getClass(), pairingDevice, "1234");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "提示信息 这个设备不是目标蓝牙设备");
                }
            }
        }
    };
    private String device_id;


    /**
     * Fetches the default adapter; key, appSecret and device_id stay null with this constructor.
     */
    public BluetoothConnectorForMuMu(Context context) {
        this.context = context;
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Stores the id isOK uses to accept device names; the adapter is fetched later by
     * enableBluetooth, which every beginConnect overload calls first.
     */
    public BluetoothConnectorForMuMu(Context context, String key, String appSecret, String device_id) {
        this.context = context;
        this.key = key;
        this.appSecret = appSecret;
        this.device_id = device_id;
    }

    public void setConnectStatusListener(ConnectStatusListener connectStatusListener) {
        this.connectStatusListener = connectStatusListener;
    }

    public void setBluetoothExceptionListener(BluetoothExceptionListener exceptionListener) {
        this.mExceptionListener = exceptionListener;
    }

    /**
     * Full restart from scanning: initState clears the previous device and starts the discovery
     * timer, so the receiver can choose a new one. Each call registers mReceiver again.
     */
    public void beginConnect() {
        Log.d(TAG, "beginConnect enableBluetooth() initState  initBroadcast");
        enableBluetooth();
        initState();
        initBroadcast();
    }


    /**
     * Skips scanning and connects to a device the caller picked: any reader thread is closed, the
     * scan timer stopped, and pairDevice bonds or connects. The receiver is not registered here,
     * so a bond finished via createBond is only seen if an earlier beginConnect() registered it.
     */
    public void beginConnect(BluetoothDevice device) {
        enableBluetooth();

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        Log.d(TAG, "切换蓝牙后选择设备 :" + device.getName() + " beginConnect");
        updateConnectStatus(ConnectStatus.STATUS_PAIRING);
        stopTask();
        this.device = device;

        macAddr = device.getAddress();
        pairDevice();
    }

    /**
     * Reconnects to a saved address synchronously on the calling thread with a secure RFCOMM
     * socket, so the caller blocks during connect(). An address that fails checkBluetoothAddress
     * leaves everything unchanged.
     */
    public void beginConnect(String macAddr) {
        Log.d(TAG, "beginConnect enableBluetooth() initState  initBroadcast");
        enableBluetooth();
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (BluetoothAdapter.checkBluetoothAddress(macAddr)) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr);
            Log.d(TAG, "连接上次的蓝牙设备 :" + device.getName() + " beginConnect");
            updateConnectStatus(ConnectStatus.STATUS_PAIRING);
            stopTask();
            this.device = device;
            this.macAddr = macAddr;
            BluetoothSocket socket1 = null;
            try {
                socket1 = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If socket creation failed, socket1 is still null and connect() throws
            // NullPointerException, which this catch handles like any connect failure by going
            // back to scanning.
            try {
                socket1.connect();
            } catch (Exception e) {
                e.printStackTrace();
                //失败了
                Log.d(TAG, "连接上次的蓝牙设备 socket.connect() connectionFailed() ");
                connectionFailed();
                return;
            }
            Log.d(TAG, "连接上次的蓝牙设备 buildConnect() ");
            // Fields are set before buildConnect because it only starts the reader when device,
            // socket and connected are all set.
            socket = socket1;
            connected = true;
            buildConnect();
            Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECTED);
            mHandler.sendMessage(msg);
        }


    }

    /**
     * Closing the streams makes the reader thread's blocking read() throw, ending it, and cancel()
     * then closes the socket. The receiver stays registered; destroy() unregisters it.
     */
    public void pause() {
        mBluetoothAdapter.cancelDiscovery();
        if (mConnectedThread != null) {
            try {
                mConnectedThread.mmInStream.close();
                mConnectedThread.mmOutStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        stopTask();
    }

    /**
     * Guarded by the static flag because unregistering a receiver that is not registered throws
     * IllegalArgumentException; the catch covers a flag that is out of date.
     */
    public void destroy() {
        if(isReceiver) {
            try {
                Log.d(TAG, "Destroy : unregisterReceiver mReceiver ");
                context.unregisterReceiver(mReceiver);
                isReceiver = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only resets state and restarts scanning; it does not register the receiver again and relies
     * on an earlier beginConnect() for that.
     */
    public void resume() {
        initState();
    }

    /**
     * connectStatus is cleared so the SCANNING update starts fresh; device and macAddr are cleared
     * so the receiver accepts the next matching FOUND device.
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
     * Re-reading the default adapter here is what sets mBluetoothAdapter when the four-argument
     * constructor was used. A null adapter means no Bluetooth hardware and stops here. The second
     * isEnabled check runs right after enable() without waiting for the adapter to finish turning
     * on.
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
        if (!mBluetoothAdapter.isEnabled()) {
            sendException(new BluetoothException(BluetoothExceptionType.TYPE_BT_ENABLED_FAILED));
        }
    }

    private void initBroadcast() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.bluetooth.device.action.FOUND");
        mIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        mIntentFilter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
        mIntentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        mIntentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        // Registered without a Handler argument, so onReceive runs on the main thread.
        context.registerReceiver(mReceiver, mIntentFilter);
        isReceiver = true;
    }


    /**
     * stopTask() runs first and leaves timer and task null, so each call builds a new Timer and
     * TimerTask and schedules the task to run at once and then every 4000 ms.
     */
    public void startTask() {
        stopTask();
        if (timer == null) {
            timer = new Timer();
        } else {
            return;
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "启动扫描任务 startTask() run");

                    // startDiscovery is called on every four-second tick, whether or not a scan
                    // was already running.
                    if(!mBluetoothAdapter.isDiscovering()){
                        mBluetoothAdapter.cancelDiscovery();
                    }

                    mBluetoothAdapter.startDiscovery();
                }

                // Overriding cancel lets stopTask end discovery too; it calls cancelDiscovery
                // repeatedly until the adapter reports no discovery, so it can spin until the
                // adapter responds.
                @Override
                public boolean cancel() {
                    Log.d(TAG, "启动扫描任务 startTask() cancel");
                    while(mBluetoothAdapter.isDiscovering()){
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    return super.cancel();
                }
            };
        }
        if (timer == null || task == null) {
            return;
        } else {
            Log.d(TAG, "启动扫描任务  timer.schedule");
            timer.schedule(task, 0, 4 * 1000);
        }
    }

    /**
     * Cancels the timer thread and the task, whose cancel() also stops discovery; when nothing is
     * scheduled it only logs.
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
        Log.d(TAG, "stopTask timer = null?+ " + (timer != null) + " task != null +" + (task != null));
    }

    /**
     * Runs on its own thread and reads the device through macAddr, so macAddr must be set first,
     * as both callers do. BOND_NONE starts bonding through ClsUtils and leaves the rest to the
     * BOND_STATE_CHANGED broadcast; BOND_BONDING waits for that broadcast; BOND_BONDED posts
     * PAIRED and connects at once.
     */
    private void pairDevice() {
        new Thread() {
            public void run() {
                try {
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAddr);
                    Log.d(TAG, "pairDevice() " + device.getName() + ": " + device.getAddress());
                    switch (device.getBondState()) {
                        case BluetoothDevice.BOND_NONE:
                            Log.d(TAG, "pairDevice()  state == 10 with 密码 1234 ");
                            try {
                                ClsUtils.createBond(device.getClass(), device);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            Log.d(TAG, "pairDevice() state == 12  getSocketToConnect()");
                            Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_PAIRED);
                            mHandler.sendMessage(msg);
                            getSocketToConnect();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public BluetoothDevice getRemoteBluetoothDevice(String addr) {
        return this.mBluetoothAdapter.getRemoteDevice(addr);
    }

    // 发起蓝牙连接
    private void getSocketToConnect() {
        // Retries on a new thread until connected. A failed connect() closes the socket and calls
        // connectionFailed, which restarts scanning, and the thread returns. Any other exception
        // closes the socket, pauses 300 ms and retries; on the eleventh such failure count reaches
        // 11, passes the > 10 test, and initState restarts scanning.
        new Thread() {
            public void run() {
                stopTask();
                BluetoothConnectorForMuMu.this.connected = false;
                int count = 0;
                while (!BluetoothConnectorForMuMu.this.connected) {
                    try {
                        mBluetoothAdapter.cancelDiscovery();
                        // getBluetoothSocket returns null on failure; that null makes connect()
                        // throw below and takes the connectionFailed path.
                        socket = BluetoothConnectorForMuMu.getBluetoothSocket(device.getClass(), device, SPP_UUID);
                        Log.d(TAG, "建立蓝牙包连接 " + device.getAddress() + " socket!= null " + (socket != null));
                        try {
                            socket.connect();
                            Log.d(TAG, "建立蓝牙包连接 socket.connect()");
                        } catch (Exception e) {
                            e.printStackTrace();
                            //失败了
                            Log.d(TAG, "socket.connect() connectionFailed() ");
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            connectionFailed();
                            return;
                        }
                        connected = true;
                        buildConnect();
                        Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECTED);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.d(TAG, "getSocketToConnect catch Exception " + e.getMessage());
                        e.printStackTrace();
                        BluetoothConnectorForMuMu.this.connected = false;

                        try {
                            socket.close();
                            Thread.sleep(300);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } catch (NullPointerException e1) {
                        }
                        count++;
                        if (count > 10) {
                            initState();
                            Log.d(TAG, "getSocketToConnect 异常 重新initState();");
                            break;
                        }
                    }
                }
            }

        }.start();

    }

    /**
     * Reports CONNECT_FAILED, then beginConnect() re-enables the adapter, resets state and
     * registers the receiver again, so every failed connect returns to scanning. It runs on
     * whichever thread failed.
     */
    private void connectionFailed(){
        Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECT_FAILED);
        mHandler.sendMessage(msg);
        this.connected = false;
        Log.d(TAG, "getSocketToConnect 异常 重新beginConnect();");
        beginConnect();
    }

    /**
     * 通过反射创建不加密的 RFCOMM 连接，失败时返回 null
     */
    public static BluetoothSocket getBluetoothSocket(Class<? extends BluetoothDevice> clazz, BluetoothDevice device, UUID uuid) {
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones;
            // getSocketToConnect passes device.getClass().
            Method method = clazz.getDeclaredMethod("createInsecureRfcommSocketToServiceRecord", new Class[]{UUID.class});
            if (method != null)
                return (BluetoothSocket) method.invoke(device, new Object[]{uuid});
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Replaces any existing reader so only one thread reads at a time. The old thread is cancelled
     * first, and its run() sees it is no longer mConnectedThread and so reports no failure.
     */
    private void buildConnect() {
        Log.d(TAG, "和设备建立通信连接  buildConnect this.device != null " + (this.device != null) + "device address :" + device.getAddress() + "\nBluetoothConnector.this.device" + (this.device != null));
        if ((this.device != null) && (this.socket != null) && (this.connected)) {
            if (mConnectedThread != null) {
                mConnectedThread.cancel();
                mConnectedThread = null;
            }
            mConnectedThread = new ConnectedThread(this.socket);
            mConnectedThread.start();
            Log.d(TAG, "和设备建立通信连接 new ConnectedThread != null" + (mConnectedThread != null));
        }
    }

    /**
     * A null listener is ignored, so a listener once set cannot be cleared here. msgReceiver calls
     * it with no null check, so it must be set before the first bytes arrive.
     */
    public void setRecvfuncListerner(RecvfuncListerner recvfuncListener) {
        if (recvfuncListener != null)
            this.mRecvfunc = recvfuncListener;
    }

    /**
     * Writes on the caller's thread. With no reader thread the command is dropped with only a log
     * line, and ConnectedThread.write gives no sign of an IOException.
     */
    public void sendCommand(byte[] command) {
        Log.d(TAG, "sendCommand  mConnectedThread is start : " + (mConnectedThread != null));
        if (this.mConnectedThread != null) {
            Log.d(TAG, "发送蓝牙命令成功： mConnectedThread.write(paramArrayOfByte):" + command);
            mConnectedThread.write(command);
        } else {
            Log.d(TAG, " sendCommand 发送蓝牙命令失败 ：mConnectedThread != null " + (mConnectedThread != null));
        }

    }

    /**
     * Hands each of the first length bytes to the single-byte OnRecvfunc in order; the rest of the
     * reused buffer holds older bytes and is ignored. For example, a read of 5 delivers data[0] to
     * data[4], and a read of -1 at end of stream delivers nothing.
     */
    public void msgReceiver(byte[] data, int length) {
        new String(data);
        Log.d(TAG, "msgReceiver byte[] paramArrayOfByte " + MathUtil.byteArrayToHexStr(data) + " int paramInt + " + length);
        for (int i = 0; i < length; i++)
            this.mRecvfunc.OnRecvfunc(data[i]);
    }

    /**
     * Chooses the name rule by deviceID; an id with no matching case returns false. For the one
     * remapped id, a name equal to that id is rewritten to the replacement name and the id to the
     * replacement id, so that device then matches isOK_FinlTop, and any other name is checked by
     * the same rule.
     */
    private boolean isOK(String deviceName, String deviceID) {
        boolean res = false;
        if (deviceID.equals("yicheng")) {
            if (deviceName.equals("yicheng")) {
                deviceName = "finltop";
            }
            deviceID = "finltop";
        }

        switch (deviceID) {
            case "MUMU-BP":
                res = isOK_MuMuAipld(deviceName);
                break;
            case "yicheng":
                res = isOK_yicheng(deviceName);
                break;
            case "finltop":
                res = isOK_FinlTop(deviceName);
                break;
        }
        return res;
    }

    /**
     * Accepts only 13-character names with the three-character prefix, then parses characters 5
     * and 6 as a month from 1 to 12 and characters 7 and 8 as a day from 1 to 31; for example "07"
     * and "15" there pass. Non-digits make Integer.valueOf throw NumberFormatException instead of
     * returning false.
     */
    private boolean isOK_RBP(String name) {

        Log.d(TAG, "isOK_RBP " + name);
        if (name == null || name.length() != 13)
            return false;
        String prefix = name.substring(0, 3);
        if (prefix.equals("rbp")) {
            int month = Integer.valueOf(name.substring(5, 7));
            if (0 < month && month <= 12) {

            } else
                return false;
            int day = Integer.valueOf(name.substring(7, 9));
            if (0 < day && day <= 31) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    private boolean isOK_MuMu(String name) {
        Log.d(TAG, "isOK_MuMu " + name);
        if (name == null || name.length() <= 3)
            return false;
        String prefix = name.substring(0, 3);
        return prefix.equals("mumu");
    }

    /**
     * Accepts a name that starts with either prefix and is longer than it; the test is strict, so
     * a name equal to the seven-character prefix alone is rejected. Null returns false.
     */
    private boolean isOK_MuMuAipld(String name) {
        if (name != null && name.length() > 7 && name.substring(0, 7).equals("MUMU-BP")) {
            Log.d(TAG, "isOK_MuMuAipld " + name);
            return true;
        }
        if (name != null && name.length() > 4 && name.substring(0, 4).equals("aipl")) {
            Log.d(TAG, "isOK_MuMuAipld " + name);
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison; a null name throws, so callers check for null first.
     */
    private boolean isOK_yicheng(String name) {
        if (name.equals("yicheng"))
            return true;
        return false;
    }

    private boolean isOK_FinlTop(String name) {
        if (name.equals("finltop"))
            return true;
        return false;
    }

    /**
     * Lowercases only the characters Character.isUpperCase reports, one by one, and keeps the
     * rest; "AbC1" becomes "abc1", and null gives an empty string.
     */
    public static String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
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
     * The listener is called before the field is updated, and with no listener the status is not
     * stored at all, so GetConnectStatus then returns null. It runs on the caller's thread.
     */
    public void updateConnectStatus(ConnectStatus connectStatus) {
        if (this.connectStatusListener != null) {
            this.connectStatusListener.onConnectStatusChanged(connectStatus);
            this.connectStatus = connectStatus;
        }
    }

    public ConnectStatus GetConnectStatus() {
        return this.connectStatus;
    }

    /**
     * With no listener set, the exception is dropped.
     */
    private void sendException(BluetoothException exception) {
        if (this.mExceptionListener != null)
            this.mExceptionListener.onExceptionOcurred(exception);
    }

    /**
     * Builds "secret:<secret>,time:<time>,method:<method>" in that fixed order, with no escaping
     * of commas or colons in the values.
     */
    private String setSignStr(String method, String time, String secret) {
        return "secret" + ":" + secret + "," + "time" + ":" + time + "," + "method" + ":" + method;
    }

    /**
     * MD5 of content's bytes in the platform default charset, written as lowercase hex with two
     * digits per byte, 32 characters in all. Negative bytes are shifted by 256 and values under 16
     * are padded, so byte -1 becomes 255 and gives "ff", and byte 5 gives "05". If MD5 is
     * unavailable the result is "".
     */
    private String sign(String content) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer hexBuffer = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int value = digest[i];
                if (value < 0)
                    value += 256;
                if (value < 16)
                    hexBuffer.append("0");
                hexBuffer.append(Integer.toHexString(value));
            }
            result = hexBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    public static abstract interface BatteryListener {
        public abstract void onBatteryInfoGet(float battery);
    }

    /**
     * Owns one connection's streams: run() reads on this thread, while write() is called from
     * sendCommand on the caller's thread.
     */
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        /**
         * If getting the streams fails they stay null, and run() ends at once because its loop
         * needs mmInStream.
         */
        public ConnectedThread(BluetoothSocket socket) {
            this.mmSocket = socket;
            try {
                this.mmInStream = socket.getInputStream();
                this.mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        /**
         * Each resource is nulled after it is closed; the first exception skips the closes after
         * it. Flushing before close pushes out any buffered command.
         */
        public void cancel() {
            try {
                if (this.mmInStream != null) {
                    this.mmInStream.close();
                    this.mmInStream = null;
                }
                if (this.mmOutStream != null) {
                    this.mmOutStream.flush();
                    this.mmOutStream.close();
                    this.mmOutStream = null;
                }
                if (this.mmSocket != null) {
                    this.mmSocket.close();
                    this.mmSocket = null;
                }

                Log.d(BluetoothConnectorForMuMu.TAG, "ConnectedThread 内部 cancel()");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // 手机和设备建立通信

        public void run() {


            // One buffer is reused for every read, so only the first read bytes are new;
            // msgReceiver is given that count.
            byte[] buffer = new byte[1024];
            //循环读取数据线程
            try {
                // The loop ends once cancel() nulls mmInStream; a blocked read() is ended by the
                // stream or socket closing, which throws IOException.
                while (this.mmInStream!=null) {
                    int read = mmInStream.read(buffer);
                    Log.d(BluetoothConnectorForMuMu.TAG, "ConnectedThread run() int i mmInStream.read(arrayOfByte) " + read + "\narrayOfByte: " + MathUtil.byteArrayToHexStr(buffer));
                    BluetoothConnectorForMuMu.this.msgReceiver(buffer, read);
                }
            } catch (IOException e) {
                // Only the current reader reports a lost connection; a thread already replaced by
                // buildConnect or cleared by pause() stays silent.
                if (BluetoothConnectorForMuMu.this.mConnectedThread == this) {
                    BluetoothConnectorForMuMu.this.connected = false;
                    mHandler.sendMessage(mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECT_FAILED));
                }
            }

        }


        public void write(byte[] data) {
            try {
                Log.d(BluetoothConnectorForMuMu.TAG, "ConnectedThread 内部 write(paramArrayOfByte):" + MathUtil.byteArrayToHexStr(data));
                this.mmOutStream.write(data);
            } catch (IOException e) {
            }
        }
    }

    /**
     * msgReceiver calls only the single-byte overload, once per received byte.
     */
    public static abstract interface RecvfuncListerner {
        public abstract void OnRecvfunc(byte data);

        public abstract void OnRecvfunc(byte[] data);

    }

    public static abstract interface BluetoothExceptionListener {
        public abstract void onExceptionOcurred(BluetoothException exception);
    }

    /**
     * Receives each status passed to updateConnectStatus, on the thread that made that call.
     */
    public static abstract interface ConnectStatusListener {
        public abstract void onConnectStatusChanged(ConnectStatus connectStatus);
    }

}
