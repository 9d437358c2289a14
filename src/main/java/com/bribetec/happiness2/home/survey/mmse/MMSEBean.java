/*
 * Holds one MMSE assessment as plain strings: an identifier, the user and service ids, personal
 * fields, an answer and a score for each test item, a total and a result. Every value except the
 * uuid has a getter and setter pair that stores and returns the reference as given. There are no
 * checks, parsing or derived values, so the total is not computed from the item scores here, and a
 * field never set reads as null. The uuid is fixed by one of the two constructors and has no
 * setter.
 */
package com.bribetec.happiness2.home.survey.mmse;

import java.util.UUID;

/**
 * One MMSE assessment kept offline in the mmse_data table: the elder's data, the answer and the
 * score of each of the 30 items, the total and the result band. A new bean gets a new uuid.
 */
public class MMSEBean {
    /**
     * Fixed at construction, with no setter, so a bean keeps the identity it was built with for
     * its whole life, however its other fields change.
     */
    private UUID uuid;
    /**
     * Held as text like every other field; nothing in this class checks that user_id or service_id
     * is set before the bean is used.
     */
    private String user_id;
    private String service_id;
    /**
     * Personal data of the assessed person. age is a string too, so any numeric check or
     * arithmetic on it is left to the code that reads it.
     */
    private String name;
    private String sex;
    private String age;
    private String degree;
    private String phone;
    private String their_name;
    private String address;
    /**
     * Free text; no date format is applied or checked here, so whatever string the caller sets is
     * returned unchanged.
     */
    private String assess_time;
    private String anamnesis;
    /**
     * Stored as given and never derived from all_score or the item scores inside this class.
     */
    private String result;
    /**
     * The now_ items come in pairs, an answer field then its score field, ten pairs from now_year
     * to now_floor. Both halves are strings, so a score of one is held as the text "1" and must be
     * parsed before it can be added up.
     */
    private String now_year;
    private String now_year_score;
    private String now_season;
    private String now_season_score;
    private String now_month;
    private String now_month_score;
    private String now_date;
    private String now_date_score;
    private String now_week;
    private String now_week_score;
    private String now_province;
    private String now_province_score;
    private String now_county;
    private String now_county_score;
    private String now_street;
    private String now_street_score;
    private String now_place;
    private String now_place_score;
    private String now_floor;
    private String now_floor_score;
    /**
     * memory1 to memory3 follow the same answer-then-score pattern, three pairs.
     */
    private String memory1;
    private String memory1_score;
    private String memory2;
    private String memory2_score;
    private String memory3;
    private String memory3_score;
    /**
     * Five attention_calculate pairs follow, each an answer field and its score field.
     */
    private String attention_calculate1;
    private String attention_calculate1_score;
    private String attention_calculate2;
    private String attention_calculate2_score;
    private String attention_calculate3;
    private String attention_calculate3_score;
    private String attention_calculate4;
    private String attention_calculate4_score;
    private String attention_calculate5;
    private String attention_calculate5_score;
    /**
     * Three recall_ability pairs follow, in the same answer-then-score layout.
     */
    private String recall_ability1;
    private String recall_ability1_score;
    private String recall_ability2;
    private String recall_ability2_score;
    private String recall_ability3;
    private String recall_ability3_score;
    /**
     * Nine tongue pairs close the items. Together with the 10 now_, 3 memory, 5
     * attention_calculate and 3 recall_ability pairs, that makes 30 answer fields and 30 score
     * fields.
     */
    private String tongue1;
    private String tongue1_score;
    private String tongue2;
    private String tongue2_score;
    private String tongue3;
    private String tongue3_score;
    private String tongue4;
    private String tongue4_score;
    private String tongue5;
    private String tongue5_score;
    private String tongue6;
    private String tongue6_score;
    private String tongue7;
    private String tongue7_score;
    private String tongue8;
    private String tongue8_score;
    private String tongue9;
    private String tongue9_score;
    /**
     * Set on its own, apart from the item scores. If an item score changes, the caller has to set
     * this again for the two to agree.
     */
    private String all_score;

