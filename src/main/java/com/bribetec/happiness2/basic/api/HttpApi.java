/*
 * Builds the server addresses the app calls and sends health readings to an external data
 * platform. Each endpoint method appends a fixed path to AppContext.HOST when called. The static
 * fields hold absolute addresses and the identity (userID, userToken) that the upload sends.
 * uploadHealthDataToNjGOV adds identity, time and organisation fields to the caller's map and
 * posts a form with OkHttpUtils. The result is reported asynchronously as a MessageEvent on the
 * default EventBus, with isCityPlat set to "1", "0" or "".
 */
package com.bribetec.happiness2.basic.api;

import android.util.Log;

import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers use the class directly and never create an instance; the
 * endpoint methods keep no state of their own.
 */
public class HttpApi {

    /**
     * Each address is built inside a method instead of being stored in a field, so AppContext.HOST
     * is read again on every call. If HOST changes at runtime, later calls pick up the new host,
     * for example HOST + "/api/user/login".
     */
    public static String NEW_LOGIN_URL() {
        return AppContext.HOST + "/api/user/login";
    }

    /**
     * The TB_ methods from here to TB_GET_ORDER_DETAIL use two path prefixes, /api/Timebank and
     * /api/Volunteertimebank; each returns HOST plus its path with nothing else appended, so any
     * query or body is added by the caller.
     */
    public static String TB_GET_ORDER() {
        return AppContext.HOST + "/api/Timebank/getOrderList";
    }

    public static String TB_ACCEPT_ORDER() {
        return AppContext.HOST + "/api/Timebank/receiptOrder";
    }

    public static String TB_START_ORDER() {
        return AppContext.HOST + "/api/Timebank/startService";
    }

    public static String TB_FINISH_ORDER() {
        return AppContext.HOST + "/api/Timebank/endOrder";
    }

    public static String TB_CANCEL_ORDER() {
        return AppContext.HOST + "/api/Timebank/refundOrder";
    }

    /**
     * From here the prefix is /api/Volunteertimebank; the capital letter in the path is sent
     * exactly as written, because the string is concatenated without any case change.
     */
    public static String TB_GET_ACCOUNT_LIUSHUI() {
        return AppContext.HOST + "/api/Volunteertimebank/getAccountLog";
    }

    public static String TB_GET_SERVICE_LIUSHUI() {
        return AppContext.HOST + "/api/Volunteertimebank/getTimeBankLog";
    }

    public static String TB_GET_ACCOUNT_INFOR() {
        return AppContext.HOST + "/api/Volunteertimebank/getVolunteerInfo";
    }

    public static String TB_GET_ALL_SERVICE() {
        return AppContext.HOST + "/api/Timebank/requireServiceList";
    }

    public static String TB_MY_ORDER() {
        return AppContext.HOST + "/api/Timebank/volunteerGetOrder";
    }

    public static String TB_CANCEL_MY_ORDER() {
        return AppContext.HOST + "/api/Timebank/volunteerRefund";
    }

    public static String TB_GET_SERVICE_ITEM() {
        return AppContext.HOST + "/api/Timebank/requireItemList";
    }

    public static String TB_SEND_ORDER() {
        return AppContext.HOST + "/api/Timebank/volunteerAddOrder";
    }

    public static String TB_CHANGE_STATUS() {
        return AppContext.HOST + "/api/Volunteertimebank/editOnlineStatus";
    }

    public static String TB_GET_STATUS() {
        return AppContext.HOST + "/api/Volunteertimebank/getOnlineStatus";
    }

    public static String TB_ORDER_COUNT() {
        return AppContext.HOST + "/api/Volunteertimebank/volunteerPersonalCount";
    }

    public static String TB_TIME_INOUT_COUNT() {
        return AppContext.HOST + "/api/Volunteertimebank/volunteerTimeCount";
    }

    public static String TB_SEARCH_USER() {
        return AppContext.HOST + "/api/Volunteertimebank/getVolunteerAccount";
    }

    public static String TB_DONATE_BALANCE() {
        return AppContext.HOST + "/api/Volunteertimebank/volunteerTransfer";
    }

    public static String TB_GET_CHUXU_RECORD() {
        return AppContext.HOST + "/api/Volunteertimebank/getEntryOrder";
    }

    public static String TB_NEW_CHUXU_RECORD() {
        return AppContext.HOST + "/api/Volunteertimebank/clerkEntryOrder";
    }

    public static String TB_GET_ALL_ITEM() {
        return AppContext.HOST + "/api/Timebank/getItemList";
    }

    public static String TB_GET_SERVICE_WITH_ITEM() {
        return AppContext.HOST + "/api/Timebank/getServiceList";
    }

    public static String TB_GET_USER_SERVICE() {
        return AppContext.HOST + "/api/Volunteertimebank/getSignList";
    }

