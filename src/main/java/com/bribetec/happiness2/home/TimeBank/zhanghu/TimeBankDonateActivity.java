/*
 * Lets the signed-in time bank user search for another user, pick one and donate balance to them,
 * while showing the current balance and a dialog of past donations. onCreate binds the views,
 * wires the three buttons in initView and then requests the balance in initData. initData, search,
 * donate and getRecord each post to an HttpApi endpoint with from=app and the id stored in
 * AppContext under timebank.user_id, then handle the JSON reply in the callback. search and donate
 * share the tbUserAdapter field, so donate can only go ahead after a successful search has created
 * the adapter and a row has been chosen in it.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimeBankInfor;
import com.bribetec.happiness2.basic.bean.TimeBankLiuShui;
import com.bribetec.happiness2.basic.bean.TimebankUser;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBankDonateActivity extends AppCompatActivity {
    String TAG="TimeBankDonateActivity";
    @BindView(R.id.et_search) EditText mEtSearch;
    @BindView(R.id.bt_search) Button mBtSearch;
    @BindView(R.id.rv_user) RecyclerView mRvUser;
    /**
     * Set to this in onCreate; the record dialog and the user adapter are built from it inside
     * network callbacks, where this would be the anonymous callback.
     */
    Context context;
    /**
     * Application-wide instance from which the time bank user id is read for every request.
     */
    AppContext ac=AppContext.getInstance();
    @BindView(R.id.tv_balance) TextView tvBalance;
    @BindView(R.id.et_donate) EditText etDonate;
    @BindView(R.id.bt_donate) Button btDonate;
    @BindView(R.id.bt_donate_record) Button btDonateRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_tonate);
        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar first is what lets getSupportActionBar below return a bar to put
        // the back arrow on.
        setSupportActionBar(toolbar);

        //显示返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Assigned before initView and initData, so any later callback that uses context sees the
        // activity.
        context=this;
        initView();
        initData();
    }

    /**
     * Fetches the account and shows its balance with a coin suffix; for example, a balance of 12
     * appears as "12 币". Network failures are only logged, and a code other than 200 or a null
     * data object leaves the balance text as the layout set it.
     */
    private void initData() {
        OkHttpUtils.post().url(HttpApi.TB_GET_ACCOUNT_INFOR())
                .params(MathUtil.getParams("from=app","user_id="+ac.getProperty("timebank.user_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {Log.d(TAG, "onError: "+e);}
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json=new JSONObject(response);
                    Log.d(TAG, "TB_GET_ACCOUNT_INFOR: "+json);
                    if(json.getInt("code")==200){
                        TimeBankInfor bean=(new Gson()).fromJson(json.toString(),TimeBankInfor.class);
                        if(bean.getData()!=null) {
                            tvBalance.setText(bean.getData().getBalance()+" 币");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the result list a vertical layout and routes each button to its request method;
     * nothing is sent until a button is pressed.
     */
    private void initView() {
        mRvUser.setLayoutManager(new LinearLayoutManager(this));
        mBtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        btDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                donate();
            }
        });
        btDonateRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRecord();
            }
        });
    }
    /**
     * Requests the account history with type=5, the code TimeBankLiuShuiAdapter labels as a
     * donation outflow, and lists each entry as one line in a dialog. An empty list shows nothing
     * at all; a non-200 code shows the server's msg as a toast.
     */
    private void getRecord() {
        OkHttpUtils.post().url(HttpApi.TB_GET_ACCOUNT_LIUSHUI())
                .params(MathUtil.getParams("from=app","user_id="+ac.getProperty("timebank.user_id"),"type=5"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {Log.d(TAG, "onError: "+e);}
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json=new JSONObject(response);
                    Log.d(TAG, "TB_GET_ACCOUNT_LIUSHUI: "+json);
                    if(json.getInt("code")==200){
                        TimeBankLiuShui bean=(new Gson()).fromJson(json.toString(),
                                TimeBankLiuShui.class);
                        if(bean.getData().getList().size()>0){
                            List<TimeBankLiuShui.DataBean.ListBean>list=bean.getData().getList();
                            String[]strings=new String[list.size()];
                            for(int i=0;i<list.size();i++){
                                // Each line is the formatted add_time followed by the amount; for
                                // example, num 3 gives a line ending in "捐赠3时间币".
                                strings[i]=MathUtil.TimeStamp2Date(""+list.get(i).getAdd_time(),
                                        "yyyy-MM-dd HH:mm:ss")+"捐赠"+list.get(i).getNum()+"时间币";
                            }
                            AlertDialog.Builder builder=
                                    new AlertDialog.Builder(context);
                            builder.setTitle("捐赠记录");
                            // The item handler is empty, so tapping an entry only closes the
                            // dialog.
                            builder.setItems(strings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            builder.show();
                        }
                    }else{
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the typed amount to the user chosen in tbUserAdapter, whose id goes out as admin_id.
     * Each guard returns early with a toast, so no request is made without both an amount and a
     * chosen row; the amount text is sent exactly as typed.
     */
    private void donate() {
        if(TextUtils.isEmpty(etDonate.getText())){ AppContext.showToast("请输入捐赠金额"); return; }
        // tbUserAdapter stays null until a search succeeds, so this check also blocks donating
        // before any search.
        if(tbUserAdapter==null||TextUtils.isEmpty(tbUserAdapter.getChooseId())){ AppContext.showToast("请勾选一名捐赠对象"); return; }
        OkHttpUtils.post().url(HttpApi.TB_DONATE_BALANCE())
                .params(MathUtil.getParams("from=app","user_id="+ac.getProperty
                                ("timebank.user_id"), "admin_id="+tbUserAdapter.getChooseId(),
                        "num="+etDonate.getText()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {Log.d(TAG, "onError: "+e);}
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json=new JSONObject(response);
                    Log.d(TAG, "onResponse: "+json);
                    // Only a 200 reply closes the screen.
                    if(json.getInt("code")==200){
                        TimeBankDonateActivity.this.finish();
                    }
                    // Shown whether or not the donation succeeded.
                    AppContext.showToast(json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaced by each successful search; donate reads the chosen id from whichever adapter is
     * current.
     */
    TBUserAdapter tbUserAdapter;
    /**
     * Looks up users matching the typed text, sent as userinfo, and shows them in mRvUser. An
     * empty box toasts and sends nothing; a non-200 reply toasts msg and keeps the previous list
     * and adapter.
     */
    private void search() {
        if(TextUtils.isEmpty(mEtSearch.getText().toString()))
        {AppContext.showToast("没有搜索内容");return;}
        OkHttpUtils.post().url(HttpApi.TB_SEARCH_USER())
            .params(MathUtil.getParams("from=app","user_id="+ac.getProperty(
                    "timebank.user_id"),"userinfo="+mEtSearch.getText()))
            .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {Log.d(TAG, "onError: "+e);}
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json=new JSONObject(response);
                    Log.d(TAG, "onResponse: "+json);
                    if(json.getInt("code")==200){
                        TimebankUser bean=(new Gson()).fromJson(json.toString(),
                                TimebankUser.class);
                        tbUserAdapter=new TBUserAdapter(bean.getData().getList(),context);
                        mRvUser.setAdapter(tbUserAdapter);
                    }else{
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and acts like the back key; every
        // item still falls through to super for the return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
