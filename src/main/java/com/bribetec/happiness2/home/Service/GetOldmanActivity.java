/*
 * Places a QR-service order for an elder. Four spinners form a cascade: the province picker is
 * filled from GET_STREET with the children of area "0", and a pick in any picker reloads the next
 * one with that entry's children. Picking a street fetches its elders and opens a dialog; the
 * chosen elder's name, phone, type and street fill the card. Meanwhile QR_GET_SERVICE supplies the
 * categories and then the items of the chosen category. Tapping an item once an elder is chosen
 * asks for confirmation and posts ADD_ORDER_BY_IDCARD. On code 200 it starts QRGPSService with
 * type "add" and the new order_id, then closes the screen.
 */
package com.bribetec.happiness2.home.Service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a QR-service order: pick the elder by province, city, district and street (the street's
 * elders are offered in a list), then the service category and the item; the order is added for
 * the elder's ID card and its GPS trail starts.
 */
public class GetOldmanActivity extends AppCompatActivity {
    static final String TAG = "GetOldmanActivity";
    @BindView(R.id.rv_category)
    RecyclerView mRvCategory;
    @BindView(R.id.rv_item)
    RecyclerView mRvItem;
    @BindView(R.id.sp_province)
    Spinner spProvince;
    @BindView(R.id.sp_city)
    Spinner spCity;
    @BindView(R.id.sp_area)
    Spinner spArea;
    @BindView(R.id.sp_jiedao)
    Spinner mSpJiedao;
    @BindView(R.id.tv_oldman_name)
    TextView mTvOldmanName;
    @BindView(R.id.tv_last_area)
    TextView mTvLastArea;
    @BindView(R.id.tv_oldman_phone)
    TextView mTvOldmanPhone;
    @BindView(R.id.tv_oldman_type)
    TextView mTvOldmanType;
    @BindView(R.id.bt_oldman_status)
    Button mBtOldmanStatus;
    @BindView(R.id.bt_edit_oldman_phone)
    Button mBtEditOldmanPhone;
    @BindView(R.id.cv_oldman)
    CardView mCvOldman;

