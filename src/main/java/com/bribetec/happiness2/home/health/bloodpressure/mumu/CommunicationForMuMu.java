/*
 * Runs one blood-pressure session over Bluetooth as a single shared object. It creates a
 * BluetoothConnectorForMuMu, passes that connector's status and exception callbacks on to the
 * DeviceStatusListener, and feeds each received byte into a frame parser. beginMeasure sends the
 * start frame and starts a 2 s timer, which resends the start frame until a reply has been seen
 * and then starts a 600 ms timer. That shorter timer sends the continue frame when it expires, and
 * the parser restarts it after every start reply and every progress frame. A result frame cancels
 * it and reports the readings, so setMeasureDataListener has to be called before any measurement
 * frame arrives.
 */
package com.bribetec.happiness2.home.health.bloodpressure.mumu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.health.bloodpressure.ConnectProtocol;
import com.bribetec.happiness2.home.health.bloodpressure.MeasureException;
import com.bribetec.happiness2.home.health.bloodpressure.MeasureExceptionType;
import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;

/**
 * 连接控制
 * 电量 FA 02 04 FA
 *开始蓝牙 FA 20 00 E6 FA FA 21 E5 FA
 *结束 FA 20 01 E5 FA
 *
 */
public class CommunicationForMuMu {

	/**
	 * Created by the first getInstance call, using that call's context; contexts passed to later
	 * calls are ignored.
	 */
	private static CommunicationForMuMu instance;

