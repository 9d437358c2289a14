/*
 * Checks the disability rehabilitation form. Its root refuses input with a toast until an elder is
 * found. An NFC tag intent delivered to the running activity looks the elder up asynchronously and
 * fills the name and disability category. The filled assessment is then submitted, and the backend
 * record shows how checkboxes, the date and the per-row capacity levels are encoded.
 */
package com.bribetec.happiness2.recoveryreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DisabilityRecoveryTest extends AppTestCase {

    /**
     * The form stays locked until an elder is found; the elder's card finds him, and the filled
     * assessment (a disease with its date, a capacity level, text) is submitted for him.
     */
    @Test
    public void assessesTheElderOfACard() throws Exception {
        ActivityController<DisabilityRecoveryActivity> c = Robolectric.buildActivity(DisabilityRecoveryActivity.class).setup();
        DisabilityRecoveryActivity a = c.get();
        // Tapping the form before an elder is loaded only shows a toast, so every field depends on
        // a found elder.
        a.llRoot.performClick();
        assertEquals("请先刷卡或输入姓名查找老人", ShadowToast.getTextOfLatestToast());

        // Card 0305419896 read by NFC: its id bytes, lowest first.
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x78, 0x56, 0x34, 0x12}));
        await(() -> a.tvOldmanName.getText().length() > 0);
        assertEquals("王秀英", a.tvOldmanName.getText().toString());
        assertEquals("残疾类别：肢体残疾二级", a.tvDisabilityCategory.getText().toString());

        a.cbIsCerebralInfarction.setChecked(true);
        a.etCerebralInfarctionTime.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = a.etCerebralInfarctionTime.getText().toString();
        assertTrue(date.matches("\\d{4}-\\d{2}-\\d{2}"));
        a.etDiagnosis.setText("脑梗死后遗症");
        ((android.widget.RadioButton) a.rvBaseCapacity.getChildAt(4).findViewById(R.id.rb_level2)).setChecked(true);
        a.findViewById(R.id.bt_submit).performClick();
        await(() -> backend.store.getAsJsonArray("rehab_assessments").size() == 1);
        JsonObject sent = backend.store.getAsJsonArray("rehab_assessments").get(0).getAsJsonObject();
        assertEquals("11", sent.get("oldman_id").getAsString());
        // Checkboxes are sent as "1" when checked and "0" otherwise.
        assertEquals("1", sent.get("cb_is_cerebral_infarction").getAsString());
        assertEquals("0", sent.get("cb_is_epilepsy").getAsString());
        assertEquals(date, sent.get("cerebral_infarction_time").getAsString());
        assertEquals("脑梗死后遗症", sent.get("diagnosis").getAsString());
        assertEquals("0,0,0,0,2", sent.get("base_capacity").getAsString());
    }
}
