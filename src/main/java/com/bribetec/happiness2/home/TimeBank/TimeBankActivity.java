/*
 * Shows the time-bank home screen for the user whose id is stored under the timebank.user_id
 * property: a balance line, an order-taking status line, and entries that open the exchange,
 * account, savings and service-record screens. onCreate binds the views, registers that id as the
 * push alias and wires the click handlers; onResume then calls initData, so balance and status are
 * fetched again each time the screen comes back to the front. Every request is a form POST
 * carrying from=app and the user id, and a reply counts as success only when its code field is
 * 200. The options menu opens a dialog that posts a new status and, on success, reloads both
 * values.
 */
package com.bribetec.happiness2.home.TimeBank;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.TimeBankInfor;
import com.bribetec.happiness2.basic.bean.TimeBankUserService;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.TimeBank.chuxu.TimeBankChuXuActivity;
import com.bribetec.happiness2.home.TimeBank.zhanghu.TimeBankAccountActivity;
import com.bribetec.happiness2.home.TimeBank.zhiqu.TimeBankExchangeActivity;
import com.bribetec.happiness2.home.TimeBank.zhuanqu.TimeBankServiceRecordActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBankActivity extends AppCompatActivity {

	String	   TAG   = "TimeBankActivity";
	Context	   mContext;
	/**
	 * Source of the stored user id read for every request and for the push alias; obtained once
	 * when the activity object is created.
	 */
	AppContext ac    = AppContext.getInstance();
	@BindView(R.id.ll_get_time)
	LinearLayout llGetTime;
	@BindView(R.id.ll_exchange_time)
	LinearLayout llExchangeTime;
	@BindView(R.id.ll_account)
	LinearLayout llAccount;
	@BindView(R.id.tv_status)
	TextView	 mTvStatus;
	@BindView(R.id.tv_balance)
	TextView	 mTvBalance;
	@BindView(R.id.ll_chuxu)
	LinearLayout mLlChuxu;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_bank);
		ButterKnife.bind(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		//设置导航栏可以返回
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The push service is initialised before the alias is set; the alias is the time-bank user
		// id with no tags, and the callback only logs the result code, alias, tag set and
		// registration id.
		JPushInterface.init(this);
		JPushInterface.setAliasAndTags(this, ac.getProperty("timebank.user_id"), null, new TagAliasCallback() {
			@Override
			public void gotResult(int index, String s, Set<String> set) {
				Log.d("Jpush", index + "");
				Log.d("Jpush", s);
				Log.d("Jpush", set + "");
				Log.d(TAG, "gotResult: "+JPushInterface.getRegistrationID(getApplicationContext()));
			}
		});
		// Listeners read mContext only when clicked, so assigning it here, after the push setup,
		// is early enough.
		mContext = this;
		// Collecting time does not open a screen directly: it first loads the user's services and
		// lets the user pick one.
		llGetTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToGetTime();

			}
		});
		llExchangeTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, TimeBankExchangeActivity.class));
			}
		});
		llAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, TimeBankAccountActivity.class));

			}
		});
		//如果是鼓楼区隐藏储蓄功能
		if (AppContext.HOST.equals(AppContext.HOST_GULOU)) {
			mLlChuxu.setVisibility(View.GONE);
		}
		// The listener stays attached even when the entry is hidden above; a gone view receives no
		// clicks.
		mLlChuxu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, TimeBankChuXuActivity.class));
			}
		});
	}

	/**
	 * Posts the user id with status=1 to load the user's services, then hands the list to
	 * initServiceList. A non-200 code shows the server's msg as a toast; network failures and
	 * unparsable replies are only logged.
	 */
	private void goToGetTime() {
		OkHttpUtils.post().url(HttpApi.TB_GET_USER_SERVICE())
				.params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id"), "status=1"))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d(TAG, "TB_GET_USER_SERVICE onError: " + e);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.d(TAG, "TB_GET_USER_SERVICE onResponse: " + jsonObject);
					if (jsonObject.getInt("code") == 200) {
						// The whole reply is parsed again with Gson into TimeBankUserService to
						// reach data.list.
						TimeBankUserService timeBankUserService = new Gson().fromJson(jsonObject.toString(),
								TimeBankUserService.class);
						List<TimeBankUserService.DataBean.ListBean> list = timeBankUserService.getData().getList();
						initServiceList(list);
					} else {
						AppContext.showToast(jsonObject.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});
	}

	/**
	 * Builds a chooser dialog with one row per service name; the row index which maps back to the
	 * same position in list, whose service_id is passed to TimeBankServiceRecordActivity as the
	 * serviceId extra. For example, picking the second row sends list.get(1).getService_id(). An
	 * empty list still shows the titled dialog, just without rows.
	 */
	private void initServiceList(final List<TimeBankUserService.DataBean.ListBean> list) {
		final String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getService_name();

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择组织");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, TimeBankServiceRecordActivity.class);
				intent.putExtra("serviceId", list.get(which).getService_id());
				startActivity(intent);
			}
		});
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Sends two independent POSTs whose replies may arrive in either order; each reply updates
	 * only its own text view.
	 */
	private void initData() {
		//请求账户信息
		OkHttpUtils.post().url(HttpApi.TB_GET_ACCOUNT_INFOR())
				.params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id")))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d(TAG, "onError: " + e);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.d(TAG, "TB_GET_ACCOUNT_INFOR: " + jsonObject);
					if (jsonObject.getInt("code") == 200) {
						TimeBankInfor timeBankInfor = new Gson().fromJson(jsonObject.toString(), TimeBankInfor.class);
						// The balance text is replaced only when data is present; a non-200 code
						// for this request is ignored without a toast, unlike the status request.
						if (timeBankInfor.getData() != null) {
							mTvBalance.setText("时间余额：" + timeBankInfor.getData().getBalance() + " 币");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		//请求状态
		OkHttpUtils.post().url(HttpApi.TB_GET_STATUS())
				.params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id")))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d(TAG, "TB_GET_STATUS onError: " + e);

			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.d(TAG, "TB_GET_STATUS onResponse: " + jsonObject);
					if (jsonObject.getInt("code") == 200) {
						JSONObject data = jsonObject.getJSONObject("data");
						// An on_line of 1 shows taking orders and 2 shows not taking orders; any
						// other value leaves the previous status text in place.
						switch (data.getInt("on_line")) {
							case 1:
								mTvStatus.setText("当前状态：接单中");
								break;
							case 2:
								mTvStatus.setText("当前状态：不接单");
								break;
						}
					} else {
						AppContext.showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The positive button sends status 1 and the negative sends 2, matching the two on_line values
	 * handled when the status is read.
	 */
	private void showStatusTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("切换在线状态");
		builder.setPositiveButton("在线", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//切换状态
				changeStatus(1);
			}
		});
		builder.setNegativeButton("不在线", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeStatus(2);
			}
		});
		builder.show();
	}

	/**
	 * Posts the chosen status for the user; nothing on screen changes until the server confirms
	 * with code 200.
	 */
	private void changeStatus(int status) {
		OkHttpUtils.post().url(HttpApi.TB_CHANGE_STATUS())
				.params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("timebank.user_id"),
						"status=" + status))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d(TAG, "TB_CHANGE_STATUS onError: " + e);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.d(TAG, "TB_CHANGE_STATUS onResponse: " + jsonObject);
					if (jsonObject.getInt("code") == 200) {
						// Calls initData, so balance and status are reloaded after a successful
						// change.
						initData();
					} else {
						AppContext.showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_online, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_status:
				showStatusTip();
				break;
		}
		// The superclass result is returned even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}


}
