/*
 * Drives the two subsidy screens under Robolectric against the fake backend from AppTestCase and
 * checks what each screen submits. The row-based form needs an area before its row-0 street
 * chooser opens. Its street comes from a popup list, and submit refuses until a later row is
 * filled. The fixed form uses list choosers and a date picker, then gets an interviewer signature
 * from HandWriteActivity and waits for that upload before submitting. A third test lays out the
 * rows with native graphics on a narrow screen and checks how many lines each label takes.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetec.happiness2.AppTestCase;
import com.bribetec.happiness2.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen gives room to lay out rows as RecyclerView children, which `field` reaches by
 * child index up to row 8; a row that is not laid out has no child to find.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class SubsidyTest extends AppTestCase {

    /**
     * Waits until the latest dialog is a showing support AlertDialog, clicks the list item at
     * `index` and then idles the main looper, so the click's handler has run before the caller
     * asserts.
     */
    private static void chooseFromList(int index) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row number is a child index, not an adapter position, so it matches the form's row only
     * while the list has not scrolled.
     */
    private static EditText field(RecyclerView rows, int row, int id) {
        return rows.getChildAt(row).findViewById(id);
    }

    /** The rows' form: area, then the street from the row-0 chooser, the typed values and the visit date are submitted. */
    @Test
    public void submitsTheRowsWithTheChosenStreet() throws Exception {
        SubsidyActivityWithRecyclerview a = Robolectric.buildActivity(SubsidyActivityWithRecyclerview.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        field(rows, 0, R.id.et_item0).performClick();
        // A tap on the street field with no area chosen is refused with a toast, so an area must
        // be picked first.
        assertEquals("请先选择区", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.et_area).performClick();
        chooseFromList(0);
        assertEquals("鼓楼区", ((EditText) a.findViewById(R.id.et_area)).getText().toString());
        field(rows, 0, R.id.et_item0).performClick();
        // The streets appear in a PopupWindow rather than a dialog, so they are found through the
        // application's shadow, and the test polls until one exists.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow streets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking item 1 puts that street's name in the field; its id is what later goes out as
        // street_id.
        shadowOf((ListView) streets.getContentView().findViewById(R.id.menulist)).performItemClick(1);
        assertEquals("宁海路街道", field(rows, 0, R.id.et_item0).getText().toString());

        field(rows, 0, R.id.et_item1).setText("幸福养老院");
        // Rows 1 to 5 each hold a left and a right field; the checks below show that row 1's left
        // value is sent as corporate_representative and row 5's right value as reason.
        for (int row = 1; row < 6; row++) {
            field(rows, row, R.id.et_item0).setText("左" + row);
            field(rows, row, R.id.et_item1).setText("右" + row);
        }
        field(rows, 6, R.id.et_item0).setText("材料齐全");
        a.findViewById(R.id.bt_submit).performClick();
        // Row 7 is still empty, so submit stops with a toast whose text starts with a column name,
        // and nothing is sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("第2列"));
        field(rows, 7, R.id.et_item0).setText("无");
        a.findViewById(R.id.bt_submit).performClick();
        // The activity finishes only after a successful submit, so the backend record is read
        // after that.
        await(a::isFinishing);
        JsonObject sent = backend.store.getAsJsonArray("subsidies").get(0).getAsJsonObject();
        assertEquals("32010602", sent.get("street_id").getAsString());
        assertEquals("幸福养老院", sent.get("unit_name").getAsString());
        assertEquals("左1", sent.get("corporate_representative").getAsString());
        assertEquals("右5", sent.get("reason").getAsString());
        // The test never types into row 8, so this checks that the date the screen filled in
        // itself is sent unchanged as data.
        assertEquals(field(rows, 8, R.id.et_item0).getText().toString(), sent.get("data").getAsString());
    }

    /** The fixed form: choosers, a date from the picker and the interviewer's signature from the pad. */
    @Test
    public void submitsTheFormWithASignature() throws Exception {
        SubsidyActivity a = Robolectric.buildActivity(SubsidyActivity.class).setup().get();
        // Area item 1 and then street item 0 are picked; the street list depends on the area
        // chosen, and its first entry yields the street_id checked at the end.
        a.etArea.performClick();
        chooseFromList(1);
        a.etStreet.performClick();
        chooseFromList(0);
        assertEquals("玄武门街道", a.etStreet.getText().toString());
        EditText[] typed = {a.etUnitName, a.etCorporateRepresentative, a.etOperationStatus, a.etBankOfDeposit,
                a.etAccountOpening, a.etSubsidyBasis, a.etSubsidyAmount, a.etArrivalAmount, a.etReason,
                a.etMaterialRecord, a.etRemark};
        for (EditText e : typed) e.setText("值");
        // Every typed field and the arrival time are filled but the subsidy time is left empty, so
        // submit stops with a toast naming that field.
        a.etArrivalTime.setText("2026-12-01");
        a.findViewById(R.id.bt_submit).performClick();
        assertEquals("补贴时间尚未填写", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is a framework android.app.AlertDialog, not the support class, which is
        // why the cast below differs from chooseFromList.
        a.etSubsidyTime.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.etSubsidyTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));

        shadowOf(Looper.getMainLooper()).idle();
        a.ivInterviewer.performClick();
        // The signature pad is started for a result; the test builds it from that same intent,
        // saves, and feeds the pad's result code and intent back to the form.
        Intent sign = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HandWriteActivity.class.getName(), sign.getComponent().getClassName());
        Activity pad = Robolectric.buildActivity(HandWriteActivity.class, sign).setup().get();
        pad.findViewById(R.id.bt_save).performClick();
        shadowOf(a).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The signature is uploaded as a file, and the field reads 已签名 only after the upload
        // completes, so the test waits for one upload and then for quiet.
        await(() -> backend.store.getAsJsonArray("uploads").size() == 1);
        awaitQuiet();
        assertEquals("已签名", a.etInterviewer.getText().toString());

        a.findViewById(R.id.bt_submit).performClick();
        await(a::isFinishing);
        JsonObject sent = backend.store.getAsJsonArray("subsidies").get(0).getAsJsonObject();
        assertEquals("32010201", sent.get("street_id").getAsString());
        // Only the interviewer signed, so interviewer_sign is "1" and legal_person_sign is an
        // empty string.
        assertEquals("1", sent.get("interviewer_sign").getAsString());
        assertEquals("", sent.get("legal_person_sign").getAsString());
        assertEquals(a.etSubsidyTime.getText().toString(), sent.get("subsidy_time").getAsString());
    }

    /** On a 320 dp wide phone every row's label shows whole, on one line. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labelsShowWholeOnANarrowPhone() throws Exception {
        SubsidyActivityWithRecyclerview a = Robolectric.buildActivity(SubsidyActivityWithRecyclerview.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        // All nine rows are laid out even on this short screen.
        assertEquals(9, rows.getChildCount());
        for (int row = 0; row < rows.getChildCount(); row++) {
            for (int id : new int[]{R.id.tv_item0, R.id.tv_item1}) {
                TextView label = rows.getChildAt(row).findViewById(id);
                // A row without a second label yields null and is skipped; the label's own text is
                // the failure message.
                if (label != null) assertEquals(label.getText().toString(), 1, label.getLineCount());
            }
        }
    }
}
