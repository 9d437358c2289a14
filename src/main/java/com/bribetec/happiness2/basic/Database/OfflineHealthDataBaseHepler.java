/*
 * Creates and opens offlineHealthDataBase.db. Its one table is built from the names in
 * OfflineHealthDataDbSchema, so the create statement and any code using those constants agree on
 * table and column names.
 */
package com.bribetec.happiness2.basic.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineHealthDataBaseHepler extends SQLiteOpenHelper {
    private static final String DATEBASE_NAME="offlineHealthDataBase.db";
    private static final int VERSION=1;


    public OfflineHealthDataBaseHepler(Context context) {
        // SQLiteOpenHelper stores VERSION in the database file and compares it on each open to
        // decide whether onCreate or onUpgrade runs.
        super(context, DATEBASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is declared without a type, so values keep the type they are
        // inserted with. _id is written literally here and equals Cols.ID.
        db.execSQL("create table "+ OfflineHealthDataDbSchema.OfflineHealthDataTable.NAME+"("
                +"_id integer primary key autoincrement,"
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.UUID+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.CardNumber+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.Time+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.HealthItem+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.Address+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.La+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.Lo+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.xinlv+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.gaoya+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.diya+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.xuetangshijian+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.xueyang+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.xindiantu+","
                +OfflineHealthDataDbSchema.OfflineHealthDataTable.Cols.xuetang+")"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
