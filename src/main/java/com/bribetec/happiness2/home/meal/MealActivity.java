/*
 * Runs a meal-ordering screen: it downloads dish categories and their dishes, shows them as two
 * linked lists, keeps a cart of chosen dishes, identifies a card holder from an NFC tag or a
 * scanned QR result, and charges the order to that card. The catalogue request in initData fills
 * mealCategoryList and calls initFirstListView, which shows the dishes of the first category. The
 * list adapters call back into getSelectedItemCountById and handlerCarNum, and each cart change
 * ends in updateTotal, which recomputes the total and refreshes every adapter. getBalance sets
 * mCardNum, and commitOrder refuses to pay until it is non-empty; a successful payment clears both
 * the card and the cart.
 */
package com.bribetec.happiness2.home.meal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityWithTTSNFC;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.bean.OldmanInfoByCard;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.NetUtil;
import com.bribetec.happiness2.basic.views.CustomListView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 助餐点餐页面
 */
public class MealActivity extends BaseActivityWithTTSNFC {

    private final static String TAG = "MealActivity";
    private static DecimalFormat df = null;
    @BindView(R.id.ll_first)
    LinearLayout mLlFirst;
    @BindView(R.id.lv_goods)
    ListView mLvGoods;
    @BindView(R.id.ll_shopcar)
    LinearLayout mLlShopcar;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.tv_car)
    TextView mTvCar;
    @BindView(R.id.view2)
    View mView2;
    @BindView(R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(R.id.lv_category)
    ListView mLvCatogary;
    @BindView(R.id.tv_point_account)
    TextView mTvPointAccount;
    @BindView(R.id.bottomSheetLayout)
    BottomSheetLayout bottomSheetLayout;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    /**
     * The user and service ids are read from AppContext once, when the activity object is
     * constructed, and are reused by every request below.
     */
    private AppContext mAppContext = AppContext.getInstance();
    private String user_id = mAppContext.getProperty("user.user_id");
    private String service_id = mAppContext.getProperty("user.service_id");
    /**
     * Running order total, rebuilt from scratch by updateTotal; commitOrder only pays when it is
     * above zero.
     */
    private Double   totalMoney             = 0.0;
    /**
     * Non-empty only after a successful card lookup; this is what lets commitOrder pay, and it is
     * cleared again after every payment attempt.
     */
    private String   mCardNum               = "";//存储卡ID
    private String   mCard_UserName         = "";
    private float    mCard_Balance          = 0.0f;
    private MealCategoryAdapter mealCategoryAdapter;
    private List<String> mealCategoryList;
    private MealKindsBean mMealKindsBean;
    private MealKindsBean.DataBean mMealKindsDataBean;
    private List<MealKindsBean.DataBean.ChildBean> mealDetailList;
    private MealGoodsAdapter mMealGoodsAdapter;

    /**
     * The cart, keyed by the dish id as an int; it stores the bean objects themselves, so a dish's
     * count lives on the bean and not in the array.
     */
    private SparseArray<MealKindsBean.DataBean.ChildBean> selectedList;
    /**
     * Scratch slot overwritten by getSelectedItemCountById on every lookup.
     */
    private MealKindsBean.DataBean.ChildBean mealGoodsBean;
    private MealCartAdapter mealCartAdapter;
    /**
     * Comma-joined dish ids and counts, rebuilt by getSelectCateringId just before the payment
     * dialog is shown.
     */
    private String     catering_id    = "";
    private String     catering_count = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The lists and the cart are created before the request is sent, so the response callback
        // and the adapters always find non-null collections.
        mealCategoryList = new ArrayList<>();
        mealDetailList = new ArrayList<>();
        mMealKindsBean = new MealKindsBean();
        selectedList = new SparseArray<>();
        mealGoodsBean = new MealKindsBean.DataBean.ChildBean();

        // The token is the MD5 of the request parameters in alphabetical order (from, service_id,
        // user_id) with HttpApi.MD5KEY appended.
        String md5 = MathUtil.MD5("from=app&service_id=" + service_id + "&user_id=" + user_id + HttpApi.MD5KEY);
        OkHttpUtils.get().url(HttpApi.GET_CATERING_ITEM())
                .addParams("service_id", service_id)//服务商id
                .addParams("from", "app")//来源
                .addParams("user_id", user_id)//用户id
                .addParams("token", md5)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        mMealKindsBean = gson.fromJson(response, MealKindsBean.class);
                        // An empty or missing data list leaves both lists unset, because
                        // initFirstListView and initSecondListView index into the data.
                        if (mMealKindsBean.getData() != null && mMealKindsBean.getData().size() > 0) {
                            for (int j = 0; j < mMealKindsBean.getData().size(); j++) {
                                mealCategoryList.add(mMealKindsBean.getData().get(j).getName());
                            }

                            initFirstListView();
                        }
                        try {
                            // The response is parsed a second time only to log it.
                            JSONObject json = new JSONObject(response);
                            Log.d(TAG, "获取所有助餐类目:" + json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_help_meal);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Binding has to follow setContentView, because the @BindView fields are looked up by id
        // in the layout that was just set.
        ButterKnife.bind(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that the NFC helper accepts as a tag read start a card lookup.
        if (mNFCApi!=null&&mNFCApi.NFCCheckTagApi(intent)) {
            Card_id = MathUtil.get10CardNumber(mNFCApi.getNFC_ID());
            getBalance();
        }
    }


    public void getBalance() {
        // Clearing the card number first means a failed or rejected lookup leaves no card
        // selected, so commitOrder keeps refusing to pay.
        mCardNum = "";
        OkHttpUtils.get().url(HttpApi.GET_OLDMAN_CARD_INFO())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "card=" + Card_id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "GET_CARD_INFO " + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    Log.d(TAG, "GET_CARD_INFO " + object.toString());
                    // Any code other than 200 has its server message spoken aloud and leaves
                    // mCardNum empty.
                    if (object.getInt("code") == 200) {
                        Gson gson = new Gson();
                        OldmanInfoByCard cardBalancebean = gson.fromJson(object.toString(), OldmanInfoByCard.class);
                        mCard_Balance = Float.parseFloat(cardBalancebean.getData().getCard_info().getCard_balance());
                        mCard_UserName = cardBalancebean.getData().getName();
                        mCardNum = cardBalancebean.getData().getCard_info().getCard_num();
                        // A code-200 answer without a card number is still treated as a failed
                        // lookup.
                        if (!TextUtils.isEmpty(mCardNum)) {
                            ttsSpeak("获取信息成功,用户姓名" + mCard_UserName + ",余额：" + mCard_Balance + "元");
                            mTvName.setText(mCard_UserName);
                            mTvBalance.setText(mCard_Balance + " 元");
                        } else {
                            ttsSpeak("获取信息失败");
                        }
                        Log.d(TAG, "mCard_UserName:" + mCard_UserName + ",mCard_Balance：" + mCard_Balance);

                    } else {
                        ttsSpeak(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /** 初始化一级 */
    private void initFirstListView() {
        mealCategoryAdapter = new MealCategoryAdapter(MealActivity.this, mealCategoryList);
        // Category 0 is marked as selected and its dishes are shown straight away, so the screen
        // never opens with an empty dish list.
        mealCategoryAdapter.setSelectPosition(0);
        mLvCatogary.setAdapter(mealCategoryAdapter);
        initSecondListView(0);
        mLvCatogary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateFirstListView(position);
            }
        });
    }

    /** 通过 position 更新一级列表 */
    private void updateFirstListView(int position) {
        // The category adapter is redrawn to move the highlight before the dish list is replaced.
        mealCategoryAdapter.setSelectPosition(position);
        mealCategoryAdapter.notifyDataSetChanged();
        initSecondListView(position);
    }

    /** 通过 position 更新二级列表 */
    private void initSecondListView(final int position) {
        // mealDetailList is cleared and refilled in place with references to the catalogue's own
        // beans, so a count set on a dish shows in both the catalogue and the cart.
        mealDetailList.clear();
        for (int j = 0; j < mMealKindsBean.getData().get(position).getChild().size(); j++) {
            mealDetailList.add(mMealKindsBean.getData().get(position).getChild().get(j));
        }
        // A new goods adapter is built on each category change; it is also handed the category
        // adapter.
        mMealGoodsAdapter = new MealGoodsAdapter(MealActivity.this, mealDetailList, mealCategoryAdapter);
        mLvGoods.setAdapter(mMealGoodsAdapter);

        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * 结账
     */
    private void commitOrder() {
        // The checks run in this order: network, then a non-zero total, then a card that has been
        // read, and each failure gets its own spoken and toast message.
        if (NetUtil.isNetworkConnected(this)) {
            if (totalMoney > 0) {
                if (!TextUtils.isEmpty(mCardNum)) {
                    ttsSpeak("本次一共点餐" + totalMoney + " 元，是否支付？");
                    // The amount is fixed as text before the dialog opens, so the token and the
                    // request carry exactly the figure shown, e.g. 33.0 becomes "33.0".
                    final String money = String.valueOf(totalMoney);
                    // Builds catering_id and catering_count now, so the request sent on
                    // confirmation matches the cart at the moment the dialog opened.
                    getSelectCateringId();
                    /** 弹出对话框显示具体金额，确认之后调用接口进行支付扣款。 */
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("支付确认");
                    builder.setMessage("您本次一共消费 " + money + " 元，是否支付？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Token over the parameters in alphabetical order (card_num,
                            // catering_count, catering_id, from, money, service_id, user_id) with
                            // HttpApi.MD5KEY appended; the order and spelling must match the
                            // values sent below.
                            String md5 = MathUtil.MD5("card_num=" + mCardNum + "&catering_count=" + catering_count + "&catering_id=" + catering_id + "&from=app" + "&money=" + money + "&service_id=" + service_id + "&user_id=" + user_id + HttpApi.MD5KEY);
                            Log.d(TAG, "commitOrder catering_id:" + catering_id + ",catering_count:" + catering_count + ",service_id:" + service_id + ",user_id:" + user_id + ",card_num:" + mCardNum);
                            //使用OKhttp进行网络请求
                            OkHttpUtils.get().url(HttpApi.BUY_CATERING_FOR_OLDMAN())
                                    .addParams("service_id", service_id)//服务商id
                                    .addParams("card_num", mCardNum)//卡号
                                    .addParams("user_id", user_id)//用户id
                                    .addParams("money", money)//金额
                                    .addParams("catering_id", catering_id)//菜品id,多个以逗号(,)隔开
                                    .addParams("catering_count", catering_count)//菜品数量,多个以逗号(,)隔开需与菜品id一一对应
                                    .addParams("token", md5)//token校验
                                    .addParams("from", "app")//来源
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d(TAG, "购买助餐类目消费 onError:" + e);
                                            ttsSpeak("网络错误，支付失败");
                                            AppContext.showToast("网络错误，支付失败");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                Log.d(TAG, "购买助餐类目消费:" + json.toString());
                                                if (json.getInt("code") == 200) {
                                                    ttsSpeak("消费成功");
                                                    // After success the card is dropped and the cart
                                                    // emptied, so the next customer has to present their
                                                    // own card.
                                                    mCardNum = "";
                                                    mTvName.setText("请刷卡或扫码");
                                                    mTvBalance.setText("");
                                                    clearCart();
                                                } else {
                                                    // A rejected payment also drops the card, so the
                                                    // card has to be read again before a retry.
                                                    mCardNum = "";
                                                    ttsSpeak(json.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                    builder.show();

                } else {
                    ttsSpeak("请先刷卡或扫码");
                    AppContext.showToast("请先刷卡或扫码");
                }
            } else {
                ttsSpeak("您尚未点餐");
                AppContext.showToast("您尚未点餐");
            }
        } else {
            ttsSpeak(getString(R.string.no_network));
            AppContext.showToast(getString(R.string.no_network));
        }
    }

    private void getSelectCateringId() {
        catering_id = "";
        catering_count = "";
        // SparseArray.valueAt walks the keys in ascending order, so ids and counts stay paired.
        // Example: dish 12 with count 2 and dish 30 with count 1 give "12,30" and "2,1"; an empty
        // cart gives two empty strings.
        for (int i = 0; i < selectedList.size(); i++) {
            MealKindsBean.DataBean.ChildBean childbean = selectedList.valueAt(i);
            if (i > 0) {
                catering_id += ",";
                catering_count += ",";
            }
            catering_id += childbean.getId();
            catering_count += childbean.getCount();
        }
        Log.d(TAG, "getSelectCateringId : " + catering_id + ",catering_count:" + catering_count);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_history, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_history:
                // The history screen is opened only while a network connection is present.
                if (NetUtil.isNetworkConnected(this)) {
                    Intent intent = new Intent(this, MealHistoryActivity.class);
                    startActivity(intent);
                } else {
                    AppContext.showToast(getString(R.string.no_network));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent messageEvent) {

        Log.d(TAG, "onMainThread: " + messageEvent.qrresult);
        // A non-empty QR result is used directly as the card id, while NFC tags go through
        // get10CardNumber first.
        if (!TextUtils.isEmpty(messageEvent.qrresult)) {

            try {
                Card_id=messageEvent.qrresult;

                getBalance();

            } catch (Exception e) {
                AppContext.showToast("请扫星辰加密二维码");
            }
        }
    }


    /**
     * ListView 中的按钮父组件把 id 传给 Activity ，然后从 SparseArray 中得到该
     * 点餐项的数量
     */
    public int getSelectedItemCountById(int id) {
        // A dish that is not in the cart counts as 0.
        mealGoodsBean = selectedList.get(id);
        if (mealGoodsBean == null)
            return 0;
        else
            return mealGoodsBean.getCount();
    }

    /**
     * ListView 中的按钮父组件把 id,点击动作等信息传给 Activity ，
     * Activity 往 SparseArray 中添加或减少 child 点餐项
     *
     * @param idtype 点击“加" 还是”减"
     * 进一步通过 updateTotal 更新 UI
     */
    public void handlerCarNum(int idtype, MealKindsBean.DataBean.ChildBean sid, boolean refresh) {
        //sid id,type 加或减
        Log.d(TAG, "handlerCarNum selectedList " + selectedList);
        // idtype 0 removes one portion and idtype 1 adds one; any other value changes nothing but
        // still refreshes the totals.
        if (idtype == 0) {
            MealKindsBean.DataBean.ChildBean selected = selectedList.get(Integer.valueOf(sid.getId()));
            if (selected != null) {
                // The count is checked on the stored bean but changed on the bean passed in; a
                // dish at count 1 is set to 0 and taken out of the cart, so no entry ever stays at
                // count 0.
                if (selected.getCount() < 2) {
                    sid.setCount(0);
                    selectedList.remove(Integer.valueOf(sid.getId()));
                } else {
                    sid.setCount(sid.getCount() - 1);
                }
            }
        } else if (idtype == 1) {

            MealKindsBean.DataBean.ChildBean selected = selectedList.get(Integer.valueOf(sid.getId()));
            // The first add puts the bean itself into the cart at count 1, and later adds only
            // raise its count.
            if (selected == null) {
                sid.setCount(1);
                selectedList.append(Integer.valueOf(sid.getId()), sid);
            } else {
                sid.setCount(sid.getCount() + 1);
            }
        }
        updateTotal(refresh);
    }

    /** 通过 SparseArray 计算数量和总价，刷新 UI */
    private void updateTotal(boolean refresh) {

        int count = 0;
        // allnumber is the number of distinct dishes, while count sums their quantities, e.g. two
        // of one dish and one of another give allnumber 2 and count 3.
        int allnumber = selectedList.size();
        totalMoney = 0.0;
        for (int i = 0; i < allnumber; i++) {
            MealKindsBean.DataBean.ChildBean childbean = selectedList.valueAt(i);
            count += childbean.getCount();
            String priceString;
            // Promoted dishes ("1") are charged their discount price and all others their normal
            // price.
            if (childbean.getIs_promote().equals("1")) { //是促销
                priceString = childbean.getDiscount_price();
            } else {
                priceString = childbean.getPrice();
            }
            // The sum is done in BigDecimal to avoid binary rounding drift. Example: "12.50" × 2
            // plus a promoted "8" × 1 gives 33.0, shown as "￥33.0".
            totalMoney = BigDecimal.valueOf(totalMoney).add(new BigDecimal(priceString).multiply(BigDecimal.valueOf(childbean.getCount()))).doubleValue();
        }

        mTvTotalMoney.setText("￥" + totalMoney);
        // The quantity badge is hidden when the cart is empty.
        if (count < 1) {
            mTvPointAccount.setVisibility(View.GONE);
        } else {
            mTvPointAccount.setVisibility(View.VISIBLE);
        }
        mTvPointAccount.setText(String.valueOf(count));
        // Each adapter may not exist yet (the cart sheet is built only when first opened), hence
        // the null checks.
        if (mealCartAdapter != null)
            mealCartAdapter.notifyDataSetChanged();
        if (mMealGoodsAdapter != null)
            mMealGoodsAdapter.notifyDataSetChanged();
        if (mealCategoryAdapter != null)
            mealCategoryAdapter.notifyDataSetChanged();
        // An open cart sheet is closed as soon as the last dish is removed.
        if (bottomSheetLayout.isSheetShowing() && (selectedList.size() < 1)) {
            bottomSheetLayout.dismissSheet();
        }
    }

    private View bottomSheet;


    @OnClick({R.id.ll_shopcar, R.id.tv_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_shopcar:
                showBottomSheet();
                break;
            case R.id.tv_pay:
                commitOrder();
                break;
        }
    }

    private void showBottomSheet() {
        // A fresh sheet view and cart adapter are built on every tap, even when the tap only
        // closes the sheet; mealCartAdapter always points at the newest one.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    private View createBottomSheetView() {
        // The decor view is passed only so the inflated root gets layout parameters; attachToRoot
        // is false, so the sheet layout adds it itself.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getWindow().getDecorView(), false);

        CustomListView lv_product = (CustomListView) view.findViewById(R.id.lv_product);
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
            }
        });
        // The cart adapter reads selectedList directly, so updateTotal's notifyDataSetChanged is
        // enough to redraw it.
        mealCartAdapter = new MealCartAdapter(this, mMealGoodsAdapter, selectedList);
        lv_product.setAdapter(mealCartAdapter);
        return view;
    }

    /**
     * 清空手推车
     */
    public void clearCart() {

        // An empty cart only shows a toast and leaves the lists untouched.
        if (selectedList != null && selectedList.size() > 0) {
            selectedList.clear();
            mealDetailList.clear();
            if (mMealKindsBean.getData().size() > 0) {
                for (int i = 0; i < mMealKindsBean.getData().size(); i++) {
                    // Every dish in every category is reset to 0, not just the ones in the cart,
                    // so no adapter still shows a stale count.
                    for (int j = 0; j < mMealKindsBean.getData().get(i).getChild().size(); j++) {
                        mMealKindsBean.getData().get(i).getChild().get(j).setCount(0);
                    }
                    // While walking the categories, category 0's dishes are copied back into
                    // mealDetailList, matching the category 0 selection set just below.
                    if (i == 0) {
                        Log.d(TAG, "返回一级列表下二级列表:" + mMealKindsBean.getData().get(0).getChild().size());
                        for (int j = 0; j < mMealKindsBean.getData().get(0).getChild().size(); j++) {
                            mealDetailList.add(mMealKindsBean.getData().get(0).getChild().get(j));
                        }
                    }
                }
                mealCategoryAdapter.setSelectPosition(0);
                mealCategoryAdapter.notifyDataSetChanged();
                mMealGoodsAdapter.notifyDataSetChanged();
            }
            // Recomputes the now-zero totals, hides the badge and closes the cart sheet.
            updateTotal(true);
        } else {
            AppContext.showToast("购物车为空");
        }
    }

    private ViewGroup anim_mask_layout;

    /**
     * 需要动画层
     *
     * @param view 动画小球
     * @param startLocation 起始动画的坐标
     */
    public void setAnim(final View view, int[] startLocation) {
        anim_mask_layout = null;
        // A new full-screen overlay is added to the decor view on each call, and the ball view is
        // placed inside it.
        anim_mask_layout = createAnimLayout();

        anim_mask_layout.addView(view);//把动画小球添加到动画层
        final View v = addViewToAnimLayout(anim_mask_layout, view, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X，Y坐标
        // The end point is taken from the cart text view's position in window coordinates, the
        // same coordinate space as startLocation.
        mTvCar.getLocationInWindow(endLocation);

        // 计算位移
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        // endX moves the ball left by its start x minus 40 pixels; endY is the vertical distance
        // from the start point down to the cart text view.
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        // X moves at a constant speed while Y accelerates, which together give a falling curve
        // toward the cart.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationY.setFillAfter(true);

        // AnimationSet(false) lets each translation keep its own interpolator; the 800 ms duration
        // set below applies to both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        v.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The ball is hidden at the end because the set does not keep its final position.
                view.setVisibility(View.GONE);
            }
        });

    }

    /**
     * @return 创建动画层
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        // A transparent, full-size LinearLayout over the window, so margins on its child map to
        // window coordinates.
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // A fixed id is given to the overlay layer.
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 设置动画小球在动画层中的位置
     *
     * @param vg 动画层
     * @param view 要移动的 view
     * @param location view 的坐标
     * @return 得到移动的小球的view
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The start coordinates become left and top margins, which places the ball at its starting
        // point inside the overlay.
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

}
