/*
 * Gives the app one shared handle on the happiness_data.db SQLite database and moves MMSE survey
 * records in and out of its mmse_data table. The first call to getDataBaseLab opens a writable
 * database through DateBaseHelper, which creates the table on first use, and later calls reuse
 * that instance. To write, a bean is turned into column/value pairs by getMMSEValues and then
 * inserted. To read, an unfiltered query runs and DBCursorWrapper rebuilds each row as a bean.
 * Deletes match on the uuid column.
 */
package com.bribetec.happiness2.basic.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetec.happiness2.home.survey.mmse.MMSEBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DataBaseLab {
    /**
     * Created lazily: it stays null until the first getDataBaseLab call and is then shared by
     * every caller.
     */
    private static DataBaseLab sDataBaseLab;

    /**
     * Opened once in the constructor and kept open for the life of the instance; every query,
     * insert and delete goes through it.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;

    private MMSEBean mMMSEBean;
    /**
     * Replaced by a new list on each getMMSEBeanList call, so a list handed out earlier is not
     * changed by later reads.
     */
    private List<MMSEBean> mMMSEBeanList;

    /**
     * Builds the instance on the first call and returns the same one afterwards; once the instance
     * exists, the context passed in later calls is not used.
     */
    public static DataBaseLab getDataBaseLab(Context context) {
        if (sDataBaseLab == null) {
            sDataBaseLab = new DataBaseLab(context);
        }
        return sDataBaseLab;
    }

    private DataBaseLab(Context context) {
        // The application context is kept instead of the caller's, so holding it in a static
        // instance does not keep an Activity alive.
        mContext = context.getApplicationContext();
        // getWritableDatabase creates the file and runs DateBaseHelper.onCreate when the database
        // does not exist yet, so mmse_data is ready before any other method here runs.
        mDatabase = new DateBaseHelper(mContext).getWritableDatabase();
    }

    public void addMMSEData(MMSEBean bean) {
        // Every bean field is mapped to the column of the same name; _id is left out so SQLite
        // assigns it.
        ContentValues values = getMMSEValues(bean);
        // Passing null for the null-column hack works here because getMMSEValues always puts at
        // least the uuid column.
        mDatabase.insert("mmse_data", null, values);
    }

    /**
     * Queries mmse_data for all columns with an optional selection and its arguments; null for
     * both selects every row. No grouping or ordering is applied, and the caller must close the
     * returned wrapper.
     */
    private DBCursorWrapper queryMMSEData(String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                "mmse_data",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);
        return new DBCursorWrapper(cursor);
    }

    /**
     * Deletes by the string form of the UUID, the same form getMMSEValues writes, so a bean saved
     * by addMMSEData can be removed with its own getUuid(). Every row with that uuid is removed,
     * and a UUID with no match deletes nothing.
     */
    public void delMMSEBean(UUID uuid) {
        String uuidString = uuid.toString();
        mDatabase.delete("mmse_data",
                "uuid=?",
                new String[]{uuidString});
    }

    /**
     * Reads every stored record into a fresh list in query order. On an empty table moveToFirst
     * leaves the cursor after the last row, so the loop body never runs and an empty list is
     * returned.
     */
    public List<MMSEBean> getMMSEBeanList() {
        mMMSEBeanList = new ArrayList<>();
        DBCursorWrapper cursor = queryMMSEData(null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            mMMSEBeanList.add(cursor.getMMSEBean());
            cursor.moveToNext();
        }
        // The cursor can be closed here because every bean has already been built from it.
        cursor.close();
        return mMMSEBeanList;
    }

    /**
     * Builds the insert values with one key per table column except _id. The keys must match the
     * names in DateBaseHelper.onCreate exactly, or the insert fails on an unknown column.
     * bean.getUuid() must not be null, since toString is called on it.
     */
    private static ContentValues getMMSEValues(MMSEBean bean) {
        ContentValues values = new ContentValues();
        values.put("uuid", bean.getUuid().toString());
        values.put("user_id", bean.getUser_id());
        values.put("service_id", bean.getService_id());
        values.put("name", bean.getName());
        values.put("sex", bean.getSex());
        values.put("age", bean.getAge());
        values.put("degree", bean.getDegree());
        values.put("phone", bean.getPhone());
        values.put("their_name", bean.getTheir_name());
        values.put("address", bean.getAddress());
        values.put("assess_time", bean.getAssess_time());
        values.put("anamnesis", bean.getAnamnesis());
        values.put("result", bean.getResult());
        values.put("now_year", bean.getNow_year());
        values.put("now_year_score", bean.getNow_year_score());
        values.put("now_season", bean.getNow_season());
        values.put("now_season_score", bean.getNow_season_score());
        values.put("now_month", bean.getNow_month());
        values.put("now_month_score", bean.getNow_month_score());
        values.put("now_date", bean.getNow_date());
        values.put("now_date_score", bean.getNow_date_score());
        values.put("now_week", bean.getNow_week());
        values.put("now_week_score", bean.getNow_week_score());
        values.put("now_province", bean.getNow_province());
        values.put("now_province_score", bean.getNow_province_score());
        values.put("now_county", bean.getNow_county());
        values.put("now_county_score", bean.getNow_county_score());
        values.put("now_street", bean.getNow_street());
        values.put("now_street_score", bean.getNow_street_score());
        values.put("now_place", bean.getNow_place());
        values.put("now_place_score", bean.getNow_place_score());
        values.put("now_floor", bean.getNow_floor());
        values.put("now_floor_score", bean.getNow_floor_score());
        values.put("memory1", bean.getMemory1());
        values.put("memory1_score", bean.getMemory1_score());
        values.put("memory2", bean.getMemory2());
        values.put("memory2_score", bean.getMemory2_score());
        values.put("memory3", bean.getMemory3());
        values.put("memory3_score", bean.getMemory3_score());
        values.put("attention_calculate1", bean.getAttention_calculate1());
        values.put("attention_calculate1_score", bean.getAttention_calculate1_score());
        values.put("attention_calculate2", bean.getAttention_calculate2());
        values.put("attention_calculate2_score", bean.getAttention_calculate2_score());
        values.put("attention_calculate3", bean.getAttention_calculate3());
        values.put("attention_calculate3_score", bean.getAttention_calculate3_score());
        values.put("attention_calculate4", bean.getAttention_calculate4());
        values.put("attention_calculate4_score", bean.getAttention_calculate4_score());
        values.put("attention_calculate5", bean.getAttention_calculate5());
        values.put("attention_calculate5_score", bean.getAttention_calculate5_score());
        values.put("recall_ability1", bean.getRecall_ability1());
        values.put("recall_ability1_score", bean.getRecall_ability1_score());
        values.put("recall_ability2", bean.getRecall_ability2());
        values.put("recall_ability2_score", bean.getRecall_ability2_score());
        values.put("recall_ability3", bean.getRecall_ability3());
        values.put("recall_ability3_score", bean.getRecall_ability3_score());
        values.put("tongue1", bean.getTongue1());
        values.put("tongue1_score", bean.getTongue1_score());
        values.put("tongue2", bean.getTongue2());
        values.put("tongue2_score", bean.getTongue2_score());
        values.put("tongue3", bean.getTongue3());
        values.put("tongue3_score", bean.getTongue3_score());
        values.put("tongue4", bean.getTongue4());
        values.put("tongue4_score", bean.getTongue4_score());
        values.put("tongue5", bean.getTongue5());
        values.put("tongue5_score", bean.getTongue5_score());
        values.put("tongue6", bean.getTongue6());
        values.put("tongue6_score", bean.getTongue6_score());
        values.put("tongue7", bean.getTongue7());
        values.put("tongue7_score", bean.getTongue7_score());
        values.put("tongue8", bean.getTongue8());
        values.put("tongue8_score", bean.getTongue8_score());
        values.put("tongue9", bean.getTongue9());
        values.put("tongue9_score", bean.getTongue9_score());
        values.put("all_score", bean.getAll_score());
        return values;
    }
}
