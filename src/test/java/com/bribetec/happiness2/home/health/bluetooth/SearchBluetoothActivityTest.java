/*
 * Checks the device picker: three stub cuffs are created, the activity is started asking for names
 * beginning with "rbp", and its two lists are read. The test registers itself on the default
 * EventBus, so on(MessageEvent) records the address the picker posts when a row is tapped.
 */
package com.bribetec.happiness2.home.health.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.device.Bp37Cuff;
import stub.device.ShadowSppAdapter;
import stub.device.ShadowSppDevice;

@Config(shadows = {ShadowSppDevice.class, ShadowSppAdapter.class})
public class SearchBluetoothActivityTest extends AppTestCase {
    // Address from the last MessageEvent seen; null until a row is tapped.
    private String posted;

    @Subscribe
    public void on(MessageEvent e) {
        posted = e.bluetoothAddress;
    }

    /** Bonded and discovered cuffs of the asked kind are listed, others not; a tap posts and returns the device. */
    @Test
    public void picksADiscoveredCuff() throws Exception {
        // The first cuff is bonded and has the asked prefix, so it is the only paired entry. The
        // second lacks the prefix and shows in neither list. The third is unbonded, so it can only
        // come from discovery, and its upper-case name still matches.
        new Bp37Cuff("rbp170615A001", "00:11:22:33:44:01");
        new Bp37Cuff("HUAWEI P30", "00:11:22:33:44:02");
        new Bp37Cuff("RBP170712B002", "00:11:22:33:44:03").spp.unbonded();
        EventBus.getDefault().register(this);
        ActivityController<SearchBluetoothActivity> c = Robolectric.buildActivity(SearchBluetoothActivity.class,
                new Intent().putExtra("device_name", "rbp")).setup();
        SearchBluetoothActivity a = c.get();
        ListView paired = a.findViewById(R.id.paired_devices), found = a.findViewById(R.id.new_devices);
        assertEquals(1, paired.getAdapter().getCount());
        // Each row is the device name and its address joined by a newline.
        assertEquals("rbp170615A001\n00:11:22:33:44:01", paired.getAdapter().getItem(0));
        await(() -> found.getAdapter().getCount() > 0);
        assertEquals("RBP170712B002\n00:11:22:33:44:03", found.getAdapter().getItem(0));
        // Tapping the discovered row must both post the address and set the activity result, with
        // the device under EXTRA_DEVICE_ADDRESS.
        found.performItemClick(null, 0, 0);
        assertEquals("00:11:22:33:44:03", posted);
        assertEquals(SearchBluetoothActivity.SEARCH_BT_RESULT, shadowOf(a).getResultCode());
        BluetoothDevice d = shadowOf(a).getResultIntent().getParcelableExtra(SearchBluetoothActivity.EXTRA_DEVICE_ADDRESS);
        assertEquals("00:11:22:33:44:03", d.getAddress());
        c.destroy();
    }
}