    /**
     * Draws a random version 4 UUID, so each bean made this way gets its own id before any other
     * field is set.
     */
    public MMSEBean() {
        this(UUID.randomUUID());
    }

    /**
     * Keeps the given UUID as it is, null included, so a bean can be rebuilt under an id it
     * already had. getUuid then returns that same object.
     */
    public MMSEBean(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the id set at construction, which cannot change afterwards.
     */
    public UUID getUuid() {
        return uuid;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Like every setter here, stores the value without checking it, so null or an empty string is
     * kept as given and returned by the getter.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTheir_name() {
        return their_name;
    }

    public void setTheir_name(String their_name) {
        this.their_name = their_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAssess_time() {
        return assess_time;
    }

    public void setAssess_time(String assess_time) {
        this.assess_time = assess_time;
    }

    public String getAnamnesis() {
        return anamnesis;
    }

    public void setAnamnesis(String anamnesis) {
        this.anamnesis = anamnesis;
    }

    /**
     * Null until setResult is called, because either constructor sets only the uuid.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getNow_year() {
        return now_year;
    }

    public void setNow_year(String now_year) {
        this.now_year = now_year;
    }

    public String getNow_year_score() {
        return now_year_score;
    }

    /**
     * Score setters take text as well, and nothing limits the value to a range, so a caller that
     * expects a particular score scale must check it itself.
     */
    public void setNow_year_score(String now_year_score) {
        this.now_year_score = now_year_score;
    }

    public String getNow_season() {
        return now_season;
    }

    public void setNow_season(String now_season) {
        this.now_season = now_season;
    }

    public String getNow_season_score() {
        return now_season_score;
    }

    public void setNow_season_score(String now_season_score) {
        this.now_season_score = now_season_score;
    }

    public String getNow_month() {
        return now_month;
    }

    public void setNow_month(String now_month) {
        this.now_month = now_month;
    }

    public String getNow_month_score() {
        return now_month_score;
    }

    public void setNow_month_score(String now_month_score) {
        this.now_month_score = now_month_score;
    }

    public String getNow_date() {
        return now_date;
    }

    public void setNow_date(String now_date) {
        this.now_date = now_date;
    }

    public String getNow_date_score() {
        return now_date_score;
    }

    public void setNow_date_score(String now_date_score) {
        this.now_date_score = now_date_score;
    }

    public String getNow_week() {
        return now_week;
    }

    public void setNow_week(String now_week) {
        this.now_week = now_week;
    }

    public String getNow_week_score() {
        return now_week_score;
    }

    public void setNow_week_score(String now_week_score) {
        this.now_week_score = now_week_score;
    }

    public String getNow_province() {
        return now_province;
    }

    public void setNow_province(String now_province) {
        this.now_province = now_province;
    }

    public String getNow_province_score() {
        return now_province_score;
    }

    public void setNow_province_score(String now_province_score) {
        this.now_province_score = now_province_score;
    }

    public String getNow_county() {
        return now_county;
    }

    public void setNow_county(String now_county) {
        this.now_county = now_county;
    }

    public String getNow_county_score() {
        return now_county_score;
    }

    public void setNow_county_score(String now_county_score) {
        this.now_county_score = now_county_score;
    }

    public String getNow_street() {
        return now_street;
    }

    public void setNow_street(String now_street) {
        this.now_street = now_street;
    }

    public String getNow_street_score() {
        return now_street_score;
    }

    public void setNow_street_score(String now_street_score) {
        this.now_street_score = now_street_score;
    }

    public String getNow_place() {
        return now_place;
    }

    public void setNow_place(String now_place) {
        this.now_place = now_place;
    }

    public String getNow_place_score() {
        return now_place_score;
    }

    public void setNow_place_score(String now_place_score) {
        this.now_place_score = now_place_score;
    }

    public String getNow_floor() {
        return now_floor;
    }

    public void setNow_floor(String now_floor) {
        this.now_floor = now_floor;
    }

    public String getNow_floor_score() {
        return now_floor_score;
    }

    public void setNow_floor_score(String now_floor_score) {
        this.now_floor_score = now_floor_score;
    }

    /**
     * Returns the first memory answer as last set, or null if it was never set.
     */
    public String getMemory1() {
        return memory1;
    }

    public void setMemory1(String memory1) {
        this.memory1 = memory1;
    }

    public String getMemory1_score() {
        return memory1_score;
    }

    public void setMemory1_score(String memory1_score) {
        this.memory1_score = memory1_score;
    }

    public String getMemory2() {
        return memory2;
    }

    public void setMemory2(String memory2) {
        this.memory2 = memory2;
    }

    public String getMemory2_score() {
        return memory2_score;
    }

    public void setMemory2_score(String memory2_score) {
        this.memory2_score = memory2_score;
    }

    public String getMemory3() {
        return memory3;
    }

    public void setMemory3(String memory3) {
        this.memory3 = memory3;
    }

    public String getMemory3_score() {
        return memory3_score;
    }

    public void setMemory3_score(String memory3_score) {
        this.memory3_score = memory3_score;
    }

    public String getAttention_calculate1() {
        return attention_calculate1;
    }

    public void setAttention_calculate1(String attention_calculate1) {
        this.attention_calculate1 = attention_calculate1;
    }

    public String getAttention_calculate1_score() {
        return attention_calculate1_score;
    }

    public void setAttention_calculate1_score(String attention_calculate1_score) {
        this.attention_calculate1_score = attention_calculate1_score;
    }

    public String getAttention_calculate2() {
        return attention_calculate2;
    }

    public void setAttention_calculate2(String attention_calculate2) {
        this.attention_calculate2 = attention_calculate2;
    }

    public String getAttention_calculate2_score() {
        return attention_calculate2_score;
    }

    public void setAttention_calculate2_score(String attention_calculate2_score) {
        this.attention_calculate2_score = attention_calculate2_score;
    }

    public String getAttention_calculate3() {
        return attention_calculate3;
    }

    public void setAttention_calculate3(String attention_calculate3) {
        this.attention_calculate3 = attention_calculate3;
    }

    public String getAttention_calculate3_score() {
        return attention_calculate3_score;
    }

    public void setAttention_calculate3_score(String attention_calculate3_score) {
        this.attention_calculate3_score = attention_calculate3_score;
    }

    public String getAttention_calculate4() {
        return attention_calculate4;
    }

    public void setAttention_calculate4(String attention_calculate4) {
        this.attention_calculate4 = attention_calculate4;
    }

    public String getAttention_calculate4_score() {
        return attention_calculate4_score;
    }

    public void setAttention_calculate4_score(String attention_calculate4_score) {
        this.attention_calculate4_score = attention_calculate4_score;
    }

    public String getAttention_calculate5() {
        return attention_calculate5;
    }

    public void setAttention_calculate5(String attention_calculate5) {
        this.attention_calculate5 = attention_calculate5;
    }

    public String getAttention_calculate5_score() {
        return attention_calculate5_score;
    }

    public void setAttention_calculate5_score(String attention_calculate5_score) {
        this.attention_calculate5_score = attention_calculate5_score;
    }

    /**
     * The recall_ability getters and setters work on their own fields and share no state with the
     * memory fields above them.
     */
    public String getRecall_ability1() {
        return recall_ability1;
    }

    public void setRecall_ability1(String recall_ability1) {
        this.recall_ability1 = recall_ability1;
    }

    public String getRecall_ability1_score() {
        return recall_ability1_score;
    }

    public void setRecall_ability1_score(String recall_ability1_score) {
        this.recall_ability1_score = recall_ability1_score;
    }

    public String getRecall_ability2() {
        return recall_ability2;
    }

    public void setRecall_ability2(String recall_ability2) {
        this.recall_ability2 = recall_ability2;
    }

    public String getRecall_ability2_score() {
        return recall_ability2_score;
    }

    public void setRecall_ability2_score(String recall_ability2_score) {
        this.recall_ability2_score = recall_ability2_score;
    }

    public String getRecall_ability3() {
        return recall_ability3;
    }

    public void setRecall_ability3(String recall_ability3) {
        this.recall_ability3 = recall_ability3;
    }

    public String getRecall_ability3_score() {
        return recall_ability3_score;
    }

    public void setRecall_ability3_score(String recall_ability3_score) {
        this.recall_ability3_score = recall_ability3_score;
    }

    /**
     * The tongue getters read back exactly what the matching setters stored, so a round trip
     * through this class changes no value.
     */
    public String getTongue1() {
        return tongue1;
    }

    public void setTongue1(String tongue1) {
        this.tongue1 = tongue1;
    }

    public String getTongue1_score() {
        return tongue1_score;
    }

    public void setTongue1_score(String tongue1_score) {
        this.tongue1_score = tongue1_score;
    }

    public String getTongue2() {
        return tongue2;
    }

    public void setTongue2(String tongue2) {
        this.tongue2 = tongue2;
    }

    public String getTongue2_score() {
        return tongue2_score;
    }

    public void setTongue2_score(String tongue2_score) {
        this.tongue2_score = tongue2_score;
    }

    public String getTongue3() {
        return tongue3;
    }

    public void setTongue3(String tongue3) {
        this.tongue3 = tongue3;
    }

    public String getTongue3_score() {
        return tongue3_score;
    }

    public void setTongue3_score(String tongue3_score) {
        this.tongue3_score = tongue3_score;
    }

    public String getTongue4() {
        return tongue4;
    }

    public void setTongue4(String tongue4) {
        this.tongue4 = tongue4;
    }

    public String getTongue4_score() {
        return tongue4_score;
    }

    public void setTongue4_score(String tongue4_score) {
        this.tongue4_score = tongue4_score;
    }

    public String getTongue5() {
        return tongue5;
    }

    public void setTongue5(String tongue5) {
        this.tongue5 = tongue5;
    }

    public String getTongue5_score() {
        return tongue5_score;
    }

    public void setTongue5_score(String tongue5_score) {
        this.tongue5_score = tongue5_score;
    }

    public String getTongue6() {
        return tongue6;
    }

    public void setTongue6(String tongue6) {
        this.tongue6 = tongue6;
    }

    public String getTongue6_score() {
        return tongue6_score;
    }

    public void setTongue6_score(String tongue6_score) {
        this.tongue6_score = tongue6_score;
    }

    public String getTongue7() {
        return tongue7;
    }

    public void setTongue7(String tongue7) {
        this.tongue7 = tongue7;
    }

    public String getTongue7_score() {
        return tongue7_score;
    }

    public void setTongue7_score(String tongue7_score) {
        this.tongue7_score = tongue7_score;
    }

    public String getTongue8() {
        return tongue8;
    }

    public void setTongue8(String tongue8) {
        this.tongue8 = tongue8;
    }

    public String getTongue8_score() {
        return tongue8_score;
    }

    public void setTongue8_score(String tongue8_score) {
        this.tongue8_score = tongue8_score;
    }

    public String getTongue9() {
        return tongue9;
    }

    public void setTongue9(String tongue9) {
        this.tongue9 = tongue9;
    }

    public String getTongue9_score() {
        return tongue9_score;
    }

    public void setTongue9_score(String tongue9_score) {
        this.tongue9_score = tongue9_score;
    }

    /**
     * Returns whatever was last passed to setAll_score, or null if it was never called, even when
     * every item score has been set.
     */
    public String getAll_score() {
        return all_score;
    }

    public void setAll_score(String all_score) {
        this.all_score = all_score;
    }
}
