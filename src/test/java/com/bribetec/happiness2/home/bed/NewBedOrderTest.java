/*
 * Drives the new-bed-order screen through its QR scan, range check, service start and recharge
 * paths against a backend whose stored JSON the tests read back. Each test builds the activity,
 * answers the scanner it launches with an encrypted ID card and waits for the elder's name. It
 * then takes a new phone position before tapping the first service item. The phone position, the
 * organisation's range in shared preferences and the static AppContext.la and AppContext.lo are
 * shared state that the range and GPS tests also set directly.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewBedOrderTest extends BedTestCase {

    /**
     * Returns only after the scan has filled the name, so callers can read the elder's data and
     * balances without racing the look-up.
     */
    private NewBedOrderActivity scanned(Intent intent, String idCard) throws Exception {
        NewBedOrderActivity a = Robolectric.buildActivity(NewBedOrderActivity.class, intent).setup().get();
        // With no elder kept from an earlier order the scanner opens first.
        assertEquals(QRActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The card number goes back to the screen as a QR result encrypted with the app's key;
        // with another key the screen names no elder, as aForeignQrCodeIsRefused shows.
        scan(idCard, "YOUR_QR_KEY");
        TextView name = a.findViewById(R.id.tv_name);
        await(() -> name.getText().length() > 0);
        return a;
    }

    /**
     * The range check compares the elder against AppContext.la and AppContext.lo, so the start
     * button is only tested once this position has arrived.
     */
    private void refreshFix(NewBedOrderActivity a) throws Exception {
        a.findViewById(R.id.ll_refresh_address).performClick();
        await(() -> AppContext.la != null);
    }

    /**
     * Waits for the service list to bind, then returns the first row; every test here taps that
     * row's start button.
     */
    private View firstItem(NewBedOrderActivity a) throws Exception {
        RecyclerView items = a.findViewById(R.id.rv_item);
        await(() -> items.getAdapter() != null && items.getChildCount() > 0);
        return items.getChildAt(0);
    }

    /** Near the scanned elder, a service item starts an order in service that the elder is kept for. */
    @Test
    public void startsAnOrderForTheScannedElderNearby() throws Exception {
        // 0.001 degrees of latitude is roughly 111 m, well inside the 500 m default range.
        phoneAt(WANG_LAT + 0.001, WANG_LON);
        NewBedOrderActivity a = scanned(new Intent(), WANG);
        assertEquals("王秀英", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        refreshFix(a);
        View item = firstItem(a);
        assertEquals("测血压", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        item.findViewById(R.id.bt_start_service).performClick();
        // The order is written only after the dialog the start button opens has been confirmed.
        confirm();
        await(a::isFinishing);
        assertEquals("服务已开始", ShadowToast.getTextOfLatestToast());
        JsonObject o = lastOrder();
        assertEquals("11", o.get("oldman_id").getAsString());
        assertEquals("101", o.get("service_item_id").getAsString());
        assertEquals(2, o.get("order_status").getAsInt());
        // The order carries the phone's latitude, not the elder's.
        assertEquals(String.valueOf(WANG_LAT + 0.001), o.get("lat").getAsString());
        // Once the order has started, Hawk holds the elder under bed.oldman.
        assertEquals("11", ((BedOldman.DataBean.ListBean) Hawk.get("bed.oldman")).getOldman_id());
    }

    /** About 1.1 km from the elder the order is refused before any dialog. */
    @Test
    public void refusesAnOrderFarFromTheElder() throws Exception {
        // 0.01 degrees of latitude is about 1.1 km, well past the 500 m default.
        phoneAt(WANG_LAT + 0.01, WANG_LON);
        NewBedOrderActivity a = scanned(new Intent(), WANG);
        refreshFix(a);
        // Counting the orders before the tap shows that the refusal sends nothing to the backend.
        int orders = backend.store.getAsJsonArray("bed_orders").size();
        firstItem(a).findViewById(R.id.bt_start_service).performClick();
        assertEquals("不在老人附近", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(orders, backend.store.getAsJsonArray("bed_orders").size());
    }

    /** The range is the organisation's (SP location.range, 500 m unset); an elder without a position is never in range. */
    @Test
    public void rangeCheck() {
        Context c = AppContext.getInstance();
        AppContext.la = String.valueOf(WANG_LAT);
        AppContext.lo = String.valueOf(WANG_LON);
        // At about 111 km per degree of latitude, 0.0043 is about 480 m and 0.0056 about 620 m,
        // one on each side of the 500 m used while location.range is unset.
        String lat480 = String.valueOf(WANG_LAT + 0.0043), lat620 = String.valueOf(WANG_LAT + 0.0056);
        String lon = String.valueOf(WANG_LON);
        assertFalse(NewBedOrderActivity.isNotInRange(c, lat480, lon));
        assertTrue(NewBedOrderActivity.isNotInRange(c, lat620, lon));
        // Raising the range to 1000 m brings the 620 m point inside; commit makes the value
        // visible to the very next call.
        c.getSharedPreferences("location", Context.MODE_PRIVATE).edit().putLong("range", 1000).commit();
        assertFalse(NewBedOrderActivity.isNotInRange(c, lat620, lon));
        // An empty elder latitude counts as out of range and shows its own toast.
        assertTrue(NewBedOrderActivity.isNotInRange(c, "", lon));
        assertEquals("老人位置不明确", ShadowToast.getTextOfLatestToast());
    }

    /** A QR code not encrypted with the app's key names no elder. */
    @Test
    public void aForeignQrCodeIsRefused() throws Exception {
        NewBedOrderActivity a = Robolectric.buildActivity(NewBedOrderActivity.class).setup().get();
        scan(WANG, "ANOTHER_KEY");
        // No await follows the scan, so the main looper is idled to run the toast posted from the
        // scan result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请扫示例科技加密二维码", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
    }

    /** From the GPS menu: the phone's fix becomes the elder's home, which the next look-up of the elder brings back. */
    @Test
    public void recordsTheElderHomeGps() throws Exception {
        phoneAt(32.07, 118.78);
        // The gps extra makes the screen show the button that saves the phone's position as the
        // elder's home.
        NewBedOrderActivity a = scanned(new Intent().putExtra("from", "gps"), WANG);
        View record = a.findViewById(R.id.bt_get_gps);
        await(() -> record.getVisibility() == View.VISIBLE);
        refreshFix(a);
        record.performClick();
        confirm();
        await(() -> "采集成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing this screen lets the second scan run on a new activity with a new look-up of
        // the elder.
        a.finish();

        // The phone has not moved since phoneAt, so the elder's saved home and the phone coincide
        // and the range check passes.
        NewBedOrderActivity again = scanned(new Intent(), WANG);
        refreshFix(again);
        firstItem(again).findViewById(R.id.bt_start_service).performClick();
        // The phone is still where it was, now the elder's home: the order may start.
        assertTrue(dialog().isShowing());
    }

    /** Offline before the board has cached any elder or service, the screen opens and a scanned elder is not found. */
    @Test
    public void opensOfflineWithNothingCached() throws Exception {
        Context c = AppContext.getInstance();
        // A null active network makes the app see itself offline, so the look-up can only use a
        // cache that holds nothing yet.
        shadowOf((android.net.ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewBedOrderActivity a = Robolectric.buildActivity(NewBedOrderActivity.class).setup().get();
        scan(WANG, "YOUR_QR_KEY");
        // showedToast checks every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("未绑定该老人"));
        assertEquals("", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
    }

    /** On a Gulou host both accounts are recharged, and both balances are shown again. */
    @Test
    public void rechargesBothAccountsOnGulou() throws Exception {
        String gulou = AppContext.HOST_GULOU;
        // Pointing HOST_GULOU at HOST makes the screen take its Gulou branch, which shows the
        // recharge row; the field is static, hence the restore in finally.
        AppContext.HOST_GULOU = AppContext.HOST;
        try {
            NewBedOrderActivity a = scanned(new Intent(), WANG);
            TextView balance = a.findViewById(R.id.tv_oldman_account_balance);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_recharge).getVisibility());
            // 200.00 is the seeded elder balance before any recharge.
            await(() -> "200.00元".equals(balance.getText().toString()));

            a.findViewById(R.id.bt_oldman_account_recharge).performClick();
            ((EditText) dialog().findViewById(R.id.et_recharge)).setText("50");
            // Each recharge takes two confirmations: the amount dialog and the one that follows
            // it.
            confirm();
            confirm();
            // 200.00 plus the 50 entered gives 250.00.
            await(() -> "250.00元".equals(balance.getText().toString()));

            a.findViewById(R.id.bt_service_account_recharge).performClick();
            ((EditText) dialog().findViewById(R.id.et_recharge)).setText("100");
            confirm();
            confirm();
            // The service account goes from 500.00 to 600.00 on the backend first, and the screen
            // is then checked for the same figure.
            await(() -> "600.00".equals(balance("11", "service_balance")));
            TextView service = a.findViewById(R.id.tv_service_account_balance);
            await(() -> "600.00元".equals(service.getText().toString()));
            // The second recharge leaves the elder account at 250.00.
            assertEquals("250.00", balance("11", "oldman_balance"));
        } finally {
            AppContext.HOST_GULOU = gulou;
        }
    }
}