    public static String TB_GET_ALL_SERVICE_OLDMAN() {
        return AppContext.HOST + "/api/Volunteertimebank/getServiceOldman";
    }

    public static String TB_GET_ORDER_DETAIL() {
        return AppContext.HOST + "/api/Timebank/getOrderInfo";
    }

    /**
     * These two share the /api/Reposorder prefix with the QR_ group further down, although they
     * are declared here.
     */
    public static String SERVICE_SET_OLDMAN_STATUS() {
        return AppContext.HOST + "/api/Reposorder/changeOldmanStatus";
    }

    public static String SERVICE_LEADER_SIGN() {
        return AppContext.HOST + "/api/Reposorder/leaderSign";
    }

    /**
     * The /api/conf methods return area lookups; GET_STREET and GET_AREA_BY_USERID build their
     * paths the same way and differ only in the suffix.
     */
    public static String GET_AREA() {
        return AppContext.HOST + "/api/conf/getArea";
    }

    public static String GET_STREET() {
        return AppContext.HOST + "/api/conf/getAreaChild";
    }

    public static String GET_AREA_BY_USERID() {
        return AppContext.HOST + "/api/conf/getAreaByUserId";
    }

    public static String GET_SERVICE_LIST() {
        return AppContext.HOST + "/api/user/getServiceList";
    }

    public static String GET_CARD_INFO() {
        return AppContext.HOST + "/api/oldman/getCardInfo";
    }

    public static String ADD_MONEY() {
        return AppContext.HOST + "/api/oldman/addMoney";
    }

    public static String OLDMAN_GETINFO() {
        return AppContext.HOST + "/api/oldman/getInfo";
    }

    public static String GET_OLDMAN_CARD_INFO() {
        return AppContext.HOST + "/api/oldman/getOldmanCardInfo";
    }

    /**
     * This path ends in ".html", unlike most others here; the suffix is part of the returned
     * string and is sent as is.
     */
    public static String OLDMAN_GETINFO_NAME() {
        return AppContext.HOST + "/api/oldman/getInfoByName.html";
    }

    public static String GET_SERVICE_ITEM() {
        return AppContext.HOST + "/api/service/getServiceItem";
    }

    public static String BUY_SERVICE() {
        return AppContext.HOST + "/api/oldman/buyService";
    }

    public static String CHANGE_PWD() {
        return AppContext.HOST + "/api/user/changePwd";
    }

    /**
     * The health endpoints come in get/upload pairs under /api/healthy for blood oxygen, blood
     * pressure, blood sugar, ECG, temperature and fat scale; each getter and uploader is an
     * independent URL, and neither calls the other.
     */
    public static String GET_BLOODOXYGEN_LIST() {
        return AppContext.HOST + "/api/healthy/getBloodoxygenList";
    }

    public static String UPLOAD_BLOODOXYGEN() {
        return AppContext.HOST + "/api/healthy/uploadBloodoxygen";
    }

    public static String GET_BLOODPRESSURE_LIST() {
        return AppContext.HOST + "/api/healthy/getBloodPressure";
    }

    public static String UPLOAD_BLOODPRESSURE() {
        return AppContext.HOST + "/api/healthy/uploadBloodpressure";
    }

    public static String GET_BLOODSUGAR_LIST() {
        return AppContext.HOST + "/api/healthy/getBloodsugar";
    }

    public static String UPLOAD_BLOODSUGER() {
        return AppContext.HOST + "/api/healthy/uploadBloodsugar";
    }

    public static String GET_ECG_LIST() {
        return AppContext.HOST + "/api/healthy/getEcgList";
    }

    public static String UPLOAD_ECG() {
        return AppContext.HOST + "/api/healthy/uploadEcg";
    }

    public static String GET_TEMPERATURELIST() {
        return AppContext.HOST + "/api/healthy/getTemperatureList";
    }

    public static String UPLOAD_TEMPERATURE() {
        return AppContext.HOST + "/api/healthy/uploadTemperature";
    }

    public static String GET_FATSCALELIST() {
        return AppContext.HOST + "/api/healthy/getFatscaleList";
    }

    public static String UPLOAD_FATSCALE() {
        return AppContext.HOST + "/api/healthy/uploadFatscale";
    }

    /**
     * The /api/order methods cover the order lifecycle paths; GET_BED_ORDER below returns this
     * same address, "/api/order/getOrderList".
     */
    public static String GET_ORDER_LIST() {
        return AppContext.HOST + "/api/order/getOrderList";
    }

    public static String RETURN_ORDER() {
        return AppContext.HOST + "/api/order/returnOrder";
    }

    public static String SERVICE_ORDER() {
        return AppContext.HOST + "/api/order/serviceOrder";
    }

