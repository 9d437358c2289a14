/*
 * Holds one offline health measurement in memory: an identity UUID, a timestamp, the elder's card
 * number and place, which measurement it is, and the measured values, all as text. The no-argument
 * constructor draws a random UUID and delegates to the UUID constructor, so both paths set the
 * time to the moment of construction. A record rebuilt from storage must therefore call setTime
 * afterwards, or it keeps the load time. Each measurement value is an independent string field
 * with a plain getter and setter, and nothing checks that the fields that are set match
 * healthItem.
 */
package com.bribetec.happiness2.basic.bean.OfflineData;

import java.util.Date;
import java.util.UUID;

/**
 * 离线保存的一条健康测量数据（表 offlineHealthDatas 的一行），由 OfflineHealthDataLab 存取。
 * healthItem 为 "血糖数据"、"血压数据"、"血氧数据" 或 "心电数据"，只填对应的测量值。
 */
public class OfflineHealthData {
    /**
     * Set only in the constructor and never reassigned, so the identity stays fixed for the life
     * of the object.
     */
    private UUID mUUID;
    private Date mTime;
    private String mCardNumber;//卡号
    private String mAddress;//地址
    private String mHealthItem;//测量项目
    private String mLa;//纬度
    private String mLo;//经度
    private String mXinlv;//心率
    private String mGaoya;//收缩压
    private String mDiya;//舒张压
    private String mXuetang;//血糖
    private String mXuetangshijian;//血糖测量时间 1 餐前 2 餐后
    private String mXueyang;//血氧
    private String mXindiantu;//心电图

    public OfflineHealthData() {//新记录
        this(UUID.randomUUID());
    }

    public OfflineHealthData(UUID uuid) {//从数据库读出的记录
        mUUID = uuid;
        // Defaults the time to now. getTime returns this same mutable Date object, so a caller
        // that changes it changes the record.
        mTime = new Date();
    }

    public UUID getUUID() {
        return mUUID;
    }

    public Date getTime() {
        return mTime;
    }

    public void setTime(Date time) {
        mTime = time;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        mCardNumber = cardNumber;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getHealthItem() {
        return mHealthItem;
    }

    public void setHealthItem(String healthItem) {
        mHealthItem = healthItem;
    }

    public String getLa() {
        return mLa;
    }

    public void setLa(String la) {
        mLa = la;
    }

    public String getLo() {
        return mLo;
    }

    public void setLo(String lo) {
        mLo = lo;
    }

    public String getXinlv() {
        return mXinlv;
    }

    public void setXinlv(String xinlv) {
        mXinlv = xinlv;
    }

    public String getGaoya() {
        return mGaoya;
    }

    public void setGaoya(String gaoya) {
        mGaoya = gaoya;
    }

    public String getDiya() {
        return mDiya;
    }

    public void setDiya(String diya) {
        mDiya = diya;
    }

    public String getXuetang() {
        return mXuetang;
    }

    public void setXuetang(String xuetang) {
        mXuetang = xuetang;
    }

    public String getXuetangshijian() {
        return mXuetangshijian;
    }

    public void setXuetangshijian(String xuetangshijian) {
        mXuetangshijian = xuetangshijian;
    }

    public String getXueyang() {
        return mXueyang;
    }

    public void setXueyang(String xueyang) {
        mXueyang = xueyang;
    }

    public String getXindiantu() {
        return mXindiantu;
    }

    public void setXindiantu(String xindiantu) {
        mXindiantu = xindiantu;
    }
}
