/*
 * Covers the supply-chain shop: counting products, submitting them as one order, and acting on
 * orders from the orders screen. Each result is checked against the backend's gyl_orders array,
 * which holds two orders before either test acts.
 */
package com.bribetec.happiness2.home.gongyinglian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GYLProductActivityTest extends AppTestCase {

    /**
     * Builds a new row view from the adapter with nothing to reuse, so each call shows the
     * adapter's current data; the tests call it again after every click for that reason.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Counted products are submitted as one unpaid order that the service's orders list; an unpaid one is cancelled. */
    @Test
    public void submitAnOrderThenCancelIt() throws Exception {
        GYLProductActivity a = Robolectric.buildActivity(GYLProductActivity.class).setup().get();
        ListView products = a.findViewById(R.id.lv_gyl_product);
        await(() -> products.getAdapter().getCount() == 3);
        a.findViewById(R.id.bt_gyl_submit).performClick();
        // Submitting with nothing counted is refused with a toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        row(products, 0).findViewById(R.id.bt_gyl_add).performClick();
        row(products, 0).findViewById(R.id.bt_gyl_add).performClick();
        // Two of the first product and one of the third come to 178.00.
        row(products, 2).findViewById(R.id.bt_gyl_add).performClick();
        assertEquals("合计：¥178.00", ((TextView) a.findViewById(R.id.tv_gyl_total)).getText().toString());
        a.findViewById(R.id.bt_gyl_submit).performClick();
        await(() -> "下单成功，待支付".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit clears the counts, so the total falls back to 0.00.
        assertEquals("合计：¥0.00", ((TextView) a.findViewById(R.id.tv_gyl_total)).getText().toString());
        JsonArray orders = backend.store.getAsJsonArray("gyl_orders");
        // The new order is third in the store, after the two already there.
        JsonObject order = orders.get(2).getAsJsonObject();
        assertEquals("东北大米×2，成人纸尿裤×1", order.get("items").getAsString());
        assertEquals("178.00", order.get("money").getAsString());

        shadowOf(a).clickMenuItem(R.id.action_gyl_orders);
        Intent next = shadowOf(a).getNextStartedActivity();
        GYLOrderActivity mine = Robolectric.buildActivity(GYLOrderActivity.class, next).setup().get();
        ListView list = mine.findViewById(R.id.lv_gyl_order);
        // Row 0 is the new order: the list shows the store newest first, just as store index 0
        // sits in row 1 in the next test.
        await(() -> list.getAdapter().getCount() == 3);
        Button cancel = row(list, 0).findViewById(R.id.bt_gyl_order_action);
        assertEquals("取消订单", cancel.getText().toString());
        assertEquals("待付款", ((TextView) row(list, 0).findViewById(R.id.tv_gyl_order_status)).getText().toString());
        cancel.performClick();
        await(() -> "已取消".equals(((TextView) row(list, 0).findViewById(R.id.tv_gyl_order_status)).getText().toString()));
        // A cancelled order keeps no action button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bt_gyl_order_action).getVisibility());
    }

    /** A shipped order is taken delivery of, after which it is done. */
    @Test
    public void takeDeliveryOfAShippedOrder() throws Exception {
        GYLOrderActivity a = Robolectric.buildActivity(GYLOrderActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_gyl_order);
        await(() -> list.getAdapter().getCount() == 2);
        // Row 1 holds the store's first order, the shipped one, whose action is to confirm
        // receipt.
        Button receipt = row(list, 1).findViewById(R.id.bt_gyl_order_action);
        assertEquals("确认收货", receipt.getText().toString());
        receipt.performClick();
        await(() -> "已完成".equals(((TextView) row(list, 1).findViewById(R.id.tv_gyl_order_status)).getText().toString()));
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        // Confirming receipt sets that order's status to "4" on the backend.
        assertEquals("4", backend.store.getAsJsonArray("gyl_orders").get(0).getAsJsonObject().get("status").getAsString());
    }
}
