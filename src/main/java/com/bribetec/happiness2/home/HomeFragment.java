/*
 * Builds the home screen as a two-column grid of feature tiles, each of which opens its own screen
 * when tapped. The grid and a scroll listener are set up once in onCreateView. Every onResume
 * rebuilds the tile list, attaches a fresh HomeAdapter and restores the last recorded scroll
 * position. That position and its pixel offset live in fields written by the scroll listener, so
 * they carry across pauses of the same fragment instance. The time bank tile is special: with no
 * stored time bank user id, it first shows a login dialog and opens the screen only after a
 * successful login.
 */
package com.bribetec.happiness2.home;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.HomeAdapter;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.LoginUser;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.ActiveCare.ActiveCareActivity;
import com.bribetec.happiness2.home.QRService.QrServiceHomeActivity;
import com.bribetec.happiness2.home.TimeBank.TimeBankActivity;
import com.bribetec.happiness2.home.bed.BedHomeActivity;
import com.bribetec.happiness2.home.bed.BedOldmanActivity;
import com.bribetec.happiness2.home.gongyinglian.GYLProductActivity;
import com.bribetec.happiness2.home.health.HealthDeviceActivity;
import com.bribetec.happiness2.home.hulichuang.HuLiChuangActivity;
import com.bribetec.happiness2.home.meal.MealActivity;
import com.bribetec.happiness2.home.recharge.RechargeActivity;
import com.bribetec.happiness2.home.services.ConsumerServicesActivity;
import com.bribetec.happiness2.home.services.GovServiceActivity;
import com.bribetec.happiness2.home.shopping.ShoppingActivity;
import com.bribetec.happiness2.home.watch.WatchActivity;
import com.bribetec.happiness2.task.TaskFragment;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment {

    static final String TAG = "HomeFragment";
    private RecyclerView mRecyclerView;
    /**
     * Shared by initData, which refills it, and the click listener, which looks up the tapped tile
     * by adapter position.
     */
    private List<HomeItem> dataList = new ArrayList<>();
    /**
     * Fetched once when the fragment is constructed. The click listener reads the stored time bank
     * user id from it.
     */
    AppContext ac = AppContext.getInstance();

    HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * First visible adapter position and that tile's top edge in pixels, relative to the
     * RecyclerView. They are recorded on scroll-state changes and reapplied in onResume. Both
     * start at 0, so the first resume shows the top of the grid.
     */
    private int lastPosition = 0, lastOffset = 0;

    private void initViews(View contentView) {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler);
        // Two columns, so the twenty tiles added in initData form ten rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every state change, including the change back to idle, so the values
                // reflect where scrolling came to rest.
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }
        });
    }

    private void getPositionAndOffset() {
        // The cast holds because GridLayoutManager extends LinearLayoutManager. getChildAt(0) is
        // the first attached child, the leftmost tile of the topmost laid-out row.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        // Before the adapter has laid out any tiles there is no child, and the previous values are
        // kept.
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }

    }

    private void scrollToPosition() {
        // Example: if the row starting at position 6 was scrolled so its top sits 40 pixels above
        // the list, lastPosition is 6 and lastOffset is -40. This call then puts position 6 back
        // at -40.
        if (mRecyclerView.getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters here. The list is rebuilt and the new adapter attached before
        // scrollToPosition, so the saved position refers to items the adapter already holds.
        initData();
        initEvent();
        scrollToPosition();
    }

    private void initData() {
        // Cleared first because this runs on every resume; without the clear, each resume would
        // append another twenty tiles. The insertion order below defines the adapter positions the
        // click listener uses.
        dataList.clear();
        dataList.add(new HomeItem(getString(R.string.health_measure), R.drawable.item_health, HealthDeviceActivity.class));
        dataList.add(new HomeItem(getString(R.string.title_gov_service), R.drawable.ic_gov_service, GovServiceActivity.class));
        dataList.add(new HomeItem(getString(R.string.help_meal), R.drawable.help_meal, MealActivity.class));
        dataList.add(new HomeItem(getString(R.string.recharge), R.drawable.item_recharge, RechargeActivity.class));
        dataList.add(new HomeItem(getString(R.string.pay), R.drawable.item_play, ConsumerServicesActivity.class));
        dataList.add(new HomeItem(getString(R.string.product), R.drawable.item_product, ShoppingActivity.class));
        dataList.add(new HomeItem(getString(R.string.title_my_order), R.drawable.item_list, TaskFragment.class));
        dataList.add(new HomeItem(getString(R.string.title_watch_location), R.drawable.item_location, WatchActivity.class));
        // Some labels are literal strings instead of resources. The time bank label must stay
        // identical to the string compared in initEvent.
        dataList.add(new HomeItem("摄像头", R.drawable.item_camera, BedOldmanActivity.class));
        dataList.add(new HomeItem("主动关怀", R.drawable.item_active_care, ActiveCareActivity.class));
        dataList.add(new HomeItem("二维码服务", R.drawable.ic_qr_color, QrServiceHomeActivity.class));
        dataList.add(new HomeItem("家庭养老床位", R.drawable.item_bed, BedHomeActivity.class));
        dataList.add(new HomeItem("时间银行", R.drawable.item_timebank, TimeBankActivity.class));
        dataList.add(new HomeItem("远程护理床", R.drawable.item_bed_control, HuLiChuangActivity.class));
        // This is a different class, also named TimeBankActivity, in the volunteer package, hence
        // the fully qualified name.
        dataList.add(new HomeItem("志愿者管理", R.drawable.icon_volunteer, com.bribetec.happiness2.home.zhiyuanzheguanli.TimeBankActivity.class));
        dataList.add(new HomeItem("供应链", R.drawable.item_gyl, GYLProductActivity.class));
        dataList.add(new HomeItem(getString(R.string.start_attendance), R.drawable.item_attendance, com.bribetec.happiness2.home.attendance.WorkTimeActivity.class));
        dataList.add(new HomeItem(getString(R.string.title_rehab), R.drawable.item_rehab, com.bribetec.happiness2.recoveryreport.DisabilityRecoveryActivity.class));
        dataList.add(new HomeItem(getString(R.string.title_mmse), R.drawable.item_mmse, com.bribetec.happiness2.home.survey.mmse.MMSEActivity.class));
        dataList.add(new HomeItem(getString(R.string.title_subsidy), R.drawable.item_subsidy, com.bribetec.happiness2.home.survey.SubsidySummary.SubsidyActivityWithRecyclerview.class));
    }


    private void initEvent() {
        // A new adapter and a new click listener are attached on every resume, for the freshly
        // rebuilt list.
        adapter = new HomeAdapter(dataList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new HomeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The time bank tile is recognised by its label text, not by its position or
                // class. Changing that label in initData changes whether this branch runs.
                if (dataList.get(position).getName().equals("时间银行")) {
                    // A null stored time bank user id means no earlier login. In that case the
                    // screen opens only from the login callback.
                    if (ac.getProperty("timebank.user_id") == null) {
                        loginTimeBank();
                    } else
                        startActivity(new Intent(getActivity(), dataList.get(position).getCurrentClass()));
                } else
                    startActivity(new Intent(getActivity(), dataList.get(position).getCurrentClass()));
            }
        });

    }

    private void loginTimeBank() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("登录时间银行");
        // The account and password fields are inflated from dialog_login and held in final locals,
        // so the button listener can read them when tapped.
        final LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        final EditText etAccount = (EditText) layout.findViewById(R.id.et_account);
        final EditText etPassword = (EditText) layout.findViewById(R.id.et_password);
        builder.setView(layout);
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input only shows a toast. The dialog still closes, because AlertDialog
                // buttons dismiss it on click, so the user must tap the tile again to retry.
                if (TextUtils.isEmpty(etAccount.getText())) {
                    AppContext.showToast("请输入账号");
                } else if (TextUtils.isEmpty(etPassword.getText())) {
                    AppContext.showToast("请输入密码");
                } else {
                    // The account and password text are sent as typed, together with from=app,
                    // through MathUtil.getParams.
                    OkHttpUtils
                            .post()
                            .url(HttpApi.NEW_LOGIN_URL())
                            .params(MathUtil.getParams(
                                    "from=app",
                                    "username=" + etAccount.getText(),
                                    "password=" + etPassword.getText()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "onError: " + e);
                                    AppContext.showToast(e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson = new Gson();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + jsonObject);
                                        // On code 200 the whole reply is mapped to LoginUser and
                                        // saved through AppContext. That saved user is what later
                                        // lets initEvent skip this dialog. The time bank screen
                                        // from the TimeBank package then opens.
                                        if (jsonObject.getInt("code") == 200) {
                                            LoginUser loginUser = gson.fromJson(jsonObject.toString(), LoginUser.class);
                                            AppContext.getInstance().saveTimeBankUserInfo(loginUser);
                                            getActivity().startActivity(new Intent(getActivity(), TimeBankActivity.class));
                                        }
                                        // The server's msg is shown after a success as well as
                                        // after a rejection.
                                        AppContext.showToast(jsonObject.getString("msg"));
                                    } catch (Exception e) {
                                        // A missing code or msg field, or a parse failure, is
                                        // logged and shown to the user as a toast.
                                        Log.d(TAG, "onResponse: " + e);
                                        AppContext.showToast(e.toString());
                                    }
                                }
                            });
                }
            }
        });
        // A null listener makes the cancel button only dismiss the dialog.
        builder.setNegativeButton("算了", null);
        builder.show();
    }
}
