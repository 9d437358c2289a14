/*
 * Lets a user put together a custom service set meal and submit it to the server. onCreate binds
 * the views, shows the chosen services from mlist in a list, and fetches the available add-on
 * services into addService. The add-service button opens a dialog of grouped services from that
 * response, and tapping a child appends it to mlist. Tapping a row in the list removes it again.
 * The create button sends the name, cycle, note and a Base64.encode'd JSON array of mlist, and
 * closes the screen when the server answers code 200.
 */
package com.bribetec.happiness2.home.bed;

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
import android.widget.EditText;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.AddService;
import com.bribetec.happiness2.basic.utils.Base64;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomSetMealActivity extends AppCompatActivity {


    static final String TAG = "CustomSetMealActivity";
    @BindView(R.id.rv_service_item)
    RecyclerView mRvServiceItem;
    @BindView(R.id.et_set_meal_name)
    EditText mEtSetMealName;
    @BindView(R.id.et_set_meal_cycle)
    EditText mEtSetMealCycle;
    @BindView(R.id.bt_create_set_meal)
    Button mBtCreateSetMeal;
    @BindView(R.id.bt_add_service)
    Button mBtAddService;
    @BindView(R.id.et_set_meal_note)
    EditText mEtSetMealNote;
    /**
     * Shared app instance, used here to read stored user properties such as user.user_id and
     * user.service_id.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Services chosen so far, in order. The adapter renders this list, child clicks in the dialog
     * append to it, row clicks remove from it, and the create button serializes it.
     */
    List<AddService.DataBeanX.ListBean.DataBean> mlist = new ArrayList<>();
    /**
     * Stays null until the service fetch returns code 200; the add-service button does nothing
     * while it is null.
     */
    AddService addService = null;
    AddServiceAdapter mAddServiceAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key. The call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_set_meal);
        // Must run before any bound field below is used, or those fields are still null.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because the toolbar was installed on the previous
        // line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mRvServiceItem.setLayoutManager(new LinearLayoutManager(this));
        mRvServiceItem.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAddServiceAdapter = new AddServiceAdapter(mlist, this);
        mRvServiceItem.setAdapter(mAddServiceAdapter);
        // Removes the item at the reported position and refreshes the list. For example, with
        // three items, a click at position 1 leaves the former items 0 and 2.
        mAddServiceAdapter.setOnItemClickLitener(new AddServiceAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                mlist.remove(position);
                mAddServiceAdapter.update(mlist);
            }
        });
        //获取添加服务选项
        OkHttpUtils.post()
                .url(HttpApi.BED_GET_ADD_SERVICE())
                .params(MathUtil.getParams("from=app", "user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed fetch is only logged, so addService stays null and the
                        // add-service button stays inert.
                        Log.d(TAG, "onError: " + e);

                    }

                    // Only code 200 fills addService, parsed by Gson from the whole response. Any
                    // other code, or a body that is not JSON, leaves it null.
                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            if (jsonObject.getInt("code") == 200) {
                                addService = new Gson().fromJson(jsonObject.toString(), AddService.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        // Clicks made before the fetch has succeeded are ignored without any message.
        mBtAddService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addService != null) {
                    showAddService(addService.getData().getList());

                }
            }
        });
        mBtCreateSetMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and cycle are required, but the note may be empty. Each field's text is
                // sent exactly as typed.
                if (!TextUtils.isEmpty(mEtSetMealName.getText()) && !TextUtils.isEmpty(mEtSetMealCycle.getText())) {

                    // Builds one object per chosen service, such as two items giving
                    // [{"item_id":…,"name":…,"type":…,"time":…},{…}]. An empty mlist gives "[]",
                    // and the meal is still submitted.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (int i = 0; i < mlist.size(); i++) {
                            JSONObject object = new JSONObject();
                            object.put("item_id", mlist.get(i).getId());
                            object.put("name", mlist.get(i).getName());
                            object.put("type", mlist.get(i).getType());
                            object.put("time", mlist.get(i).getTimes());
                            jsonArray.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The content parameter is the JSON text's bytes (platform default charset)
                    // passed through Base64.encode. service_id comes from the stored user
                    // properties.
                    OkHttpUtils.post()
                            .url(HttpApi.BED_CREATE_SET_MEAL())
                            .params(MathUtil.getParams("from=app",
                                    "service_id=" +ac.getProperty("user.service_id"),
                                    "name=" + mEtSetMealName.getText(),
                                    "cycle=" + mEtSetMealCycle.getText(),
                                    "note=" + mEtSetMealNote.getText(),
                                    "content=" + Base64.encode(jsonArray.toString().getBytes())))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    Log.d(TAG, "onError: " + e);
                                    // A network failure keeps the screen open, so the user can
                                    // retry with the same inputs.
                                    AppContext.showToast("套餐创建失败");

                                }

                                @Override
                                public void onResponse(String response, int i) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + jsonObject);
                                        // Only code 200 closes the screen. Other codes show the
                                        // failure toast, and an unparsable body only prints the
                                        // stack trace.
                                        if (jsonObject.getInt("code") == 200) {
                                            finish();
                                        } else {
                                            AppContext.showToast("套餐创建失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                } else {
                    // Shown when either the name or the cycle is empty; nothing is sent.
                    AppContext.showToast("请完整填写套餐内容");
                }
            }
        });
    }

    /**
     * Wraps an expandable list of service groups in a dialog. Each group's getData() holds the
     * child services that can be picked.
     */
    private void showAddService(final List<AddService.DataBeanX.ListBean> list) {
        ExpandableListView expandableListView = new ExpandableListView(this);
        AddServiceExpandableListAdapter adapter = new AddServiceExpandableListAdapter(list, this);
        expandableListView.setAdapter(adapter);
        //点击以展开/收起item
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false leaves the default behaviour in place, so tapping a group
                // expands or collapses it.
                return false;
            }
        });
        //点击子项以添加该服务
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Marks the picked child with type "0" before adding it. The same object is added
                // to mlist, so the change is shared by both lists. Picking the same child twice
                // adds it twice.
                list.get(groupPosition).getData().get(childPosition).setType("0");
                mlist.add(list.get(groupPosition).getData().get(childPosition));
                mAddServiceAdapter.update(mlist);
                // The dialog is not dismissed here, so several services can be added in one visit.
                return true;
            }
        });
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("添加服务");
        builder.setView(expandableListView);
        // Cancel with a null listener only closes the dialog; services already added stay in
        // mlist.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
