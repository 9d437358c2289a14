/*
 * Stand-in for a classic-Bluetooth device that talks over a serial-port (SPP/RFCOMM) link, such as
 * a blood-pressure cuff or an ECG/oxygen/sugar meter, on Robolectric's Bluetooth shadows. The device
 * is bonded to the phone's adapter under the name and address a test gives (or, unbonded, pairs
 * when the app asks it to), is found by every discovery the app starts, and accepts the app's RFCOMM socket; the bytes the app writes go to the
 * device's hook, and what the hook returns is sent back to the app over the same socket
 * (ShadowBluetoothSocket's feeder and sink). A device with its own protocol supplies only the hook.
 *
 * Tests using it run with @Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class}).
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SppDevice {

    /** The device's protocol: the bytes the app wrote, in; the bytes to answer, out (empty for none). */
    public interface Hook {
        byte[] answer(byte[] in);
    }

    /** The devices in range of the current test's phone, by address. */
    private static final Map<String, SppDevice> inRange = new LinkedHashMap<>();
    private static Application owner;

    public final BluetoothDevice device;
    private final Hook hook;
    private volatile OutputStream toApp;

    public SppDevice(String name, String address, Hook hook) {
        this.hook = hook;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice s = shadowOf(device);
        s.setName(name);
        s.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        s.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) bonded.addAll(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        synchronized (inRange) {
            if (owner != RuntimeEnvironment.getApplication()) {
                inRange.clear();
                owner = RuntimeEnvironment.getApplication();
            }
            inRange.put(address, this);
        }
    }

    /** Not bonded to the phone yet (found by discovery only). */
    public SppDevice unbonded() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.remove(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        return this;
    }

    /** The phone asked to pair: the device accepts, is bonded, and the system tells the apps so. */
    void bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        final Application app = RuntimeEnvironment.getApplication();
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)));
    }

    static SppDevice at(String address) {
        synchronized (inRange) {
            return owner == RuntimeEnvironment.getApplication() ? inRange.get(address) : null;
        }
    }

    /** A discovery was started: each device in range is reported as found. */
    static void discovery() {
        final Application app = RuntimeEnvironment.getApplication();
        final SppDevice[] devices;
        synchronized (inRange) {
            devices = owner == app ? inRange.values().toArray(new SppDevice[0]) : new SppDevice[0];
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SppDevice d : devices) {
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d.device));
            }
        });
    }

    /** The app opens an RFCOMM socket to this device: the device serves it on a thread of its own. */
    BluetoothSocket accept() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        final OutputStream out = shadowOf(socket).getInputStreamFeeder();
        toApp = out;
        Thread serve = new Thread(() -> {
            byte[] buf = new byte[1024];
            boolean wasConnected = false;
            try {
                // The app's writes are not flushed, so the device looks for them every few ms,
                // until the app closes the socket or opens another one.
                while (toApp == out && (socket.isConnected() || !wasConnected)) {
                    wasConnected |= socket.isConnected();
                    int n = fromApp.available();
                    if (n == 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    n = fromApp.read(buf, 0, Math.min(n, buf.length));
                    byte[] answer = hook.answer(Arrays.copyOf(buf, n));
                    if (answer != null && answer.length > 0) send(answer);
                }
            } catch (IOException | InterruptedException closed) {
                // the app closed the link
            }
        }, "spp-device-" + device.getAddress());
        serve.setDaemon(true);
        serve.start();
        return socket;
    }

    /** Sends bytes to the app on the open link, as the device does on its own. */
    public synchronized void send(byte[] bytes) throws IOException {
        if (toApp == null) throw new IOException("not connected");
        toApp.write(bytes);
        toApp.flush();
    }
}
