package com.bribetec.happiness2.basic.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;

import com.bribetec.happiness2.basic.utils.MathUtil;

/**
 * Reads the id of an elder's NFC card: while the screen is in front, tags are dispatched to it as
 * new intents, which NFCCheckTagApi reads.
 */
public class NFCApi {

    private final Context context;
    private final Activity activity;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private String nfcId;

    public NFCApi(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** Finds the phone's NFC adapter; a phone without one reads no cards. */
    public void InitNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        Intent intent = new Intent(context, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    public void startNFC_Listener() {
        if (nfcAdapter != null) nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public void stopNFC_Listener() {
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(activity);
    }

    /** Whether the intent carries an NFC tag; if so its id is kept for getNFC_ID. */
    public boolean NFCCheckTagApi(Intent intent) {
        String action = intent.getAction();
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            return false;
        }
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            id = tag == null ? null : tag.getId();
        }
        if (id == null) return false;
        nfcId = MathUtil.bytesToHexString(id);
        return true;
    }

    /** The hex id of the last tag read. */
    public String getNFC_ID() {
        return nfcId;
    }
}
