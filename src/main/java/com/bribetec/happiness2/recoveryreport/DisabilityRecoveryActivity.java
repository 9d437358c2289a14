package com.bribetec.happiness2.recoveryreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import cn.qqtheme.framework.picker.DatePicker;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.BaseActivityForNFC;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.basic.views.ChildClickableLinearLayout;
import com.bribetec.happiness2.home.rehabilitaion.CommitServiceContentActivity;
import com.google.gson.Gson;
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
 * The rehab assessment of a disabled elder, found by card (NFC) or by name: the elder's data, the
 * elder's rehab service records (a record opens CommitServiceContentActivity read-only, a new one
 * opens it for the elder), and the assessment form, locked until an elder is found and submitted
 * with REHABILITATION_SUBMIT_REHABILITATION. Each check box is sent as 1 or 0 and each field as
 * typed, under its view id (without "et_"); each capacity list as its levels joined by commas.
 */
public class DisabilityRecoveryActivity extends BaseActivityForNFC {
    private static final String TAG = "DisabilityRecoveryAct";

    RecyclerView rvBaseCapacity, rvToolCapacity, rvWorkCapacity;
    CheckBox cbHasToolTrue, cbHasToolFalse, cbNeedToolTrue, cbNeedToolFalse, cbRecoveryValue0, cbRecoveryValue1,
            cbRecoveryValue2, cbHealthInsurance0, cbHealthInsurance1, cbHealthInsurance2, cbHealthInsurance3,
            cbWishRecovery0, cbWishRecovery1, cbKnowRecovery0, cbKnowRecovery1, cbIsCerebralHemorrhage,
            cbIsCerebralInfarction, cbIsEpilepsy, cbIsFracture, cbIsBoneMarrowInjury, cbIsUrinationDisorders,
            cbIsDefecationDisorder, cbIsBrainTrauma, cbIsAmputation, cbIsOgnitiveDisorders,
            cbIsOgnitiveDisordersOthers, cbIsHypertension, cbIsDiabetes, cbHeartDisease, cbIsOthers, cbIsReform0,
            cbIsReform1, cbIsReform2, cbIsHomeIndependent, cbIsRehabilitationTherapy0, cbIsRehabilitationTherapy1;
    EditText etDiagnosis, etCerebralHemorrhageTime, etCerebralHemorrhagePosition, etCerebralHemorrhageSymptom,
            etCerebralInfarctionTime, etCerebralInfarctionPosition, etCerebralInfarctionSymptom, etEpilepsyFrequency,
            etEpilepsyMedicine, etFractureTime, etFracturePosition, etBoneMarrowInjuryTime, etBoneMarrowInjuryArea,
            etUrinationDisordersContent, etDefecationDisorderContent, etBrainTraumaContent, etBrainTraumaTime,
            etBrainTraumaSymptom, etAmputationPosition, etOgnitiveDisordersTime, etRehabilitationTherapyAddress,
            etRehabilitationTherapyTime, etHasAuxiliaryToolContent, etNeedAuxiliaryToolContent, etHypertensionValue,
            etDiabetesContent, etDiabetesValue, etHeartDiseaseContent, etOthersContent, etRecoveredValueReason,
            etIsAcceptRecoveredReason, etIsKnowRecoveredReason, etRecoveredObjective, etObstacleDifficulty,
            etRecoveredPlan, etResidentialFloor, etChildrenCondition, etHomeTime, etIsHomeReason, etIncome,
            etEducationalLevel;
    TextView tvOldmanName, tvSex, tvAge, tvPhone, tvAddress, tvWorkUnit, tvAreaChild, tvDisabilityCategory,
            tvPreviousOccupation;
    LinearLayout llBaseInfo;
    ChildClickableLinearLayout llRoot;