    public static String SERVICE_OVER() {
        return AppContext.HOST + "/api/order/serviceOver";
    }

    public static String CANCEL_ORDER() {
        return AppContext.HOST + "/api/order/cancelOrder";
    }

    public static String START_RECEIVE_ORDER() {
        return AppContext.HOST + "/api/order/startReceiveOrder";
    }

    public static String ADD_NEW_ORDER() {
        return AppContext.HOST + "/api/order/ServiceUserAddOrder";
    }

    public static String GET_FAMILYOLDMAN_ACCOUNT() {
        return AppContext.HOST + "/api/Familyoldmanaccount/getFamilyOldmanAccount";
    }

    public static String ADD_HOME_BED_ORDER() {
        return AppContext.HOST + "/api/order/addHomebedOrder";
    }

    public static String DO_UPLOAD() {
        // Like OLDMAN_GETINFO_NAME, this path carries a ".html" suffix that is returned unchanged.
        return AppContext.HOST + "/api/upload/doUpload.html";
    }

    public static String GET_INFOR_ORDER() {
        return AppContext.HOST + "/api/order/getInfo";
    }

    public static String GET_ASSIGN_INFO() {
        return AppContext.HOST + "/api/activecare/getAssignInfo";
    }

    public static String UPLOAD_RECORD() {
        return AppContext.HOST + "/api/activecare/uploadRecord";
    }

    public static String GET_CARE_HISTORY() {
        return AppContext.HOST + "/api/activecare/getCareHistory";
    }

//-------------------志愿者服务----------------------------

    public static String GET_VALUNTEER_SERVICE() {
        // The /api/Volunteer methods here are separate from the Volunteertimebank paths above;
        // only the prefix string distinguishes them.
        return AppContext.HOST + "/api/Volunteer/getVolunteerService";
    }

    public static String START_SERVICE_ITEM() {
        return AppContext.HOST + "/api/Volunteer/startServiceItem";
    }

    public static String END_SERVICE_ITEM() {
        return AppContext.HOST + "/api/Volunteer/endServiceItem";
    }

    public static String GET_SERVICE_HISTORY() {
        return AppContext.HOST + "/api/Volunteer/getServiceHistory";
    }

    public static String GET_VOLUNTEER_RECORD_BY_STATUS() {
        return AppContext.HOST + "/api/Volunteer/getVolunteerRecordByStatus";
    }

    public static String CAENCEL_SERVICE_ITEM() {
        return AppContext.HOST + "/api/Volunteer/cancelServiceItem";
    }

    /**
     * The Procurement methods build /api/Procurement paths in the same way as the other endpoint
     * methods.
     */
    public static String GET_PRODUCT_INFO() {
        return AppContext.HOST + "/api/Procurement/getProductInfo";
    }

    public static String GET_PRODUCT_ONE_DETAIL_INFO() {
        return AppContext.HOST + "/api/Procurement/getProductOneDetailInfo";
    }

    public static String PROCUREMENT_ADD() {
        return AppContext.HOST + "/api/Procurement/procurementAdd";
    }

    public static String PROCUREMENT_FINISH() {
        return AppContext.HOST + "/api/Procurement/procurementFinish";
    }

    public static String PROCUREMENT_CANCEL() {
        return AppContext.HOST + "/api/Procurement/procurementCancel";
    }

    /**
     * Both assessment submissions share /api/Assess as their prefix.
     */
    public static String MMSE_UPLOAD() {
        return AppContext.HOST + "/api/Assess/submitMMSE";
    }

    public static String SUBMIT_SUBSIDY() {
        return AppContext.HOST + "/api/Assess/submitSubsidy";
    }

    public static String GET_BED_SERVICE() {
        return AppContext.HOST + "/api/order/getSerivceItemList";
    }

    /**
     * This returns exactly the same string as GET_ORDER_LIST, so both names reach one server
     * address.
     */
    public static String GET_BED_ORDER() {
        return AppContext.HOST + "/api/order/getOrderList";
    }

    public static String CHANGE_BED_ORDER_STATUS() {
        return AppContext.HOST + "/api/order/updateOrderStatus";
    }

    public static String GET_OLDMAN_IN_BED() {
        return AppContext.HOST + "/api/oldman/getAllOldmanInfo";
    }

    /**
     * The GPS endpoints here are spread over /api/service, /api/oldman and /api/user; each is a
     * plain concatenation with HOST, like the rest.
     */
    public static String GET_SERVICE_ORG_GPS_RANGE() {
        return AppContext.HOST + "/api/service/getGpsRange";
    }

    public static String GET_BED_ACCOUNT() {
        return AppContext.HOST + "/api/user/getServiceUserFamilyAccount";
    }

    public static String GET_BED_ACCOUNT_RECORD() {
        return AppContext.HOST + "/api/user/getServiceUserFamilyAccountLog";
    }

