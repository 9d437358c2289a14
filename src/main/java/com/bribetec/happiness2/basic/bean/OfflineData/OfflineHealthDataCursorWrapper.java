/*
 * Turns the row a database cursor is on into one OfflineHealthData object. OfflineHealthDataLab
 * wraps each query result in this class and calls getOfflineHealthData once for each row it
 * visits.
 */
package com.bribetec.happiness2.basic.bean.OfflineData;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Date;
import java.util.UUID;

public class OfflineHealthDataCursorWrapper extends CursorWrapper {
    static final String TAG = "OfflineHealthDataCursorWrapper";

    public OfflineHealthDataCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the current row, so the caller must place the cursor on a valid row first;
     * getDatas and getData call moveToFirst and moveToNext before calling this. Columns are looked
     * up by name, so these names must match the keys written by getContentValues in
     * OfflineHealthDataLab.
     */
    public OfflineHealthData getOfflineHealthData() {
        //通过getColumnIndex按列名获取各列的值，用于OfflineHealthData实例化传参
        String uuid = getString(getColumnIndex("uuid"));
        String cardNumber = getString(getColumnIndex("cardNumber"));
        String healthItem = getString(getColumnIndex("healthItem"));
        String address = getString(getColumnIndex("address"));
        String la = getString(getColumnIndex("la"));
        String lo = getString(getColumnIndex("lo"));
        String xinlv = getString(getColumnIndex("xinlv"));
        String gaoya = getString(getColumnIndex("gaoya"));
        String diya = getString(getColumnIndex("diya"));
        String xuetang = getString(getColumnIndex("xuetang"));
        String xuetangshijian = getString(getColumnIndex("xuetangshijian"));
        String xueyang = getString(getColumnIndex("xueyang"));
        String xindiantu = getString(getColumnIndex("xindiantu"));
        // The time column holds epoch milliseconds, as written from Date.getTime, and becomes a
        // Date again below.
        long time = getLong(getColumnIndex("time"));

        //创建实例并赋值
        OfflineHealthData item = new OfflineHealthData(UUID.fromString(uuid));
        item.setCardNumber(cardNumber);
        item.setAddress(address);
        item.setHealthItem(healthItem);
        item.setLa(la);
        item.setLo(lo);
        item.setXinlv(xinlv);
        item.setGaoya(gaoya);
        item.setDiya(diya);
        item.setXuetang(xuetang);
        item.setXuetangshijian(xuetangshijian);
        item.setXueyang(xueyang);
        item.setXindiantu(xindiantu);
        item.setTime(new Date(time));
        return item;

    }
}
