/*
 * Scans for BLE devices whose name starts with READER_NAME, connects to the first one it finds and
 * reads ID-card numbers from its notifications. onCreate starts the scan if Bluetooth is on. The
 * scan callback then stops scanning and opens the GATT connection. The GATT callback discovers
 * services, enables notifications on CARD, and on a notification posts the number and finishes.
 * mGatt is the shared state: once it is non-null it blocks a second connection and tells onDestroy
 * that scanning already stopped. GATT callbacks do not run on the main thread, so every UI change
 * goes through runOnUiThread.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads an elder's ID card on the Bluetooth (BLE) card reader: finds the reader by its name,
 * listens on its card characteristic and answers with MessageEvent.idCard.
 */
public class BleCardReaderActivity extends AppCompatActivity {

    private static final String TAG = "BleCardReaderActivity";
    public static final String READER_NAME = "RCR";
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID CARD = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * CCC is the standard Client Characteristic Configuration descriptor (0x2902); writing
     * ENABLE_NOTIFICATION_VALUE to it asks the reader to send notifications.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private TextView mTvStatus;
    private BluetoothAdapter mAdapter;
    private BluetoothGatt mGatt;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Once a connection has been started, further results are ignored, so a second
            // matching device or a repeat report of the same one never opens another connection.
            // Devices without a name are skipped because getName returns null for them.
            if (mGatt == null && device.getName() != null && device.getName().startsWith(READER_NAME)) {
                // Scanning stops here, so onDestroy must not stop it again; that is why onDestroy
                // checks mGatt.
                mAdapter.getBluetoothLeScanner().stopScan(this);
                mTvStatus.setText(getString(R.string.card_reader_connecting, device.getName()));
                // autoConnect false asks for a direct connection attempt now; the outcome arrives
                // in onConnectionStateChange.
                mGatt = device.connectGatt(BleCardReaderActivity.this, false, mGattCallback);
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services must be discovered before getService can return anything, so setup
                // continues in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A dropped connection only updates the status text; mGatt stays set, so this
                // screen neither scans nor connects again.
                show(getString(R.string.card_reader_disconnected));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt.getService(SERVICE) == null) {
                show(getString(R.string.card_reader_not_found));
                return;
            }
            BluetoothGattCharacteristic card = gatt.getService(SERVICE).getCharacteristic(CARD);
            // Enabling notification locally only routes updates to this callback; the descriptor
            // write below is what tells the reader to send them.
            gatt.setCharacteristicNotification(card, true);
            BluetoothGattDescriptor descriptor = card.getDescriptor(CCC);
            // If the characteristic has no CCC descriptor, nothing is written and the status still
            // asks for a card.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            show(getString(R.string.card_reader_put_card));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Reads the bytes as ASCII; trim removes leading and trailing characters up to U+0020,
            // so spaces, line breaks and NUL padding around the number are dropped.
            final String idCard = new String(characteristic.getValue(), StandardCharsets.US_ASCII).trim();
            Log.d(TAG, "card read");
            // The event goes to every subscriber on the default bus, and the screen closes after
            // the first read; both steps run on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageEvent event = new MessageEvent();
                    event.idCard = idCard;
                    EventBus.getDefault().post(event);
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_card_reader);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvStatus = (TextView) findViewById(R.id.tv_status);

        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, the screen only shows a prompt; it never scans
        // and does not retry if Bluetooth is switched on later.
        if (mAdapter == null || !mAdapter.isEnabled()) {
            mTvStatus.setText(R.string.open_bluetooth);
            return;
        }
        mTvStatus.setText(R.string.card_reader_searching);
        // The scan runs without filters, so every nearby device is reported and the callback does
        // the name matching.
        mAdapter.getBluetoothLeScanner().startScan(mScanCallback);
    }

    /**
     * Lets the GATT callbacks, which run off the main thread, set the status text.
     */
    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvStatus.setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scanning is still running only if no connection was made, so stopScan is called just in
        // that case. The isEnabled check matters because getBluetoothLeScanner returns null while
        // Bluetooth is off.
        if (mAdapter != null && mAdapter.isEnabled() && mGatt == null) {
            mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
        if (mGatt != null) {
            // close releases the GATT client, so the connection to the reader does not outlive the
            // screen.
            mGatt.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like Back, closing the screen without posting a card
            // number.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
