/*
 * Shows a list of oldmen fetched from the server for the current user and, on a tap, fetches that
 * oldman's camera and opens the player with it. onCreate sets up the toolbar and a vertical,
 * divided RecyclerView, then calls getoldman. getoldman posts the list request, and its callback
 * builds the adapter and attaches a click listener. That listener posts a second, per-oldman
 * request whose callback starts PlayActivity.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.YingShi.PlayActivity;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.BedOldman;
import com.bribetec.happiness2.basic.bean.Camera;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BedOldmanActivity extends AppCompatActivity {

    static final String TAG = "BedOldmanActivity";
    /**
     * Filled in by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.rv_oldman)
    RecyclerView mRvOldman;

    /**
     * Created only when the list response succeeds with at least one entry, so it stays null
     * otherwise.
     */
    BedOldmanAdapter mBedOldmanAdapter;

    AppContext ac = AppContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bed_oldman);

        // Must run after setContentView, or there are no views to bind, and before mRvOldman is
        // used below.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the previous line, so it is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mRvOldman.setLayoutManager(new LinearLayoutManager(this));
        mRvOldman.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Called last so the RecyclerView already has its layout manager when the callback sets
        // the adapter.
        getoldman();
    }

    private void getoldman() {
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(HttpApi.GET_OLDMAN_IN_BED());

        // The request carries the source tag, the current user's id read from AppContext and a
        // limit of 200 entries.
        builder.params(MathUtil.getParams("from=app",
                "user_id=" + ac.getProperty("user.user_id"),
                "limit=200"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is both logged and shown to the user as a toast.
                        Log.d(TAG, "onError: " + e);
                        AppContext.showToast("" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject joResult = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + joResult);
                            Log.d(TAG, "GET_OLDMAN_IN_BED onResponse: " + joResult);
                            // Only code 200 is parsed; any other code shows the server's msg text
                            // instead.
                            if (joResult.getInt("code") == 200) {
                                // The whole response is mapped onto BedOldman; the local is final
                                // so the click listener below can read the same list.
                                final BedOldman bedOldman = new Gson().fromJson(joResult.toString(), BedOldman.class);
                                // With an empty list no adapter is set, so the screen stays blank
                                // and no message is shown.
                                if (bedOldman.getData().getList().size() > 0) {
                                    mBedOldmanAdapter = new BedOldmanAdapter(bedOldman.getData().getList(), BedOldmanActivity.this);
                                    mRvOldman.setAdapter(mBedOldmanAdapter);
                                    // Tapping an entry fetches that oldman's camera and opens the player
                                    mBedOldmanAdapter.setOnItemClickLitener(new BedOldmanAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {

                                            // Each tap starts a new request, so repeated taps can
                                            // start several requests and open several players.
                                            PostFormBuilder builder = OkHttpUtils
                                                    .post()
                                                    .url(HttpApi.BED_GET_CAMERA());

                                            // position comes from the adapter, which holds this
                                            // same list, so it indexes the entry that was tapped.
                                            builder.params(MathUtil.getParams("from=app",
                                                    "oldman_id=" + bedOldman.getData().getList().get(position).getOldman_id()))
                                                    .build()
                                                    .execute(new StringCallback() {

                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            // A failure here is only logged, with no toast, so
                                                            // the tap shows no visible result.
                                                            Log.d(TAG, "onError: " + e);
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {
                                                            try {
                                                                JSONObject joResult = new JSONObject(response);
                                                                Log.d(TAG, "onResponse: " + joResult);
                                                                if (joResult.getInt("code") == 200) {
                                                                    // The Camera is passed as an Intent extra, so it
                                                                    // must be Serializable or Parcelable for putExtra to
                                                                    // accept it.
                                                                    Camera camera = new Gson().fromJson(joResult.toString(), Camera.class);
                                                                    Intent player = new Intent(BedOldmanActivity.this, PlayActivity.class);
                                                                    player.putExtra("camera", camera);
                                                                    startActivity(player);
                                                                } else {
                                                                    AppContext.showToast(joResult.getString("msg"));
                                                                }
                                                            } catch (JSONException e) {
                                                                // Malformed JSON or a missing code or msg field is
                                                                // only printed; the user sees nothing.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            } else {
                                AppContext.showToast(joResult.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shown by setDisplayHomeAsUpEnabled acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every item, including home, still goes on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

}
