/*
 * Fills the form from the elder passed in, offers four region spinners and a one-shot location
 * lookup, and posts everything when submit is tapped. The location listener writes lat and lon,
 * and submit reads them later, so coordinates go out only if a fix arrived first; otherwise both
 * are sent empty. A 200 answer closes the screen; any other answer leaves the form open for
 * another try. onDestroy stops and frees the location client.
 */
package com.bribetec.happiness2.home.bed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import com.bribetec.happiness2.basic.bean.BedApply;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the information of an elder applying for a home care bed (extra "oldman", a BedApply
 * row): name, sex, id card, two phone numbers, the region, the address and the home's GPS fix,
 * and saves it with BED_COLLECT_INFOR.
 */
public class CollectInforActivity extends AppCompatActivity {
    static final String TAG = "CollectInforActivity";
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.rb_male)
    RadioButton mRbMale;
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;
    @BindView(R.id.et_id)
    EditText mEtId;
    @BindView(R.id.et_telnumber1)
    EditText mEtTelnumber1;
    @BindView(R.id.et_telnumber2)
    EditText mEtTelnumber2;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.sp_sheng)
    Spinner mSpSheng;
    @BindView(R.id.sp_shi)
    Spinner mSpShi;
    @BindView(R.id.sp_qu)
    Spinner mSpQu;
    @BindView(R.id.sp_jiedao)
    Spinner mSpJiedao;
    @BindView(R.id.bt_submit)
    Button mBtSubmit;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.ll_refresh_address)
    LinearLayout mLlRefreshAddress;
    /**
     * Read at submit time for the logged-in user's id.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Set once from the intent in onCreate; its id names the elder in the post.
     */
    BedApply.DataBean.ListBean oldman;
    AMapLocationClient mLocationClient;
    /**
     * Text coordinates of the last successful fix; empty until one arrives, and sent as they are.
     */
    String lat = "";
    String lon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_infor);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The activity expects the "oldman" extra: the next lines read its name and address
        // straight away.
        oldman = (BedApply.DataBean.ListBean) getIntent().getSerializableExtra("oldman");
        mEtName.setText(oldman.getOldman_name());
        mEtAddress.setText(oldman.getAddress());
        // Each spinner gets its own fixed list; choosing a province does not narrow the city,
        // district or street lists.
        region(mSpSheng, R.array.bed_provinces);
        region(mSpShi, R.array.bed_cities);
        region(mSpQu, R.array.bed_districts);
        region(mSpJiedao, R.array.bed_streets);

        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix per startLocation call, so each tap on the refresh row asks for a single new
        // position.
        option.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 is the library's success; on any error the fields keep their last
                // values and the address row keeps the loading text.
                if (location != null && location.getErrorCode() == 0) {
                    lat = String.valueOf(location.getLatitude());
                    lon = String.valueOf(location.getLongitude());
                    mTvAddress.setText(location.getAddress());
                }
            }
        });
        // Location starts only from this row, not when the screen opens.
        mLlRefreshAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvAddress.setText("正在获取地理位置…");
                mLocationClient.startLocation();
            }
        });
        mBtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void region(Spinner spinner, int array) {
        // The drop-down item layout is used for the closed spinner too.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(array)));
    }

    private void submit() {
        // Only name, id card and first phone are required; the second phone, address and
        // coordinates may be blank.
        if (TextUtils.isEmpty(mEtName.getText()) || TextUtils.isEmpty(mEtId.getText()) || TextUtils.isEmpty(mEtTelnumber1.getText())) {
            AppContext.showToast("请填写姓名、身份证号和联系电话");
            return;
        }
        // The form values go to MathUtil.getParams as key=value strings; sex is "2" only when the
        // female button is checked, so a form with neither button checked is sent as "1".
        OkHttpUtils.post().url(HttpApi.BED_COLLECT_INFOR())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id"),
                        "oldman_id=" + oldman.getOldman_id(),
                        "name=" + mEtName.getText(),
                        "sex=" + (mRbFemale.isChecked() ? "2" : "1"),
                        "id_card=" + mEtId.getText(),
                        "phone=" + mEtTelnumber1.getText(),
                        "urgent_phone=" + mEtTelnumber2.getText(),
                        "province=" + mSpSheng.getSelectedItem(),
                        "city=" + mSpShi.getSelectedItem(),
                        "area=" + mSpQu.getSelectedItem(),
                        "street=" + mSpJiedao.getSelectedItem(),
                        "address=" + mEtAddress.getText(),
                        "lon=" + lon,
                        "lat=" + lat))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "BED_COLLECT_INFOR onError: " + e);
                // The toast carries the exception text itself.
                AppContext.showToast("网络错误：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // The server's message is shown whatever the code, but only code 200 closes
                    // the form.
                    AppContext.showToast(jo.getString("msg"));
                    if (jo.getInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    // An answer that isn't JSON or lacks msg is only printed, with no toast.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stops any pending request and frees the client before the activity goes; the null
            // check covers a destroy before onCreate built it.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
