/*
 * Turns the row under a cursor into an MMSEBean. The cursor must hold the MMSE assessment columns,
 * and every column is looked up by name and read as a string. The caller moves the cursor, for
 * example with moveToFirst or moveToNext, before each call to getMMSEBean. Each call reads only
 * the current row and builds a new bean, so the caller walks the rows and collects the beans
 * itself.
 */
package com.bribetec.happiness2.basic.Database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.bribetec.happiness2.home.survey.mmse.MMSEBean;

import java.util.UUID;

/** Reads the mmse_data row under the cursor back into an MMSEBean, by column name. */
public class DBCursorWrapper extends CursorWrapper {

    /**
     * Every read goes through the given cursor, and closing this wrapper closes that cursor too.
     */
    public DBCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Columns are found by name, so their order in the query does not matter, but each name read
     * here must be present. A missing name gives getColumnIndex -1, which is not a readable
     * column. Every value is copied as text, and the scores are not parsed into numbers here.
     */
    public MMSEBean getMMSEBean() {
        // The uuid column must hold text in UUID form. UUID.fromString throws
        // IllegalArgumentException for any other text and NullPointerException for a NULL value,
        // so no bean is returned for such a row.
        MMSEBean bean = new MMSEBean(UUID.fromString(getString(getColumnIndex("uuid"))));
        // The first group of columns holds the person assessed and the assessment itself: the ids,
        // personal details, time, medical history and result.
        bean.setUser_id(getString(getColumnIndex("user_id")));
        bean.setService_id(getString(getColumnIndex("service_id")));
        bean.setName(getString(getColumnIndex("name")));
        bean.setSex(getString(getColumnIndex("sex")));
        bean.setAge(getString(getColumnIndex("age")));
        bean.setDegree(getString(getColumnIndex("degree")));
        bean.setPhone(getString(getColumnIndex("phone")));
        bean.setTheir_name(getString(getColumnIndex("their_name")));
        bean.setAddress(getString(getColumnIndex("address")));
        bean.setAssess_time(getString(getColumnIndex("assess_time")));
        bean.setAnamnesis(getString(getColumnIndex("anamnesis")));
        bean.setResult(getString(getColumnIndex("result")));
        // From here on, each test item is stored as a pair: the answer column and its "_score"
        // column. Each pair is read the same way, answer first and score second. For example,
        // now_year and now_year_score go into setNow_year and setNow_year_score.
        bean.setNow_year(getString(getColumnIndex("now_year")));
        bean.setNow_year_score(getString(getColumnIndex("now_year_score")));
        bean.setNow_season(getString(getColumnIndex("now_season")));
        bean.setNow_season_score(getString(getColumnIndex("now_season_score")));
        bean.setNow_month(getString(getColumnIndex("now_month")));
        bean.setNow_month_score(getString(getColumnIndex("now_month_score")));
        bean.setNow_date(getString(getColumnIndex("now_date")));
        bean.setNow_date_score(getString(getColumnIndex("now_date_score")));
        bean.setNow_week(getString(getColumnIndex("now_week")));
        bean.setNow_week_score(getString(getColumnIndex("now_week_score")));
        bean.setNow_province(getString(getColumnIndex("now_province")));
        bean.setNow_province_score(getString(getColumnIndex("now_province_score")));
        bean.setNow_county(getString(getColumnIndex("now_county")));
        bean.setNow_county_score(getString(getColumnIndex("now_county_score")));
        bean.setNow_street(getString(getColumnIndex("now_street")));
        bean.setNow_street_score(getString(getColumnIndex("now_street_score")));
        bean.setNow_place(getString(getColumnIndex("now_place")));
        bean.setNow_place_score(getString(getColumnIndex("now_place_score")));
        bean.setNow_floor(getString(getColumnIndex("now_floor")));
        bean.setNow_floor_score(getString(getColumnIndex("now_floor_score")));
        // The three memory items.
        bean.setMemory1(getString(getColumnIndex("memory1")));
        bean.setMemory1_score(getString(getColumnIndex("memory1_score")));
        bean.setMemory2(getString(getColumnIndex("memory2")));
        bean.setMemory2_score(getString(getColumnIndex("memory2_score")));
        bean.setMemory3(getString(getColumnIndex("memory3")));
        bean.setMemory3_score(getString(getColumnIndex("memory3_score")));
        // The five attention_calculate items.
        bean.setAttention_calculate1(getString(getColumnIndex("attention_calculate1")));
        bean.setAttention_calculate1_score(getString(getColumnIndex("attention_calculate1_score")));
        bean.setAttention_calculate2(getString(getColumnIndex("attention_calculate2")));
        bean.setAttention_calculate2_score(getString(getColumnIndex("attention_calculate2_score")));
        bean.setAttention_calculate3(getString(getColumnIndex("attention_calculate3")));
        bean.setAttention_calculate3_score(getString(getColumnIndex("attention_calculate3_score")));
        bean.setAttention_calculate4(getString(getColumnIndex("attention_calculate4")));
        bean.setAttention_calculate4_score(getString(getColumnIndex("attention_calculate4_score")));
        bean.setAttention_calculate5(getString(getColumnIndex("attention_calculate5")));
        bean.setAttention_calculate5_score(getString(getColumnIndex("attention_calculate5_score")));
        // The three recall_ability items.
        bean.setRecall_ability1(getString(getColumnIndex("recall_ability1")));
        bean.setRecall_ability1_score(getString(getColumnIndex("recall_ability1_score")));
        bean.setRecall_ability2(getString(getColumnIndex("recall_ability2")));
        bean.setRecall_ability2_score(getString(getColumnIndex("recall_ability2_score")));
        bean.setRecall_ability3(getString(getColumnIndex("recall_ability3")));
        bean.setRecall_ability3_score(getString(getColumnIndex("recall_ability3_score")));
        // The nine tongue items.
        bean.setTongue1(getString(getColumnIndex("tongue1")));
        bean.setTongue1_score(getString(getColumnIndex("tongue1_score")));
        bean.setTongue2(getString(getColumnIndex("tongue2")));
        bean.setTongue2_score(getString(getColumnIndex("tongue2_score")));
        bean.setTongue3(getString(getColumnIndex("tongue3")));
        bean.setTongue3_score(getString(getColumnIndex("tongue3_score")));
        bean.setTongue4(getString(getColumnIndex("tongue4")));
        bean.setTongue4_score(getString(getColumnIndex("tongue4_score")));
        bean.setTongue5(getString(getColumnIndex("tongue5")));
        bean.setTongue5_score(getString(getColumnIndex("tongue5_score")));
        bean.setTongue6(getString(getColumnIndex("tongue6")));
        bean.setTongue6_score(getString(getColumnIndex("tongue6_score")));
        bean.setTongue7(getString(getColumnIndex("tongue7")));
        bean.setTongue7_score(getString(getColumnIndex("tongue7_score")));
        bean.setTongue8(getString(getColumnIndex("tongue8")));
        bean.setTongue8_score(getString(getColumnIndex("tongue8_score")));
        bean.setTongue9(getString(getColumnIndex("tongue9")));
        bean.setTongue9_score(getString(getColumnIndex("tongue9_score")));
        // all_score is taken as stored in the row and is not recomputed from the item scores
        // above.
        bean.setAll_score(getString(getColumnIndex("all_score")));
        return bean;
    }
}
