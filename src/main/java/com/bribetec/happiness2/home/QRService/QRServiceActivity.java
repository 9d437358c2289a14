/*
 * A two-level picker of service items that ends an order once the right QR code is scanned.
 * Categories are fetched with par_id 0, and the first one's items load automatically; item lists
 * are then fetched per category id and cached in serviceItemList. Each picked item appends its
 * name to tvService and its short description to item_abbr. The end-service button requests a
 * one-shot location fix and opens QRActivity, whose result comes back through EventBus to
 * onMainThread. There it is Base64-decoded, XXTEA-decrypted and parsed as JSON. Its id_card must
 * equal the intent's id_card, and after a range check and a confirmation dialog the end-order
 * request is posted.
 */
package com.bribetec.happiness2.home.QRService;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.MessageEvent;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.utils.XXTEA;
import com.bribetec.happiness2.basic.views.QRActivity;
import com.bribetec.happiness2.home.bed.NewBedOrderActivity;
import com.bribetec.happiness2.home.Service.QRGPSService;
import com.bribetec.happiness2.home.Service.QRService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QRServiceActivity extends AppCompatActivity {

    static final String TAG = "QRServiceActivity";
    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.rv_item)
    RecyclerView mRvItem;
    @BindView(R.id.bt_end_service)
    Button mBtEndService;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.bt_reselection)
    Button btReselection;

    /**
     * Shows the top-level categories; a click selects one and loads its items into
     * mQrServiceAdapter.
     */
    QrFatherServieAdapter fatherServieAdapter;
    QrServiceAdapter mQrServiceAdapter;
    AppContext ac = AppContext.getInstance();

    /**
     * Categories from the par_id 0 request, indexed by the clicked position to find the category
     * id.
     */
    List<QRService> serviceCatoryList;
    /**
     * Item lists keyed by category id, created on the first non-zero request. A non-200 reply is
     * cached as an empty list, so that category is not requested again while this activity lives.
     */
    Map<Integer, List<QRService>> serviceItemList;

    /**
     * Both stay null until the first pick. serviceItem joins names with a full-width comma for
     * display, and item_abbr joins short descriptions with an ASCII comma for the request.
     */
    String serviceItem,item_abbr;
    String note;

    /**
     * Set from the scanned code's order_type. Before any scan, string concatenation sends the text
     * "null" as service_type.
     */
    String serviceType;

    /**
     * Intent extras read in onCreate and used only when finishing the order; ids may be null and
     * is then sent as an empty photo_id.
     */
    String order_id, id_card, oldmanLo, oldmanLa, ids;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 marks a successful fix; failed fixes leave the previous AppContext
            // values in place.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Log.d(TAG, "onLocationChanged: " + aMapLocation);
                    // Stored in static AppContext fields, which finishOrder reads when it builds
                    // the end-order request.
                    AppContext.la = String.valueOf(aMapLocation.getLatitude());
                    AppContext.lo = String.valueOf(aMapLocation.getLongitude());
                    AppContext.gpsAddress = aMapLocation.getAddress();
                    Log.d(TAG, "la: " + AppContext.la);
                    Log.d(TAG, "lo: " + AppContext.lo);
                    Log.d(TAG, "gpsAddress: " + AppContext.gpsAddress);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrservice);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Registration lets scan results posted as MessageEvent reach onMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mLocationOption = new AMapLocationClientOption();
        // One-shot mode: each startLocation call yields a single fix, requested anew on every
        // end-service press.
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);

        // Runs before initListAdapter but is safe: par_id 0 skips the cache branch, and the
        // adapters are only touched in the asynchronous response.
        getServiceContent(0);
        initView();
        initListAdapter();

        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        Log.d(TAG, "order_id: " + order_id);

        id_card = intent.getStringExtra("id_card");
        Log.d(TAG, "id_card: " + id_card);

        oldmanLo = intent.getStringExtra("oldmanLo");
        Log.d(TAG, "oldmanLo: " + oldmanLo);

        oldmanLa = intent.getStringExtra("oldmanLa");
        Log.d(TAG, "oldmanLa: " + oldmanLa);

        ids = intent.getStringExtra("ids");
        Log.d(TAG, "ids: " + ids);

    }

    private void initView() {
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvItem.setLayoutManager(new LinearLayoutManager(this));
        mRvItem.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mBtEndService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started before the selection check, so a fix is requested even when the press is
                // rejected. It arrives asynchronously, so the end-order request may carry an
                // earlier fix.
                mLocationClient.startLocation();

                // A null item_abbr means nothing is picked yet, or the reselect button cleared the
                // picks.
                if (item_abbr==null){
                    AppContext.showToast("请选择服务项目");
                    return;
                }

                qr();
            }
        });

        btReselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both accumulators to null makes the next pick start a fresh list
                // instead of appending to the old one.
                tvService.setText("");
                serviceItem = null;
                item_abbr = null;
            }
        });
    }

    private void qr() {
        // The scan result is not returned through onActivityResult; it arrives as a MessageEvent.
        startActivity(new Intent(this,QRActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(MessageEvent event) {
        // Events without a QR result are ignored. Any Base64, decryption, JSON or missing-key
        // failure falls into the catch, which shows a toast asking for an encrypted code.
        if (!TextUtils.isEmpty(event.qrresult)){
            Log.d(TAG, "onMainThread: "+event.qrresult);
            try {
                Log.d(TAG, "onMainThread: "+XXTEA.decryptToString(Base64.decode(event.qrresult),"YOUR_XXTEA_KEY"));
                JSONObject jsonObject = new JSONObject(XXTEA.decryptToString(Base64.decode(event.qrresult),"YOUR_XXTEA_KEY"));
                Log.d(TAG, "onMainThread: "+jsonObject);
                // Kept for later category requests; getServiceContent sends it as service_type.
                serviceType = jsonObject.getString("order_type");
                String oldmanId = jsonObject.getString("id_card");
                Log.d(TAG, "老人账号"+oldmanId);
                finishOrder(oldmanId);
            }catch (Exception e){
                AppContext.showToast("请扫明远加密二维码");
            }
        }
    }

    private void finishOrder(String oldmanId) {
        // The scanned id_card must match the one this order was opened with; a null intent id_card
        // always counts as a mismatch.
        if (oldmanId.equals(id_card)){
            // When isNotInRange reports true, no dialog is shown here.
            if (NewBedOrderActivity.isNotInRange(this, oldmanLa, oldmanLo)) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(QRServiceActivity.this);
            builder.setTitle("确认完成订单？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PostFormBuilder post = OkHttpUtils.post();
                    // note is always sent empty; lon and lat are whatever the location listener
                    // last stored.
                    post.url(HttpApi.SELECT_END_ORDER())
                            .params(MathUtil.getParams("from=app","order_id=" + order_id, "item_abbrs=" + item_abbr, "photo_id=" + (ids == null ? "" : ids), "note=", "lon=" + AppContext.lo, "lat=" + AppContext.la))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            AppContext.showToast("连接网络失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code 200 closes this screen and QRServiceDetailActivity,
                                // but the server's msg is shown as a toast either way.
                                if (jsonObject.getInt("code") == 200) {
                                    finish();
                                    AppContext.destoryActivity("QRServiceDetailActivity");
                                    // the ended order's GPS trail stops, as on the other finish paths
                                    startService(new Intent(QRServiceActivity.this, QRGPSService.class).putExtra("type", "remove").putExtra("id", order_id));
                                }
                                AppContext.showToast(jsonObject.getString("msg"));
                            } catch (JSONException e) {
                                // An unparsable reply only prints a stack trace; no toast is
                                // shown.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        }else {
            AppContext.showToast("二维码错误");
        }
    }

    private void initListAdapter() {
        //大类列表
        fatherServieAdapter = new QrFatherServieAdapter(QRServiceActivity.this);
        mRvCategory.setAdapter(fatherServieAdapter);
        fatherServieAdapter.setOnItemClickLitener(new QrFatherServieAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Highlights the row, then loads that category's items from the cache or the
                // server.
                fatherServieAdapter.setSelectPosition(position);
                getServiceContent(serviceCatoryList.get(position).getId());
            }
        });
        //服务项目列表
        mQrServiceAdapter = new QrServiceAdapter(QRServiceActivity.this);

        mRvItem.setAdapter(mQrServiceAdapter);

        mQrServiceAdapter.setOnItemClickLitener(new QrServiceAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(QRService QRService) {
                // The check is a substring test on the shown text, so an item whose name is
                // contained in an already picked name is also rejected; for example, with "Bath
                // care" picked, "Bath" is refused.
                if (tvService.getText().toString().contains(QRService.getItem_name())){
                    AppContext.showToast("请勿重复选择");
                }else {
                    // Example: serviceItem null, pick "X" gives "null，X", which the replace turns
                    // into "X"; picking "Y" then gives "X，Y". item_abbr grows the same way, e.g.
                    // "a" then "a,b".
                    serviceItem = (serviceItem + "，" + QRService.getItem_name()).replace("null，", "");
                    tvService.setText(serviceItem);

                    item_abbr = (item_abbr + "," + QRService.getShort_description()).replace("null,","");

                    Log.d(TAG, "item_abbr: "+item_abbr);
                }
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void getServiceContent(final int par_id) {

        // Categories (par_id 0) are never cached; each call with 0 requests them again.
        if (par_id != 0) {
            if (serviceItemList == null) {
                serviceItemList = new HashMap<>();
            }
            if (serviceItemList.keySet().contains(par_id)) {
                // A cache hit fills the item list without a network call and returns early.
                mQrServiceAdapter.update(serviceItemList.get(par_id));
                return;
            }

        }


        PostFormBuilder post = OkHttpUtils.post();
        post.url(HttpApi.QR_GET_SERVICE())
                .params(MathUtil.getParams("from=app","service_type=" + serviceType, "par_id=" + par_id, "service_id=" + ac.getProperty("user.service_id")))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; both lists keep their current contents.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + jsonObject);

                    List<QRService> list = new ArrayList<>();

                    // Without code 200 the list stays empty, so the adapter is cleared and, for a
                    // category, the empty list is cached.
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<QRService>>() {}.getType();
                        list = gson.fromJson(jsonObject.get("data").toString(), listType);
                    }

                    if (par_id == 0) {

                        serviceCatoryList = list;
                        fatherServieAdapter.update(serviceCatoryList);
                        // nothing to load items for when no category came back
                        if (list != null && !list.isEmpty()) {
                            Log.d(TAG, "onResponse: " + list.get(0).getId());
                            Log.d(TAG, "onResponse: " + list.get(0).getItem_name());
                            // Auto-loads the first category's items; the category adapter's
                            // selected position is not changed here.
                            getServiceContent(list.get(0).getId());
                        }
                    } else {
                        serviceItemList.put(par_id, list);
                        mQrServiceAdapter.update(list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The client is created in onCreate, but the null check keeps a second teardown from
        // failing.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