    public static String GET_OLDMAN_GPS() {
        return AppContext.HOST + "/api/oldman/getOldmanGps";
    }

    public static String CHECK_USER_POWER() {
        return AppContext.HOST + "/api/user/checkUserPower";
    }

    public static String GET_ACCOUNT_ORDER() {
        return AppContext.HOST + "/api/order/getSettlementOrderList";
    }

    public static String CHANGE_ACCOUNT_ORDER_STATUS() {
        return AppContext.HOST + "/api/order/updateSettlementOrderStatus";
    }

    public static String UPDATE_OLDMAN_GPS() {
        return AppContext.HOST + "/api/oldman/saveOldmanGps";
    }

    /**
     * The Homebed group starts here; BED_GET_ADD_SERVICE uses the lowercase "/api/homebed" prefix,
     * and the case is sent exactly as typed.
     */
    public static String BED_GET_SETMEAL() {
        return AppContext.HOST + "/api/Homebed/getSetmealList";

    }

    public static String BED_GET_ADD_SERVICE() {
        return AppContext.HOST + "/api/homebed/getVocationItemList";
    }

    public static String BED_CREATE_SET_MEAL() {
        return AppContext.HOST + "/api/Homebed/addSetmeal";
    }

    public static String BED_SIGN() {
        return AppContext.HOST + "/api/Homebed/addSign";
    }

    public static String BED_GET_MY_OLDMAN() {
        return AppContext.HOST + "/api/Homebed/getHomeBindList";
    }

    public static String BED_OLDMAN_APPLY_STATUS() {
        return AppContext.HOST + "/api/Homebed/getOldmanProcessList";
    }

    public static String BED_COLLECT_INFOR() {
        return AppContext.HOST + "/api/Homebed/collectOldmanInfo";
    }

    public static String BED_INSTALL_REFORM() {
        return AppContext.HOST + "/api/Homebed/installEquipment";
    }

    public static String BED_GET_ALL() {
        return AppContext.HOST + "/api/Homebed/userStatistics";
    }

    public static String BED_GET_CAMERA() {
        return AppContext.HOST + "/api/Homebed/getOldmanCamera";
    }

    /**
     * The Catering endpoints cover the item list, purchase for a person and purchase history.
     */
    public static String GET_CATERING_ITEM() {
        return AppContext.HOST + "/api/Catering/getCateringItem";
    }

    public static String BUY_CATERING_FOR_OLDMAN() {
        return AppContext.HOST + "/api/Catering/buyCateringForOldman";
    }

    public static String BUY_RECORD_HISTORY() {
        return AppContext.HOST + "/api/Catering/buyRecordHistory";
    }

    /**
     * The Attendance endpoints are get/set pairs for work records and overtime, plus the work-time
     * lookup.
     */
    public static String WORK_TIME() {
        return AppContext.HOST + "/api/Attendance/workTime";
    }

    public static String SET_WORK_RECORD() {
        return AppContext.HOST + "/api/Attendance/setWorkRecord";
    }

    public static String GET_WORD_RECORD() {
        return AppContext.HOST + "/api/Attendance/getWorkRecord";
    }

    public static String SET_OVER_TIME() {
        return AppContext.HOST + "/api/Attendance/setOvertime";
    }

    public static String GET_OVER_TIME() {
        return AppContext.HOST + "/api/Attendance/getOvertime";
    }


    /**
     * Everything down to KANGFU_GET_SERVICE_ITEM uses the /api/Rehabilitation prefix, including
     * GET_INFOR_BY_NAME and GET_INFOR_BY_CARD.
     */
    public static String REHABILITATION_ADD_OLDMAN() {
        return AppContext.HOST + "/api/Rehabilitation/addOldman";
    }

    public static String REHABILITATION_SUBMIT_REHABILITATION() {
        return AppContext.HOST + "/api/Rehabilitation/submitRehabilitation";
    }

    public static String REHABILITATION_SHOW_REHABILITATION() {
        return AppContext.HOST + "/api/Rehabilitation/showRehabilitation";
    }

    public static String REHABILITATION_GET_DETAILSLIST() {
        return AppContext.HOST + "/api/Rehabilitation/getDetailsList";
    }

    public static String REHABILITATION_GET_ONEDETAILS() {
        return AppContext.HOST + "/api/Rehabilitation/getOneDetails";
    }

    public static String REHABILITATION_GET_ASSISTANT_RECORDS() {
        return AppContext.HOST + "/api/Rehabilitation/getAssistantRecords";
    }

    public static String REHABILITATION_GET_ASSESS_COUNT() {
        return AppContext.HOST + "/api/Rehabilitation/getAssessCount";
    }

    public static String REHABILITATION_UPLOAD_ADD() {
        return AppContext.HOST + "/api/Rehabilitation/uploadAdd";
    }

