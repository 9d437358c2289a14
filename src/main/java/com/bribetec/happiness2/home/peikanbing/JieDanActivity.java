/*
 * Shows one escort order on a 2D AMap map and lets the worker advance it step by step. The order
 * arrives as a serialized intent extra. initData fills the labels and picks buttons from the
 * status code. Each location update runs initLocation, which measures straight-line distances,
 * places the home and hospital markers, centres the camera and asks for a driving route through
 * the home to the hospital. Releasing the slide control posts the endpoint for the current status,
 * and refreshOrder then reloads the order and either renders it again or, at status 7, hands over
 * to the finish screen.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.Poi;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.SlideRightViewDragHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current order lives in orderDetails, and the click handlers read it only when they fire, so
 * replacing it in refreshOrder changes what later clicks dial, navigate to or post.
 */
public class JieDanActivity extends AppCompatActivity {

    @BindView(R.id.map)
    MapView mMap;
    @BindView(R.id.swipe_right)
    SlideRightViewDragHelper swipeRight;
    @BindView(R.id.ib_goto_oldman)
    ImageButton mIbGotoOldman;
    @BindView(R.id.iv_call)
    ImageView mIvCall;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_hospital_address)
    TextView mTvHospitalAddress;
    @BindView(R.id.iv_goto_hospital)
    ImageButton mIvGotoHospital;
    @BindView(R.id.fl_phone)
    LinearLayout mFlPhone;
    @BindView(R.id.tv_order_number)
    TextView mTvOrderNumber;
    @BindView(R.id.tv_order_add_time)
    TextView mTvOrderAddTime;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_cost)
    TextView mTvCost;
    @BindView(R.id.bt_back)
    Button mBtBack;
    @BindView(R.id.bt_evaluate)
    Button mBtEvaluate;
    @BindView(R.id.bt_zhuandan)
    Button mBtZhuandan;
    @BindView(R.id.ll_finish)
    FrameLayout llFinish;
    @BindView(R.id.tv_oldman_name)
    TextView mTvOldmanName;
    @BindView(R.id.tv_oldman_distance)
    TextView mTvOldmanDistance;
    @BindView(R.id.tv_oldman_address)
    TextView mTvOldmanAddress;
    @BindView(R.id.tv_hospital_distance)
    TextView mTvHospitalDistance;
    @BindView(R.id.tv_current_task)
    TextView mTvCurrentTask;
    @BindView(R.id.ll_hospital_location)
    LinearLayout mLlHospitalLocation;
    @BindView(R.id.ll_oldman_location)
    LinearLayout mLlOldmanLocation;
    @BindView(R.id.ll_help)
    LinearLayout mLlHelp;
    @BindView(R.id.ll_evaluate)
    LinearLayout mLlEvaluate;
    @BindView(R.id.tv_evaluate)
    TextView mTvEvaluate;
    @BindView(R.id.tv_current_task_bg)
    TextView mTvCurrentTaskBg;

    /**
     * Colours of the accuracy circle around the location dot. The stroke alpha of 180 out of 255
     * keeps the border mostly opaque, while the fill alpha of 10 leaves the circle almost
     * transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    MyLocationStyle mMyLocationStyle;

    static final String TAG = "JieDanActivity";
    /**
     * Shared app context used to read stored properties such as user.user_id and miniapp.host.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Obtained once from the MapView in onCreate; initLocation and daohang both call it without a
     * null check.
     */
    AMap aMap = null;
    /**
     * Replaced by refreshOrder after each successful step, so it always reflects the last order
     * the server returned.
     */
    OrderDetail.DataBean.ListBean orderDetails;
    /**
     * Copied from orderDetails in initData and sent as the order id by doCurrentTask,
     * refreshOrder, zhuandan and sendMessageToMiniapp.
     */
    String orderId;
    /**
     * Straight-line distances in metres between the device and each order point, recomputed on
     * every location update.
     */
    float distanceWithOldman=0f;
    float distanceWithHospital=0f;

    /**
     * These option objects are reused: initLocation only moves their positions before handing them
     * to addMarker.
     */
    MarkerOptions makerOldman;
    MarkerOptions makerHospital;
    /**
     * Last fix delivered by the map listener; initLocation does nothing while it is null.
     */
    Location myLocation;
    /**
     * Set in initLocation. updateLocation posts myLatLng, so it needs at least one initLocation
     * run with a fix first.
     */
    LatLng oldmanLatLng;
    LatLng hospitalLatLng;
    LatLng myLatLng;


    /**
     * 同步 MapView 生命周期
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state, so it has to receive the same bundle the activity
        // saves.
        mMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView, and initView needs the bound views to attach its
        // listeners.
        setContentView(R.layout.activity_jie_dan);
        ButterKnife.bind(this);
        initView();

        // A recreated activity passes its saved bundle here so the map can restore its state
        // before getMap is used.
        mMap.onCreate(savedInstanceState);// 同步 MapView 生命周期

        // aMap starts as null, so the map is fetched from the view only once.
        if (aMap == null) {
            aMap = mMap.getMap();
        }

        mMyLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);//定位模式,定位蓝点跟随设备移动
        mMyLocationStyle.interval(2000);//设置连续定位模式下的定位间隔，单位为毫秒。
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        mMyLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        mMyLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        mMyLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色

        aMap.setMyLocationStyle(mMyLocationStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//显示默认定位按钮
        aMap.getUiSettings().setCompassEnabled(false);   // 是否显示指南针
        aMap.getUiSettings().setScaleControlsEnabled(false);// 是否显示比例尺
        aMap.setMyLocationEnabled(true);// 显示定位层并触发定位

        // The home marker uses the home icon and the hospital marker the hospital icon; their
        // positions are set later in initLocation.
        makerOldman=new MarkerOptions();
        makerOldman.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_home));

        makerHospital=new MarkerOptions();
        makerHospital.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_hospital));

        // Every fix, at the 2000 ms interval set in the style, is stored and reruns initLocation,
        // which redraws markers, recentres the camera and starts a new route search.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                //位置变化
                myLocation=location;
                initLocation();
            }
        });

        // The caller has to pass an OrderDetail.DataBean.ListBean under the extra key
        // orderDetails. initData and initLocation both dereference it, so it must be in place
        // before the first location update is handled.
        orderDetails= (OrderDetail.DataBean.ListBean) getIntent().getSerializableExtra("orderDetails");
        initData();
    }

    /**
     * Works only once a fix exists. calculateLineDistance returns metres, and the labels show
     * kilometres with two decimals, so 1234.5 m is shown as 1.23 公里.
     */
    private void initLocation(){
        if(myLocation!=null){
            // The start coordinates are the person's home and the end coordinates are the
            // hospital, matching the addresses initData shows.
            oldmanLatLng=new LatLng(orderDetails.getStart_lat(),orderDetails.getStart_lng());
            hospitalLatLng=new LatLng(orderDetails.getEnd_lat(),orderDetails.getEnd_lng());
            // The device position is read back from the map's own current location rather than
            // from the stored fix.
            myLatLng=new LatLng(aMap.getMyLocation().getLatitude(),aMap.getMyLocation().getLongitude());

            distanceWithOldman=AMapUtils.calculateLineDistance(oldmanLatLng,myLatLng);
            distanceWithHospital=AMapUtils.calculateLineDistance(hospitalLatLng,myLatLng);
            mTvOldmanDistance.setText("距您 "+String.format("%.2f",distanceWithOldman/1000)+" 公里");
            mTvHospitalDistance.setText("距您 "+String.format("%.2f",distanceWithHospital/1000)+" 公里");

            makerOldman.position(oldmanLatLng);
            makerHospital.position(hospitalLatLng);

            // The zoom is fixed at 12 first, and the camera is then moved without changing zoom to
            // the mean of device, home and hospital.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));

            aMap.addMarker(makerHospital);
            aMap.addMarker(makerOldman);

            aMap.moveCamera(CameraUpdateFactory.changeLatLng(getCenterPoint(myLatLng,oldmanLatLng,hospitalLatLng)));


            // 起终点,驾车策略,途经点集合,避让区域,避让道路

            RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(
                    new LatLonPoint(myLatLng.latitude,myLatLng.longitude),
                    new LatLonPoint(hospitalLatLng.latitude,hospitalLatLng.longitude)
            );
            // The home is passed as a waypoint, so the requested route runs device, then home,
            // then hospital.
            List<LatLonPoint> throughThePoints=new ArrayList<>();
            throughThePoints.add(new LatLonPoint(oldmanLatLng.latitude,oldmanLatLng.longitude));
            // A new RouteSearch and listener are created on each update. Only the driving callback
            // uses its result; the bus, walk and ride callbacks just log.
            RouteSearch routeSearch=new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult result, int rCode) {
                    Log.d(TAG, "onBusRouteSearched: "+result);
                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    // Only a result code of 1000 is treated as success; any other code leaves the
                    // cost text as it was.
                    if (rCode == 1000) {
                        // Only the first returned path is used.
                        DrivePath drivePath = result.getPaths()
                                .get(0);
                        // getDistance is in metres, and dividing by 1000 then rounding gives whole
                        // kilometres, so 2600 m shows 3 and 2400 m shows 2. The taxi estimate is
                        // rounded to whole yuan the same way.
                        int distance=Math.round(drivePath.getDistance()/1000);
                        mTvCost.setText("单趟全程 "+distance+" 公里，打车约 " + Math.round(result.getTaxiCost()) + " 元");
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
                    Log.d(TAG, "onWalkRouteSearched: "+result);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult result, int rCode) {
                    Log.d(TAG, "onRideRouteSearched: "+result);
                }
            });
            // Driving strategy 0 with the single waypoint, no avoid areas and an empty avoid-road
            // string. The call returns at once, and the result arrives later in
            // onDriveRouteSearched.
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo,0,throughThePoints,null,""));
        }
    }

    /**
     * Posts the device position together with the logged-in user id, and both outcomes are only
     * logged. It reads myLatLng, so initLocation must have run with a fix before this call.
     */
    private void updateLocation(){
        OkHttpUtils
                .post()
                .url(HttpApi.PKB_POST_LOCATION())
                .params(MathUtil.getParams("from=app"
                        ,"user_id="+ac.getProperty("user.user_id")
                        ,"lon="+myLatLng.longitude
                        ,"lat="+myLatLng.latitude
                        ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "PKB_POST_LOCATION onError: "+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "PKB_POST_LOCATION onResponse: "+response);
                    }
                });
    }

    /**
     * 获得中心点的经纬度（各点经纬度的平均值）
     * @param lngs 坐标点
     */
    public static LatLng getCenterPoint(LatLng... lngs) {
        // Converting to radians and back cancels out, so the result is the plain arithmetic mean
        // of the points. For (30,120), (31,121) and (32,122) it gives (31,121). With no arguments
        // total is 0, and both coordinates become NaN.
        int total= lngs.length;
        double lat = 0, lon = 0;
        for (LatLng l : lngs) {
            lat += l.latitude * Math.PI / 180;
            lon += l.longitude * Math.PI / 180;
        }
        return new LatLng(lat / total * 180 / Math.PI, lon / total * 180 / Math.PI);
    }

    /**
     * Fills the order labels, starts the evaluation fetch, and then sets texts, visibility and
     * colours from the status. refreshOrder calls it again after each step, so each branch sets
     * again the views it relies on.
     */
    private void initData() {
        orderId=orderDetails.getId();
        mTvOldmanName.setText(orderDetails.getLink_name());
        tvPhone.setText(orderDetails.getLink_phone());
        // The listener reads orderDetails at click time, so after a refresh it dials the phone
        // number of the new order object.
        mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call(orderDetails.getLink_phone());
            }
        });
        mTvOldmanAddress.setText(orderDetails.getStart_address());
        mTvHospitalAddress.setText(orderDetails.getEnd_address());
        mTvOrderNumber.setText(orderDetails.getOrder_num());
        // The placement time goes through MathUtil.TimeStamp2Date with the pattern yyyy-MM-dd
        // HH:mm:ss, the same pattern the status sheet uses.
        mTvOrderAddTime.setText(MathUtil.TimeStamp2Date(orderDetails.getPlace_order_time(),"yyyy-MM-dd HH:mm:ss"));
        mTvPrice.setText(orderDetails.getTotal_money());

        // The fetch is asynchronous. Its result fills mTvEvaluate later, regardless of the status
        // switch below.
        getEvaluate();
        /**订单状态：1-6 服务流程各阶段，7 订单已完成，8 用户取消订单，9 服务员取消订单，10 等待接单，11 转单中*/
        switch (orderDetails.getOreder_status()){
            // Only status 1 offers the transfer button, which opens ZhuanDanActivity with this
            // order id.
            case 1:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.VISIBLE);
                mBtZhuandan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zhuandan();
                    }
                });
                mTvStatus.setText("已接单，请前往老人地址");
                mTvCurrentTask.setText("出发前往老人地址");
                // Statuses 1, 2, 5 and 6 show the home row and hide the hospital row, 3 and 4 do
                // the reverse, and 10 and 11 show both rows.
                mLlHospitalLocation.setVisibility(View.GONE);
                mLlOldmanLocation.setVisibility(View.VISIBLE);
                // Statuses 1, 2, 5 and 6 share one banner colour, and statuses 3, 4, 10 and 11
                // share the other.
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#fc9000"));
                break;
            case 2:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("正前往老人地址");
                mTvCurrentTask.setText("接到老人");
                mLlHospitalLocation.setVisibility(View.GONE);
                mLlOldmanLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#fc9000"));
                break;
            case 3:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("已接到老人，请前往医院");
                mTvCurrentTask.setText("到达医院");
                mLlOldmanLocation.setVisibility(View.GONE);
                mLlHospitalLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#00a441"));
                break;
            case 4:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("到达医院，正在陪看病");
                mTvCurrentTask.setText("就医结束");
                mLlOldmanLocation.setVisibility(View.GONE);
                mLlHospitalLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#00a441"));
                break;
            case 5:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("就医结束，请送老人回家");
                mTvCurrentTask.setText("老人已送回家");
                mLlHospitalLocation.setVisibility(View.GONE);
                mLlOldmanLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#fc9000"));
                break;
            case 6:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("已送老人到家");
                mTvCurrentTask.setText("结算订单");
                mLlHospitalLocation.setVisibility(View.GONE);
                mLlOldmanLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#fc9000"));
                break;
            // A finished order hides the slide area and both navigation buttons. The evaluate
            // button appears only while the order has no evaluate_id.
            case 7:
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("订单已完成");
                llFinish.setVisibility(View.GONE);
                mIbGotoOldman.setVisibility(View.GONE);
                mIvGotoHospital.setVisibility(View.GONE);
                if(orderDetails.getEvaluate_id()==null){
                    mBtEvaluate.setVisibility(View.VISIBLE);
                    mBtEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick: ");
                            // postEvaluate is static, so this screen passes itself as the activity
                            // that hosts the dialog.
                            postEvaluate(orderDetails.getId(), JieDanActivity.this);
                        }
                    });
                }else {
                    mBtEvaluate.setVisibility(View.GONE);
                }
                break;
            // Cancelled orders, statuses 8 and 9, hide the slide area and the navigation buttons
            // and offer no action.
            case 8:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("用户取消订单");
                llFinish.setVisibility(View.GONE);
                mIbGotoOldman.setVisibility(View.GONE);
                mIvGotoHospital.setVisibility(View.GONE);
                break;
            case 9:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("服务员取消订单");
                llFinish.setVisibility(View.GONE);
                mIbGotoOldman.setVisibility(View.GONE);
                mIvGotoHospital.setVisibility(View.GONE);
                break;
            // Status 10, waiting for pickup, and status 11, transfer in progress, show both
            // locations. Sliding claims the order through PKB_RECEIVE_ORDER.
            case 10:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("等待接单中！");
                mTvCurrentTask.setText("抢单！");
                mLlOldmanLocation.setVisibility(View.VISIBLE);
                mLlHospitalLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#00a441")); //绿 0 164 65
                break;
            case 11:
                mBtEvaluate.setVisibility(View.GONE);
                mBtZhuandan.setVisibility(View.GONE);
                mTvStatus.setText("转单中");
                mTvCurrentTask.setText("接单");
                mLlOldmanLocation.setVisibility(View.VISIBLE);
                mLlHospitalLocation.setVisibility(View.VISIBLE);
                mTvCurrentTaskBg.setBackgroundColor(Color.parseColor("#00a441")); //绿 0 164 65
                break;
            // An unknown code leaves the views as the layout or an earlier render set them.
            default:
                break;
        }
    }

    /**
     * Shows a dialog with three radio buttons and a text field, and on submit posts the choice as
     * level 1, 2 or 3 together with the text as content. It uses only its arguments and
     * AppContext, so any activity can open it.
     */
    public static void postEvaluate(String id, Activity activity) {
        Log.d(TAG, "postEvaluate: ");
        AlertDialog.Builder dialog=new AlertDialog.Builder(activity);
        dialog.setTitle("评价对方");
        // Inflated with a null parent because the dialog, not an existing view group, becomes the
        // layout's container.
        LinearLayout linearLayout= (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_evaluate,null);
        RadioButton l1=linearLayout.findViewById(R.id.rb_l1);
        RadioButton l2=linearLayout.findViewById(R.id.rb_l2);
        RadioButton l3=linearLayout.findViewById(R.id.rb_l3);
        EditText etContent=linearLayout.findViewById(R.id.et_content);
        dialog.setView(linearLayout);
        dialog.setPositiveButton("提交评价", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The level defaults to 1 when nothing is checked. The checks run in order, so if
                // several were checked the last one wins; for example, l2 and l3 both checked
                // gives 3.
                int postLevel=1;
                if(l1.isChecked()){
                    postLevel=1;
                }
                if(l2.isChecked()){
                    postLevel=2;
                }
                if(l3.isChecked()){
                    postLevel=3;
                }
                // Copied into a final local because postLevel is reassigned and so cannot be
                // captured by the anonymous callback.
                int finalPostLevel = postLevel;
                // MathUtil.getParams receives key=value strings; the content value is the string
                // form of the text field at the moment Submit is pressed.
                OkHttpUtils
                        .post()
                        .url(HttpApi.PKB_POST_OLDMAN_EVALUATE())
                        .params(MathUtil.getParams("from=app"
                                ,"user_id="+AppContext.getInstance().getProperty("user.user_id")
                                ,"order_id="+id
                                ,"level="+ finalPostLevel
                                ,"content="+etContent.getText()
                                ))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d(TAG, "onError: "+e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    Log.d(TAG, "onResponse: "+jsonObject);
                                    // The server's msg is shown as a toast whatever the code. A
                                    // reply that is not JSON, or that lacks msg, is only printed.
                                    AppContext.showToast(jsonObject.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        });
        // Cancel has no listener, so it only closes the dialog.
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Loads the evaluations of the order's user account. A code of 200 with a non-empty list shows
     * the summary and makes the row open the full list. An empty list shows 无人评价. Another code or
     * a network error shows 暂无评价. A body that is not JSON leaves the text unchanged.
     */
    private void getEvaluate(){
        OkHttpUtils
                .post()
                .url(HttpApi.PKB_GET_OLDMAN_EVALUATE())
                .params(MathUtil.getParams("from=app"
                        ,"user_account_id="+orderDetails.getUser_account_id()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: "+e);
                        mTvEvaluate.setText("暂无评价");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            Log.d(TAG, "onResponse: "+jsonObject);
                            if(jsonObject.getInt("code")==200){
                                // The whole response is parsed again with Gson into OldmanEvaluate
                                // to reach the three level counts and the list.
                                OldmanEvaluate oldmanEvaluate = new Gson().fromJson(jsonObject.toString(), OldmanEvaluate.class);
                                if(oldmanEvaluate.getData().getList().size()>0){
                                    calculationEvaluate(oldmanEvaluate.getData().getLevel1(),oldmanEvaluate.getData().getLevel2(),oldmanEvaluate.getData().getLevel3());
                                    // The listener captures this response's list, so a later fetch
                                    // replaces it with its own.
                                    mLlEvaluate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            goToEvaluateList(oldmanEvaluate.getData().getList());
                                        }
                                    });
                                }else {
                                    mTvEvaluate.setText("无人评价");
                                }
                            }else {
                                mTvEvaluate.setText("暂无评价");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks a label from the three counts. A side earns a label only when its count is strictly
     * above each of the other two. It becomes 多半 when it is at least their sum and 特别 when it is
     * at least twice their sum. For 6, 2, 1 good passes both tests and gives 特别好评. For 4, 2, 1 it
     * passes only the first, giving 多半好评. For 3, 2, 2, and for ties such as 3, 3, 0, the label
     * stays 褒贬不一.
     */
    private void calculationEvaluate(int good,int general,int bad){
        String evaluate="褒贬不一";
        int allEvaluate = good + general + bad;
        if(good>general&&good>bad){
            if(good>=(bad+general)){
                evaluate="多半好评";
            }
            if(good>=(bad+general)*2){
                evaluate="特别好评";
            }
        }else if(bad>good&&bad>general){
            if(bad>=(general+good)){
                evaluate="多半差评";
            }
            if(bad>=(general+good)*2){
                evaluate="特别差评";
            }
        }
        // The count covers all three levels, so 6, 2, 1 shows (9条评价).
        mTvEvaluate.setText(evaluate+" ("+allEvaluate+"条评价)");
    }

    /**
     * The cast works because Gson builds an ArrayList for a List field, and ArrayList is
     * Serializable.
     */
    private void goToEvaluateList(List<OldmanEvaluate.DataBean.ListBean> listBeans){
        Intent intent=new Intent(this,OldmanEvaluateActivity.class);
        intent.putExtra("list", (Serializable) listBeans);
        startActivity(intent);
    }

    /**
     * Passes the order id as order_id to ZhuanDanActivity; this screen stays open underneath it.
     */
    private void zhuandan(){
        Intent intent = new Intent(JieDanActivity.this, ZhuanDanActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no CALL_PHONE
     * permission.
     */
    private void call(String phone){
        // The number goes into a tel: URI unchanged, so any dashes reach the dialer as written.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * These listeners read orderDetails only when they fire. That lets them be attached before
     * onCreate reads the intent extra, and they still see the order refreshOrder stores later.
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        // Releasing the slider runs the step for the current status. doCurrentTask and
        // refreshOrder call reback to return it after a failure or a step that does not finish the
        // order.
        swipeRight.setOnReleasedListener(new SlideRightViewDragHelper.OnReleasedListener() {
            @Override
            public void onReleased() {
                doCurrentTask();
            }
        });

        mIbGotoOldman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start coordinates are the person's home; the hospital button below uses the
                // end coordinates.
                daohang(orderDetails.getStart_address(),orderDetails.getStart_lat(),orderDetails.getStart_lng());
            }
        });

        mBtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvGotoHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daohang(orderDetails.getEnd_address(),orderDetails.getEnd_lat(),orderDetails.getEnd_lng());
            }
        });
        mLlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call("000-00000000");
            }
        });

        // Tapping the status text opens the timeline sheet of the order's recorded times.
        mTvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderAllStatus();
            }
        });
    }

    /**
     * Builds a new bottom sheet on each tap and fills each time row from the matching order
     * timestamp. A null timestamp leaves the layout's own text in place.
     */
    private void showOrderAllStatus() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_order_status,null);
        TextView close = bottomSheetView.findViewById(R.id.tv_close_bottom_sheet);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        TextView tvPlaceOrderTime=bottomSheetView.findViewById(R.id.tv_place_order_time);
        if(orderDetails.getReserve_time()!=null){
            tvPlaceOrderTime.setText(MathUtil.TimeStamp2Date(orderDetails.getReserve_time(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvReceivingOrderTime=bottomSheetView.findViewById(R.id.tv_receiving_order_time);
        if(orderDetails.getPlace_order_time()!=null){
            tvReceivingOrderTime.setText(MathUtil.TimeStamp2Date(orderDetails.getPlace_order_time(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvGoToServerTime=bottomSheetView.findViewById(R.id.tv_go_to_server_time);
        if(orderDetails.getGo_to_server_time()!=null){
            tvGoToServerTime.setText(MathUtil.TimeStamp2Date(orderDetails.getGo_to_server_time(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvStartServerTime=bottomSheetView.findViewById(R.id.tv_start_server_time);
        if(orderDetails.getStart_server_time()!=null){
            tvStartServerTime.setText(MathUtil.TimeStamp2Date(orderDetails.getStart_server_time(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvArriveHospitalTime=bottomSheetView.findViewById(R.id.tv_arrive_hospital_time);
        if(orderDetails.getArrive_hospital_time()!=null){
            tvArriveHospitalTime.setText(MathUtil.TimeStamp2Date(orderDetails.getArrive_hospital_time(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvLeaveHospitalTime=bottomSheetView.findViewById(R.id.tv_leave_hospital_time);
        if(orderDetails.getLeave_hospital_time()!=null){
            tvLeaveHospitalTime.setText(MathUtil.TimeStamp2Date(orderDetails.getLeave_hospital_time(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvBackOldmanHome=bottomSheetView.findViewById(R.id.tv_back_oldman_home);
        if(orderDetails.getBack_oldman_home()!=null){
            tvBackOldmanHome.setText(MathUtil.TimeStamp2Date(orderDetails.getBack_oldman_home(),"yyyy-MM-dd HH:mm:ss"));
        }
        TextView tvAccomplishTime=bottomSheetView.findViewById(R.id.tv_accomplish_time);
        if(orderDetails.getAccomplish_time()!=null){
            tvAccomplishTime.setText(MathUtil.TimeStamp2Date(orderDetails.getAccomplish_time(),"yyyy-MM-dd HH:mm:ss"));
        }

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * Chooses the endpoint that moves the order from its current status to the next; for example,
     * status 3 posts PKB_O3_O4. Statuses 10 and 11 both post PKB_RECEIVE_ORDER to take the order.
     * Every request carries the user id and the order id.
     */
    private void doCurrentTask() {
        String url="";
        switch (orderDetails.getOreder_status()){
            case 1:
                url= HttpApi.PKB_O1_O2();
                break;
            case 2:
                url= HttpApi.PKB_O2_O3();
                break;
            case 3:
                url= HttpApi.PKB_O3_O4();
                break;
            case 4:
                url= HttpApi.PKB_O4_O5();
                break;
            case 5:
                url= HttpApi.PKB_O5_O6();
                break;
            case 6:
                url= HttpApi.PKB_O6_O7();
                break;
            case 10:
                url= HttpApi.PKB_RECEIVE_ORDER();
                break;
            case 11:
                url= HttpApi.PKB_RECEIVE_ORDER();
                break;
            default:
                break;
        }
        Log.d(TAG, "doCurrentTask: "+url);
        OkHttpUtils
                .post()
                .url(url)
                .params(MathUtil.getParams("from=app"
                        ,"user_id="+ac.getProperty("user.user_id")
                        ,"order_id="+orderId
                        ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "doCurrentTask: "+e);
                        // A network failure returns the slider so the worker can slide again.
                        swipeRight.reback();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            Log.d(TAG, "doCurrentTask: "+jsonObject);
                            if(jsonObject.getInt("code")==200){
                                // Claiming a waiting or transferred order also notifies the
                                // miniapp host. orderDetails still holds the old status here,
                                // because the reload only happens in refreshOrder.
                                if(orderDetails.getOreder_status()==10||orderDetails.getOreder_status()==11){
                                    sendMessageToMiniapp();
                                }
                                refreshOrder();
                            }else {
                                // A non-200 reply shows the server message and returns the slider
                                // without reloading the order.
                                AppContext.showToast(jsonObject.getString("msg"));
                                swipeRight.reback();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts only the order id, under the key id, to a fixed path on the host read from the
     * miniapp.host property. It lacks the from and user_id fields the other requests send, and the
     * reply is only logged.
     */
    private void sendMessageToMiniapp(){
        OkHttpUtils
                .post()
                .url(ac.getProperty("miniapp.host") + "/api/v1/send/send_template_msg_server_receive")
                .addParams("id",orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "doCurrentTask: "+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            Log.d(TAG, "doCurrentTask: "+jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reloads the order after a step, and the returned data object replaces orderDetails. At
     * status 7 this screen closes and PKBFinishActivity opens with the order id. Otherwise labels,
     * buttons, markers and the route are rebuilt and the slider returned.
     */
    private void refreshOrder() {
        OkHttpUtils
                .post()
                .url(HttpApi.PKB_GET_ORDER_INFO())
                .params(MathUtil.getParams("from=app"
                        ,"order_id="+orderId
                ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "PKB_GET_ORDER_INFO: "+e);
                        swipeRight.reback();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            Log.d(TAG, "PKB_GET_ORDER_INFO: "+jsonObject);
                            if(jsonObject.getInt("code")==200){
                                // A TypeToken gives Gson the nested ListBean type for the data
                                // object.
                                Type jsonType = new TypeToken<OrderDetail.DataBean.ListBean>() {
                                }.getType();
                                orderDetails= new Gson().fromJson(jsonObject.getJSONObject("data").toString(), jsonType);
                                if(orderDetails.getOreder_status()==7){
                                    // finish only schedules the close, so the finish screen can
                                    // still be started from this activity right after it.
                                    finish();
                                    Intent intent=new Intent(JieDanActivity.this,PKBFinishActivity.class);
                                    intent.putExtra("id",orderDetails.getId());
                                    startActivity(intent);
                                }else {
                                    initData();
                                    initLocation();
                                    swipeRight.reback();
                                }
                            }else {
                                AppContext.showToast(jsonObject.getString("msg"));
                                swipeRight.reback();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 同步 MapView 生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
    }

    /**
     * 同步 MapView 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    /**
     * 同步 MapView 生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    /**
     * Opens the AMap route page for driving from the current fix to the given point. Without a fix
     * it returns and nothing is shown.
     */
    private void daohang(String address, Double latitude, Double longitude) {
        if (aMap.getMyLocation() == null) {
            return;
        }
        Log.d(TAG, "daohang: "+aMap.getMyLocation().getExtras());
        // The navigation API takes Poi and LatLng from com.amap.api.maps.model, not the maps2d
        // classes the map uses, hence the fully qualified name.
        Poi startPoi=new Poi("当前位置",new com.amap.api.maps.model.LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()),"");
        Poi endPoi=new Poi(address,new com.amap.api.maps.model.LatLng(latitude,longitude),"");

        // No waypoint is passed. The callback only logs navigation events and returns null for
        // each custom view, so it supplies no views of its own.
        AmapNaviPage.getInstance().showRouteActivity(JieDanActivity.this, new AmapNaviParams(startPoi,null,endPoi,AmapNaviType.DRIVER), new INaviInfoCallback() {
            @Override
            public void onInitNaviFailure() {
                Log.d(TAG, "onInitNaviFailure: ");
            }

            @Override
            public void onGetNavigationText(String s) {
                Log.d(TAG, "onGetNavigationText: "+s);
            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
                Log.d(TAG, "onLocationChange: "+aMapNaviLocation);
            }

            @Override
            public void onArriveDestination(boolean b) {
                Log.d(TAG, "onArriveDestination: "+b);
            }

            @Override
            public void onStartNavi(int i) {
                Log.d(TAG, "onStartNavi: "+i);
            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {
                Log.d(TAG, "onCalculateRouteSuccess: "+ints);
            }

            @Override
            public void onCalculateRouteFailure(int i) {
                Log.d(TAG, "onCalculateRouteFailure: "+i);
            }

            @Override
            public void onStopSpeaking() {
                Log.d(TAG, "onStopSpeaking: ");
            }

            @Override
            public void onReCalculateRoute(int i) {
                Log.d(TAG, "onReCalculateRoute: "+i);
            }

            @Override
            public void onExitPage(int i) {
                Log.d(TAG, "onExitPage: "+i);
            }

            @Override
            public void onStrategyChanged(int i) {
                Log.d(TAG, "onStrategyChanged: "+i);
            }

            @Override
            public View getCustomNaviView() {
                return null;
            }

            @Override
            public View getCustomNaviBottomView() {
                return null;
            }

            @Override
            public void onArrivedWayPoint(int i) {
                Log.d(TAG, "onArrivedWayPoint: "+i);
            }

            @Override
            public void onMapTypeChanged(int i) {

            }

            @Override
            public View getCustomMiddleView() {
                return null;
            }
        });
    }
}
