/*
 * Checks the nursing-bed list and the bed remote-control screen against the test backend. The list
 * test waits until the backend's two pages give seven rows. Control screens are built from a bed
 * deserialised from JSON, as the list would pass it. Each button's effect is then read back from
 * that bed's state object in backend.store.
 */
package com.bribetec.happiness2.home.hulichuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.ezvizuikit.open.EZUIPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HuLiChuangTest extends AppTestCase {

    /** The service's seven beds, chained from two pages. */
    private RecyclerView loadedList(HuLiChuangActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Seven is the total across both pages, so this waits until the second page has been
        // appended as well.
        await(() -> list.getAdapter().getItemCount() == 7);
        // Idling the main looper lets the RecyclerView bind and lay out its rows before a test
        // reaches for a child.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** All pages of the service's beds are chained into one list; another service's bed is not in it. */
    @Test
    public void listsEveryPageOfTheServicesBeds() throws Exception {
        HuLiChuangActivity a = Robolectric.buildActivity(HuLiChuangActivity.class).setup().get();
        RecyclerView list = loadedList(a);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_oldman_name);
        assertEquals("王秀英", name.getText().toString());
    }

    @Test
    public void tappingABedOpensItsRemoteControl() throws Exception {
        HuLiChuangActivity a = Robolectric.buildActivity(HuLiChuangActivity.class).setup().get();
        // The second row belongs to bed 102, which the extra passed to YaoKongActivity must carry.
        loadedList(a).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YaoKongActivity.class.getName(), next.getComponent().getClassName());
        HuLiChuang.DataBean.ListBean bed = (HuLiChuang.DataBean.ListBean) next.getSerializableExtra("bed_info");
        assertEquals("102", bed.getId());
    }

    private YaoKongActivity control(String bedId) {
        // Only id, name, bed number and ezopen URL are set; these are the fields the control
        // screen reads in these tests.
        HuLiChuang.DataBean.ListBean bed = new Gson().fromJson(
                "{\"id\":\"" + bedId + "\",\"oldman_name\":\"王秀英\",\"bed_num\":\"1号床\",\"ezopen\":\"ezopen://cam/1.live\"}",
                HuLiChuang.DataBean.ListBean.class);
        Intent i = new Intent().putExtra("bed_info", bed);
        return Robolectric.buildActivity(YaoKongActivity.class, i).setup().get();
    }

    private JsonObject state(String bedId) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("nursing_beds")) {
            // This returns the live state object, so each poll sees the latest position. An
            // unknown id fails with that id as the message.
            if (e.getAsJsonObject().get("id").getAsString().equals(bedId)) return e.getAsJsonObject().getAsJsonObject("state");
        }
        throw new AssertionError(bedId);
    }

    /** Each button sends its instruction; the bed keeps the position it was moved to. */
    @Test
    public void controlButtonsMoveTheBed() throws Exception {
        YaoKongActivity a = control("101");
        a.findViewById(R.id.bt_lift_back).performClick();
        // A lift-back press moves the back to 5, while memory slot 2 jumps it to 60, so the two
        // waits tell the instructions apart.
        await(() -> state("101").get("back").getAsInt() == 5);
        a.findViewById(R.id.bt_memory2).performClick();
        await(() -> state("101").get("back").getAsInt() == 60);
        a.findViewById(R.id.bt_open_bedpan).performClick();
        await(() -> state("101").get("bedpan").getAsBoolean());
        assertEquals("指令已发送", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bt_reset).performClick();
        // Reset must both lower the back to 0 and close the bedpan.
        await(() -> state("101").get("back").getAsInt() == 0 && !state("101").get("bedpan").getAsBoolean());
    }

    @Test
    public void cameraStartsPlayingTheBedsStream() throws Exception {
        YaoKongActivity a = control("101");
        EZUIPlayer player = a.findViewById(R.id.player_ui);
        await(player::isPlaying);
        assertTrue(player.getText().toString().contains("ezopen://cam/1.live"));
        assertEquals("王秀英(1号床)", a.getSupportActionBar().getTitle().toString());
    }

    /** The server's refusal is shown as it comes. */
    @Test
    public void anUnknownBedShowsTheServersMessage() throws Exception {
        // Bed 999 is not in nursing_beds, so any instruction for it gets the server's refusal.
        YaoKongActivity a = control("999");
        a.findViewById(R.id.bt_left_turn).performClick();
        await(() -> "床位不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