    public static String GET_INFOR_BY_NAME() {
        return AppContext.HOST + "/api/Rehabilitation/getInfoByName";
    }

    public static String GET_INFOR_BY_CARD() {
        return AppContext.HOST + "/api/Rehabilitation/getInfoByCard";
    }

    public static String KANGFU_GET_SERVICE_ITEM() {
        return AppContext.HOST + "/api/Rehabilitation/getServiceItem";
    }


    /**
     * The watch endpoints read GPS records and read or save an enclosure under /api/watch.
     */
    public static String GET_SERVICE_GPS_RECORD() {
        return AppContext.HOST + "/api/watch/getServiceGpsRecord";
    }

    public static String GET_OLDMAN_GPS_RECORD() {
        return AppContext.HOST + "/api/watch/getOldmanGpsRecord";
    }

    public static String GET_WATCH_RANGE() {
        return AppContext.HOST + "/api/watch/getWatchEnclosure";
    }

    public static String SAVE_WATCH_RANGE() {
        return AppContext.HOST + "/api/watch/saveWatchEnclosure";
    }

    public static String GET_OLDMAN_ALL_GPS_RECORD() {
        return AppContext.HOST + "/api/watch/getOldmanAllGpsRecord";
    }

    /**
     * Despite the GOV_ prefix, this path sits under /api/healthy rather than /api/Govbuy.
     */
    public static String GOV_CHECK_UPLOAD() {
        return AppContext.HOST + "/api/healthy/checkSynchronizing";
    }

    //-------------政府代办----------------
    public static String GOV_GET_GPS_RANGE() {
        // This uses lowercase "/api/govbuy", while the methods that follow use "/api/Govbuy"; each
        // string is sent with its own casing.
        return AppContext.HOST + "/api/govbuy/getGovernmentBuyGpsRange";
    }

    public static String GOV_GET_ORDER() {
        return AppContext.HOST + "/api/Govbuy/getGovbuyList";
    }

    public static String EDIT_GOV_ORDER() {
        return AppContext.HOST + "/api/Govbuy/editGovbuyOrder";
    }

    public static String GOV_START_ORDER() {
        return AppContext.HOST + "/api/Govbuy/startGovbuyOrder";
    }

    public static String GOV_END_ORDER() {
        return AppContext.HOST + "/api/Govbuy/endGovbuyOrder";
    }

    public static String GOV_CANCEL_ORDER() {
        return AppContext.HOST + "/api/Govbuy/cancelGovOrder";
    }

    public static String GOV_GET_SERVICE_ITEM() {
        // This GOV_ method points to /api/order, not /api/Govbuy.
        return AppContext.HOST + "/api/order/getGovItemList";
    }

    public static String GOV_ADD_ORDER() {
        return AppContext.HOST + "/api/Govbuy/addGovbuyOrder";
    }

    public static String GOV_GET_ACCOUNT_LIST() {
        return AppContext.HOST + "/api/Govbuy/getUnsettledInfoByUserId";
    }

    public static String GOV_GET_ACCOUNT_RECORD() {
        return AppContext.HOST + "/api/Govbuy/getUserAccountLogByYear";
    }

    public static String GOV_SIGN() {
        return AppContext.HOST + "/api/Govbuy/settlementSign";
    }

    public static String GOV_GET_OLDMAN_LIST() {
        return AppContext.HOST + "/api/Govbuy/getGovBindList";
    }

    public static String GOV_UPDATE_OLDMAN_GPS() {
        return AppContext.HOST + "/api/Govbuy/addOrderGpsTrail";
    }

    public static String GOV_GET_ERROR_ORDER() {
        return AppContext.HOST + "/api/Govbuy/getExceptionOrder";
    }

    public static String GOV_GET_APPEAL_ERROR_ORDER() {
        return AppContext.HOST + "/api/Govbuy/appealGovOrder";
    }

    public static String GOV_END_OFFLINE_ORDER() {
        return AppContext.HOST + "/api/Govbuy/addEndOfGovbuyOrder";
    }

//-------------政府代办结束----------------

    //-------------签收上传----------------

    public static String QR_CANCEL_ORDER() {
        // The QR_ methods all build /api/Reposorder paths; QR_GET_SIGN_ORDER returns the same
        // address as the GET_SIGN_ORDER_LIST field below.
        return AppContext.HOST + "/api/Reposorder/cancelReposOrder";
    }

    public static String QR_FINISH_ORDER() {
        return AppContext.HOST + "/api/Reposorder/endReposOrder";
    }

    public static String QR_EDIT_ORDER() {
        return AppContext.HOST + "/api/Reposorder/editReposOrder";
    }

    public static String QR_FINISH_YUANTONG_ORDER() {
        return AppContext.HOST + "/api/Reposorder/uploadOrder";
    }

