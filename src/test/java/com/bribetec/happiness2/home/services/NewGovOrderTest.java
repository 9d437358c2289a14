/*
 * Tests the new-order screen: the elder comes from a scanned QR or from the list dialog, and items
 * go into a cart. One confirm turns each item into its own order in the backend, or in Hawk when
 * offline. Online the screen opens the scanner at once, unless an elder is already held from an
 * earlier order. Offline it uses the elder and service lists the hub cached. On ANQIU a single
 * tapped item starts at once without the cart.
 */
package com.bribetec.happiness2.home.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;

import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.XXTEA;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.home.bed.ItemViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NewGovOrderTest extends GovTestCase {
    private JsonArray orders() {
        return backend.store.getAsJsonArray("gov_orders");
    }

    private NewGovOrderActivity screen() {
        return Robolectric.buildActivity(NewGovOrderActivity.class).setup().get();
    }

    /** Taps the item at row i of the shown category. */
    private void tapItem(NewGovOrderActivity n, int i) throws Exception {
        // The adapter loads asynchronously and row i may not be laid out yet, so both are awaited
        // before the cast.
        await(() -> n.mRecyclerView.getAdapter() != null && n.mRecyclerView.findViewHolderForAdapterPosition(i) != null);
        ((ItemViewHolder) n.mRecyclerView.findViewHolderForAdapterPosition(i)).getBtStartService().performClick();
    }

    /** Picks row i of the elder list that the choose-elder row shows. */
    private void chooseElder(NewGovOrderActivity n, int i) throws Exception {
        n.mLlChooseOldman.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks row i as the list view would, with no view and i as its id.
        list.getListView().performItemClick(null, i, i);
        // Waiting for the dialog to close lets the chosen elder reach the screen.
        await(() -> !list.isShowing());
    }

    /**
     * Online: the scanner opens at once; a scanned elder's QR names her, the phone's position is
     * taken, and the cart's items start.
     */
    @Test
    public void scannedElderOnline() throws Exception {
        NewGovOrderActivity n = screen();
        // Refreshing the address asks for a fix; the simulated GPS fix then reaches AppContext.la,
        // matching BESIDE as a string.
        n.mLlRefreshAddress.performClick();
        phoneAt(32.0612, 118.7969);
        await(() -> BESIDE.equals(AppContext.la));
        assertEquals(QRActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        MessageEvent scan = new MessageEvent();
        // The scan event carries the QR text, a JSON id card encrypted with XXTEA and
        // Base64-encoded, in the form the screen decodes.
        scan.qrresult = Base64.encode(XXTEA.encrypt("{\"id_card\":\"320102194803150026\"}", "XXTEA_KEY_PLACEHOLDER"));
        EventBus.getDefault().post(scan);
        await(() -> "王秀英".equals(n.mTvName.getText().toString()));
        tapItem(n, 0);
        // Switching to the second category before the second tap puts one item of each category in
        // the cart, so the counter reads 2.
        n.mRvCategory.findViewHolderForAdapterPosition(1).itemView.performClick();
        tapItem(n, 0);
        assertEquals("2", n.mBtServiceNumber.getText().toString());
        int before = orders().size();
        n.mBtStartService.performClick();
        pressOk();
        await(() -> orders().size() == before + 2);
        // The two orders are appended in cart order, the bath first.
        JsonObject bath = orders().get(before).getAsJsonObject(), bp = orders().get(before + 1).getAsJsonObject();
        assertEquals("11", bath.get("oldman_id").getAsString());
        assertEquals("助浴", bath.get("service_item_name").getAsString());
        assertEquals("测血压", bp.get("service_item_name").getAsString());
        assertEquals(2, bp.get("order_status").getAsInt());
        await(n::isFinishing);

        // The next order (until the hub stops) starts with the same elder, without the scanner.
        NewGovOrderActivity next = screen();
        assertEquals("王秀英", next.mTvName.getText().toString());
        // No scanner was started, since the elder was kept from the previous order.
        assertEquals(null, shadowOf(next).getNextStartedActivity());
    }

    /** Two items started together become two orders, each with its own id. */
    @Test
    public void twoItemsStartTwoOrders() throws Exception {
        deviceAt(BESIDE, LON);
        NewGovOrderActivity n = screen();
        chooseElder(n, 0);
        tapItem(n, 0);
        tapItem(n, 1);
        int before = orders().size();
        n.mBtStartService.performClick();
        pressOk();
        await(() -> orders().size() == before + 2);
        JsonObject one = orders().get(before).getAsJsonObject(), two = orders().get(before + 1).getAsJsonObject();
        // Each order gets its own order_id even though both were started by one press.
        assertNotEquals(one.get("order_id"), two.get("order_id"));
        await(n::isFinishing);
    }

    /** Offline: an elder from the cached list and a cached service make a stored order in service. */
    @Test
    public void listedElderOffline() throws Exception {
        // An online hub opens first only to fill the elder and service caches, and the network is
        // cut after it settles.
        GovServiceActivity hub = Robolectric.buildActivity(GovServiceActivity.class).setup().get();
        await(() -> Hawk.get("gov.my.oldman") != null && Hawk.get("gov.my.service") != null);
        awaitQuiet();
        offline();
        deviceAt("32.0652", "118.7838");
        NewGovOrderActivity n = screen();
        chooseElder(n, 1);
        assertEquals("李桂兰", n.mTvName.getText().toString());
        tapItem(n, 1);
        n.mBtStartService.performClick();
        pressOk();
        // No await is needed: offline the order is written to Hawk before the screen finishes,
        // within the confirm press.
        List<GovOrder.DataBean.ListBean> stored = Hawk.get("gov.my.order");
        assertEquals(1, stored.size());
        assertEquals("12", stored.get(0).getOldman_id());
        assertEquals("助洁", stored.get(0).getService_item_name());
        assertEquals(2, stored.get(0).getOrder_status());
        assertTrue(n.isFinishing());
    }

    /** ANQIU: a tap on an item starts that one service for the chosen elder, without the cart. */
    @Test
    public void anqiuStartsASingleItem() throws Exception {
        AppContext.HOST_ANQIU = AppContext.HOST;
        deviceAt(BESIDE, LON);
        NewGovOrderActivity n = screen();
        chooseElder(n, 0);
        int before = orders().size();
        // Tapping the item opens the confirm dialog directly, with no start button press.
        tapItem(n, 1);
        pressOk();
        await(() -> orders().size() == before + 1);
        assertEquals("助洁", orders().get(before).getAsJsonObject().get("service_item_name").getAsString());
        await(n::isFinishing);
    }
}
