/*
 * Sends push-service broadcasts to the app's own package and checks what MyReceiver does with each
 * title. Depending on the title, it starts an activity at once or posts a notification whose
 * content intent opens a screen. push puts the title, message, JSON extra and alert into the JPush
 * extras. notified waits until a notification with a given id is posted and returns the intent a
 * tap on it would start. For escort and time-bank orders the receiver fetches the order from the
 * Backend first, so those tests wait on the notification instead of checking right after the
 * broadcast.
 */
package com.bribetec.happiness2.basic.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.YingShi.PlayActivity;
import com.bribetec.happiness2.basic.bean.Camera;
import com.bribetec.happiness2.basic.bean.TimeBankRecord;
import com.bribetec.happiness2.home.TimeBank.zhuanqu.TimeBankItemDetailActivity;
import com.bribetec.happiness2.home.bed.BedOldmanActivity;
import com.bribetec.happiness2.home.peikanbing.JieDanActivity;
import com.bribetec.happiness2.home.peikanbing.OrderDetail;
import com.bribetec.happiness2.task.OrderDetailActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The broadcasts the push service sends, each title as MyReceiver handles it. */
public class MyReceiverTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setPackage keeps delivery inside this app. The alert extra repeats the message.
     */
    private void push(String action, String title, String message, String extra) {
        Intent i = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_ALERT, message);
        app.sendBroadcast(i);
    }

    /** The intent a tap on the posted notification starts. */
    private Intent notified(int id) throws Exception {
        // The notification id is the order id, so {"id":501} is looked up as 501. The wait covers
        // the order fetch that happens before posting.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(id) != null);
        Notification n = shadowOf(nm).getNotification(id);
        // getSavedIntent returns the intent the PendingIntent was created with, which is the one a
        // tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** An elder's SOS opens the elder's camera at once. */
    @Test
    public void sosOpensTheEldersCamera() throws Exception {
        // An SOS title starts PlayActivity directly, with no notification. The test checks the
        // ezopen address of the Camera extra it carries.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "BedOldmanSos", "王秀英 SOS", "[11]");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ezopen://open.ys7.com/C0000011/1.live", ((Camera) next.getSerializableExtra("camera")).getData().getEzopen());
    }

    /** Manually transferred orders are notified side by side; each notification opens its own order's detail. */
    @Test
    public void transferredOrdersOpenTheirOwnDetail() throws Exception {
        // Two pushes with the same title and message but different ids must yield two
        // notifications whose order_card extras are 771 and 772. That rules out both taps opening
        // the same order.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "manual", "新的服务订单", "{\"id\":\"771\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "manual", "新的服务订单", "{\"id\":\"772\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).size() == 2);
        Set<String> opened = new HashSet<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // A PendingIntent that is not cancelled can still be sent by a tap.
            assertFalse(shadowOf(n.contentIntent).isCanceled());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(OrderDetailActivity.class.getName(), tap.getComponent().getClassName());
            opened.add(tap.getStringExtra("order_card"));
        }
        assertEquals(new HashSet<>(Arrays.asList("771", "772")), opened);
    }

    /** A new escort order is fetched and notified; the notification opens it on the map, and an earlier one still opens its own. */
    @Test
    public void anEscortOrderOpensOnTheMap() throws Exception {
        // Here the id is a JSON number, unlike the quoted ids of the manual orders.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "miniapp", "新的陪看病订单", "{\"id\":501}");
        Intent tap = notified(501);
        assertEquals(JieDanActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("501", String.valueOf(((OrderDetail.DataBean.ListBean) tap.getSerializableExtra("orderDetails")).getId()));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "miniapp", "新的陪看病订单", "{\"id\":502}");
        notified(502);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the second order is posted, notification 501 is still present and its content
        // intent is still usable.
        assertFalse(shadowOf(shadowOf(nm).getNotification(501).contentIntent).isCanceled());
    }

    /** A time-bank order is fetched and notified; the notification opens its detail. */
    @Test
    public void aTimeBankOrderOpensItsDetail() throws Exception {
        // The detail screen is told where it was opened from through the "type" extra, which must
        // be "push".
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "timebank", "新的时间银行订单", "{\"id\":2}");
        Intent tap = notified(2);
        assertEquals(TimeBankItemDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("push", tap.getStringExtra("type"));
        assertEquals("陪同散步", ((TimeBankRecord.DataBean.ListBean) tap.getSerializableExtra("data")).getItem_name());
    }

    /** An opened SOS notification lists the elders' cameras. */
    @Test
    public void anOpenedSosNotificationListsTheCameras() throws Exception {
        // Only the message is set, sent as both message and alert; there is no title or extra. For
        // an opened notification that text alone leads to BedOldmanActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "床位老人SOS", null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BedOldmanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
