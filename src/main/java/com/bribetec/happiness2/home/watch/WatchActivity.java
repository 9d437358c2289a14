/*
 * Shows where each elder's watch was last seen on an AMap 2D map, and lets the user inspect one
 * elder. All requests go through post, which passes only code 200 replies on to an Answer.
 * loadPositions fills the list and draws one marker per elder. Tapping an elder runs select, which
 * redraws the map around that elder's latest position and then fetches and draws the saved
 * enclosure circle. track adds that elder's polyline on top of the current map. setEnclosure saves
 * a new radius around the latest position and then runs select again to redraw.
 */
package com.bribetec.happiness2.home.watch;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 手表定位: the service's elders at their watches' last positions on the 2D map. A tapped elder
 * shows the watch's latest position and its enclosure (电子围栏); the track draws the watch's
 * positions, and the enclosure is set around the latest position with a radius in metres.
 */
public class WatchActivity extends AppCompatActivity {
    private static final String TAG = "WatchActivity";
    private MapView mMapView;
    private AMap aMap;
    private TextView tvInfo;
    /**
     * The elders from the last loadPositions reply. A list row's position indexes this list,
     * because rows is filled in the same loop.
     */
    private final List<JSONObject> oldmen = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The elder last tapped. oldmanId reads from it, and track and setEnclosure refuse to run
     * while it is null.
     */
    private JSONObject selected;
    /**
     * Latest position returned for the selected elder. It is the centre used when saving a new
     * enclosure.
     */
    private LatLng latest;

