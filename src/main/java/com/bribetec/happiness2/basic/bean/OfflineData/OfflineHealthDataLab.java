/*
 * Stores OfflineHealthData records in the SQLite table offlineHealthDatas and reads them back,
 * each keyed by its UUID text. Writes go through getContentValues, which turns a record into
 * column values. Reads go through queryOfflineHealthDatas, whose cursor is wrapped in
 * OfflineHealthDataCursorWrapper to rebuild the records row by row. get returns a shared instance,
 * created lazily, that holds the one writable database opened in the constructor.
 */
package com.bribetec.happiness2.basic.bean.OfflineData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetec.happiness2.basic.Database.OfflineHealthDataBaseHepler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 离线数据管理类，提供给数据库访问操作接口
 */
public class OfflineHealthDataLab implements Serializable {
    static final String TAG = "OfflineHealthDataLab";
    private static OfflineHealthDataLab sOfflineHealthDataLab;//对象
    private Context mContext;//上下文
    private SQLiteDatabase mDatabase;//SqLite数据库

    /**
     * Creates the instance on the first call and returns that same object on later calls. The
     * context passed on a later call is ignored.
     */
    public static OfflineHealthDataLab get(Context context) {
        if (sOfflineHealthDataLab == null) {   //单例设计初始化私有对象
            sOfflineHealthDataLab = new OfflineHealthDataLab(context);
        }
        return sOfflineHealthDataLab;
    }

    /**
     * Keeps only the application context, so the shared instance does not hold on to the activity
     * that first called get. Every later method uses the database connection opened here.
     */
    public OfflineHealthDataLab(Context context) {   //构造函数初始化上下文和数据库
        mContext = context.getApplicationContext();
        mDatabase = new OfflineHealthDataBaseHepler(mContext).getWritableDatabase();
    }

    public void addOfflineHealthData(OfflineHealthData c) {  //对数据库一条记录插入操作
        ContentValues values = getContentValues(c);
        mDatabase.insert("offlineHealthDatas", null, values);
    }

    public List<OfflineHealthData> getDatas() {  //查询数据库表中所有记录
        List<OfflineHealthData> datas = new ArrayList<>();
        OfflineHealthDataCursorWrapper cursor = queryOfflineHealthDatas(null, null);

        // On an empty table, moveToFirst leaves the cursor past the end, so the loop never runs
        // and an empty list is returned. The finally block closes the cursor even if converting a
        // row throws.
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                datas.add(cursor.getOfflineHealthData());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return datas;
    }

    /**
     * The UUID's text form is bound as the query argument, which is the same form getContentValues
     * stores.
     */
    public OfflineHealthData getData(UUID id) {    //根据UUID条件查询唯一记录
        OfflineHealthDataCursorWrapper cursor = queryOfflineHealthDatas("uuid = ? ", new String[]{id.toString()});
        try {
            // Returns null when no row has this id. If several rows share the id, only the first
            // row the query returns is used.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return cursor.getOfflineHealthData();
        } finally {
            cursor.close();
        }
    }

    /**
     * Rewrites every column of each row whose uuid matches, using the same value set as insert. If
     * no row matches, nothing changes and no row is added.
     */
    public void updateData(OfflineHealthData data) {
        String uuidString = data.getUUID().toString();
        ContentValues values = getContentValues(data);

        mDatabase.update("offlineHealthDatas", values, "uuid = ? ", new String[]{uuidString});//在数据库表中修改一条记录
    }

    /**
     * Matches on uuid alone, so the other fields of the passed record make no difference.
     */
    public void deleteData(OfflineHealthData d) {//删除一条记录
        String uuidString = d.getUUID().toString();
        mDatabase.delete("offlineHealthDatas", "uuid = ? ", new String[]{uuidString});
    }

    public void deleteDatas() {//慎用！！删除全部记录
        // A null where clause makes SQLite delete every row in the table.
        mDatabase.delete("offlineHealthDatas", null, null);
    }


    /**
     * Column names here must stay in step with those read in OfflineHealthDataCursorWrapper. A
     * column added on only one side is either never stored or never read back.
     */
    private static ContentValues getContentValues(OfflineHealthData data) {//模板,生成数据库记录的各项数据
        ContentValues values = new ContentValues();
        values.put("uuid", data.getUUID().toString());
        values.put("address", data.getAddress());
        // Dates are stored as epoch milliseconds. A record whose time is null makes this line
        // throw.
        values.put("time", data.getTime().getTime());
        values.put("la", data.getLa());
        values.put("lo", data.getLo());
        values.put("cardNumber", data.getCardNumber());
        values.put("healthItem", data.getHealthItem());
        values.put("gaoya", data.getGaoya());
        values.put("diya", data.getDiya());
        values.put("xinlv", data.getXinlv());
        values.put("xuetang", data.getXuetang());
        values.put("xueyang", data.getXueyang());
        values.put("xuetangshijian", data.getXuetangshijian());
        values.put("xindiantu", data.getXindiantu());
        return values;
    }

    /**
     * A null whereClause and null whereArgs select every row, as getDatas uses it. The caller owns
     * the returned cursor and must close it.
     */
    private OfflineHealthDataCursorWrapper queryOfflineHealthDatas(String whereClause, String[] whereArgs) {  //查询数据库，返回数据库游标访问类
        Cursor cursor = mDatabase.query(
                "offlineHealthDatas",
                null,//返回所有字段
                whereClause,
                whereArgs,//判断条件
                null,//group by
                null,//having
                null//order by
        );
        return new OfflineHealthDataCursorWrapper(cursor);
    }
}
