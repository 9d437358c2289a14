/*
 * Shows the list of bed applicants for the logged-in user and sends each row's pending step to its
 * own screen. Each resume posts the user id to the apply-status endpoint, maps the reply onto
 * BedApply with Gson, and puts a new BedApplyAdapter on the RecyclerView. The adapter reports a
 * tapped step as one of three Chinese labels plus that row's record. The listener set here maps
 * each label to the collection, signing or reform activity and passes the record as the "oldman"
 * extra.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedApply;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BedApplyActivity extends AppCompatActivity {
    static final String TAG = "BedApplyActivity";
    @BindView(R.id.rv_bed_apply)
    RecyclerView mRvBedApply;
    /**
     * Application-wide singleton, read here for the stored user id that each request sends.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Replaced by a new adapter on every non-empty reply rather than updated in place.
     */
    BedApplyAdapter mBedApplyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_apply);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRvBedApply.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the list each time the screen comes
        // back into view, such as after returning from a step screen, so rows reflect the server's
        // current state.
        getApplyList();
    }

    private void getApplyList() {
        PostFormBuilder builder = OkHttpUtils.post().url(HttpApi.BED_OLDMAN_APPLY_STATUS());
        builder.params(MathUtil.getParams("from=app",
                "user_id=" + ac.getProperty("user.user_id"))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged, and whatever the list showed before stays on
                // screen.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + json);
                    // A missing "code" key throws JSONException and lands in the catch below. Any
                    // code other than 200 shows the server's "msg" instead.
                    if (json.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // The parsed JSONObject is turned back into a string so that Gson can map
                        // the whole reply onto BedApply.
                        BedApply bedApply = gson.fromJson(json.toString(), BedApply.class);
                        // An empty list toasts and clears any adapter set by an earlier fetch,
                        // so no earlier rows stay on screen.
                        if (bedApply.getData().getList().size() > 0) {
                            Log.d(TAG, "onResponse: ");
                            mBedApplyAdapter = new BedApplyAdapter(bedApply.getData().getList(), BedApplyActivity.this);
                            mRvBedApply.setAdapter(mBedApplyAdapter);
                            // The listener is set after setAdapter. This works because the adapter
                            // reads the listener only when a row is tapped.
                            mBedApplyAdapter.setOnItemClickLitener(new BedApplyAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(String status, BedApply.DataBean.ListBean oldman) {
                                    // These labels must match the literals BedApplyAdapter passes.
                                    // A label with no case here is ignored.
                                    switch (status) {
                                        case "采集":
                                            Intent intent1 = new Intent(BedApplyActivity.this, CollectInforActivity.class);
                                            // ListBean must be Serializable or Parcelable for this
                                            // putExtra overload to compile. All three target
                                            // screens receive the record under the same "oldman"
                                            // key.
                                            intent1.putExtra("oldman", oldman);
                                            startActivity(intent1);
                                            break;
                                        case "签约":
                                            Intent intent2 = new Intent(BedApplyActivity.this, BedSignActivity.class);
                                            intent2.putExtra("oldman", oldman);
                                            startActivity(intent2);
                                            break;
                                        case "改造":
                                            Intent intent3 = new Intent(BedApplyActivity.this, ReformActivity.class);
                                            intent3.putExtra("oldman", oldman);
                                            startActivity(intent3);
                                            break;
                                    }
                                }
                            });
                        } else {
                            mRvBedApply.setAdapter(null);
                            AppContext.showToast("暂时没有人申请床位");
                        }
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the screen keeps its previous contents
                    // and no toast appears.
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back. The event still goes to the superclass, and its
        // result is what this method returns.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