    public static String QR_GET_ORDER_LIST() {
        return AppContext.HOST + "/api/Reposorder/getReposOrderList";
    }

    public static String QR_ADD_GPS() {
        return AppContext.HOST + "/api/Reposorder/addGpsTrail";
    }

    public static String QR_STARTSERVICE() {
        return AppContext.HOST + "/api/Reposorder/addReposOrder";
    }

    public static String QR_GET_SERVICE() {
        return AppContext.HOST + "/api/Reposorder/getReposItemList";
    }

    public static String QR_CHECK_RECORD_GPS_POWER() {
        return AppContext.HOST + "/api/Reposorder/checkGpsJurisdiction";
    }

    public static String QR_RECORD_GPS() {
        return AppContext.HOST + "/api/Reposorder/collectOldmanGps";
    }

    public static String QR_GET_GPS_RANGE() {
        return AppContext.HOST + "/api/Reposorder/getRange";
    }

    public static String QR_GET_SIGN_ORDER() {
        return AppContext.HOST + "/api/Reposorder/getSignOrderList";
    }

    //-------------签收上传结束----------------

    public static String PKB_GET_ORDER_LIST() {
        // The PKB_ methods use /api/appusers or /api/Appusers; the prefix case varies from method
        // to method and is passed through unchanged.
        return AppContext.HOST + "/api/appusers/getOrderList";
    }

    public static String PKB_GET_ORDER_INFO() {
        return AppContext.HOST + "/api/appusers/getOrderInfo";
    }

    public static String PKB_GET_STATUS() {
        return AppContext.HOST + "/api/appusers/getUserStatus";
    }

    public static String PKB_POST_LOCATION() {
        return AppContext.HOST + "/api/Appusers/updateUserGPS";
    }

    public static String PKB_POST_STATUS() {
        return AppContext.HOST + "/api/appusers/changeUserOnline";
    }

    public static String PKB_SEARCH_USER() {
        return AppContext.HOST + "/api/appusers/getMiniUser";
    }

    public static String PKB_CHAGNE_ORDER_TO_OTHER_USER() {
        return AppContext.HOST + "/api/appusers/changeOrderUser";
    }

    public static String PKB_RECEIVE_ORDER() {
        return AppContext.HOST + "/api/appusers/receiveOrder";
    }

    public static String PKB_GET_USER_COUNT() {
        return AppContext.HOST + "/api/Appusers/getUserCount";
    }

    public static String PKB_RUSH_OLDMAN_LOCUS() {
        return AppContext.HOST + "/api/appusers/rushOldmanLocus";
    }

    public static String PKB_GET_NOTICE_LIST() {
        return AppContext.HOST + "/api/Appusers/getNoticeList";
    }

    public static String PKB_RUSH_HOSPITAL() {
        return AppContext.HOST + "/api/appusers/rushHospital";
    }

    public static String PKB_ARRIVE_HOSPITAL() {
        return AppContext.HOST + "/api/appusers/arriveHospital";
    }

    public static String PKB_LEAVE_HOSPITAL() {
        return AppContext.HOST + "/api/appusers/leaveHospital";
    }

    public static String PKB_ARRIVE_HOME() {
        return AppContext.HOST + "/api/appusers/arriveOldmanHome";
    }

    public static String PKB_END_ORDER() {
        return AppContext.HOST + "/api/appusers/endOrder";
    }

    public static String PKB_GET_ZHUANDAN() {
        return AppContext.HOST + "/api/appusers/getUserChange";
    }

    public static String PKB_WITHDRAW() {
        return AppContext.HOST + "/api/Appusers/applyWithdraw";
    }

    public static String PKB_ACCOUNT_FLOW() {
        return AppContext.HOST + "/api/Appusers/getAccountFlow";
    }

    public static String PKB_GET_OLDMAN_EVALUATE() {
        return AppContext.HOST + "/api/Appusers/getOldmanEvaluate";
    }

    public static String PKB_POST_OLDMAN_EVALUATE() {
        return AppContext.HOST + "/api/Appusers/evaluateOrder";
    }

    /**
     * The six PKB_O methods return the same addresses as named methods above: O1_O2 gives
     * rushOldmanLocus, O2_O3 rushHospital, O3_O4 arriveHospital, O4_O5 leaveHospital, O5_O6
     * arriveOldmanHome, and O6_O7 endOrder.
     */
    public static String PKB_O1_O2() {
        return AppContext.HOST + "/api/appusers/rushOldmanLocus";
    }

    public static String PKB_O2_O3() {
        return AppContext.HOST + "/api/appusers/rushHospital";
    }

    public static String PKB_O3_O4() {
        return AppContext.HOST + "/api/appusers/arriveHospital";
    }

