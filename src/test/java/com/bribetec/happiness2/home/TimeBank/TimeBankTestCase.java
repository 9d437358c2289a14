package com.bribetec.happiness2.home.TimeBank;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.bribetec.happiness2.AppTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

/** The time-bank screens' tests: their dialogs and the time-bank rows of the backend stand-in. */
public abstract class TimeBankTestCase extends AppTestCase {

    /** The volunteer 李志愿 is signed in to the time bank, as the home screen's time-bank login leaves it. */
    @org.junit.Before
    public void signInTimeBank() {
        com.bribetec.happiness2.basic.base.AppContext.getInstance().saveTimeBankUserInfo(new com.google.gson.Gson().fromJson(
                "{\"data\":{\"user_id\":\"7\",\"name\":\"李志愿\"}}", com.bribetec.happiness2.basic.bean.LoginUser.class));
    }

    /** The next dialog shown after the one that was latest before. */
    protected static AlertDialog nextDialog(Dialog before) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void pick(AlertDialog d, int item) {
        d.getListView().performItemClick(d.getListView().getChildAt(item), item, item);
    }

    protected static void positive(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The row of a store array with that id. */
    protected JsonObject row(String array, String id) {
        for (JsonElement e : backend.store.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(array + " " + id);
    }

    protected int balance(String user) {
        return row("tb_users", user).get("balance").getAsInt();
    }
}
