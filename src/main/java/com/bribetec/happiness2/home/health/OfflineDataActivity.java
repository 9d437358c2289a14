/*
 * Lists health measurements saved locally while offline and uploads them in one batch when the
 * update button is tapped. initData loads the rows through OfflineHealthDataLab into the
 * RecyclerView and opens the database. onClick checks that there is data and a network, then
 * update_data shows a progress dialog and starts one upload chain per row. Each chain looks up the
 * card, then the person by card, then posts the measurement to the endpoint for its health item.
 * Every outcome bumps a static success or failure counter and posts a message to mHandler, which
 * updates the dialog counts and, once the counts reach allIndex, either clears the table or
 * reports failure. Views, counters and the database handle are static so the static callbacks can
 * reach them.
 */
package com.bribetec.happiness2.home.health;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.Database.OfflineHealthDataBaseHepler;
import com.bribetec.happiness2.basic.adapter.OfflineHealthDataAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForHealth;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthData;
import com.bribetec.happiness2.basic.bean.OfflineData.OfflineHealthDataLab;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataActivity extends AppCompatActivity {
    @BindView(R.id.bt_update)
    Button mBtUpdate;
    /**
     * Writable handle opened in initData; the handler uses it to delete the whole
     * offlineHealthDatas table after a batch in which every row was accepted.
     */
    private static SQLiteDatabase mDatabase;
    /**
     * Dialog and list views are held in static fields so the static network callbacks and mHandler
     * can update them; onDestroy sets them back to null.
     */
    static TextView tvAllData;
    static TextView tvUpdateData;
    static TextView tvFailureData;
    static RecyclerView mRvOfflinedata;
    OfflineHealthDataAdapter mOfflineHealthDataAdapter;
    /**
     * Rows shown in the list and sent by update_data. They are set to null after a fully
     * successful batch, so the next tap on the button reports that there is nothing to upload.
     */
    static List<OfflineHealthData> mOfflineHealthDatas;
    static final String TAG = "OfflineDataActivity";
    /**
     * Holds the row last handed to updataOneHealthData by the loop; each request chain works on
     * its own parameter, not on this field.
     */
    OfflineHealthData data;
    static Dialog dialog;
    /**
     * Incremented in update_success_back before the message is posted, so the handler's checks
     * already include that row.
     */
    static int successInedex;  //成功次数
    static int failureIndex;//上传失败次数
    /**
     * Also acts as a flag: zero means no batch is being counted, and update_result_back uses this
     * to decide whether a successful row deletes its own local copy.
     */
    static int allIndex;//本次批量上传的条数，上传结束后归零
    private static final int UPDATE_SUCCESS=1;//更新成功
    private static final int UPDATE_FAILURE=0;//更新失败
    /**
     * Does the batch bookkeeping, one message per row outcome. Example: with allIndex 3, two
     * successes and one failure make 2+1==3 on the last message, so update_failure closes the
     * dialog and the table is kept. Three successes make successInedex==allIndex, so the table is
     * emptied and the list hidden.
     */
    private static Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_SUCCESS:
                    try {
                        // Only a batch in which every row was accepted clears local storage; any
                        // failure keeps all rows, including the ones already uploaded.
                        if (successInedex==allIndex){
                            if (dialog != null) dialog.dismiss();
                            AppContext.showToast("上传成功");
//                            先删除数据库中的数据、再将显示的设为空
                            mDatabase
                                    .delete("offlineHealthDatas", null, null);
                            if (mRvOfflinedata != null) mRvOfflinedata.setVisibility(View.GONE);
                            mOfflineHealthDatas=null;
                            // Setting this to zero ends the batch; any success that arrives
                            // afterwards takes the single-row delete path in update_result_back.
                            allIndex = 0;
                        } else if (successInedex+failureIndex==allIndex){
                            update_failure();
                        }
                        // Runs after both branches, so the dialog shows the final success count
                        // even on the last message.
                        tvUpdateData.setText(successInedex+"");
                    }catch (Exception e){

                    }
                    break;
                case UPDATE_FAILURE:
                    // The failure count is shown first, then completion is checked in the same way
                    // as for successes.
                    if (tvFailureData != null) tvFailureData.setText(failureIndex+"");
                    if (successInedex+failureIndex==allIndex){
                        update_failure();
                    }
                    break;
            }
        }
    } ;
    /**
     * Reads the stored rows into the static list. The adapter and layout manager are attached only
     * when rows exist; with none, the list stays without an adapter. The database is opened in
     * every case because the handler needs it for the delete.
     */
    private void initData() {
        mOfflineHealthDatas = new OfflineHealthDataLab(this).getDatas();
        if(mOfflineHealthDatas.size()>0) {
            mOfflineHealthDataAdapter = new OfflineHealthDataAdapter(mOfflineHealthDatas,this);
            //为RecyclerView设置布局管理器和适配器
            mRvOfflinedata.setLayoutManager(new LinearLayoutManager(this));
            mRvOfflinedata.setItemAnimator(new DefaultItemAnimator());
            mRvOfflinedata.setAdapter(mOfflineHealthDataAdapter);
        }
        mDatabase=new OfflineHealthDataBaseHepler(this).getWritableDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinedata);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Binding has to follow setContentView so that bt_update exists; it also wires the
        // button's clicks to onClick.
        ButterKnife.bind(this);
        // Stored in the static field that onDestroy compares against to tell whether the static
        // references belong to this instance.
        mRvOfflinedata = (RecyclerView) findViewById(R.id.rv_offlinedata);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static views are cleared only if they still point at this instance's list view, so
        // destroying an older instance does not wipe views that a newer instance has already set.
        if (mRvOfflinedata != findViewById(R.id.rv_offlinedata)) return;
        if (dialog != null) dialog.dismiss();
        dialog = null;
        tvAllData = null;
        tvUpdateData = null;
        tvFailureData = null;
        mRvOfflinedata = null;
    }
    @OnClick(R.id.bt_update)
    public void onClick() {
        // Null covers the state left after a fully successful batch; an empty list covers a table
        // with no rows.
        if (mOfflineHealthDatas==null||mOfflineHealthDatas.size()<=0){
            AppContext.showToast("没有可上传的数据");
        }else {
            if (NetUtil.isNetworkConnected(this)) {
                update_data();
            } else {
                AppContext.showToast("没有网络");
            }
        }
    }

    /**
     * Sets allIndex to the row count before any request starts, so the handler has a target to
     * compare against, and shows a non-cancelable dialog with the total. All rows are then sent at
     * once without waiting for earlier ones to finish, so their results can arrive in any order.
     */
    private void update_data() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout view = (LinearLayout) this.getLayoutInflater().inflate(R.layout.dialog_updateofflinehealthdata, null);
        tvAllData = (TextView) view.findViewById(R.id.tv_alldata);
        allIndex = mOfflineHealthDatas.size();
        tvAllData.setText(allIndex+"");
        tvUpdateData = (TextView) view.findViewById(R.id.tv_updatedata);
        tvFailureData = (TextView) view.findViewById(R.id.tv_failuerdata);
        builder.setView(view);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        successInedex = failureIndex = 0;//每次上传重新计数
        for (int i = 0; i < mOfflineHealthDatas.size(); i++) {
             data= mOfflineHealthDatas.get(i);
            updataOneHealthData(data);
        }
    }
    /**
     * Shared by every failure path of a single row: transport errors at any step and rejected or
     * unreadable upload replies each add one failure.
     */
    private static void update_error_back(){
        failureIndex++;
        Message msg =new Message();
        msg.what=UPDATE_FAILURE;
        mHandler.sendMessage(msg);
    }
    /**
     * A reply counts as a success only if it parses and its code field is 200. A different code or
     * a body that is not JSON falls through to update_error_back, so each reply adds exactly one
     * to one of the two counters.
     */
    private static void update_result_back(String response, OfflineHealthData data){
        try {
            if (new JSONObject(response).getInt("code")==200){
                // A row's own upload (no bulk upload counting) removes that row's local copy.
                if (allIndex == 0) OfflineHealthDataLab.get(AppContext.getInstance()).deleteData(data);
                update_success_back();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        update_error_back();
    }
    private static void update_success_back(){
        successInedex++;
        Message msg =new Message();
        msg.what=UPDATE_SUCCESS;
        mHandler.sendMessage(msg);
    }
    //请求失败的返回
    private static void update_failure(){
        // Ends the batch without deleting anything. The card and person lookups call this directly
        // on a rejected reply, so a batch can end while other rows' requests are still running;
        // those later successes then see allIndex as 0.
        allIndex = 0;
        if (dialog != null) dialog.dismiss();
        AppContext.showToast("上传失败");
    }

    /**
     * Uploads one row through three chained requests: a card lookup, a person lookup by the same
     * card number, and then the measurement post. Each token is MathUtil.MD5 of the request's
     * key=value pairs joined with & in alphabetical key order, with HttpApi.MD5KEY appended. A
     * parameter added to any request has to be added to its signed string as well, in its sorted
     * place.
     */
    public static void updataOneHealthData(final OfflineHealthData data) {
        String card_id=data .getCardNumber() ;
        // The converted number is used by both lookups; the later upload uses the card_id returned
        // by the server instead.
        final String card_num=MathUtil.cardid10(card_id);
        /*先请求卡的信息\请求卡的信息的签名*/
            final String token_API1 = "card_num=" + card_num + "&from=app" +
                    "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id") + HttpApi.MD5KEY;
            final String token_API1_md5 = MathUtil.MD5(token_API1);
        Log.d(TAG,card_num);
        Log.d(TAG,token_API1_md5);
        /*再请求老人的信息\请求老人的信息的签名*/
        final String token_API2="card="+card_num+"&from=app"+ "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id")+HttpApi.MD5KEY;
        final String token_API2_md5 = MathUtil.MD5(token_API2);

        OkHttpUtils.get()
                .url(HttpApi.GET_CARD_INFO())
                .addParams("card_num",card_num)
                .addParams("from","app")
                .addParams("user_id",BaseActivityForHealth.ac.getProperty("user.user_id"))
                .addParams("token",token_API1_md5)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error on the card lookup counts as a single row failure,
                        // while a non-200 reply below ends the whole batch through update_failure.
                        update_error_back();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG,jsonObject.toString());
                            if (jsonObject.getInt("code")==200){
                                OkHttpUtils.get()
                                        .url(HttpApi.OLDMAN_GETINFO())   //1--通过卡id去查找老人列表
                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                        .addParams("card",card_num)
                                        .addParams("from", "app")
                                        .addParams("token", token_API2_md5)
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Log.d(TAG,e.toString());
                                                update_error_back();
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                try {
                                                    JSONObject jsonObject2 = new JSONObject(response);
                                                    Log.d(TAG,jsonObject2.toString());
                                                    if (jsonObject2.getInt("code")==200){
                                                        NewOldmanInfo newOldmanInfo = new Gson().fromJson(String.valueOf(jsonObject2), NewOldmanInfo.class);
                                                        // The upload is tied to the oldman_id and card_id
                                                        // from this reply, not to the values stored in the
                                                        // local row.
                                                        final String oldman_id = newOldmanInfo.getData().getOldman_id();
                                                        final String card_id = newOldmanInfo.getData().getCard_id();
                                                        final String healthItem = data.getHealthItem();
//                                血糖  血氧 血压 心电
                                                        switch (healthItem) {
                                                            case "血糖数据"://1---判断传哪个健康参数--血糖数据
                                                                // Alphabetical order puts measurement_type, which
                                                                // comes from getXuetangshijian, before
                                                                // measurement_value, which comes from getXuetang.
                                                                String bloodsuger="card_id=" + card_id
                                                                        + "&from=" + "app"
                                                                        +"&lat="+data.getLa()
                                                                        +"&lon="+data.getLo()
                                                                        +"&measurement_type="+data.getXuetangshijian()
                                                                        +"&measurement_value="+data.getXuetang()
                                                                        + "&oldman_id=" + oldman_id
                                                                        + "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id") +HttpApi.MD5KEY;
                                                                final String blood_sugar_sign = MathUtil.MD5(bloodsuger);
                                                                OkHttpUtils.post()
                                                                        .url(HttpApi.UPLOAD_BLOODSUGER())
                                                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                                                        .addParams("oldman_id", oldman_id)
                                                                        .addParams("card_id", card_id)
                                                                        .addParams("measurement_value", data.getXuetang())
                                                                        .addParams("measurement_type", data.getXuetangshijian())
                                                                        .addParams("from", "app")
                                                                        .addParams("lon", data.getLo())
                                                                        .addParams("lat", data.getLa())
                                                                        .addParams("token", blood_sugar_sign)
                                                                        .build()
                                                                        .execute(new StringCallback() {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                update_error_back();
                                                                            }
                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                // A completed request hands over to
                                                                                // update_result_back, which still checks the reply
                                                                                // code before counting it as a success.
                                                                                update_result_back(response, data);
                                                                            }
                                                                        });
                                                                break;
                                                            case "血氧数据":
                                                                // blood_oxygen sorts first, so it starts the signed
                                                                // string, ahead of card_id.
                                                                String blood_oxygen="blood_oxygen="+ data.getXueyang()
                                                                        +"&card_id=" + card_id
                                                                        + "&from=" + "app"
                                                                        +"&lat="+data.getLa()
                                                                        +"&lon="+data.getLo()
                                                                        + "&oldman_id=" + oldman_id
                                                                        + "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id") +HttpApi.MD5KEY;
                                                                final String blood_oxygen_sign = MathUtil.MD5(blood_oxygen);
                                                                OkHttpUtils.post()
                                                                        .url(HttpApi.UPLOAD_BLOODOXYGEN())
                                                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                                                        .addParams("oldman_id", oldman_id)
                                                                        .addParams("card_id", card_id)
                                                                        .addParams("blood_oxygen", data.getXueyang())
                                                                        .addParams("from", "app")
                                                                        .addParams("lat", data.getLa())
                                                                        .addParams("lon", data.getLo())
                                                                        .addParams("token", blood_oxygen_sign)
                                                                        .build()
                                                                        .execute(new StringCallback() {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                update_error_back();
                                                                            }

                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                update_result_back(response, data);
                                                                            }
                                                                        });

                                                                break;
                                                            case "血压数据":
                                                                // The heart rate is sent together with the pressure
                                                                // reading. To keep alphabetical order,
                                                                // diastolic_pressure comes before from, and
                                                                // systolic_pressure comes after oldman_id.
                                                                String blood_pressure="card_id=" + card_id
                                                                        + "&diastolic_pressure=" + data.getDiya()
                                                                        + "&from=" + "app"
                                                                        + "&heart_rate=" + data.getXinlv()
                                                                        +"&lat="+data.getLa()+"&lon="+data.getLo()
                                                                        + "&oldman_id=" + oldman_id
                                                                        + "&systolic_pressure=" + data.getGaoya()
                                                                        + "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id") +HttpApi.MD5KEY;
                                                                final String blood_pressure_sign = MathUtil.MD5(blood_pressure);
                                                                OkHttpUtils.post()
                                                                        .url(HttpApi.UPLOAD_BLOODPRESSURE())
                                                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                                                        .addParams("oldman_id", oldman_id)
                                                                        .addParams("card_id", card_id)
                                                                        .addParams("systolic_pressure", data.getGaoya())
                                                                        .addParams("diastolic_pressure", data.getDiya())
                                                                        .addParams("heart_rate", data.getXinlv())
                                                                        .addParams("from", "app")
                                                                        .addParams("lon", data.getLo())
                                                                        .addParams("lat", data.getLa())
                                                                        .addParams("token", blood_pressure_sign)
                                                                        .build()
                                                                        .execute(new StringCallback() {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                update_error_back();
                                                                            }

                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                update_result_back(response, data);
                                                                            }
                                                                        });
                                                                break;
                                                            case "心电数据":
                                                                // The ECG payload from getXindiantu is signed and
                                                                // sent together with the heart rate.
                                                                String ecg="card_id=" + card_id
                                                                        + "&ecg=" + data.getXindiantu()
                                                                        + "&from=" + "app"
                                                                        + "&heart_rate=" + data.getXinlv()
                                                                        +"&lat="+data.getLa()+"&lon="+data.getLo()
                                                                        + "&oldman_id=" + oldman_id
                                                                        + "&user_id=" + BaseActivityForHealth.ac.getProperty("user.user_id") +HttpApi.MD5KEY;
                                                                final String ecg_sign = MathUtil.MD5(ecg);
                                                                OkHttpUtils.post()
                                                                        .url(HttpApi.UPLOAD_ECG())
                                                                        .addParams("user_id", BaseActivityForHealth.ac.getProperty("user.user_id"))
                                                                        .addParams("oldman_id", oldman_id)
                                                                        .addParams("card_id", card_id)
                                                                        .addParams("ecg", data.getXindiantu())
                                                                        .addParams("heart_rate", data.getXinlv())
                                                                        .addParams("from", "app")
                                                                        .addParams("lon", data.getLo())
                                                                        .addParams("lat", data.getLa())
                                                                        .addParams("token", ecg_sign)
                                                                        .build()
                                                                        .execute(new StringCallback() {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                update_error_back();
                                                                            }

                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                update_result_back(response, data);
                                                                            }
                                                                        });
                                                                break;
                                                        }
                                                    }else {
                                                        // A rejected person lookup shows the server's
                                                        // message and ends the batch through update_failure
                                                        // without changing either counter.
                                                        AppContext.showToast(jsonObject2.getString("msg"));
                                                        update_failure();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    // A reply that is not JSON also ends the batch
                                                    // instead of counting as one failure.
                                                    update_failure();
                                                }
                                            }
                                        });
                            }else {
                                // A rejected card lookup shows the server's message and, like the
                                // person lookup, ends the batch without counting.
                                AppContext.showToast(jsonObject.getString("msg"));
                                update_failure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            update_failure();
                        }
                    }
                });
    }
//    ToolBar返回按钮

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
//        点击toolbar的返回箭头，返回上一页
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow acts the same as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