    AppContext ac = AppContext.getInstance();
    QrFatherServieAdapter fatherServieAdapter;
    QrServiceAdapter serviceAdapter;
    /**
     * Replaced by each par_id 0 answer; category click positions index into it, so it has to match
     * what fatherServieAdapter shows.
     */
    List<QRService> categories = new ArrayList<>();
    /**
     * Elders of the chosen street as raw JSON objects; emptied on every street pick, so
     * chooseOldman refuses until the new list arrives.
     */
    List<JSONObject> oldmans = new ArrayList<>();
    /**
     * Elder picked in the dialog; while it is null, addOrder refuses to run.
     */
    JSONObject oldman;
    String streetName;
    /**
     * Id of the latest street pick; getOldmans drops any answer for a different street.
     */
    String chosenStreetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_oldman);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvCategory.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvItem.setLayoutManager(new LinearLayoutManager(this));
        mRvItem.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        fatherServieAdapter = new QrFatherServieAdapter(this);
        mRvCategory.setAdapter(fatherServieAdapter);
        fatherServieAdapter.setOnItemClickLitener(new QrFatherServieAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped row, then loads the items whose parent is that category's id.
                fatherServieAdapter.setSelectPosition(position);
                getItems(categories.get(position).getId());
            }
        });
        serviceAdapter = new QrServiceAdapter(this);
        mRvItem.setAdapter(serviceAdapter);
        serviceAdapter.setOnItemClickLitener(new QrServiceAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(QRService item) {
                addOrder(item);
            }
        });
        mCvOldman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the elder card reopens the choice dialog for the street already loaded.
                chooseOldman();
            }
        });

        // Each picker loads the children of the one before it; the street lists its elders.
        loadAreas("0", spProvince, spCity);
        // The lower pickers start with a null parent: only their listener and an empty list are
        // set, and their data arrives once the picker above them selects an entry.
        loadAreas(null, spCity, spArea);
        loadAreas(null, spArea, mSpJiedao);
        // The street picker has no next picker, so its selection fetches elders instead of areas.
        loadAreas(null, mSpJiedao, null);
        // par_id 0 asks for the categories; their answer goes on to load the first category's
        // items.
        getItems(0);
    }

    /**
     * Fills the picker with the children of parentId (none when null); choosing one loads the
     * next picker, or on the street the street's elders.
     */
    private void loadAreas(String parentId, final Spinner spinner, final Spinner next) {
        // Holds [id, name] pairs in the order of the names shown, so a spinner position indexes
        // both.
        final List<String[]> areas = new ArrayList<>();
        // The tag marks the current load: every call stores a fresh list here, and the response
        // callback compares against it to drop answers from an earlier load.
        spinner.setTag(areas);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (next != null) {
                    // Picks the picker after next by identity: city leads to area, area to street,
                    // street to none. E.g. a province chosen at position 2 loads spCity with
                    // areas.get(2)[0] and hands it spArea as its next picker.
                    loadAreas(areas.get(position)[0], next, next == spCity ? spArea : next == spArea ? mSpJiedao : null);
                } else {
                    // Entry [1] is the name shown on the elder card; entry [0] is the street id
                    // sent to the server.
                    streetName = areas.get(position)[1];
                    chosenStreetId = areas.get(position)[0];
                    // Cleared before the request, so a card tap during the fetch reports that no
                    // street is chosen yet.
                    oldmans.clear();
                    getOldmans(areas.get(position)[0]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // An empty adapter clears the old entries at once, while the request runs or for good when
        // there is no parent.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>()));
        if (parentId == null) {
            return;
        }
        // GET_STREET serves every level of the cascade, with area_id as the parent whose children
        // are wanted.
        OkHttpUtils.post()
                .url(HttpApi.GET_STREET())
                .params(MathUtil.getParams("from=app", "area_id=" + parentId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast("网络错误：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A late answer for a picker that has since been reloaded is dropped.
                        if (spinner.getTag() != areas) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") != 200) {
                                AppContext.showToast(object.getString("msg"));
                                return;
                            }
                            JSONArray data = object.getJSONArray("data");
                            List<String> names = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject area = data.getJSONObject(i);
                                areas.add(new String[]{area.getString("id"), area.getString("name")});
                                names.add(area.getString("name"));
                            }
                            // Setting a non-empty adapter selects its first entry and the spinner
                            // reports that selection, so each level loads the next one down to the
                            // first street without a tap.
                            spinner.setAdapter(new ArrayAdapter<>(GetOldmanActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getOldmans(final String streetId) {
        // Asks for the elders of this street that are visible to the signed-in user.
        OkHttpUtils.post()
                .url(HttpApi.GET_OLD_MAN_LIST())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"), "street_id=" + streetId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppContext.showToast("网络错误：" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A late answer for a street no longer chosen is dropped.
                        if (!streetId.equals(chosenStreetId)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") != 200) {
                                AppContext.showToast(object.getString("msg"));
                                return;
                            }
                            JSONArray data = object.getJSONArray("data");
                            // Emptied again before filling, so a repeated answer for the same
                            // street does not double the list.
                            oldmans.clear();
                            for (int i = 0; i < data.length(); i++) {
                                oldmans.add(data.getJSONObject(i));
                            }
                            if (oldmans.isEmpty()) {
                                AppContext.showToast("该街道没有老人");
                            } else {
                                // With elders found, the choice dialog opens without a tap on the
                                // card.
                                chooseOldman();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** Offers the street's elders; the chosen one fills the card. */
    private void chooseOldman() {
        // Covers both a street not yet picked and a street whose list has not arrived or came back
        // empty.
        if (oldmans.isEmpty()) {
            AppContext.showToast("请先选择街道");
            return;
        }
        String[] names = new String[oldmans.size()];
        for (int i = 0; i < names.length; i++) {
            // optString returns "" for a missing name, so every elder still gets a row in the
            // dialog.
            names[i] = oldmans.get(i).optString("name");
        }
        new AlertDialog.Builder(this)
                .setTitle("选择老人")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, and rows follow the order of oldmans.
                        oldman = oldmans.get(which);
                        mTvOldmanName.setText(oldman.optString("name"));
                        mTvOldmanPhone.setText(oldman.optString("phone"));
                        mTvOldmanType.setText(oldman.optString("oldman_type"));
                        mTvLastArea.setText(streetName);
                    }
                })
                .show();
    }

    /** par_id 0 lists the categories (and loads the first one's items); any other its items. */
    private void getItems(final int parId) {
        OkHttpUtils.post()
                .url(HttpApi.QR_GET_SERVICE())
                .params(MathUtil.getParams("from=app", "par_id=" + parId, "service_id=" + ac.getProperty("user.service_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") != 200) {
                                AppContext.showToast(object.getString("msg"));
                                return;
                            }
                            // Gson maps the data array to QRService objects by field name.
                            List<QRService> list = new Gson().fromJson(object.get("data").toString(), new TypeToken<List<QRService>>() {
                            }.getType());
                            // par_id 0 answers fill the category list and chain a load of the
                            // first category's items; any other answer replaces the item list.
                            if (parId == 0) {
                                categories = list;
                                fatherServieAdapter.update(categories);
                                if (!list.isEmpty()) {
                                    getItems(list.get(0).getId());
                                }
                            } else {
                                serviceAdapter.update(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void addOrder(final QRService item) {
        // An order needs a chosen elder, because it is keyed by that elder's id_card.
        if (oldman == null) {
            AppContext.showToast("请先选择老人");
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("新增订单")
                .setMessage("为" + oldman.optString("name") + "新增" + item.getItem_name() + "服务？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts the elder's ID card, the item's short description and the shared
                        // AppContext position for the new order.
                        OkHttpUtils.post()
                                .url(HttpApi.ADD_ORDER_BY_IDCARD())
                                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id"),
                                        "id_card=" + oldman.optString("id_card"), "item_abbr=" + item.getShort_description(),
                                        "lon=" + AppContext.lo, "lat=" + AppContext.la))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        AppContext.showToast("链接网络失败");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (json.getInt("code") == 200) {
                                                // On success the GPS service is started for the new
                                                // order_id before the screen closes; the server's
                                                // msg is shown whether or not the order was added.
                                                Intent intent = new Intent(GetOldmanActivity.this, QRGPSService.class);
                                                intent.putExtra("type", "add");
                                                intent.putExtra("id", json.getJSONObject("data").getString("order_id"));
                                                startService(intent);
                                                finish();
                                            }
                                            AppContext.showToast(json.getString("msg"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
