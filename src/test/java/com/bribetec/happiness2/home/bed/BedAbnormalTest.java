/*
 * Tests the bed abnormal events screen. A ViewPager holds four tabs: 0 new, 1 handled, 2 closed, 3
 * cancelled. Each tab has a list of orders. tab selects a page and waits for its row count, row
 * finds a row by its event type, and status reads an event's status from the backend's
 * bed_abnormal array. The flows show handling storing "2", closing "3" and cancelling "4". Each
 * move is checked both in the backend and by the event turning up in the matching tab.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BedAbnormalTest extends BedTestCase {

    private RecyclerView tab(BedAbnormalActivity a, int i, int rows) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        // The page's list is reached through the fragment that the adapter returns for position i.
        // That fragment's view must exist, which is why the page is selected first.
        RecyclerView list = ((QrServiceHomeActivity.MyPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_order);
        // With rows set to 0, the same wait checks that a tab is empty.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private View row(RecyclerView list, String type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are found by type name, not by position, so a change in row order does not
            // break the tests. A missing type fails with that type as the message.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_type_name)).getText().toString().equals(type)) return list.getChildAt(i);
        }
        throw new AssertionError(type);
    }

    private String status(String id) {
        // The event is matched by its id string. An unknown id fails with that id.
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("bed_abnormal")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("status").getAsString();
        }
        throw new AssertionError(id);
    }

    /** The staff member's events by status: new ones can be handled or cancelled, handled ones closed. */
    @Test
    public void listsTheEventsByStatus() throws Exception {
        BedAbnormalActivity a = Robolectric.buildActivity(BedAbnormalActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals("新事件", pager.getAdapter().getPageTitle(0));
        // Tab 0 holds two new events. The 离床报警 one offers handle but not finish.
        View fresh = row(tab(a, 0, 2), "离床报警");
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.bt_handle).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.bt_finish).getVisibility());
        assertEquals(View.VISIBLE, row(tab(a, 1, 1), "心率异常").findViewById(R.id.bt_finish).getVisibility());
        assertEquals(View.GONE, row(tab(a, 2, 1), "SOS呼叫").findViewById(R.id.bt_handle).getVisibility());
        // The cancelled tab starts empty.
        tab(a, 3, 0);
    }

    /** A handled event moves to the handled tab, a cancelled one to the cancelled tab. */
    @Test
    public void handlesAndCancelsEvents() throws Exception {
        BedAbnormalActivity a = Robolectric.buildActivity(BedAbnormalActivity.class).setup().get();
        // Handling event 1 moves it to tab 1, which now has two rows, and leaves one row in tab 0.
        row(tab(a, 0, 2), "离床报警").findViewById(R.id.bt_handle).performClick();
        confirm();
        await(() -> "2".equals(status("1")));
        row(tab(a, 1, 2), "离床报警");
        // Cancelling event 5 (跌倒报警) empties tab 0 and gives tab 3 its first row.
        row(tab(a, 0, 1), "跌倒报警").findViewById(R.id.bt_cancel).performClick();
        confirm();
        await(() -> "4".equals(status("5")));
        tab(a, 0, 0);
        row(tab(a, 3, 1), "跌倒报警");
    }

    /** A handled event, its time shown as in the list, is closed with a result and two photos, and shows in the closed tab. */
    @Test
    public void closesAnEventWithAResultAndTwoPhotos() throws Exception {
        BedAbnormalActivity a = Robolectric.buildActivity(BedAbnormalActivity.class).setup().get();
        View handled = row(tab(a, 1, 1), "心率异常");
        handled.findViewById(R.id.bt_finish).performClick();
        // Finish starts FinishOrderActivity, and the test builds that activity from the recorded
        // intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        FinishOrderActivity f = Robolectric.buildActivity(FinishOrderActivity.class, next).setup().get();
        assertEquals("李桂兰", ((TextView) f.findViewById(R.id.tv_name)).getText().toString());
        // The close screen must show the same time text as the list row.
        assertEquals(((TextView) handled.findViewById(R.id.tv_time)).getText().toString(),
                ((TextView) f.findViewById(R.id.tv_time)).getText().toString());
        ((EditText) f.findViewById(R.id.et_result)).setText("已送医复查");
        f.findViewById(R.id.bt_finish).performClick();
        // A result without photos is refused with a toast.
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.bt_photo).performClick();
        // Each pick is followed by a wait for the uploads array to grow, so the second upload
        // starts only after the first one is stored. The stored photo ids therefore come out as
        // "1,2".
        pick(f, photo("one.jpg", 40));
        await(() -> backend.store.getAsJsonArray("uploads").size() == 1);
        f.findViewById(R.id.bt_photo2).performClick();
        pick(f, photo("two.jpg", 40));
        await(() -> backend.store.getAsJsonArray("uploads").size() == 2);
        // Pending background work and main-thread tasks are drained so that both upload results
        // reach the screen before finish is pressed.
        awaitQuiet();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        f.findViewById(R.id.bt_finish).performClick();
        await(f::isFinishing);
        // Event 2 is element 1 of bed_abnormal. Closing it stores status "3", the typed result,
        // and the photo ids joined by a comma.
        assertEquals("3", status("2"));
        JsonObject e = backend.store.getAsJsonArray("bed_abnormal").get(1).getAsJsonObject();
        assertEquals("已送医复查", e.get("result").getAsString());
        assertEquals("1,2", e.get("photos").getAsString());
        // A fresh activity reloads from the backend. The closed tab now lists two events.
        row(tab(Robolectric.buildActivity(BedAbnormalActivity.class).setup().get(), 2, 2), "心率异常");
    }
}
