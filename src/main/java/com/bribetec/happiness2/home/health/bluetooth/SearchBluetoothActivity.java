/*
 * Lets the user pick a Bluetooth device whose name passes BluetoothUtils.isOK against the
 * "device_name" intent extra, showing matching bonded devices in one list and devices found by
 * discovery in another. onCreate binds views, then initView gets the adapter, registers mReceiver
 * and starts a Timer that restarts discovery every 3000 ms, and initData fills the bonded list.
 * mReceiver adds matching unbonded devices as ACTION_FOUND broadcasts arrive. A click on either
 * list stops discovery, posts the address on EventBus, returns the device in the result intent and
 * finishes.
 */
package com.bribetec.happiness2.home.health.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SearchBluetoothActivity extends AppCompatActivity {


	public static final String TAG = "SearchBluetoothActivity";

	/**
	 * Passed to setResult as the result code by both click listeners.
	 */
	public static int SEARCH_BT_RESULT = 1;
	/**
	 * Extra key under which the click listeners put the chosen BluetoothDevice object in the
	 * result intent.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Name filter read from the launching intent and compared against in both initData and
	 * mReceiver.
	 */
	private String device_name = "";
	private Unbinder mUnBinder;

	@BindView(R.id.title_paired_devices)
	TextView mTitlePairedDevices;

	@BindView(R.id.paired_devices)
	ListView mPairedDevices;

	@BindView(R.id.title_new_devices)
	TextView mTitleNewDevices;

	@BindView(R.id.new_devices)
	ListView mNewDevices;

	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private BluetoothAdapter mBtAdapter;
	private MessageEvent mMessageEvent;
	/**
	 * Kept in step with mNewDevicesArrayAdapter, so index i here is the device shown at list
	 * position i, which the click listener relies on.
	 */
	private List<BluetoothDevice> mNewDeviceList;
	/**
	 * Kept in step with mPairedDevicesArrayAdapter in the same way, for the paired-list click
	 * listener.
	 */
	private List<BluetoothDevice> mPairedDeviceList;
	private Set<BluetoothDevice> pairedDevices;
	private BluetoothDevice mDevice;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_bluetooth);
		// Binding must come before initView, which sets listeners on the bound ListViews.
		mUnBinder = ButterKnife.bind(this);
		initView();
		// initData runs after initView because it reads mBtAdapter, which initView sets.
		initData();
	}


	private void initView() {
		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		mPairedDevices.setOnItemClickListener(mPairedItemClickListener);
		mNewDevices.setOnItemClickListener(mNewItemClickListener);

		// IntentFilter to listen ACTION_FOUND
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Both filters register the same receiver, so the single unregisterReceiver in onDestroy
		// removes it for both actions.
		registerReceiver(mReceiver, filter);

		// IntentFilter to listen ACTION_DISCOVERY_FINISHED
		IntentFilter filter1 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter1);

		// Starts periodic discovery; the first run fires at once on the timer thread.
		startTask();
	}

	private void initData() {
		// Set up the list adapters
		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.item_device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.item_device_name);
		mPairedDeviceList = new ArrayList<BluetoothDevice>();
		mNewDeviceList = new ArrayList<BluetoothDevice>();
		device_name = getIntent().getStringExtra("device_name");
		pairedDevices = mBtAdapter.getBondedDevices();

		for (BluetoothDevice device : pairedDevices) {
			// The display string and the device are added together so list positions and
			// mPairedDeviceList indices stay aligned.
			if (BluetoothUtils.isOK(BluetoothUtils.exChange(device.getName()), device_name)) {
				mPairedDevicesArrayAdapter.add(device.getName() + "\n"
						+ device.getAddress());
				mPairedDeviceList.add(device);
			}
		}

		// Title and list are made visible only when at least one bonded device matched; otherwise
		// they keep the layout's visibility.
		if (mPairedDeviceList.size() > 0) {
			mTitlePairedDevices.setVisibility(View.VISIBLE);
			mPairedDevices.setVisibility(View.VISIBLE);

		} else {
			Log.d(TAG, "No paired Device");
		}

		// Assign the adapters to the lists
		mPairedDevices.setAdapter(mPairedDevicesArrayAdapter);
		mNewDevices.setAdapter(mNewDevicesArrayAdapter);

	}

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		setTitle(getString(R.string.scanning));
	/* If we're already discovering, stop it */
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
	/* Request discover from BluetoothAdapter */
		mBtAdapter.startDiscovery();
	}

	// The on-click listener for the paired devices list
	private AdapterView.OnItemClickListener mPairedItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
			mBtAdapter.cancelDiscovery();
			// position indexes mPairedDeviceList directly, valid because initData adds to it and
			// to the adapter in the same order.
			BluetoothDevice device = mPairedDeviceList.get(position);
			mMessageEvent = new MessageEvent();
			mMessageEvent.bluetoothAddress = device.getAddress();
			// The address goes out on EventBus before finish, so subscribers receive it
			// independently of the activity result.
			EventBus.getDefault().post(mMessageEvent);
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, device);
			setResult(SEARCH_BT_RESULT, intent);
			finish();
		}
	};

	private AdapterView.OnItemClickListener mNewItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
			mBtAdapter.cancelDiscovery();
			// Same alignment as the paired list: mReceiver adds to the adapter and to
			// mNewDeviceList together.
			BluetoothDevice device = mNewDeviceList.get(position);
			mMessageEvent = new MessageEvent();
			mMessageEvent.bluetoothAddress = device.getAddress();
			EventBus.getDefault().post(mMessageEvent);
			Log.d(TAG, "MessageEvent getAddress() " + device.getAddress());
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, device);
			setResult(SEARCH_BT_RESULT, intent);

			finish();
		}
	};

	/*
       * The BroadcastReceiver that listens for discovered devices and changes
       * the title when discovery is finished
       */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				Log.d(TAG, "action.FOUND");
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.d(TAG, "device.getName() " + device.getName() + ":"
						+ device.getAddress());
				// Devices without a name are skipped, since the name is both filtered and
				// displayed.
				if (device.getName() != null) {
					if (BluetoothUtils.isOK(BluetoothUtils.exChange(device.getName()), device_name)) {
						// Bonded devices are left out because initData already lists them; the
						// contains check keeps each 3-second discovery restart from adding the
						// same device again.
						if (device.getBondState() != BluetoothDevice.BOND_BONDED
								&& !mNewDeviceList.contains(device)) {
							mNewDevicesArrayAdapter.add(device.getName() + "\n"
									+ device.getAddress());
							mNewDevicesArrayAdapter.notifyDataSetChanged();
							mNewDeviceList.add(device);
						}
					}
				}
				// When discovery is finished, change the Activity title
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				setProgressBarIndeterminateVisibility(false);
				setTitle(getString(R.string.select_device));

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mUnBinder.unbind();
		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		// stopTask runs before unregisterReceiver so no further scans are started while the
		// receiver is being removed.
		stopTask();
		unregisterReceiver(mReceiver);
	}

	private Timer timer;
	private TimerTask task;

	public void startTask() {
		// stopTask leaves timer and task null, so the checks below always pass and each call
		// builds a fresh Timer and TimerTask; a cancelled TimerTask cannot be scheduled again.
		stopTask();
		if (timer == null) {
			timer = new Timer();
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						Log.d(TAG, "启动扫描任务 startTask() run");

						if (!mBtAdapter.isDiscovering()) {
							mBtAdapter.cancelDiscovery();
						}
						// Runs on the Timer thread every 3000 ms, restarting discovery so devices
						// keep being reported.
						mBtAdapter.startDiscovery();

					}

					@Override
					public boolean cancel() {
						Log.d(TAG, "启动扫描任务 startTask() cancel");
						while (true) {
							if (mBtAdapter.isDiscovering()) {
								mBtAdapter.cancelDiscovery();
							} else {
								break;
							}
						}
						return super.cancel();
					}
				};
			}

			if (timer != null) {
				Log.d(TAG, "启动扫描任务  timer.schedule");
				// Delay 0 and period 3000 ms: the first scan starts at once, then one every three
				// seconds.
				timer.schedule(task, 0, 3000);
			}
		}
	}

	public void stopTask() {
		// 停止定时器
		if (timer != null) {
			// Timer.cancel ends the timer thread but does not call the task's cancel override, so
			// the task is cancelled separately below.
			timer.cancel();
			timer = null;
		}
		// 停止定时任务
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