    public static String PKB_O4_O5() {
        return AppContext.HOST + "/api/appusers/leaveHospital";
    }

    public static String PKB_O5_O6() {
        return AppContext.HOST + "/api/appusers/arriveOldmanHome";
    }

    public static String PKB_O6_O7() {
        return AppContext.HOST + "/api/appusers/endOrder";
    }

    //-------------总部----------------
    public static String GYL_GET_PRODUCT() {
        // The GYL_ methods use /api/Headbranchorder, except GYL_GET_WEPAY_INFOR, which points to
        // /api/Chainpay.
        return AppContext.HOST + "/api/Headbranchorder/getItemList";
    }

    public static String GYL_SUBMIT_ORDER() {
        return AppContext.HOST + "/api/Headbranchorder/submitOrder";
    }

    public static String GYL_GET_WEPAY_INFOR() {
        return AppContext.HOST + "/api/Chainpay/getWechatPrePayInfo";
    }

    public static String GYL_GET_MY_ORDER() {
        return AppContext.HOST + "/api/Headbranchorder/getOrderList";
    }

    public static String GYL_RECEIPT() {
        return AppContext.HOST + "/api/Headbranchorder/takeItem";
    }

    public static String GYL_CANCEL_ORDER() {
        return AppContext.HOST + "/api/Headbranchorder/cancel";
    }

    //-------------总部----------------
    //-------------签收上传----------------
    public static String GET_OLD_MAN_LIST() {
        // These two are further /api/Reposorder paths, listed apart from the QR_ group.
        return AppContext.HOST + "/api/Reposorder/getOldmanList";
    }

    public static String POST_EDIT_OLDMAN_INFOR() {
        return AppContext.HOST + "/api/Reposorder/editOldmanInfo";
    }

    //-------------监控----------------
    public static String GET_ABNORMAL_LIST() {
        // The Oldmanbed methods cover listing abnormal events and then handling, ending or
        // cancelling them.
        return AppContext.HOST + "/api/Oldmanbed/getAbnormalList";
    }

    public static String HANGLE_ABNORMAL_LIST() {
        return AppContext.HOST + "/api/Oldmanbed/handleAbnormalEvent";
    }

    public static String END_ABNORMAL_EVENT() {
        return AppContext.HOST + "/api/Oldmanbed/endAbnormalEvent";
    }

    public static String CANCEL_ABNORMAL_EVENT() {
        return AppContext.HOST + "/api/Oldmanbed/cancelAbnormalEvent";
    }

    /**
     * The account list and recharge endpoints use the /api/Homebed prefix.
     */
    public static String GET_OLDMAN_ACCOUNT_LIST() {
        return AppContext.HOST + "/api/Homebed/getOldmanAccountList";
    }

    public static String RECHARGE_ACCOUNT() {
        return AppContext.HOST + "/api/Homebed/rechargeAccount";
    }

    public static String ADD_ORDER_BY_IDCARD() {
        // These two use lowercase "/api/reposorder", unlike the other Reposorder paths, and the
        // case is sent as written.
        return AppContext.HOST + "/api/reposorder/addOrderByIdCard";
    }

    public static String SELECT_END_ORDER() {
        return AppContext.HOST + "/api/reposorder/selectEndOrder";
    }

    public static String GET_NURSING_BED_LIST() {
        // The nursing-bed list and control endpoints share the /api/Nursingbedcontrol prefix.
        return AppContext.HOST + "/api/Nursingbedcontrol/getNursingBedList";
    }

    public static String CONTROL_NURSING_BED() {
        return AppContext.HOST + "/api/Nursingbedcontrol/controlNursingBed";
    }

    public static String KITCHEN_SAMPLES_LIST() {
        // The kitchen sample list and save endpoints sit under /api/Safe.
        return AppContext.HOST + "/api/Safe/getKitchenSamplesList";
    }

    public static String SAVE_KITCHEN_SAMPLES() {
        return AppContext.HOST + "/api/Safe/saveKitchenSamples";
    }

    /**
     * This log tag is used by the Log.d calls in uploadHealthDataToNjGOV and its callbacks.
     */
    private static String TAG = "HttpApi";
    //南京数据平台
    public static String GET_CITIZEN_CARD_OLDMAN_INFO_TEST = "http://203.0.113.10:7213/ITManager/synInfoData/getOldManByCardNo.do";
    /**
     * This is an absolute address rather than HOST plus a path, so a change to AppContext.HOST
     * does not affect it; the _TEST field above works the same way.
     */
    public static String GET_CITIZEN_CARD_OLDMAN_INFO = "https://citizen-card.example/synInfoData/getOldManByCardNo.do";