    /** What is done with a reply of code 200; another code shows the reply's message. */
    private interface Answer {
        void data(JSONObject reply) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_watch_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        // MapView needs its own lifecycle calls, starting here; the overrides at the end of the
        // class forward the rest.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        tvInfo = (TextView) findViewById(R.id.tv_watch_info);
        ListView list = (ListView) findViewById(R.id.lv_watch_oldman);
        // The adapter wraps rows itself, so refilling rows and calling notifyDataSetChanged is
        // enough to refresh the list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(oldmen.get(position));
            }
        });
        findViewById(R.id.bt_watch_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                track();
            }
        });
        findViewById(R.id.bt_watch_enclosure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnclosure();
            }
        });
        loadPositions();
    }

    /**
     * Shared request path. A transport error only shows a network toast. Code 200 hands the whole
     * reply to answer. Any other code shows the server's msg. A JSON error inside answer is only
     * logged, which can leave the map half drawn.
     */
    private void post(String url, Map<String, String> params, final Answer answer) {
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        answer.data(jo);
                    } else {
                        AppContext.showToast(jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: " + e);
                }
            }
        });
    }

    /** Every elder of the service at the watch's last position. */
    private void loadPositions() {
        // The list is scoped to the logged-in staff member's user and service ids, read from the
        // app properties.
        post(HttpApi.GET_SERVICE_GPS_RECORD(), MathUtil.getParams("from=app",
                "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                "service_id=" + AppContext.getInstance().getProperty("user.service_id")), new Answer() {
            @Override
            public void data(JSONObject reply) throws JSONException {
                JSONArray data = reply.getJSONArray("data");
                // Both lists and the map are cleared before the loop, so a reload replaces what
                // was shown instead of adding to it.
                oldmen.clear();
                rows.clear();
                aMap.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    oldmen.add(o);
                    rows.add(o.getString("name") + "  " + o.getString("add_time"));
                    aMap.addMarker(new MarkerOptions().position(latLng(o)).title(o.getString("name")));
                }
                adapter.notifyDataSetChanged();
                // With no elders the camera stays where it was. Otherwise it centres on the first
                // elder at zoom 13, a wider view than the zoom 15 used for a single elder.
                if (data.length() > 0) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng(data.getJSONObject(0)), 13));
                }
            }
        });
    }

    private static LatLng latLng(JSONObject o) throws JSONException {
        // The server sends lat and lon as strings. A value that is not a number throws
        // NumberFormatException, which post does not catch.
        return new LatLng(Double.parseDouble(o.getString("lat")), Double.parseDouble(o.getString("lon")));
    }

    /** The elder's latest position, then the enclosure around it, if one is set. */
    private void select(final JSONObject oldman) {
        // selected is set before the request goes out, so it changes even if the request fails.
        selected = oldman;
        post(HttpApi.GET_OLDMAN_GPS_RECORD(), MathUtil.getParams("from=app", "oldman_id=" + oldmanId()), new Answer() {
            @Override
            public void data(JSONObject reply) throws JSONException {
                final JSONObject d = reply.getJSONObject("data");
                latest = latLng(d);
                // Clearing removes every elder's marker and any previous circle or track, leaving
                // only this elder.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(latest).title(oldman.getString("name")));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latest, 15));
                final String position = getString(R.string.start_watch_position, oldman.getString("name"), d.getString("address"), d.getString("add_time"));
                tvInfo.setText(position);
                // Runs only after the position reply, so the circle is drawn on the
                // already-cleared map and the info text already holds the position line.
                post(HttpApi.GET_WATCH_RANGE(), MathUtil.getParams("from=app", "oldman_id=" + oldmanId()), new Answer() {
                    @Override
                    public void data(JSONObject reply) throws JSONException {
                        JSONObject range = reply.getJSONObject("data");
                        // The circle uses the centre stored with the enclosure, which may differ
                        // from the latest position shown by the marker.
                        drawEnclosure(latLng(range), Double.parseDouble(range.getString("radius")));
                        tvInfo.setText(position + "\n" + getString(R.string.start_watch_range, range.getString("radius")));
                    }
                });
            }
        });
    }

    private String oldmanId() {
        // optString does not throw when the key is missing, unlike getString.
        return selected.optString("oldman_id");
    }

    private void drawEnclosure(LatLng center, double radius) {
        aMap.addCircle(new CircleOptions().center(center).radius(radius)
                .strokeColor(Color.rgb(46, 125, 111)).fillColor(Color.argb(40, 46, 125, 111)).strokeWidth(3));
    }

    /** The watch's positions of the selected elder as a line. */
    private void track() {
        // A track needs a tapped elder. Points are drawn in the order the server returns them.
        if (selected == null) {
            AppContext.showToast(R.string.start_watch_choose);
            return;
        }
        post(HttpApi.GET_OLDMAN_ALL_GPS_RECORD(), MathUtil.getParams("from=app", "oldman_id=" + oldmanId()), new Answer() {
            @Override
            public void data(JSONObject reply) throws JSONException {
                JSONArray data = reply.getJSONArray("data");
                PolylineOptions line = new PolylineOptions().color(Color.rgb(242, 140, 40)).width(6);
                for (int i = 0; i < data.length(); i++) {
                    line.add(latLng(data.getJSONObject(i)));
                }
                // The polyline is added without clearing, so the marker and circle stay visible
                // under it. The point count is appended to the info text.
                aMap.addPolyline(line);
                tvInfo.append("\n" + getString(R.string.start_watch_track, data.length()));
            }
        });
    }

    /** Asks for the radius and saves the enclosure around the selected elder's latest position. */
    private void setEnclosure() {
        // Both checks are needed: a new enclosure is centred on latest, which is set only by a
        // successful select.
        if (selected == null || latest == null) {
            AppContext.showToast(R.string.start_watch_choose);
            return;
        }
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);
        final EditText input = (EditText) layout.findViewById(R.id.et_input);
        new AlertDialog.Builder(this)
                .setTitle(R.string.start_watch_range_title)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty radius just shows the prompt again as a toast, and the dialog
                        // closes. Any other text is sent exactly as typed.
                        if (TextUtils.isEmpty(input.getText())) {
                            AppContext.showToast(R.string.start_watch_range_title);
                            return;
                        }
                        post(HttpApi.SAVE_WATCH_RANGE(), MathUtil.getParams("from=app", "oldman_id=" + oldmanId(),
                                "user_id=" + AppContext.getInstance().getProperty("user.user_id"),
                                "lat=" + latest.latitude, "lon=" + latest.longitude, "radius=" + input.getText()), new Answer() {
                            @Override
                            public void data(JSONObject reply) throws JSONException {
                                AppContext.showToast(reply.getString("msg"));
                                // Reselecting redraws the map and reads the stored enclosure back
                                // from the server, so the circle shown is the saved one.
                                select(selected);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume, pause, save and destroy to the MapView keeps the map's rendering in
        // step with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
