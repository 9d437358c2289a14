/*
 * Drives the bed-application screens through Robolectric: the application list, then the collect,
 * sign, custom set-meal and reform screens. Each test checks what these screens write into the
 * backend store's JSON tables. Each step screen is built from the intent the list actually fired,
 * so its extras match what a user's click would pass. The list's activity controller is paused and
 * resumed after a step is saved, to check that the list shows the new flag. Helpers wait for the
 * list's two rows, find an application by elder id, and read the resource id behind a row's step
 * icon.
 */
package com.bribetec.happiness2.home.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.BedApply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

public class BedApplyTest extends BedTestCase {

    /**
     * The wait holds only once the adapter is set and exactly two rows are laid out, so callers
     * can index rows 0 and 1 with getChildAt.
     */
    private RecyclerView applies(BedApplyActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.rv_bed_apply);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    /**
     * Returns the first bed_applies entry whose oldman_id matches. An unknown id fails the test
     * with the id as the message instead of returning null.
     */
    private JsonObject apply(String oldmanId) {
        for (com.google.gson.JsonElement e : backend.store.getAsJsonArray("bed_applies")) {
            if (e.getAsJsonObject().get("oldman_id").getAsString().equals(oldmanId)) return e.getAsJsonObject();
        }
        throw new AssertionError(oldmanId);
    }

    /**
     * Reads, through the Robolectric shadow, the drawable resource id the ImageView's drawable was
     * created from, so icons are compared by resource rather than by pixels.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The row of 张建国 opens its step screen with him; a finished step opens nothing. */
    private <T> T step(BedApplyActivity a, int row, int step, Class<T> screen) throws Exception {
        // applies() first waits for both rows, so the row index is safe to use. The step view is
        // clicked inside that row, not found on the whole screen.
        applies(a).getChildAt(row).findViewById(step).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call sees only the start
        // caused by this click.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The raw Class cast lets the generic screen type reach buildActivity. setup() creates,
        // starts and resumes the screen with the captured intent.
        return (T) Robolectric.buildActivity((Class) screen, next).setup().get();
    }

