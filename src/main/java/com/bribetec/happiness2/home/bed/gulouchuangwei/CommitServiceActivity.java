/*
 * Confirms a bed order passed in through the intent and settles it with the server. On creation it
 * looks up the elderly person by card number, which fills in their ID and then their two account
 * balances, while the list and the two price totals come from the order's service items. Settling
 * sends one add-order request per service item, each started only after the previous reply has
 * code 200. Once all items are sent, the order is removed from the queue stored under
 * "bed.order.list", a local broadcast goes out and the screen closes. A recharge dialog tops up
 * the personal balance and reruns the same lookup to refresh it.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：订单确认界面
 */
public class CommitServiceActivity extends AppCompatActivity {
    private static final String TAG = "CommitServiceActivity";
    /**
     * Order being confirmed, read from the "order" extra; its item list drives the list view, both
     * price totals and the number of add-order requests.
     */
    private OrderBean orderBean;
    private TextView over_tv,over2_tv,price_tv;
    /**
     * Compared with getOrderUUID() of each stored queue entry to choose the one removed after
     * settling.
     */
    private String orderID;
    private Button recharge_btn,settlement_btn;
    private ProgressDialog dialog;
    private RadioButton cash_payment_rb;//现金结算 单选框
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Index of the next service item commit() sends; it only rises after a 200 reply and is never
     * reset, so a later settle resumes at the first item not yet accepted.
     */
    int count=0;
    /**
     * Set once when the activity instance is created, so every item's service_end_time is this
     * same moment and not the moment settle is pressed.
     */
    long endTime=TimeUtil.dateToStamp(TimeUtil.getCurrentTime());
    /**
     * Read each time a request is built, so items sent on a retry carry the mode chosen for that
     * retry.
     */
    private int flag;//1==余额结算   2==现金结算
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_service);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置显示显示返回按钮
        getSupportActionBar().setHomeButtonEnabled(true);
        // Hawk must be initialised before commit() reads from it.
        Hawk.init(this).build();
        // Both extras are needed at once: initView and getOldman dereference orderBean straight
        // away.
        orderBean= (OrderBean) getIntent().getSerializableExtra("order");
        orderID=getIntent().getStringExtra("id");
        initView();
        // Starts the chain getOldman then getOldManAccount, which fills the two balance views that
        // isEnough later parses.
        getOldman(orderBean.getOldManCardID());
    }

    private void initView(){
        ListView listView=findViewById(R.id.commit_lv);
        over_tv=findViewById(R.id.commit_tv_over);
        over2_tv=findViewById(R.id.commit_tv_over2);
        price_tv=findViewById(R.id.commit_tv_price);

        recharge_btn=findViewById(R.id.commit_btn1);
        recharge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recharge();
            }
        });
        settlement_btn=findViewById(R.id.commit_btn2);
        cash_payment_rb=findViewById(R.id.commit_rb2);
        //listView适配器
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return orderBean.getList().size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Rows are reused through the convertView argument; every field is set again on
                // each call so a reused row never shows an earlier item's values.
                if (view==null){
                    view=View.inflate(CommitServiceActivity.this,R.layout.item_services,null);
                }
                TextView item_title=view.findViewById(R.id.item_service_name);
                TextView item_price=view.findViewById(R.id.item_service_price);
                TextView item_price2=view.findViewById(R.id.item_service_price2);
                item_title.setText(orderBean.getList().get(position).getServiceName());
                // The second column shows the item price that getPrice(1) totals, the third the
                // service price that getPrice(2) totals.
                item_price.setText(orderBean.getList().get(position).getPrice());
                item_price2.setText(orderBean.getList().get(position).getServicePrice());
                return view;
            }
        });
        // Example: items priced "10" and "5.5" with service prices "2" and "3" show 15.5 and 5.0,
        // since the totals are Doubles.
        price_tv.setText("服务价格："+getPrice(1)+"元    "+"组织价格:"+getPrice(2));
        //点击进入结算界面
        settlement_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cash settlement skips the balance check; balance settlement only starts when
                // isEnough passes, otherwise a toast appears and no progress dialog is shown.
                if (cash_payment_rb.isChecked()){
                    //现金结算
                    showProgress();
                    flag=2;
                    commit();
                }else if (isEnough()){
                    //余额结算
                    flag=1;
                    showProgress();
                    commit();
                }
            }
        });

    }
    /**
     * Passes the typed text unchanged to rechargeForSure, which sends it only after a second
     * confirmation.
     */
    private void recharge(){//充值
        View view1= LayoutInflater.from(this).inflate(R.layout.dialog_builder_recharge,null);
        final EditText editText=view1.findViewById(R.id.et_recharge);
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(view1);
        builder.setTitle("老人账户充值");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String s=editText.getText().toString();
                rechargeForSure(s);
            }
        });
        builder.setNegativeButton("关闭",null );
        builder.show();
    }
    private void rechargeForSure(final String s){//充值提示
        Log.d(TAG, "MONEY: "+s);
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("确认充值");
        builder.setMessage("是否确定充值"+s+"元？");
        builder.setPositiveButton("确定充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the personal balance is topped up here, as service_money is always sent as
                // 0.
                OkHttpUtils.post()
                        .url(HttpApi.RECHARGE_ACCOUNT())
                        .params(MathUtil.getParams("from=app",
                                "user_id="+orderBean.getUserName(),
                                "oldman_id="+orderBean.getOldManID(),
                                "oldman_money="+s,
                                "service_money="+0))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "GET_OLDMAN_ACCOUNT onError: "+e);
                                // A failed recharge only reports the error; the balances are not
                                // reloaded.
                                AppContext.showToast("网络错误："+e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    Log.d(TAG, "GET_OLDMAN_ACCOUNT onResponse: "+jsonObject);
                                    AppContext.showToast(jsonObject.getString("msg"));
                                    // Only this exact message triggers a refresh; getOldman
                                    // resolves the ID again and then reloads both balances into
                                    // the views.
                                    if (jsonObject.getString("msg").equals("成功")){
                                        getOldman(orderBean.getOldManCardID());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        builder.setNegativeButton("取消充值",null );
        builder.show();
    }
    private void showProgress(){
        // One dialog is reused across attempts, so cancelProgress dismisses the same one that
        // showProgress opened.
        if (dialog==null){
            dialog=new ProgressDialog(this);
        }
        // With back and outside touches disabled, the dialog blocks the screen until
        // cancelProgress runs at the end of the chain or on its failure.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请稍后...");
        dialog.show();
    }
    private void cancelProgress(){
        if (dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * 判断是否能够让订单入住
     */
    private boolean isEnough(){
        // Both views must hold numeric text, as written by getOldManAccount; a total equal to its
        // balance passes, since only a strictly greater total is rejected, e.g. totals 15.5 and
        // 5.0 against balances 20 and 4 fail on the second check.
        Double over=Double.valueOf(over_tv.getText().toString());
        Double over2=Double.valueOf(over2_tv.getText().toString());
        if (getPrice(1)>over){
            //老人卡余额不足
            AppContext.showToast("老人账户余额不足");
            return false;
        }else if (getPrice(2)>over2){
            //组织卡余额不足
            AppContext.showToast("组织账户余额不足");
            return false;
        }else {
            return true;
        }
    }
    //计算总价
    private Double getPrice(int s){
        // Parses each item string as a double: s=1 totals getPrice(), s=2 totals
        // getServicePrice(), any other s returns 0.0, and an empty list also gives 0.0.
        Double aDouble = 0.0;
        for (int i=0;i<orderBean.getList().size();i++){
            if (s==1){
                aDouble =aDouble+Double.valueOf(orderBean.getList().get(i).getPrice());
            }else if (s==2){
                aDouble =aDouble+Double.valueOf(orderBean.getList().get(i).getServicePrice());
            }
        }
        return aDouble;
    }
    /**
     * 向系统发送消息添加入住订单
     */
    private void commit() {
        // With an empty item list this holds on the first call, so the order leaves the queue
        // without any request.
        if (count == orderBean.getList().size()) {
            //当此次入住订单数量和队列中保存的订单一致时，从订单队列删除该单位并更新订单队列，刷新订单服务界面
            List<OrderBean> list = Hawk.get("bed.order.list");
            // Only the first entry whose UUID matches is removed; if none matches, the list is
            // written back unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOrderUUID().equals(orderID)) {
                    list.remove(i);
                    break;
                }
            }
            Hawk.put("bed.order.list", list);
            localBroadcastManager=LocalBroadcastManager.getInstance(this);
            // Receivers registered with LocalBroadcastManager for this action are told in-process
            // that the stored queue changed.
            Intent intent=new Intent("com.bribetec.happiness2.home.bed.test");
            localBroadcastManager.sendBroadcast(intent);
            // The dialog is dismissed before finish so it is not left attached to a finishing
            // activity.
            cancelProgress();
            finish();
            return;
        }
        // 时间格式转换
        long startTime = TimeUtil.dateToStamp(orderBean.getStartTime());
        // A zero stamp counts as an unusable start time and stops settling before any request is
        // sent.
        if (startTime == 0) {
            AppContext.showToast("服务开始时间有误");
            cancelProgress();
            return;
        }
        // 任务时长计算
        long timeDuration=(endTime - startTime) / orderBean.getList().size();
        // count selects the item for this request: service_item_id and note come from that item,
        // every other field from the order.
        OkHttpUtils.post()
                .url(HttpApi.ADD_HOME_BED_ORDER())
                .params(MathUtil.getParams("from=app",
                        "oldman_id="+orderBean.getOldManID(),
                        "user_id="+orderBean.getUserName(),
                        "is_balance="+flag,
                        "service_item_id="+orderBean.getList().get(count).getServiceID(),
                        "service_start_time="+startTime,
                        "service_end_time="+endTime,
                        "time_length="+timeDuration,
                        "note="+orderBean.getList().get(count).getNote(),
                        "lat="+orderBean.getLat(),
                        "lon="+orderBean.getLon()
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast("上传失败"+e.toString());
                        Log.e(TAG, "onError: ", e);
                        // A failed request stops the chain at this item without advancing count,
                        // so a later settle sends it again.
                        cancelProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse: "+response );
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            if (jsonObject.getInt("code")==200){
                                // Raising count before recursing makes the next call send the
                                // following item or, after the last one, take the finishing branch
                                // at the top.
                                count++;
                                commit();
                            }else {
                                // A non-200 code stops the chain without advancing count, so a
                                // later settle sends the same item again.
                                AppContext.showToast(jsonObject.optString("msg"));
                                cancelProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
    /**
     * Resolves the card number to an oldman ID, stores it on orderBean and then fetches the
     * balances; on a non-200 code only the message is shown and the balance views are left as they
     * were.
     */
    private void getOldman(String oldmanNumber){
        Log.d(TAG, "oldmanNumber: "+oldmanNumber);
        OkHttpUtils.get()
                .url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(MathUtil.getParams("from=app","card="+oldmanNumber,"user_id="+orderBean.getUserName()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "通过老人卡号获取老人信息失败："+e);
                        AppContext.showToast("网络错误："+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            Log.d(TAG, "返回老人信息"+jsonObject.toString());
                            int code=jsonObject.getInt("code");
                            if (code==200){
                                Gson gson=new Gson();
                                // Gson maps the whole reply, but only data.oldman_id is used.
                                OldmanInfoByCard oldman=gson.fromJson(jsonObject.toString(),OldmanInfoByCard.class);
                                orderBean.setOldManID(oldman.getData().getOldman_id());
                                getOldManAccount();
                            }else {
                                AppContext.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "首先判断老人卡是否过期"+e);
                        }
                    }
                });
    }

    /**
     * Writes both balances into the views exactly as the server's strings; on a network or JSON
     * error the views keep their previous text.
     */
    private void getOldManAccount(){
        OkHttpUtils.post()
                .url(HttpApi.GET_FAMILYOLDMAN_ACCOUNT())
                .params(MathUtil.getParams("from=app","oldman_id="+orderBean.getOldManID(),"user_id="+orderBean.getUserName()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError: "+e.toString() );
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: "+response);
                        try {
                            JSONObject jsonObject=new JSONObject(response).getJSONObject("data");
                            String oldman_balance=jsonObject.getString("oldman_balance");
                            String service_balance=jsonObject.getString("service_balance");
                            over_tv.setText(oldman_balance);
                            over2_tv.setText(service_balance);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key, and the super call still runs
            // afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
