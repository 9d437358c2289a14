/*
 * Lets an operator pick services for an elderly card holder and pay for them with card balance,
 * points or a ticket. initData fetches the service catalogue into a category list and an item
 * list. A card read by NFC, or a QR/ID result arriving over EventBus, goes through mHandler (what
 * 0) to a card-info request; its callback fills name, balance and credit and sends what 1 to
 * refresh the labels. The item adapter reports cart totals through handlerForShoppingCart. The
 * Next button then sends a GET to HttpApi.BUY_SERVICE, through the ticket dialog for buyType 3 or
 * through bugService otherwise, and a success calls cleanInfor to reset everything.
 */
package com.bribetec.happiness2.home.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.CategoryAdapter;
import com.bribetec.happiness2.basic.adapter.ConsumerServicesNumbserAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityWithTTSNFC;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.NewOldmanInfo;
import com.bribetec.happiness2.basic.bean.NewServiceItem;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.FileUtil;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout fields such as tvName, tvBalance, tvIntegration and ivAvatar, plus name, oldman_id,
 * photoPath, Card_id, ac and ttsSpeak, are not declared here, so they are inherited from
 * BaseActivityWithTTSNFC.
 */
public class ConsumerServicesActivity extends BaseActivityWithTTSNFC {

    private String TAG = ConsumerServicesActivity.class.getSimpleName();
    /**
     * Card id as the server returns it, filled by the card-info callbacks. bugService sends this
     * value as the card_id parameter, while the inherited Card_id holds the id that was read or
     * scanned.
     */
    private String CARD_ID;
    /**
     * Set from the cart message; selects money_type "2" when true and "1" otherwise in both
     * purchase paths.
     */
    private boolean hasCustomMoney;
    private TextView tvPrice;
    /**
     * Cart total in money, replaced on every cart message (arg1 == 1) and set back to 0 by
     * cleanInfor.
     */
    private float prices = 0;
    private float integration = 0;   // 积分
    private Button btNext,     // 跳到下一步
            btWayOfPay;        // 支付方式
    /**
     * The pay-method dialog keeps this and buyType in step: balance gives true/1, points false/2,
     * ticket false/3. bugService reads only isCash, because buyType 3 never reaches it.
     */
    private boolean isCash = true;
    /**
     * 1 = balance, 2 = points, 3 = ticket. It picks which total tvPrice shows and which path the
     * Next button takes.
     */
    private int buyType = 1;
    /**
     * Card balance parsed from the card-info response. Both handlers use it for the labels and the
     * speech, and a cash purchase subtracts from it for display.
     */
    private float balance;
    private int credit;

    /**
     * Handler on the main thread. what 0 starts the card lookup for the current Card_id. what 1 is
     * sent from the card-info callback after balance, credit and name are set, so the views are
     * only touched here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // getOldmanInfor routes the reply to StringCallbackForOldmanCardInfor, so the
                    // card-info callback is the one that finally sends what 1.
                    getOldmanInfor(Card_id, new StringCallbackForOldmanInfor());
                    break;
                case 1:
                    tvBalance.setText("余额：" + balance);
                    tvIntegration.setText("积分：" + credit);
                    tvName.setText(name);
                    ttsSpeak("用户姓名： " + name + " , 该用户卡中余额： "+balance+" 元");
                    break;
            }

        }
    };

    /**
     * Parallel lists taken from the cart message: service names for the confirmation dialog, item
     * ids, and per-item custom amounts. cleanInfor empties them, and an empty serviceNameList
     * makes the Next button refuse to continue.
     */
    private ArrayList<String> serviceNameList, server_id, moneyList;
    private RecyclerView mRvItem;

