/*
 * Device stand-in: the BLE ID-card reader "RCR…". It advertises to Robolectric's
 * ShadowBluetoothLeScanner; when the phone connects it offers service fff0 with the notify
 * characteristic fff1 (and its client configuration descriptor) through ShadowBluetoothGatt, and
 * once the phone has switched notifications on it notifies the 18-digit ID number, in ASCII, of
 * each card the test lays on it.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class RcrCardReader {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID CARD = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic card = new BluetoothGattCharacteristic(CARD,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(CCC,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;

    public RcrCardReader(String address, String serial) {
        card.addDescriptor(ccc);
        service.addCharacteristic(card);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName("RCR-" + serial);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Starts advertising: the phone's next LE scan finds the reader. */
    public void advertise() {
        ScanResult result = new ScanResult(device, null, -55, System.nanoTime());
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt s = shadowOf(g);
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(card);
        air.post(() -> s.notifyConnection(device.getAddress()));
    }

    /** Lays an ID card on the reader; it is notified when the phone listens. */
    public void putCard(String idNumber) {
        air.post(() -> {
            if (gatt == null || !Arrays.equals(ccc.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
            byte[] value = idNumber.getBytes(StandardCharsets.US_ASCII);
            card.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, card, value);
        });
    }
}
