/*
 * Drives the settlement account screen against the test backend. It waits for two month rows, one
 * awaiting a signature and one already settled, then signs the first through the handwriting pad.
 * It checks that the backend record and the row label both turn settled. The pad is built from the
 * very intent the account screen asked for, and its result is fed back by hand, because
 * Robolectric starts no activity by itself. Finally the date selector's dialog must offer two
 * entries.
 */
package com.bribetec.happiness2.home.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.AccountOrderRecordViewHolder;
import com.bribetec.happiness2.home.survey.SubsidySummary.HandWriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class GovAccountTest extends GovTestCase {

    /**
     * Returns null while position i is not laid out, so callers poll it inside await.
     */
    private AccountOrderRecordViewHolder month(GovAccountActivity g, int i) {
        return (AccountOrderRecordViewHolder) g.mRvRecord.findViewHolderForAdapterPosition(i);
    }

    /** The months to settle are listed; one signed on the pad turns settled and enters the year's log. */
    @Test
    public void signAMonthToSettleIt() throws Exception {
        GovAccountActivity g = Robolectric.buildActivity(GovAccountActivity.class).setup().get();
        await(() -> g.mRvRecord.getAdapter() != null && g.mRvRecord.getChildCount() == 2);
        assertEquals("签字结算", month(g, 0).getBtStaus().getText().toString());
        assertEquals("已结算", month(g, 1).getBtStaus().getText().toString());

        month(g, 0).getBtStaus().performClick();
        ShadowActivity.IntentForResult asked = shadowOf(g).getNextStartedActivityForResult();
        HandWriteActivity pad = Robolectric.buildActivity(HandWriteActivity.class, asked.intent).setup().get();
        View sheet = ((FrameLayout) pad.findViewById(R.id.fl_sign)).getChildAt(0);
        // One stroke, down at (10,10), a move to (80,40) and up there, gives the pad something
        // drawn before save.
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
        pad.findViewById(R.id.bt_save).performClick();
        shadowOf(g).receiveResult(asked.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        // Status "2" on the backend's first account record marks it settled.
        await(() -> backend.store.getAsJsonArray("gov_accounts").get(0).getAsJsonObject().get("status").getAsString().equals("2"));
        await(() -> month(g, 0) != null && "已结算".equals(month(g, 0).getBtStaus().getText().toString()));

        g.mTvSelectDate.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }
}
