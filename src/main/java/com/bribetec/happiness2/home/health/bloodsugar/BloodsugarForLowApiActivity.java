/*
 * Runs the blood-sugar screen over a classic-Bluetooth meter by driving the shared
 * BloodsugarCommnunication object and feeding its events into the parent screen. connectDevice
 * creates that object once and registers listeners that move status changes and results onto the
 * UI thread. Each status then steps the handshake, from link connected to device connect to
 * measure prepared, and each result goes to onResult. A device picked in the search screen is
 * connected directly, and the next connectDevice call then skips its own connect.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bribetec.happiness2.home.health.bluetooth.BluetoothException;
import com.bribetec.happiness2.home.health.bluetooth.ConnectStatus;
import com.bribetec.happiness2.home.health.bluetooth.SearchBluetoothActivity;

/**
 * 血糖测量 with the classic-Bluetooth meter (蓝牙血糖仪2代) through BloodsugarCommnunication: the
 * screen of BloodsugarActivity, with the link, the handshake and the frames on the serial port.
 */
public class BloodsugarForLowApiActivity extends BloodsugarActivity {
    private BloodsugarCommnunication mCommunication;
    /** A device was picked by hand: onResume keeps its link instead of searching. */
    private boolean mPicked = false;

    @Override
    protected void connectDevice() {
        // The communication object and its listeners are set up only on the first call; later
        // calls reuse them.
        if (mCommunication == null) {
            mCommunication = BloodsugarCommnunication.getInstance(this);
            mCommunication.setDeviceStatusListener(new BloodsugarCommnunication.DeviceStatusListener() {
                @Override
                public void OnDeviceStatusChanged(final ConnectStatus status) {
                    // The status is posted to the UI thread before updateConnectStatus touches
                    // mDeviceStatus or starts the next handshake step.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateConnectStatus(status);
                        }
                    });
                }

                @Override
                public void OnDeviceStatusChanged(BluetoothException exception) {
                }
            });
            mCommunication.setMeasureDataListener(new BloodsugarCommnunication.MeasureDataListener() {
                @Override
                public void onProcessDataChanged(int progress) {
                }

                @Override
                public void onResultDataChanged(final int result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onResult(result);
                        }
                    });
                }
            });
        }
        // A hand-picked device was already connected by onActivityResult, so this call only clears
        // the flag and leaves that link alone.
        if (mPicked) {
            mPicked = false;
            return;
        }
        // Readiness is cleared before a new connect, so the next STATUS_MEASURE_PREPARED reaches
        // onPrepared.
        mPrepared = false;
        mCommunication.StartBluetoothConnect();
    }

    private void updateConnectStatus(ConnectStatus status) {
        switch (status) {
            case STATUS_CONNECTED:
                // Once the Bluetooth link is up, the device-level connect is started on top of it.
                mCommunication.StartDeviceConnnect();
                break;
            case STATUS_MEASURE_PREPARED:
                // While mPrepared stays true, a repeated prepared status does not call onPrepared
                // again.
                if (!mPrepared) onPrepared();
                break;
            case STATUS_CONNECT_ERROR:
                mPrepared = false;
                mDeviceStatus.setText("连接的不是血糖设备，重新连接中");
                break;
            default:
                // Any other status except STATUS_PAIRED drops readiness, so a later
                // STATUS_MEASURE_PREPARED calls onPrepared again; the status name is shown as it
                // is.
                if (status != ConnectStatus.STATUS_PAIRED) mPrepared = false;
                mDeviceStatus.setText(status.toString());
                break;
        }
    }

    @Override
    protected void beginMeasure() {
        // Relies on connectDevice having created mCommunication first.
        mCommunication.beginMeasure();
    }

    @Override
    protected void exitDevice() {
        if (mCommunication != null) mCommunication.ExitMeasure();
    }

    @Override
    protected void gotoSearchBluetooth() {
        Intent intent = new Intent(this, SearchBluetoothActivity.class);
        // The search screen gets the name filter "yicheng"; its pick comes back in
        // onActivityResult under BT_REQUEST.
        intent.putExtra("device_name", "yicheng");
        startActivityForResult(intent, BT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BT_REQUEST && resultCode == SearchBluetoothActivity.SEARCH_BT_RESULT) {
            // The extra named EXTRA_DEVICE_ADDRESS holds the BluetoothDevice itself, not an
            // address string.
            BluetoothDevice device = data.getParcelableExtra(SearchBluetoothActivity.EXTRA_DEVICE_ADDRESS);
            // Setting mPicked before connecting makes the next connectDevice call keep this link.
            mPicked = true;
            mCommunication.StartBluetoothConnect(device);
        }
    }
}