    private String oldmanId;
    private EditText etSearchName;
    private LinearLayout llRecords;
    private final List<CapacityAdapter> capacities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disability_recovery);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etSearchName = findViewById(R.id.et_search_name);
        llRecords = findViewById(R.id.ll_records);
        capacity(rvBaseCapacity, R.array.rehab_base_capacity_items);
        capacity(rvToolCapacity, R.array.rehab_tool_capacity_items);
        capacity(rvWorkCapacity, R.array.rehab_work_capacity_items);
        llRoot.setChildClickable(false);
        findViewById(R.id.bt_search_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etSearchName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    findOldman(HttpApi.GET_INFOR_BY_NAME(), MathUtil.getParams("from=app", "name=" + name,
                            "service_id=" + ac.getProperty("user.service_id")));
                }
            }
        });
        findViewById(R.id.bt_add_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldmanId == null) {
                    AppContext.showToast(R.string.rehab_find_first);
                    return;
                }
                startActivity(new Intent(DisabilityRecoveryActivity.this, CommitServiceContentActivity.class)
                        .putExtra(CommitServiceContentActivity.COMMIT_SERVICE_OLDMAN_ID, oldmanId));
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void capacity(RecyclerView recyclerView, int items) {
        CapacityAdapter adapter = new CapacityAdapter(getResources().getStringArray(items));
        capacities.add(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mNFCApi != null && mNFCApi.NFCCheckTagApi(intent)) {
            findOldman(HttpApi.GET_INFOR_BY_CARD(), MathUtil.getParams("from=app",
                    "card_num=" + MathUtil.get10CardNumber(mNFCApi.getNFC_ID()), "service_id=" + ac.getProperty("user.service_id")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from CommitServiceContentActivity, a new record shows at once.
        if (oldmanId != null) {
            getRecords();
        }
    }

    /** Looks the elder up; of several found by name the user picks one. */
    private void findOldman(String url, Map<String, String> params) {
        OkHttpUtils.get().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "findOldman: " + e);
                AppContext.showToast(R.string.start_network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getInt("code") != 200) {
                        ttsSpeak(result.getString("msg"));
                        return;
                    }
                    final JSONArray list = result.getJSONArray("data");
                    if (list.length() == 1) {
                        showOldman(list.getJSONObject(0));
                        return;
                    }
                    String[] names = new String[list.length()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = list.getJSONObject(i).getString("name") + "  " + list.getJSONObject(i).optString("address");
                    }
                    new AlertDialog.Builder(DisabilityRecoveryActivity.this)
                            .setItems(names, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        showOldman(list.getJSONObject(which));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showOldman(JSONObject oldman) throws JSONException {
        oldmanId = oldman.getString("id");
        tvOldmanName.setText(oldman.getString("name"));
        String[] labels = getResources().getStringArray(R.array.rehab_base_labels);
        String[] keys = {"sex", "age", "phone", "address", "work_unit", "area_child", "disability_category", "previous_occupation"};
        TextView[] views = {tvSex, tvAge, tvPhone, tvAddress, tvWorkUnit, tvAreaChild, tvDisabilityCategory, tvPreviousOccupation};
        for (int i = 0; i < keys.length; i++) {
            views[i].setText(getString(R.string.rehab_base_info, labels[i], oldman.optString(keys[i])));
        }
        llRoot.setChildClickable(true);
        getRecords();
    }

    private void getRecords() {
        OkHttpUtils.get()
                .url(HttpApi.REHABILITATION_GET_ASSISTANT_RECORDS())
                .params(MathUtil.getParams("from=app", "oldman_id=" + oldmanId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "getRecords: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        KangfuRecordBean records = new Gson().fromJson(response, KangfuRecordBean.class);
                        llRecords.removeAllViews();
                        if (records.getCode() != 200) {
                            return;
                        }
                        for (final KangfuRecordBean.DataBean.ListBean record : records.getData().getList()) {
                            TextView row = (TextView) LayoutInflater.from(DisabilityRecoveryActivity.this)
                                    .inflate(android.R.layout.simple_list_item_1, llRecords, false);
                            row.setText(record.getAssess_time() + "  " + record.getService_content());
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", record);
                                    startActivity(new Intent(DisabilityRecoveryActivity.this, CommitServiceContentActivity.class)
                                            .putExtra(CommitServiceContentActivity.COMMIT_SERVICE_JUSTREAD, true)
                                            .putExtra("data", bundle));
                                }
                            });
                            llRecords.addView(row);
                        }
                    }
                });
    }

    private void submit() {
        if (oldmanId == null) {
            AppContext.showToast(R.string.rehab_find_first);
            return;
        }
        List<String> pairs = new ArrayList<>();
        pairs.add("from=app");
        pairs.add("user_id=" + ac.getProperty("user.user_id"));
        pairs.add("service_id=" + ac.getProperty("user.service_id"));
        pairs.add("oldman_id=" + oldmanId);
        collect(llRoot, pairs);
        String[] capacityKeys = {"base_capacity", "tool_capacity", "work_capacity"};
        for (int i = 0; i < capacities.size(); i++) {
            pairs.add(capacityKeys[i] + "=" + TextUtils.join(",", capacities.get(i).levels));
        }
        OkHttpUtils.post()
                .url(HttpApi.REHABILITATION_SUBMIT_REHABILITATION())
                .params(MathUtil.getParams(pairs.toArray(new String[0])))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "submit: " + e);
                        AppContext.showToast(R.string.upload_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            ttsSpeak(result.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** Each check box and field of the form, under its id. */
    private void collect(View view, List<String> pairs) {
        if (view instanceof CheckBox && view.getId() != View.NO_ID) {
            pairs.add(getResources().getResourceEntryName(view.getId()) + "=" + (((CheckBox) view).isChecked() ? "1" : "0"));
        } else if (view instanceof EditText && view.getId() != View.NO_ID) {
            pairs.add(getResources().getResourceEntryName(view.getId()).substring(3) + "=" + ((EditText) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pairs);
            }
        }
    }

    /** The date fields: a date from the picker. */
    public void onClick(View view) {
        final EditText editText = (EditText) view;
        DatePicker picker = new DatePicker(this);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                editText.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /** A tap on the locked form: no elder yet. */
    public void onClick() {
        AppContext.showToast(R.string.rehab_find_first);
    }

    /** A capacity list: each item's level, 0 independent, 1 partly dependent, 2 dependent. */
    static class CapacityAdapter extends RecyclerView.Adapter<CapacityAdapter.Holder> {
        final String[] items;
        final Integer[] levels;

        CapacityAdapter(String[] items) {
            this.items = items;
            this.levels = new Integer[items.length];
            java.util.Arrays.fill(levels, 0);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rehab_capacity, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            holder.name.setText(items[position]);
            holder.level.setOnCheckedChangeListener(null);
            holder.level.check(new int[]{R.id.rb_level0, R.id.rb_level1, R.id.rb_level2}[levels[position]]);
            holder.level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    levels[holder.getAdapterPosition()] = checkedId == R.id.rb_level2 ? 2 : checkedId == R.id.rb_level1 ? 1 : 0;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final RadioGroup level;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_capacity);
                level = itemView.findViewById(R.id.rg_level);
            }
        }
    }
}
