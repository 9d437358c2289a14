/*
 * Covers the service hub, whose view pager holds one fragment per status tab: four tabs from the
 * server when online, two built from the orders stored in Hawk when offline. Tests check that an
 * order starts only near its elder and only when none is in service. They also cover finishing and
 * cancelling from a row online and offline, uploading offline-finished orders at an online open,
 * and the menu's three screens. Offline cases put beans into "gov.my.order" and cut the network
 * before the hub is built. Online cases read and change the backend's orders through order(id).
 */
package com.bribetec.happiness2.home.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovOrder;
import com.bribetec.happiness2.basic.views.BedOrderViewHolder;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GovServiceTest extends GovTestCase {
    private GovServiceActivity hub() {
        return Robolectric.buildActivity(GovServiceActivity.class).setup().get();
    }

    /** The order list of a tab, once its rows have loaded. */
    private RecyclerView tab(GovServiceActivity a, int page, int rows) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(page);
        // The pager adapter hands back the fragment of that page, whose list is read directly.
        RecyclerView list = ((GovServiceFragment) a.adapter.getItem(page)).mRvOrder;
        // Waiting on both the adapter count and the laid-out children means rows == 0 also waits
        // for a list to empty after an order leaves it.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private BedOrderViewHolder row(RecyclerView list, int i) {
        return (BedOrderViewHolder) list.findViewHolderForAdapterPosition(i);
    }

    /** Online: four status tabs from the server; the range, elders and services are cached for offline use. */
    @Test
    public void onlineTabsAndCaches() throws Exception {
        GovServiceActivity a = hub();
        assertEquals(4, a.tabLayout.getTabCount());
        // The second tab, index 1, holds the back-office orders that wait to be started.
        assertEquals("后台订单", a.tabLayout.getTabAt(1).getText());
        RecyclerView open = tab(a, 1, 2);
        assertEquals("王秀英", row(open, 0).getTvName().getText().toString());
        assertEquals("开始服务", row(open, 0).getBtStart().getText().toString());
        tab(a, 3, 1);
        // The 800 m range is kept in the "location" preferences and the elder and service lists in
        // Hawk, which the offline tests and the new-order screen rely on.
        await(() -> a.getSharedPreferences("location", Context.MODE_PRIVATE).getLong("gov_range", 0) == 800
                && Hawk.get("gov.my.oldman") != null && Hawk.get("gov.my.service") != null);
        assertEquals(2, ((List<?>) Hawk.get("gov.my.oldman")).size());
    }

    /** Offline: the two tabs read the orders stored on the phone. */
    @Test
    public void offlineTabsFromTheStore() throws Exception {
        // Copies, so the backend orders stay as they were while the stored beans carry the
        // changes.
        JsonObject started = order("501").deepCopy(), done = order("503").deepCopy();
        started.addProperty("order_status", 2);
        started.addProperty("start_service_time", "1797400000");
        Hawk.put("gov.my.order", new ArrayList<>(Arrays.asList(bean(started), bean(done))));
        // Cut before the hub is built, so it opens in its offline form.
        offline();
        GovServiceActivity a = hub();
        assertEquals(2, a.tabLayout.getTabCount());
        assertEquals("王秀英", row(tab(a, 0, 1), 0).getTvName().getText().toString());
        assertEquals("李桂兰", row(tab(a, 1, 1), 0).getTvName().getText().toString());
    }

    /**
     * At an online open, orders finished offline go to the server and leave the store; one the
     * server refuses and one still in service stay.
     */
    @Test
    public void offlineFinishedOrdersAreUploadedAtOpen() throws Exception {
        // The two finished orders differ only in service item, and the backend refuses item 99.
        // The third is still in service, so two orders should stay in the store.
        GovOrder.DataBean.ListBean finished = offlineOrder("12", "41", 3), refused = offlineOrder("12", "99", 3), servicing = offlineOrder("11", "31", 2);
        Hawk.put("gov.my.order", new ArrayList<>(Arrays.asList(finished, refused, servicing)));
        int before = backend.store.getAsJsonArray("gov_orders").size();
        hub();
        await(() -> ((List<?>) Hawk.get("gov.my.order")).size() == 2);
        awaitQuiet();
        List<GovOrder.DataBean.ListBean> kept = Hawk.get("gov.my.order");
        // The kept orders keep their stored order: the refused one first, then the one in service.
        assertEquals("99", kept.get(0).getService_item_id());
        assertEquals(2, kept.get(1).getOrder_status());
        assertEquals(before + 1, backend.store.getAsJsonArray("gov_orders").size());
        JsonObject uploaded = backend.store.getAsJsonArray("gov_orders").get(before).getAsJsonObject();
        assertEquals(3, uploaded.get("order_status").getAsInt());
        // The stored times go up unchanged, the end 3600 s after the start.
        assertEquals("1797500000", uploaded.get("start_service_time").getAsString());
        assertEquals("1797503600", uploaded.get("end_service_time").getAsString());
    }

    private static GovOrder.DataBean.ListBean offlineOrder(String oldman, String item, int status) {
        GovOrder.DataBean.ListBean o = new GovOrder.DataBean.ListBean();
        o.setUser_id("1");
        o.setOldman_id(oldman);
        o.setService_item_id(item);
        o.setLat("32.0652");
        o.setLon("118.7838");
        o.setOrder_status(status);
        o.setStart_service_time("1797500000");
        // Only a finished order gets an end time, one hour after its start.
        if (status == 3) o.setEnd_service_time("1797503600");
        return o;
    }

    /**
     * Near the elder (within the service's own range) an order starts and shows in service; far
     * from her, or while another order is in service, a start is refused.
     */
    @Test
    public void startNearTheElderOnly() throws Exception {
        // FAR is about 2 km north of the elder, beyond any range.
        deviceAt(FAR, LON);
        GovServiceActivity a = hub();
        // Waiting for the 800 m range matters for the second attempt: NEAR is 600 m away, outside
        // the 500 m used before the hub has read it.
        await(() -> a.getSharedPreferences("location", Context.MODE_PRIVATE).getLong("gov_range", 0) == 800);
        RecyclerView open = tab(a, 1, 2);
        row(open, 0).getBtStart().performClick();
        await(() -> "不在老人附近".equals(ShadowToast.getTextOfLatestToast()));
        // A refused start leaves the backend order at status 1.
        assertEquals(1, order("501").get("order_status").getAsInt());

        deviceAt(NEAR, LON);
        row(open, 0).getBtStart().performClick();
        pressOk();
        await(() -> order("501").get("order_status").getAsInt() == 2);
        // The start records the device's latitude on the order.
        assertEquals(NEAR, order("501").get("lat").getAsString());
        // After a start the pager moves to the in-service tab, index 0.
        await(() -> ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem() == 0);
        tab(a, 0, 1);

        // While one order is in service, no other starts.
        row(tab(a, 1, 1), 0).getBtStart().performClick();
        await(() -> "已有正在服务中的订单".equals(ShadowToast.getTextOfLatestToast()));
        // The second back-office order, now the only row of tab 1, stays at status 1.
        assertEquals(1, order("502").get("order_status").getAsInt());
    }

    /** In service, an order is finished from its row. */
    @Test
    public void finishInTheList() throws Exception {
        order("501").addProperty("order_status", 2);
        order("501").addProperty("start_service_time", "1797400000");
        deviceAt(NEAR, LON);
        GovServiceActivity a = hub();
        await(() -> a.getSharedPreferences("location", Context.MODE_PRIVATE).getLong("gov_range", 0) == 800);
        // In the in-service tab the row's start button is the one that finishes the order.
        row(tab(a, 0, 1), 0).getBtStart().performClick();
        pressOk();
        await(() -> order("501").get("order_status").getAsInt() == 3);
        // Waits for the finished order to leave the in-service tab.
        tab(a, 0, 0);
    }

    /**
     * Offline, finishing marks the stored order finished with its end time, for the next online
     * open; also on the hosts that finish online orders in the detail.
     */
    @Test
    public void finishOffline() throws Exception {
        // Switches to the APLID branch, which finishes online orders in the detail, to show that
        // an offline row still finishes in the list.
        AppContext.HOST_APLID = AppContext.HOST;
        JsonObject started = order("501").deepCopy();
        started.addProperty("order_status", 2);
        started.addProperty("start_service_time", "1797400000");
        Hawk.put("gov.my.order", new ArrayList<>(Arrays.asList(bean(started))));
        offline();
        GovServiceActivity a = hub();
        // Offline the finish needs no dialog press, and the list empties once the order is marked.
        row(tab(a, 0, 1), 0).getBtStart().performClick();
        tab(a, 0, 0);
        GovOrder.DataBean.ListBean stored = ((List<GovOrder.DataBean.ListBean>) Hawk.get("gov.my.order")).get(0);
        assertEquals(3, stored.getOrder_status());
        // The end time is in seconds and must be within 5 s of the clock when checked.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(stored.getEnd_service_time()), 5);
    }

    /** Offline, a cancelled order leaves the store. */
    @Test
    public void cancelOfflineDropsTheOrder() throws Exception {
        JsonObject started = order("501").deepCopy();
        started.addProperty("order_status", 2);
        started.addProperty("start_service_time", "1797400000");
        Hawk.put("gov.my.order", new ArrayList<>(Arrays.asList(bean(started), bean(order("503")))));
        offline();
        GovServiceActivity a = hub();
        // Only order 501 is in tab 0; order 503 sits in the other tab and must survive the cancel.
        row(tab(a, 0, 1), 0).getBtCancel().performClick();
        pressOk();
        tab(a, 0, 0);
        List<GovOrder.DataBean.ListBean> kept = Hawk.get("gov.my.order");
        assertEquals(1, kept.size());
        assertEquals("503", kept.get(0).getId());
    }

    /** Cancelling asks for a reason, which the cancelled order keeps. */
    @Test
    public void cancelWithAReason() throws Exception {
        GovServiceActivity a = hub();
        // Row 1 of the back-office tab is order 502.
        row(tab(a, 1, 2), 1).getBtCancel().performClick();
        dialogEditText().setText("老人住院");
        pressOk();
        await(() -> order("502").get("order_status").getAsInt() == 4);
        assertEquals("老人住院", order("502").get("note").getAsString());
        tab(a, 1, 1);
    }

    /** The menu opens the new order, the exception orders and the settlement account. */
    @Test
    public void menuOpensTheOtherScreens() throws Exception {
        GovServiceActivity a = hub();
        int[] items = {R.id.action_add_bed_order, R.id.action_error_order, R.id.action_bed_account};
        Class<?>[] screens = {NewGovOrderActivity.class, ErrorOrderActivity.class, GovAccountActivity.class};
        // items[i] and screens[i] pair up, so the two arrays must stay in the same order.
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        awaitQuiet();
    }
}
