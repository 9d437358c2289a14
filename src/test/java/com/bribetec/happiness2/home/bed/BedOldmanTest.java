/*
 * Tests the elders list: two rows, with the camera badge shown only for an elder who has a camera.
 * Clicking a camera elder opens PlayActivity. That screen is built from the same intent and must
 * play the elder's ezopen stream. Clicking an elder without a camera shows a toast and starts
 * nothing.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.YingShi.PlayActivity;
import com.ezvizuikit.open.EZUIPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BedOldmanTest extends BedTestCase {

    private RecyclerView elders(BedOldmanActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.rv_oldman);
        // The wait holds only when exactly two rows are laid out, so rows 0 and 1 can be read.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    /** The elders in bed, the camera ones marked; an elder's camera plays on the player screen. */
    @Test
    public void playsTheCameraOfAnElder() throws Exception {
        BedOldmanActivity a = Robolectric.buildActivity(BedOldmanActivity.class).setup().get();
        RecyclerView list = elders(a);
        View wang = list.getChildAt(0);
        assertEquals("王秀英", ((TextView) wang.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, wang.findViewById(R.id.tv_is_camera).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_is_camera).getVisibility());
        wang.performClick();
        // peekNextStartedActivity waits without consuming the intent. The next line then takes it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());

        PlayActivity p = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        EZUIPlayer player = p.findViewById(R.id.player_ui);
        await(player::isPlaying);
        // The player's text holds the stream address, which here is the elder's live ezopen
        // address.
        assertTrue(player.getText().toString().contains("ezopen://open.ys7.com/C0000011/1.live"));
        assertEquals("王秀英家", p.getSupportActionBar().getTitle().toString());
    }

    /** An elder without a camera opens no player. */
    @Test
    public void anElderWithoutCameraSaysSo() throws Exception {
        BedOldmanActivity a = Robolectric.buildActivity(BedOldmanActivity.class).setup().get();
        // Row 1 is the elder whose camera badge is hidden.
        elders(a).getChildAt(1).performClick();
        await(() -> "该老人没有绑定摄像头".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