	private CommunicationForMuMu(Context context) {
		beginTimer = new CountDownTimer(2000,10) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// The parser sets getReturnMessage once a start reply begins to arrive. Until
				// then, beginMeasure runs again here and restarts this timer, so the start frame
				// is resent every 2 s.
				if (getReturnMessage) {
					beginTimer.cancel();
					downTimer.cancel();
					downTimer.start();
				} else {
					beginMeasure();
					recBuff = new byte[1024];
					recIndex = 0;
					Log.d(TAG,"getReturnMessage false,beginMeasure ()");
				}

			}
		};
		downTimer = new CountDownTimer(600,10) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
                // Each expiry sends one continue frame, clears the parse buffer and counts the
                // polls in downIndex.
                continueMeasure();
				recBuff = new byte[1024];
				recIndex = 0;
				downIndex++;
				Log.d(TAG,"getReturnMessage true,downIndex : "+downIndex);
			}
		};
		this.context = context; 
	}

	/**
	 * Synchronized, so callers on different threads all receive the same instance.
	 */
	public static synchronized CommunicationForMuMu getInstance(Context context) {
		if (instance == null) {
			instance = new CommunicationForMuMu(context);
		}
		return instance;
	}

	private BluetoothConnectorForMuMu mBluetoothConnector = null;


	private String TAG = "CommunicationForMuMu";

	private DeviceStatusListener mDeviceStatusListener;
	private MeasureDataListener measureDataListener;
	private Context context;

	//FA 20 00 E6 FA FA 21 E5 FA    StartBT
	protected final String startBlueTooth = "FA2000E6FAFA21E5FA";//开始蓝牙
	//FA 02 04 FA      QueryElec
	protected final String queryElec = "FA0204FA";//查询电量
	//FA 21 E5 FA      Querying
	protected final String querying = "FA21E5FA";//处于连接状态
	//FA 20 01 E5 FA   StopBT
	protected final String stopBlueTooth = "FA2001E5FA";//停止蓝牙连接
	//测量相关
	private byte[] recBuff = new byte[1024];

	private int getresulttime = 0;

	/**
	 * Position in recBuff of the byte being stored. It returns to 0 after each complete frame and
	 * on every reset.
	 */
	private int recIndex = 0;

	private int data_len = 0;

	public int GetBattaryQuencity() {
		return BattaryQuencity;
	}

	/**
	 * Set only from a battery frame whose two value bytes pass the sum check in the parser.
	 */
	private int BattaryQuencity = 0;

	private int maxpressure;

	private int minpressure;

	private int heartrate;

	private String dev_reg_id;

	/**
	 * 第一次连接设备时选择设备后返回BluetoothDevice 对象
	 */
	public void StartBluetoothConnect(BluetoothDevice bluetoothDevice) {
		// The connector is created once, but every call registers the listeners again and starts
		// connecting to the given device. In this variant, array callbacks are ignored and only
		// single bytes are parsed.
		if (mBluetoothConnector == null) {
			mBluetoothConnector = new BluetoothConnectorForMuMu(context);
			Log.d(TAG, "蓝牙选择返回，开启mBluetoothConnector");
		}
		if (mBluetoothConnector != null) {
			mBluetoothConnector.setConnectStatusListener(new BluetoothConnectorForMuMu.ConnectStatusListener() {
				@Override
				public void onConnectStatusChanged(ConnectStatus status) {
					Log.d(TAG, "onConnectStatusChanged "+status);
					updateDeviceConnectStatus(status);
				}
			});

			mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnectorForMuMu.BluetoothExceptionListener() {
				@Override
				public void onExceptionOcurred(BluetoothException e) {
					Log.d(TAG, "蓝牙异常监听 "+e.getMessage());
					updateDeviceBluetoothExceptionStatus(e);
				}
			});

			mBluetoothConnector.setRecvfuncListerner(new BluetoothConnectorForMuMu.RecvfuncListerner() {
				@Override
				public void OnRecvfunc(byte[] data) {
				}

				@Override
				public void OnRecvfunc(byte data) {
					recbyte(data);
				}
			});
			mBluetoothConnector.beginConnect(bluetoothDevice);

		}
	}
	/**
	 * 已经配对过可以直接调用此函数
	 */
	public void StartBluetoothConnect() {
		if (mBluetoothConnector == null) {
			// Unlike the other overload, this one also sends whole received arrays to
			// recbyte(byte[]).
			mBluetoothConnector = new BluetoothConnectorForMuMu(context,"1","1","MUMU-BP");
		}
		if (mBluetoothConnector != null) {
			mBluetoothConnector.setConnectStatusListener(new BluetoothConnectorForMuMu.ConnectStatusListener() {
				@Override
				public void onConnectStatusChanged(ConnectStatus status) {
					Log.d(TAG, "onConnectStatusChanged "+status);
					updateDeviceConnectStatus(status);
				}
			});

			mBluetoothConnector.setBluetoothExceptionListener(new BluetoothConnectorForMuMu.BluetoothExceptionListener() {
				@Override
				public void onExceptionOcurred(BluetoothException e) {
					Log.d(TAG, "蓝牙异常监听 "+e.getMessage());
					updateDeviceBluetoothExceptionStatus(e);
				}
			});

			mBluetoothConnector.setRecvfuncListerner(new BluetoothConnectorForMuMu.RecvfuncListerner() {
				@Override
				public void OnRecvfunc(byte[] data) {
					Log.d(TAG, "setRecvfuncListerner "+data);
					recbyte(data);
				}

				@Override
				public void OnRecvfunc(byte data) {
					recbyte(data);
				}
			});

			mBluetoothConnector.beginConnect();

		}
	}

	/**
	 * 设备连接
	 *
	 */
	public void StartDeviceConnnect() {
		if (mBluetoothConnector != null) {
			// 发送连接指令
			recIndex=0;
			mBluetoothConnector.sendCommand(ConnectProtocol.ConnectMsg());
		}
	}
	private CountDownTimer beginTimer;
	private CountDownTimer downTimer;
	private int downIndex = 0;
	private boolean getReturnMessage = false;

	/**
	 * 开始测量
	 *
	 */
	public void beginMeasure() {
		Log.d(TAG, "beginMeasure() "+(mBluetoothConnector != null ? mBluetoothConnector.GetConnectStatus() : null));
		if (mBluetoothConnector != null ) {
			mBluetoothConnector.sendCommand(ConnectProtocolForMuMu.StartMeasMsg());
			getresulttime = 0;
			// Calling cancel before start restarts the full 2 s wait even if the timer is already
			// running.
			beginTimer.cancel();
			beginTimer.start();
		}
	}
	/**
	 * 继续测量
	 *
	 */
	public void continueMeasure() {
		Log.d(TAG, "continueMeasure");
		if (mBluetoothConnector != null ) {
			// Leaves the timers alone, because the parser restarts downTimer when the next frame
			// completes.
			mBluetoothConnector.sendCommand(ConnectProtocolForMuMu.continueMsg());
			getresulttime = 0;
		}
	}
	/**
	 * Does nothing without a connector. Otherwise it pauses and destroys the connector but keeps
	 * the reference, and clears the flags so that the next session waits for a new start reply.
	 */
	public void ExitMeasure(){
		if (mBluetoothConnector != null) {
			if(downTimer!=null){
				downTimer.cancel();
				recBuff = new byte[1024];
				recIndex = 0;
			}
			beginTimer.cancel();
			mBluetoothConnector.pause();
			mBluetoothConnector.destroy();
			downIndex = 0;
			getReturnMessage = false;
		}
	}

	/**
	 * 结束测量
	 *
	 */
	public void stopMeasure() {
		if (mBluetoothConnector != null ) {
			getresulttime = 0;
			// The stop frame is sent only in STATUS_MEASURE_PREPARED, which getBattary or a valid
			// battery frame sets. In any other state, TYPE_NOT_CONNECTED is reported instead.
			if (mBluetoothConnector.GetConnectStatus() == ConnectStatus.STATUS_MEASURE_PREPARED){
				mBluetoothConnector.sendCommand(ConnectProtocolForMuMu.StopMeasMsg());
				beginTimer.cancel();
				downTimer.cancel();
				recBuff = new byte[1024];
				recIndex = 0;
				downIndex = 0;
				getReturnMessage = false;
			} else {
				updateDeviceMeasureExceptionStatus(new MeasureException(MeasureExceptionType.TYPE_NOT_CONNECTED));
			}
		}
	}

	//更新设备连接监听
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

	//设置设备通信监听
	public void setDeviceStatusListener(DeviceStatusListener statusListener){
		// A null listener is ignored and the previous one is kept.
		if(statusListener != null){
			mDeviceStatusListener = statusListener;
		}
	}

	//处理设备返回信息
	private void recbyte(byte[] b) {
		// The array has no leading 0xFA, so b[0] is the type. Each byte becomes two hex
		// characters, so substring(2,4) is byte 1. Example: bytes 0x64 and 0xA0 sum to 0x104, so
		// the status becomes prepared and the battery value is 100.
		Log.d(TAG, "recbyte " + MathUtil.byteArrayToHexStr(b));

		String msg = MathUtil.byteArrayToHexStr(b);
		// 电量查询返回信息
		if (b[0] == 0x02) {
			int battery = Integer.valueOf(msg.substring(2,4), 16);
			int power = Integer.valueOf(msg.substring(4,6), 16);
			// 判断是否处于测量准备状态
			if (battery + power != 0x104) {

			} else {
				// 电池电量
				mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
				BattaryQuencity = battery;
			}
		}
		// 开始测量返回信息
		else if (b[0] == 0x20) {
			int beginstatus = b[1];

		} else if (b[0] == 0x21) {
			// 测量数据返回信息
			if (b[1] == 0x40) {
				// 测量结果
				// 收缩压
				int max_pressure = Integer.valueOf(msg.substring(10,12), 16);
				// 舒张压
				int min_pressure = Integer.valueOf(msg.substring(14,16), 16);
				// 平均压
				int meanpressure = Integer.valueOf(msg.substring(18,20), 16);
				// 脉搏
				int heartrate = Integer.valueOf(msg.substring(20,22), 16);
			} else {
				// 测量返回信息
				int max_pressure = Integer.valueOf(msg.substring(6,8), 16);
				// 脉搏
				int heartrate = Integer.valueOf(msg.substring(20,22), 16);

			}
		}

	}

	/**
	 * Builds one frame byte by byte. Byte 0 must be 0xFA, byte 1 selects the frame type, and
	 * recIndex is the current byte's position; a frame ends when recIndex reaches that type's last
	 * position, and a frame of any other type ends at its next 0xFA byte.
	 */
	private int recbyte(byte b){
		recBuff[recIndex] = b;
		boolean finished = false;
		boolean resultVerify = true;
		// Bytes after the first are read by type, using recBuff[1].
		if (recIndex != 0x00) {
			if (recBuff[1] == 0x02) {
				Log.d(TAG,"this.recBuff[0] == 0x02");
				// The battery frame ends at index 4. For example, 0x64 and 0xA0 add up to 260,
				// which equals 0x104, so BattaryQuencity becomes 100. Any other sum leaves the
				// value unchanged, but the frame still ends.
				if ((recIndex) == 0x04){
					int battery = (recBuff[2]&0xFF);
					int power = recBuff[3]&0xFF;
					// 判断是否处于测量准备状态
					if (battery + power != 0x104) {
						resultVerify = false;
					} else {
						// 电池电量
						BattaryQuencity = battery;
					}
					finished = true;
				}
			}else if (recBuff[1] == 0x20 && recIndex >= 2 && recBuff[2] == 0x00){
				getReturnMessage = true;
				if ((recIndex) == 0x05){
					finished = true;
					downTimer.cancel();
					downTimer.start();
				}

			} else if (recBuff[1] == 0x21 && (recIndex) == 0x0C){
				if (recBuff[2] == 0x40){
					maxpressure = recBuff[6] & 0xFF;
					minpressure = recBuff[8] & 0xFF;
					heartrate = recBuff[10] & 0xFF;
					int checkSum = recBuff[11]&0xFF;
					downTimer.cancel();
					finished = true;
					measureDataListener.onResultDataChanged(maxpressure, minpressure,heartrate);
				} else {
					// In a progress frame, byte 4 is the pressure and byte 11 the heart rate.
					// Restarting downTimer means the next continue frame goes out 600 ms after
					// this frame.
					int pressure = recBuff[4] & 0xFF;
					int heartrate = recBuff[11] & 0xFF;
					measureDataListener.onProcessDataChanged(pressure,heartrate);
					finished = true;
					downTimer.cancel();
					downTimer.start();
				}
			} else if (recBuff[1] != 0x21 && (b == (byte) 0xFA || recIndex == recBuff.length - 1)) {
				recIndex = 0;
				return recbyte(b);
			}
		} else {
			// A stray byte at index 0 is dropped, and the early return skips the increment, so the
			// index stays 0.
			if (recBuff[0] != (byte) 0xFA) {
				recIndex = 0;
				Log.d(TAG,"this.recBuff[0] != 0xFA");
				return resultVerify ? 0 : -1;
			} else {
				if (recBuff[0] == (byte) 0xFA){
					Log.d(TAG,"this.recBuff[0] == 0xFA");
					// The buffer is replaced and the 0xFA stored again so that bytes left from an
					// earlier partial frame cannot be read by index.
					recBuff = new byte[1024];
					recBuff[recIndex] = b;
				}
			}
		}
		recIndex++;

		// Clearing here means the next 0xFA is stored as byte 0 of a new frame.
		if (finished) {
			recIndex = 0;
			recBuff = new byte[1024];
		}
		return 0;
	}

	/**
	 * One overload each for status changes, Bluetooth exceptions and measurement exceptions.
	 */
	public interface DeviceStatusListener {
		void OnDeviceStatusChanged(ConnectStatus status);

		void OnDeviceStatusChanged(BluetoothException e);

		void OnDeviceStatusChanged(MeasureException e);
	}

	/**
	 * A null listener is ignored and the previous one is kept.
	 */
	public void setMeasureDataListener(MeasureDataListener listener) {
		if (listener != null){
			measureDataListener = listener;
		}
	}

	public void getBattary() {
		mBluetoothConnector.sendCommand(ConnectProtocolForMuMu.getBattery());
		// Marks the state as prepared as soon as the query is sent, without waiting for the reply,
		// which allows stopMeasure to send its frame.
		mBluetoothConnector.updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED);
	}

	//测量帮助接口
	public interface MeasureDataListener {
		/**
		 * Progress calls receive bytes 4 and 11 of a progress frame. Result calls receive bytes 6,
		 * 8 and 10 of a result frame, in that order.
		 */
		void onProcessDataChanged(int prcessData,int heartRateData);

		void onResultDataChanged(int h,int l,int p);
	}
}