    /**
     * A new NFC tag delivered to this Activity replaces the current person: the screen is reset
     * first, then the lookup is queued through mHandler.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mNFCApi != null) {
            //验证
            if (mNFCApi.NFCCheckTagApi(intent)) {
                cleanInfor();
                // The raw tag id is turned into the 10-digit card number form by MathUtil before
                // it is used as the lookup key.
                Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
                Message message = mHandler.obtainMessage(0, 0, 0, Card_id);
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Returns the screen to its "no person, empty cart" state and rebuilds both adapters, so that
     * every item count is zero again.
     */
    private void cleanInfor() {
        // A null name is what makes the Next button ask for a card to be read first on the balance
        // and points paths.
        name = null;
        tvPrice.setText("0");
        tvBalance.setText("");
        tvIntegration.setText("");
        tvName.setText("选择老人");
        // These calls run after the two setText("") calls above, so the labels end up showing the
        // bare captions.
        tvBalance.setText("余额");
        tvIntegration.setText("积分");
        ivAvatar.setImageResource(R.drawable.ic_account_circle_24dp);
        if (server_id != null) {
            server_id.clear();
        }
        if (moneyList != null) {
            moneyList.clear();
        }
        if (serviceNameList != null) {
            serviceNameList.clear();
        }
        prices = 0;
        integration = 0;
        // Before the catalogue request has succeeded there are no adapters to rebuild, so only the
        // fields above are reset.
        if (dataList == null) {
            return;
        }
        // Each item gets a zero count and the index of its category. The click and count listeners
        // later use that index to find the item's category in dataList again.
        for (int i = 0; i<dataList.size(); i++){
            for (int j = 0; j<dataList.get(i).getChild().size(); j++){
                dataList.get(i).getChild().get(j).setNumber(0);
                dataList.get(i).getChild().get(j).setPosition(i);
            }
        }
        mCategoryAdapter = new CategoryAdapter(dataList, mContext);
        mRvCategory.setAdapter(mCategoryAdapter);
        // Clicking a category shows its items. maps gets one id→false entry per item whose is_open
        // equals "开启", so closed items get no entry. If data is empty, maps keeps its earlier
        // value.
        mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(List<NewServiceItem.DataBean.ChildBean> data) {
                if (data.size() > 0){
                    maps = new ArrayList<>();
                    // The category is found through the first child's stored position. For
                    // example, if the clicked list's first child has position 2, the loop walks
                    // dataList.get(2).getChild().
                    for (int i = 0; i<dataList.get(data.get(0).getPosition()).getChild().size(); i++){
                        if(dataList.get(data.get(0).getPosition()).getChild().get(i).getIs_open().equals("开启")){
                            Map<String,Boolean> map = new HashMap<String, Boolean>();
                            map.put(dataList.get(data.get(0).getPosition()).getChild().get(i).getId(),false);
                            maps.add(map);
                        }
                    }
                }
                mItemAdapter.update(data, maps);
            }
        });
        // The item list starts on category 0. dataList is only assigned when the response held at
        // least one category, so get(0) exists whenever this line runs.
        maps = new ArrayList<>();
        for (int i = 0; i<dataList.get(0).getChild().size(); i++){
            if(dataList.get(0).getChild().get(i).getIs_open().equals("开启")){
                Map<String,Boolean> map = new HashMap<String, Boolean>();
                map.put(dataList.get(0).getChild().get(i).getId(),false);
                maps.add(map);
            }
        }
        // handlerForShoppingCart is handed to the item adapter; messages with arg1 == 1 on that
        // handler carry the cart totals.
        mItemAdapter = new ConsumerServicesNumbserAdapter(mContext, handlerForShoppingCart, maps,
                dataList.get(0).getChild());
        mRvItem.setAdapter(mItemAdapter);
        // When an item count changes, the edited child list is written back into its own category
        // and the category adapter is refreshed, so the counts survive a switch between
        // categories.
        mItemAdapter.setOnNumChangeClickLitener(new ConsumerServicesNumbserAdapter.OnNumChangeClickLitener() {
            @Override
            public void onNumChangeClick(List<NewServiceItem.DataBean.ChildBean> data) {
                dataList.get(data.get(0).getPosition()).setChild(data);
                mCategoryAdapter.update(dataList);
            }
        });
    }

    /**
     * The two adapters, the open-item id maps and the catalogue are shared by initData, cleanInfor
     * and the listeners. Every rebuild replaces them together.
     */
    CategoryAdapter mCategoryAdapter;
    ConsumerServicesNumbserAdapter mItemAdapter;
    List<Map<String,Boolean>> maps;
    Context mContext;
    List<NewServiceItem.DataBean> dataList;
    private RecyclerView mRvCategory;

    /**
     * Builds the two vertical lists and wires the Next and pay-method buttons. tvPrice is only
     * looked up at the end, so nothing here may use it before then.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consumer_service);

        mRvItem = (RecyclerView) findViewById(R.id.rv_consumerService);
        mRvItem.setLayoutManager(new LinearLayoutManager(this));
        mRvItem.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        mRvCategory = (RecyclerView) findViewById(R.id.rv_category);
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));


        btNext = (Button) findViewById(R.id.bt_next);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A purchase needs at least one chosen item. Ticket payment (buyType 3) opens its
                // own dialog; balance and points also need a person to have been identified.
                if (serviceNameList != null && serviceNameList.size() > 0) {
                    if (buyType == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ConsumerServicesActivity.this);
                        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_consumerservicebyticket, null);
                        final EditText etName = (EditText) inflate.findViewById(R.id.et_name);
                        final EditText etPs = (EditText) inflate.findViewById(R.id.et_ps);
                        builder.setView(inflate);
                        builder.setTitle("用券消费");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the ticket-name field and the remark field must be
                                // non-empty; otherwise only a toast appears and nothing is sent.
                                if (!TextUtils.isEmpty(etName.getText()) && !TextUtils.isEmpty(etPs.getText())) {
                                    // A ticket purchase always sends the money total, even though
                                    // the ticket mode is not cash.
                                    submiePrice = prices;
                                    money_type = hasCustomMoney?"2":"1";
                                    // The token is the MD5 of the request parameters in
                                    // alphabetical key order, joined as key=value with "&", with
                                    // HttpApi.MD5KEY appended. The list fields lose their brackets
                                    // through toString(): for example, server_id ["3","7"] becomes
                                    // "3, 7". The values signed here match the values added as
                                    // parameters below.
                                    String MD5 = MathUtil.MD5(
                                            "card_id=" + Card_id+
                                            "&from=app" +
                                            "&lat=" + AppContext.la +
                                            "&lon=" + AppContext.lo +
                                            "&money=" + submiePrice +
                                            "&money_custom=" + moneyList.toString().replace("[","").replace("]","")+
                                            "&money_type=" + money_type+
                                            "&oldman_id=" + oldman_id +
                                            "&remark=" + etPs.getText()+
                                            "&service_item_id=" + server_id.toString().replace("[","").replace("]","") +
                                            "&type=" + buyType +
                                            "&user_id=" + ac.getProperty("user.user_id")+HttpApi.MD5KEY);

                                    Log.d(TAG, "onResponse: card_id=" + Card_id +
                                            "&from=app" +
                                            "&lat=" + AppContext.la +
                                            "&lon=" + AppContext.lo +
                                            "&money=" + submiePrice +
                                            "&money_custom=" + moneyList.toString().replace("[","").replace("]","")+
                                            "&money_type=" + money_type+
                                            "&oldman_id=" + oldman_id +
                                            "&remark=" + etPs.getText()+
                                            "&service_item_id=" + server_id.toString().replace("[","").replace("]","") +
                                            "&type=" + buyType +
                                            "&user_id=" + ac.getProperty("user.user_id"));

                                    // The ticket purchase is a GET carrying the same fields as the
                                    // signed string plus the token. The ticket-name field is not
                                    // sent.
                                    OkHttpUtils
                                            .get()
                                            .url(HttpApi.BUY_SERVICE())
                                            .addParams("user_id",ac.getProperty("user.user_id"))
                                            .addParams("oldman_id",oldman_id)
                                            .addParams("card_id", Card_id)
                                            .addParams("type",buyType + "")
                                            .addParams("money", submiePrice + "")
                                            .addParams("remark", etPs.getText().toString())
                                            .addParams("from", "app")
                                            .addParams("lat", AppContext.la)
                                            .addParams("lon", AppContext.lo)
                                            .addParams("token", MD5)
                                            .addParams("money_type", money_type)
                                            .addParams("money_custom", moneyList.toString().replace("[","").replace("]",""))
                                            .addParams("service_item_id", server_id.toString().replace("[","").replace("]",""))
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Log.d(TAG, e.toString());
                                                    AppContext.showToast("服务器错误，请稍后再试");
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        Log.d(TAG, jsonObject.toString());
                                                        // Only code 200 counts as success. Any other code
                                                        // shows and speaks the server's msg, and a body that
                                                        // is not JSON is only printed.
                                                        if (jsonObject.getInt("code") == 200) {
                                                            AppContext.showToast("购买成功");
                                                            ttsSpeak("消费成功 老人账户余额为：" + balance + " 元");
                                                                // The spoken balance is the value from before this
                                                                // purchase, because balance is not reloaded here.
                                                                // cleanInfor then clears the cart and the person.
                                                                cleanInfor();
                                                        }else {
                                                            AppContext.showToast(jsonObject.getString("msg"));
                                                            ttsSpeak(jsonObject.getString("msg"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(ConsumerServicesActivity.this, "填写内容不得为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    } else {
                        // Balance and points payments need a person loaded, which shows as name
                        // being non-null.
                        if (name == null) {
                            Snackbar.make(v, "请先刷卡或扫码录入老人信息", Snackbar.LENGTH_SHORT).show();
                        } else {
                            bugService();
                        }
                    }
                } else {
                    Snackbar.make(v, "请至少选择一个购买项目", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        // The order of these captions matches the case numbers in the confirm handler: 0 balance,
        // 1 points, 2 ticket.
        final String[] wayOfPayStrings = {
                "余额",
                "积分",
                "券"
        };
        // A one-element array lets the anonymous listeners change the choice. It lives for the
        // whole Activity, so the dialog opens on the last confirmed or touched option.
        final int[] chooseWayOfPay = {0};
        btWayOfPay = (Button) findViewById(R.id.bt_wayOfPay);
        btWayOfPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConsumerServicesActivity.this);
                builder.setTitle("请选择支付方式");
                // Tapping an option only records the index; nothing changes until the positive
                // button is pressed, and Cancel leaves buyType as it was.
                builder.setSingleChoiceItems(wayOfPayStrings, chooseWayOfPay[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseWayOfPay[0] = which;
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each case sets the button caption, the shown total, isCash and buyType
                        // together. Points show the integration total, while balance and ticket
                        // show the money total.
                        switch (chooseWayOfPay[0]) {
                            case 0:
                                btWayOfPay.setText("余额");
                                tvPrice.setText(prices + "");
                                isCash = true;
                                buyType = 1;
                                break;
                            case 1:
                                btWayOfPay.setText("积分");
                                tvPrice.setText(integration + "");
                                isCash = false;
                                buyType = 2;
                                break;
                            case 2:
                                btWayOfPay.setText("券");
                                tvPrice.setText(prices + "");
                                isCash = false;
                                buyType = 3;
                                break;
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });

        tvPrice = (TextView) findViewById(R.id.tv_price);
    }

    /**
     * Fills the header from the launching Intent and then loads the service catalogue, which
     * builds both lists when it arrives.
     */
    @Override
    protected void initData() {
        this.mContext = this;
        try {
            // If the Intent has no extras, getExtras() returns null and the NullPointerException
            // is caught below, which skips the rest of the header setup.
            newOldmanInfo = (NewOldmanInfo) getIntent().getExtras().getSerializable("oldmaninfor");
            Card_id = getIntent().getStringExtra("Card_id"); // 卡号
            Log.d(TAG, "card_id:" + Card_id);
            tvName.setText(getIntent().getStringExtra("name")); // 姓名
            tvBalance.setText("余额：" + getIntent().getFloatExtra("balance",0)); // 余额
            tvIntegration.setText("积分：" + getIntent().getIntExtra("credit",0)); // 积分
            Glide.with(getBaseContext())
                    .load(photoPath)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .placeholder(FileUtil.getRandomAvatar(this))
                    .into(ivAvatar); // 加载用户头像

        }catch (NullPointerException e){
            e.printStackTrace();
        }

        String MD5 = MathUtil.MD5("from=app&user_id=" + ac.getProperty("user.user_id") + HttpApi.MD5KEY);
        // The catalogue request is a POST whose parameters are assembled by MathUtil.getParams
        // from the key=value strings.
        OkHttpUtils
                .post()
                .url(HttpApi.GET_SERVICE_ITEM())
                .params(MathUtil.getParams("from=app","user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                        AppContext.showToast("服务器错误，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, jsonObject.toString());
                            if (jsonObject.getInt("code") == 200){
                                NewServiceItem serviceItem = new Gson().fromJson(jsonObject.toString(), NewServiceItem.class);
                                // The lists are only built when there is at least one category; an
                                // empty or missing data array only shows a "no service items"
                                // toast.
                                if(serviceItem.getData() != null && serviceItem.getData().size() > 0){
                                    dataList = serviceItem.getData();

                                    // Same reset as in cleanInfor: zero counts, and each child
                                    // records its category index.
                                    for(int i = 0; i<dataList.size(); i++){
                                        for (int j = 0; j<dataList.get(i).getChild().size(); j++){
                                            dataList.get(i).getChild().get(j).setNumber(0);
                                            dataList.get(i).getChild().get(j).setPosition(i);
                                        }
                                    }

                                    mCategoryAdapter = new CategoryAdapter(dataList, mContext);
                                    mRvCategory.setAdapter(mCategoryAdapter);
                                    mCategoryAdapter.setOnItemClickLitener(new CategoryAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(List<NewServiceItem.DataBean.ChildBean> data) {
                                            if (data.size() > 0){
                                                maps = new ArrayList<>();
                                                for (int i = 0; i<dataList.get(data.get(0).getPosition()).getChild().size(); i++){
                                                    if(dataList.get(data.get(0).getPosition()).getChild().get(i).getIs_open().equals("开启")){
                                                        Map<String,Boolean> map = new HashMap<String, Boolean>();
                                                        map.put(dataList.get(data.get(0).getPosition()).getChild().get(i).getId(),false);
                                                        maps.add(map);
                                                    }
                                                }
                                            }
                                            mItemAdapter.update(data, maps);
                                        }
                                    });
                                    // The first category's open items are shown at start, with
                                    // every selection flag false.
                                    maps = new ArrayList<>();
                                    for (int i = 0; i<dataList.get(0).getChild().size(); i++){
                                        if(dataList.get(0).getChild().get(i).getIs_open().equals("开启")){
                                            Map<String,Boolean> map = new HashMap<String, Boolean>();
                                            map.put(dataList.get(0).getChild().get(i).getId(),false);
                                            maps.add(map);
                                        }
                                    }

                                    mItemAdapter = new ConsumerServicesNumbserAdapter(mContext,
                                            handlerForShoppingCart,
                                            maps,
                                            dataList.get(0).getChild());
                                    mRvItem.setAdapter(mItemAdapter);
                                    mItemAdapter.setOnNumChangeClickLitener(new ConsumerServicesNumbserAdapter.OnNumChangeClickLitener() {
                                        @Override
                                        public void onNumChangeClick(List<NewServiceItem.DataBean.ChildBean> data) {
                                            dataList.get(data.get(0).getPosition()).setChild(data);
                                            mCategoryAdapter.update(dataList);
                                        }
                                    });
                                }else {
                                    AppContext.showToast("没有服务项目");
                                }
                            }else {
                                AppContext.showToast(jsonObject.getString("msg"));
                                ttsSpeak(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });




    }


    /**
     * The amount confirmed in bugService, kept as a field so that the success callback can
     * subtract it from the shown balance or credit.
     */
    float submiePrice = 0;
    /**
     * "1" for standard pricing, "2" when the cart reports custom amounts. It is recomputed just
     * before each request.
     */
    String money_type = "1";
    /**
     * Shows a confirmation dialog and speaks the total. Only buyType 1 or 2 reaches this method,
     * so isCash alone decides between money and points.
     */
    private void bugService() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConsumerServicesActivity.this);
        builder.setTitle("确认支付");
        // For example, with prices 30.0 and integration 120.0, cash confirms 30.0 and points
        // confirms 120.0.
        if (isCash) {
            submiePrice = prices;
        } else {
            submiePrice = integration;
        }
        LinearLayout view1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_confirm_consumer_service, null);
        TextView view = (TextView) view1.findViewById(R.id.tv_serviceName);
        TextView view2 = (TextView) view1.findViewById(R.id.tv_price);
        TextView view3 = (TextView) view1.findViewById(R.id.tv_payWay);
        TextView view4 = (TextView) view1.findViewById(R.id.tv_payWayTitle);
        // The names appear in the list's bracketed toString form, such as "[A, B]".
        view.setText(serviceNameList.toString());
        view2.setText(submiePrice + "元");
        view3.setText(btWayOfPay.getText().toString());
        builder.setView(view1);
        if (isCash) {
            ttsSpeak("本次消费金额" + submiePrice + "元，是否购买？");
            view4.setText("金额共计");
        } else {
            ttsSpeak("本次消费积分" + submiePrice + "分，是否购买");
            view4.setText("积分共计");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//对话框添加一个确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {//确定按钮事件
                Log.d(TAG,"onclick queding");
                String money = "";
                String type = "";
                // type follows isCash: "1" with the money total, "2" with the points total.
                if(isCash){
                    type = "1";
                    money = String.valueOf(prices);
                }else {
                    type = "2";
                    money = String.valueOf(integration);
                }

                money_type = hasCustomMoney?"2":"1";

                // Same alphabetical signing scheme as the ticket path but without remark. This
                // result is only logged; the request below does not add it.
                String signature = MathUtil.MD5("card_id=" + Card_id +
                        "&from=app" +
                        "&lat=" + AppContext.la +
                        "&lon=" + AppContext.lo +
                        "&money=" + money +
                        "&money_custom=" + moneyList.toString().replace("[","").replace("]","")+
                        "&money_type=" + money_type+
                        "&oldman_id=" + oldman_id +
                        "&service_item_id=" + server_id.toString().replace("[","").replace("]","") +
                        "&type=" + type +
                        "&user_id=" + ac.getProperty("user.user_id")+HttpApi.MD5KEY);
                Log.d(TAG, "onClick: " + signature);

                Log.d(TAG, "onResponse: card_id=" + Card_id +
                        "&from=app" +
                        "&lat=" + AppContext.la +
                        "&lon=" + AppContext.lo +
                        "&money=" + money +
                        "&money_custom=" + moneyList.toString().replace("[","").replace("]","")+
                        "&money_type=" + money_type+
                        "&oldman_id=" + oldman_id +
                        "&service_item_id=" + server_id.toString().replace("[","").replace("]","") +
                        "&type=" + type +
                        "&user_id=" + ac.getProperty("user.user_id"));

                Log.d(TAG, "BUY_SERVICE(): " + HttpApi.BUY_SERVICE());
                // GET with parameters built by MathUtil.getParams. card_id here is CARD_ID, the id
                // echoed back by the card-info service.
                OkHttpUtils.get()
                        .url(HttpApi.BUY_SERVICE())
                        .params(MathUtil.getParams(
                                "from=app",
                                "user_id=" + ac.getProperty("user.user_id"),
                                "oldman_id=" + oldman_id,
                                "card_id=" + CARD_ID,
                                "type=" + type,
                                "money=" + money,
                                "lat=" + AppContext.la,
                                "lon=" + AppContext.lo,
                                "money_type=" + money_type,
                                "money_custom=" + moneyList.toString().replace("[","").replace("]",""),
                                "service_item_id=" + server_id.toString().replace("[","").replace("]",""))
                        )
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, e.toString());
                                AppContext.showToast("服务器错误，请稍后再试");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d(TAG, jsonObject.toString());
                                    // On code 200 the shown balance or credit is lowered by the
                                    // confirmed amount without asking the server again. For
                                    // example, balance 100.0 and submiePrice 25.5 show 74.5.
                                    if (jsonObject.getInt("code") == 200) {
                                        AppContext.showToast("购买成功");
                                        ttsSpeak("消费成功。");
                                        if(isCash){
                                            BaseActivityWithTTSNFC.tvBalance.setText("余额：" + (balance - submiePrice));
                                        }else {
                                            tvIntegration.setText("积分：" + (credit - submiePrice));
                                        }
                                        AppContext.showToast(jsonObject.getString("msg"));
                                        // cleanInfor runs after the label update and clears the
                                        // labels, the cart and the person.
                                        cleanInfor();
                                    }else {
                                        AppContext.showToast(jsonObject.getString("msg"));
                                        ttsSpeak(jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", null);//对话框添加一个取消按钮
        builder.show();
    }

    /**
     * EventBus subscriber run on the main thread. A scanned QR result or an ID-card number becomes
     * the new Card_id and starts the same lookup as an NFC tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        // If one event carries both values, both blocks run, and the ID-card number is the Card_id
        // that remains.
        if(!TextUtils.isEmpty(event.qrresult)){
            try {
                Card_id = event.qrresult;
                // Clearing name blocks a balance or points purchase until the new person's data
                // arrives.
                name = null;
                Message message = mHandler.obtainMessage(0, 0, 0, Card_id);
                mHandler.sendMessage(message);
            } catch (Exception e) {
                AppContext.showToast("请扫星桥加密二维码");
            }
        }
        if(!TextUtils.isEmpty(event.idCard)){
            Card_id = event.idCard;
            name = null;
            Message message = mHandler.obtainMessage(0, 0, 0, Card_id);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Handler for the cart, keyed on arg1 rather than what. arg1 0 redisplays the current person.
     * arg1 1 replaces the cart totals and lists from the message Bundle.
     */
    private Handler handlerForShoppingCart = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    tvName.setText(name);
                    tvBalance.setText("余额：" + balance);
                    tvIntegration.setText("积分：" + credit);
                    ttsSpeak("用户姓名:" + name + ",该用户卡中余额:" + balance+" 元，积分 "+credit);
                    break;
                // The Bundle keys must match those used by the sender: prices, integration,
                // servicName, server_id, moneylist and hasCustomMoney. A missing float key reads
                // as 0.
                case 1:
                    prices = msg.getData().getFloat("prices");
                    integration = msg.getData().getFloat("integration");
                    serviceNameList = msg.getData().getStringArrayList("servicName");
                    server_id = msg.getData().getStringArrayList("server_id");
                    moneyList = msg.getData().getStringArrayList("moneylist");
                    hasCustomMoney = msg.getData().getBoolean("hasCustomMoney");

                    // The price label follows the current pay mode. Only points show the
                    // integration total.
                    switch (buyType) {
                        case 1:
                            tvPrice.setText(prices + "");
                            break;
                        case 2:
                            tvPrice.setText(integration + "");
                            break;
                        case 3:
                            tvPrice.setText(prices + "");
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 获取余额
     * @param card_id
     * @param myCallback
     */
    public void getBalance(String card_id, StringCallback myCallback){
        // Requests the card information for the given card number. The caller's callback receives
        // the raw response.
        OkHttpUtils.get()
                .url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(
                        MathUtil.getParams(
                                "from=app",
                                "user_id=" + ac.getProperty("user.user_id"),
                                "card=" + card_id
                        )
                )
                .build()
                .execute(myCallback);
    }

    /**
     * 获取老人信息
     * @param card_id
     * @param myCallback
     */
    public void getOldmanInfor(String card_id, StringCallback myCallback){
        // Always routes the reply to StringCallbackForOldmanCardInfor, which fills in the person
        // and the balance.
        getBalance(card_id, new StringCallbackForOldmanCardInfor());
    }

    /**
     * Callback for a person-info response. It stores the person's fields, loads the avatar when a
     * photo path is present, and then asks for the card balance using the inherited Card_id.
     */
    public class StringCallbackForOldmanInfor extends StringCallback{
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d(TAG, e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d(TAG, jsonObject.toString());
                if (jsonObject.getInt("code") == 200){
                    // The whole JSON object is turned back into a string and then mapped onto
                    // NewOldmanInfo by Gson.
                    newOldmanInfo = new Gson().fromJson(String.valueOf(jsonObject), NewOldmanInfo.class);
                    name = newOldmanInfo.getData().getName();
                    oldman_id = newOldmanInfo.getData().getOldman_id();
                    CARD_ID = newOldmanInfo.getData().getCard_id();
                    Log.d(TAG, "CARD:" + CARD_ID);
                    // photoPath is built from the thumbnail path, but the avatar is only loaded
                    // when photo_path is non-empty.
                    photoPath = AppContext.HOST + newOldmanInfo.getData().getExtend().getThumb_path();
                    if (newOldmanInfo.getData().getExtend().getPhoto_path().length() > 0){
                        initAvatar();
                    }
                    Log.d(TAG, "card_id:" + Card_id);
                    getBalance(Card_id, new StringCallbackForOldmanCardInfor());
                }else {
                    AppContext.showToast(jsonObject.getString("msg"));
                    ttsSpeak(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for the card-info response. It sets balance, credit, name, oldman_id and CARD_ID,
     * then sends what 1 to mHandler so the labels are updated on the main thread.
     */
    public class StringCallbackForOldmanCardInfor extends StringCallback{
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d(TAG, e.toString());
        }
        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d(TAG, jsonObject.toString());
                if (jsonObject.getInt("code") == 200){
                    Gson gson = new Gson();
                    OldmanInfoByCard oldmanInfoByCard = gson.fromJson(jsonObject.toString(),OldmanInfoByCard.class);
                    // The balance and credit come back as strings: the balance is parsed as a
                    // float and the credit as an int.
                    balance = Float.parseFloat(oldmanInfoByCard.getData().getCard_info().getCard_balance());  // 余额
                    credit = Integer.parseInt(oldmanInfoByCard.getData().getCard_info().getCard_credit()); // 积分
                    // The same response is also mapped onto NewOldmanInfo. Here the card id is
                    // read from card_info, while StringCallbackForOldmanInfor reads it from the
                    // data root.
                    newOldmanInfo = gson.fromJson(String.valueOf(jsonObject), NewOldmanInfo.class);
                    name = newOldmanInfo.getData().getName();
                    oldman_id = newOldmanInfo.getData().getOldman_id();
                    CARD_ID = newOldmanInfo.getData().getCard_info().getCard_id();
                    Log.d(TAG, "CARD:" + CARD_ID);
                    // Only what is set; mHandler reads the new values from the fields, not from
                    // the message.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }else {
                    AppContext.showToast(jsonObject.getString("msg"));
                    ttsSpeak(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads photoPath into the avatar view, cropped to a circle, with a randomly chosen
     * placeholder shown while it loads.
     */
    private void initAvatar() {
        Glide.with(getBaseContext())
                .load(photoPath)
                .bitmapTransform(new CropCircleTransformation(this))
                .placeholder(FileUtil.getRandomAvatar(this))
                .into(ivAvatar); // 加载用户头像
    }

    /**
     * Adds the search/QR menu to the toolbar. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_qr_menu, menu);
        return true;
    }

}