    /**
     * This is an absolute address, independent of AppContext.HOST.
     */
    public static String GET_TOKEN = "https://health-platform.example/assessApi/getToken";
    /**
     * This is the fixed form-POST target of uploadHealthDataToNjGOV.
     */
    public static String INSERT_DATA = "https://health-platform.example/health/api/healthService/insertRecord";

    /**
     * uploadHealthDataToNjGOV reads this mutable static on each call and sends it as a decimal
     * string, so 553 becomes "553" in both the userId header and the userId parameter.
     */
    public static int userID = 553;
    /**
     * The upload sends this empty string unless other code assigns a token first; it is read at
     * call time and goes out as both the token header and the token parameter.
     */
    public static String userToken = "";
    public static String MD5KEY = "YOUR_MD5_KEY";


    /**
     * Unlike the endpoint methods, this field is computed once when the class is initialised, so
     * it keeps the HOST value of that moment even if HOST changes later.
     */
    public static String NEW_OLDMAN = AppContext.HOST + "/api/Oldman/addOldman";
    public static String GET_SIGN_ORDER_LIST = AppContext.HOST + "/api/Reposorder/getSignOrderList";

    /**
     * The caller must pass a mutable map holding idcardno, elderName, serviceType, result and
     * deviceName, because put is called on it. The map is changed in place and gains five more
     * keys. The method returns before the request completes. The outcome arrives later as one
     * MessageEvent on EventBus.
     */
    public static void uploadHealthDataToNjGOV(Map<String, String> params) {
        // This put replaces any userId the caller supplied, so the static identity always wins;
        // the same applies to token and the three keys added after it.
        params.put("userId", userID + "");
        params.put("token", userToken);
        // A new formatter is created on each call and uses the device's default time zone; the
        // pattern gives a 24-hour timestamp of 19 characters that includes seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        params.put("serviceTimeStr", formatter.format(date));//当前时间
        // The service organisation name comes from the app property "user.service_name", not from
        // the caller.
        params.put("serviceOrgName", AppContext.getInstance().getProperty("user.service_name"));//服务机构
        // The device organisation name is a fixed string, the same on every call.
        params.put("deviceOrgName", "示例科技");//简称
        // only the keys are logged, the values hold the token and personal data
        Log.d(TAG, "uploadHealthDataToNjGOV: " + params.keySet());

        // userId and token are sent both as headers and as form fields, followed by eight named
        // form fields taken from the map. Any other key the caller puts in the map is not sent.
        // execute is asynchronous, so neither callback has run when this method returns.
        OkHttpUtils.post().url(INSERT_DATA)
                .addHeader("userId", params.get("userId"))
                .addHeader("token", params.get("token"))
                .addParams("idcardno", params.get("idcardno"))
                .addParams("elderName", params.get("elderName"))

                .addParams("serviceType", params.get("serviceType"))
                .addParams("result", params.get("result"))
                .addParams("serviceTimeStr", params.get("serviceTimeStr"))
                .addParams("serviceOrgName", params.get("serviceOrgName"))

                .addParams("deviceName", params.get("deviceName"))
                .addParams("deviceOrgName", params.get("deviceOrgName"))
                .build()
                .execute(new StringCallback() {
                    // This runs when the request itself fails and no response body is delivered to
                    // onResponse.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e.toString());
                        // The raw exception text is shown to the user in a toast as well as
                        // logged.
                        AppContext.showToast(e.toString());
                        // "0" marks a transport failure, distinct from the "" posted when the
                        // platform rejects the data or the reply cannot be parsed.
                        MessageEvent mEvent = new MessageEvent();
                        mEvent.isCityPlat = "0";
                        EventBus.getDefault().post(mEvent);//发消息
                    }

                    // This receives the response body as a string. Every path through it posts one
                    // event: either from the try block or from the catch block.
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: " + response);
                        // The whole raw response is shown in a toast before any parsing.
                        AppContext.showToast(response);
                        try {
                            // A body that is not a JSON object throws JSONException here, which
                            // skips the rest of the try block and lands in the catch.
                            JSONObject obj = new JSONObject(response);
                            MessageEvent mEvent = new MessageEvent();
                            // getBoolean throws JSONException when "success" is missing or is not
                            // a boolean value, so that case also posts "". Only a true value gives
                            // "1".
                            if (obj.getBoolean("success")) {
                                mEvent.isCityPlat = "1";
                            } else {
                                // A false "success" posts "", the same value as a parse failure,
                                // so subscribers cannot tell those two cases apart.
                                mEvent.isCityPlat = "";
                            }
                            EventBus.getDefault().post(mEvent);//发消息
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The catch still posts an event, so a subscriber waiting on the
                            // upload always gets exactly one reply, even when the body is
                            // malformed.
                            MessageEvent mEvent = new MessageEvent();
                            mEvent.isCityPlat = "";
                            EventBus.getDefault().post(mEvent);//发消息
                        }
                    }
                });
    }


}
