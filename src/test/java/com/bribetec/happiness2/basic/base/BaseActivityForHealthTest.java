/*
 * Checks the elder look-ups and menu shared by the health screens, using
 * BloodPressureForMBBActivity as the concrete screen. An elder can be found through an NFC tag
 * intent, a two-dialog name search, a BLE card reader from stub.device, or an elder saved in
 * shared preferences. Each result shows in the screen's tv_name text and sets the static fields
 * oldman_id and ID_CARD_NUMBER of BaseActivityForHealth. Look-ups answered by the Backend arrive
 * asynchronously, so tests poll with await. confirm always presses the positive button of the
 * latest dialog, so the order in which dialogs appear decides what each confirm accepts.
 */
package com.bribetec.happiness2.basic.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.getOldmanInfor.BleCardReaderActivity;
import com.bribetec.happiness2.basic.getOldmanInfor.SearchCitizenCardActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.bribetec.happiness2.profiles.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.device.RcrCardReader;

/** The elder look-ups and menu of every health screen, through the default blood-pressure screen. */
public class BaseActivityForHealthTest extends AppTestCase {

    /**
     * Builds a fresh screen without an intent. setup takes it through creation and resume before
     * its menu items are clicked.
     */
    private BloodPressureForMBBActivity screen() {
        return Robolectric.buildActivity(BloodPressureForMBBActivity.class).setup().get();
    }

    /**
     * The elder's name as the screen shows it. await polls this until the answer to a look-up has
     * been applied.
     */
    private static String name(BloodPressureForMBBActivity a) {
        return ((TextView) a.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Presses the positive button of whichever dialog was shown last, then runs queued main-thread
     * work. Callers must make sure the intended dialog is the latest one.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tapped card's NFC id (bytes in reverse order) names the elder whose card number it is. */
    @Test
    public void nfcCardFindsTheElder() throws Exception {
        // The controller is kept so that newIntent can deliver the tag to the screen that is
        // already running, as a card tapped while the screen is open would.
        ActivityController<BloodPressureForMBBActivity> c = Robolectric.buildActivity(BloodPressureForMBBActivity.class).setup();
        BloodPressureForMBBActivity a = c.get();
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x78, 0x56, 0x34, 0x12}));
        // The card look-up goes to the server, so the name is polled rather than checked once.
        await(() -> name(a).equals("王秀英"));
    }

    /** A name search offers the matching elders and the chosen one becomes the screen's elder. */
    @Test
    public void nameSearchChoosesTheElder() throws Exception {
        BloodPressureForMBBActivity a = screen();
        // The name search first asks for text. The first confirm sends the partial name "桂兰".
        shadowOf(a).clickMenuItem(R.id.item_nameSearch);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_input)).setText("桂兰");
        confirm();
        // The answer replaces the input dialog with a new one offering the matches. Waiting for a
        // different latest dialog keeps the second confirm from pressing the input dialog again.
        await(() -> ShadowDialog.getLatestDialog() != ask);
        confirm();
        await(() -> name(a).equals("李桂兰"));
        // The chosen elder is kept in two places: the statics and the OLDMAN_INFO preferences. The
        // preferences are what savedElderKeepsTheIdNumber relies on when a later screen starts.
        assertEquals(Arrays.asList("12", "320102194306210047"), Arrays.asList(BaseActivityForHealth.oldman_id,
                BaseActivityForHealth.ID_CARD_NUMBER));
        assertEquals("12", a.getSharedPreferences(BaseActivityForHealth.OLDMAN_INFO, 0).getString(BaseActivityForHealth.OLDMAN_ID, ""));
    }

    /** An unknown name shows the server's answer. */
    @Test
    public void unknownNameIsReported() throws Exception {
        BloodPressureForMBBActivity a = screen();
        shadowOf(a).clickMenuItem(R.id.item_nameSearch);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("钱");
        confirm();
        // For "钱" only the toast text is checked; the test does not expect a list of matches.
        await(() -> "无此老人".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The reader menu offers both card readers; the settings item opens the settings screen. */
    @Test
    public void menuOpensReadersAndSettings() throws Exception {
        BloodPressureForMBBActivity a = screen();
        shadowOf(a).clickMenuItem(R.id.action_citizen_card);
        AlertDialog readers = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 0 leads to SearchCitizenCardActivity and position 1 to
        // BleCardReaderActivity. Each getNextStartedActivity consumes the recorded start, so the
        // second assertion sees only the second choice.
        readers.getListView().performItemClick(null, 0, 0);
        assertEquals(SearchCitizenCardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_citizen_card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(BleCardReaderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The intent recorded after item_search_ble is built into SettingActivity. Its host and
        // user rows must show AppContext.HOST and the staff member saved in AppTestCase's setup.
        shadowOf(a).clickMenuItem(R.id.item_search_ble);
        Intent settings = shadowOf(a).getNextStartedActivity();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(AppContext.HOST, ((TextView) s.findViewById(R.id.tv_host)).getText().toString());
        assertEquals("张护理", ((TextView) s.findViewById(R.id.tv_user)).getText().toString());
    }

    /** The ID number the BLE card reader reads names the elder on the blood-pressure screen. */
    @Test
    public void bleCardReaderGivesTheElder() throws Exception {
        BloodPressureForMBBActivity a = screen();
        shadowOf(a).clickMenuItem(R.id.action_citizen_card);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The reader advertises before BleCardReaderActivity is set up so that the screen's scan
        // can find it. The card is put in only after the idle, and the elder then has to appear on
        // the blood-pressure screen a, not on the reader screen.
        RcrCardReader reader = new RcrCardReader("C8:FD:19:00:33:45", "0816");
        reader.advertise();
        Robolectric.buildActivity(BleCardReaderActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        reader.putCard("320104197101010031");
        await(() -> name(a).equals("张建国"));
        assertEquals("13", BaseActivityForHealth.oldman_id);
    }

    /** The elder saved by an earlier screen comes back with the ID number the city platform needs. */
    @Test
    public void savedElderKeepsTheIdNumber() {
        // The preferences are written before the screen is built. The assertions follow setup with
        // no await, so the screen must load both values while it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivityForHealth.OLDMAN_INFO, 0).edit()
                .putString(BaseActivityForHealth.OLDMAN_ID, "11").putString(BaseActivityForHealth.OLDMAN_ID_NUMBER, "320102194803150026").commit();
        screen();
        assertEquals(Arrays.asList("11", "320102194803150026"), Arrays.asList(BaseActivityForHealth.oldman_id,
                BaseActivityForHealth.ID_CARD_NUMBER));
    }
}