    /** Each application shows its three steps, open or done; an open step opens its screen for the elder. */
    @Test
    public void tracksTheApplicationSteps() throws Exception {
        BedApplyActivity a = Robolectric.buildActivity(BedApplyActivity.class).setup().get();
        RecyclerView list = applies(a);
        // Row 0 is the application of elder 13, whose collect step is still open. Row 1 is elder
        // 12's application, with the sign step done and the reform step open.
        View zhang = list.getChildAt(0), li = list.getChildAt(1);
        assertEquals("张建国", ((TextView) zhang.findViewById(R.id.tv_oldman_name)).getText().toString());
        // ic_not_complete marks an open step and ic_complete a done one.
        assertEquals(R.drawable.ic_not_complete, icon(zhang, R.id.iv_is_collected));
        assertEquals(R.drawable.ic_complete, icon(li, R.id.iv_is_signed));
        assertEquals(R.drawable.ic_not_complete, icon(li, R.id.iv_is_reformed));

        zhang.findViewById(R.id.ll_sign).performClick();
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals(BedSignActivity.class.getName(), sign.getComponent().getClassName());
        // The sign step passes the row's bean as the serializable "oldman" extra, here the elder
        // with id 13.
        assertEquals("13", ((BedApply.DataBean.ListBean) sign.getSerializableExtra("oldman")).getOldman_id());
        li.findViewById(R.id.ll_reform).performClick();
        assertEquals(ReformActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The second row's collect step is already done, so its click starts nothing and the next
        // started intent is null.
        li.findViewById(R.id.ll_collect).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** The collected information with the home's fix is saved, and the application shows the step done. */
    @Test
    public void collectsTheElderInformation() throws Exception {
        // The fix is set before any screen is built, so the address refresh on the collect screen
        // has a location to read.
        phoneAt(32.0700, 118.7800);
        ActivityController<BedApplyActivity> c = Robolectric.buildActivity(BedApplyActivity.class).setup();
        CollectInforActivity collect = step(c.get(), 0, R.id.ll_collect, CollectInforActivity.class);
        assertEquals("张建国", ((EditText) collect.findViewById(R.id.et_name)).getText().toString());
        ((EditText) collect.findViewById(R.id.et_id)).setText("320104197101010031");
        ((EditText) collect.findViewById(R.id.et_telnumber1)).setText("13900000013");
        // Idling the main looper after the refresh click lets the posted location work run before
        // submit reads the form.
        collect.findViewById(R.id.ll_refresh_address).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        collect.findViewById(R.id.bt_submit).performClick();
        await(collect::isFinishing);
        // get(0) takes this submit as the table's first entry. Sex, area and lat are not typed by
        // the test, so these assertions check values the screen fills in itself; lat "32.07" comes
        // from the 32.0700 fix.
        JsonObject saved = backend.store.getAsJsonArray("bed_collected").get(0).getAsJsonObject();
        assertEquals("320104197101010031", saved.get("id_card").getAsString());
        assertEquals("1", saved.get("sex").getAsString());
        assertEquals("鼓楼区", saved.get("area").getAsString());
        assertEquals("32.07", saved.get("lat").getAsString());
        // collect_flag 2 on elder 13's application marks the step done.
        assertEquals(2, apply("13").get("collect_flag").getAsInt());

        // After the pause and resume, the wait polls until row 0's collect icon switches to
        // ic_complete.
        c.pause().resume();
        await(() -> icon(((RecyclerView) c.get().findViewById(R.id.rv_bed_apply)).getChildAt(0), R.id.iv_is_collected) == R.drawable.ic_complete);
    }

    /** The collect form wants the id card and a phone number. */
    @Test
    public void collectNeedsIdAndPhone() throws Exception {
        // Only the name is prefilled, so submitting must show the warning toast and leave
        // bed_collected empty.
        CollectInforActivity collect = step(Robolectric.buildActivity(BedApplyActivity.class).setup().get(), 0, R.id.ll_collect, CollectInforActivity.class);
        collect.findViewById(R.id.bt_submit).performClick();
        assertEquals("请填写姓名、身份证号和联系电话", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.getAsJsonArray("bed_collected").size());
    }

    /** The elder signs one of the organisation's set meals. */
    @Test
    public void signsASetMeal() throws Exception {
        BedSignActivity sign = step(Robolectric.buildActivity(BedApplyActivity.class).setup().get(), 0, R.id.ll_sign, BedSignActivity.class);
        ListView meals = sign.findViewById(R.id.lv_set_meal);
        // The meals load asynchronously, and exactly one set meal is expected.
        await(() -> meals.getAdapter() != null && meals.getAdapter().getCount() == 1);
        assertEquals("基础照护套餐（30天）", meals.getAdapter().getItem(0));
        // A null view is enough for performItemClick to pick position 0. confirm() then presses
        // the dialog's positive button.
        meals.performItemClick(null, 0, 0);
        confirm();
        await(sign::isFinishing);
        // Signing sets sign_flag 2 and stores the chosen meal's id "1" on elder 13's application.
        assertEquals(2, apply("13").get("sign_flag").getAsInt());
        assertEquals("1", apply("13").get("setmeal_id").getAsString());
    }

    /** A set meal made of chosen items, counted by times or hours, is created and offered for signing. */
    @Test
    public void makesASetMeal() throws Exception {
        // The sign screen is built with no intent. The controller is kept so that pause and resume
        // can later reload the meal list.
        ActivityController<BedSignActivity> c = Robolectric.buildActivity(BedSignActivity.class).setup();
        c.get().findViewById(R.id.bt_custom_set_meal).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        CustomSetMealActivity meal = Robolectric.buildActivity(CustomSetMealActivity.class, next).setup().get();
        ((EditText) meal.findViewById(R.id.et_set_meal_name)).setText("助浴套餐");
        ((EditText) meal.findViewById(R.id.et_set_meal_cycle)).setText("30");
        // The click is repeated inside the wait until the options dialog is showing.
        await(() -> { meal.findViewById(R.id.bt_add_service).performClick(); return dialog() != null && dialog().isShowing(); });
        ExpandableListView options = find(dialog().getWindow().getDecorView(), ExpandableListView.class);
        // With group 0 expanded, flat position 0 is its header and position 1 its first child,
        // item 201.
        options.expandGroup(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        options.performItemClick(null, 1, 0);
        dialog().dismiss();
        RecyclerView items = meal.findViewById(R.id.rv_service_item);
        await(() -> items.getChildCount() == 1);
        ((EditText) items.getChildAt(0).findViewById(R.id.et_cycle)).setText("4");
        // Clicking rb_time makes the item type "1". The count typed in et_cycle is saved as time
        // "4".
        items.getChildAt(0).findViewById(R.id.rb_time).performClick();
        meal.findViewById(R.id.bt_create_set_meal).performClick();
        await(meal::isFinishing);
        // Index 1: the new meal follows the one meal the sign screen listed before.
        JsonObject made = backend.store.getAsJsonArray("bed_setmeals").get(1).getAsJsonObject();
        assertEquals("助浴套餐", made.get("name").getAsString());
        JsonObject item = made.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("201", item.get("item_id").getAsString());
        assertEquals("1", item.get("type").getAsString());
        assertEquals("4", item.get("time").getAsString());

        // After resume the sign screen lists two meals, showing it fetches again.
        c.pause().resume();
        ListView meals = c.get().findViewById(R.id.lv_set_meal);
        await(() -> meals.getAdapter() != null && meals.getAdapter().getCount() == 2);
    }

    /**
     * The row's count and its unit label, joined by a space, such as "3 小时".
     */
    private static String shown(View row) {
        return ((EditText) row.findViewById(R.id.et_cycle)).getText() + " " + ((TextView) row.findViewById(R.id.tv_unit)).getText();
    }

    /** After a row is removed, each row left shows and edits its own item's count and unit. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void aRemovedRowLeavesTheOthersTheirOwnCounts() throws Exception {
        // The h1600dp qualifier gives a tall screen, so all three rows are laid out at once.
        // RecyclerView creates children only for visible rows, and getChildAt indexes those
        // children.
        CustomSetMealActivity meal = Robolectric.buildActivity(CustomSetMealActivity.class).setup().get();
        ((EditText) meal.findViewById(R.id.et_set_meal_name)).setText("护理套餐");
        ((EditText) meal.findViewById(R.id.et_set_meal_cycle)).setText("30");
        await(() -> { meal.findViewById(R.id.bt_add_service).performClick(); return dialog() != null && dialog().isShowing(); });
        ExpandableListView options = find(dialog().getWindow().getDecorView(), ExpandableListView.class);
        options.expandGroup(0);
        options.expandGroup(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Groups 0 and 1 are expanded, so flat 0 is group 0's header, 1 and 2 are its items 201
        // and 202, 3 is group 1's header and 4 is its item 101. Rows are added in click order:
        // 201, 202, 101.
        for (int flat : new int[] {1, 2, 4}) options.performItemClick(null, flat, 0);
        dialog().dismiss();
        RecyclerView items = meal.findViewById(R.id.rv_service_item);
        await(() -> items.getChildCount() == 3);
        String[] counts = {"4", "3", "6"};
        // The counts become 201→4, 202→3 and 101→6.
        for (int i = 0; i < 3; i++) ((EditText) items.getChildAt(i).findViewById(R.id.et_cycle)).setText(counts[i]);
        // Only item 202 is switched to type 1, shown with the hours unit; the others keep type 0
        // and the times unit.
        items.getChildAt(1).findViewById(R.id.rb_time).performClick();
        // Closing row 0 removes item 201. The two rows left must show 202's "3 小时" and 101's "6
        // 次", not values left behind in reused views.
        items.getChildAt(0).findViewById(R.id.iv_close).performClick();
        await(() -> items.getChildCount() == 2);
        assertEquals("3 小时", shown(items.getChildAt(0)));
        assertEquals("6 次", shown(items.getChildAt(1)));
        ((EditText) items.getChildAt(1).findViewById(R.id.et_cycle)).setText("7");
        meal.findViewById(R.id.bt_create_set_meal).performClick();
        await(meal::isFinishing);
        JsonArray made = backend.store.getAsJsonArray("bed_setmeals").get(1).getAsJsonObject().getAsJsonArray("items");
        // The whole items array is compared as a string, which fixes field order, row order and
        // string-typed values.
        assertEquals("[{\"item_id\":\"202\",\"name\":\"翻身拍背\",\"type\":\"1\",\"time\":\"3\"},"
                + "{\"item_id\":\"101\",\"name\":\"测血压\",\"type\":\"0\",\"time\":\"7\"}]", made.toString());
    }

    /** The reform is recorded with its equipment and the witness photo, which is shrunk before the upload. */
    @Test
    public void recordsAReformWithAPhoto() throws Exception {
        // Row 1 is elder 12's application, whose reform step is open.
        ReformActivity reform = step(Robolectric.buildActivity(BedApplyActivity.class).setup().get(), 1, R.id.ll_reform, ReformActivity.class);
        assertEquals("李桂兰", ((TextView) reform.findViewById(R.id.tv_oldman_name)).getText().toString());
        ((android.widget.CheckBox) reform.findViewById(R.id.cb_camera)).setChecked(true);
        ((EditText) reform.findViewById(R.id.et_camera)).setText("2");
        ((android.widget.CheckBox) reform.findViewById(R.id.cb_uhandrail)).setChecked(true);
        // Random noise at 600 px keeps the JPEG large. The next assertion makes sure it is at
        // least 200 KiB, so the later size check shows a real shrink.
        File big = photo("witness.jpg", 600);
        assertTrue(big.length() >= 200 * 1024);
        // This click asks for the image picker for a result, and pick() answers that request with
        // the big file.
        reform.findViewById(R.id.bt_take_witness_photo).performClick();
        pick(reform, big);
        JsonArray uploads = backend.store.getAsJsonArray("uploads");
        await(() -> uploads.size() == 1);
        // The recorded upload is smaller than the file, so the screen shrank the photo before
        // sending it.
        assertTrue(uploads.get(0).getAsJsonObject().get("size").getAsLong() < big.length());
        await(() -> "上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        reform.findViewById(R.id.bt_submit).performClick();
        await(reform::isFinishing);
        JsonObject saved = backend.store.getAsJsonArray("bed_reforms").get(0).getAsJsonObject();
        // Checked boxes are saved as "1" and unchecked ones, such as watch, as "0". The typed
        // count goes to camera_num, and photo_ids holds the id of the one upload.
        assertEquals("1", saved.get("camera").getAsString());
        assertEquals("2", saved.get("camera_num").getAsString());
        assertEquals("1", saved.get("u_type_armrest").getAsString());
        assertEquals("0", saved.get("watch").getAsString());
        assertEquals("1", saved.get("photo_ids").getAsString());
        // reform_flag 2 on elder 12's application marks the step done.
        assertEquals(2, apply("12").get("reform_flag").getAsInt());
    }

    /**
     * Depth-first search that returns the first view of the type, including v itself, or null if
     * none matches. It is used for dialog views that are not looked up by id.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
