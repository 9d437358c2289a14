/*
 * Collects one subsidy summary and posts it to the server. Area and street come from list dialogs
 * filled by chooseArea, and the street list is keyed by the area id already chosen. The two
 * signatures come back from HandWriteActivity and are uploaded at once, so only the returned file
 * ids are kept. The submit button checks the typed fields, builds an ordered map and passes it to
 * submit, a static helper that adds the user id and finishes whichever activity it is given once
 * the server answers code 200. The ids and file ids live in four string fields that start empty
 * and are set only by these callbacks.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import cn.qqtheme.framework.picker.DatePicker;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The subsidy summary as a fixed form: area and street from the choosers, the unit's data, two
 * dates from the date picker, and the signatures of the interviewer and of the legal person from
 * the signature pad (uploaded as they are made). Submitted with SUBMIT_SUBSIDY by submit, which
 * SubsidyActivityWithRecyclerview shares.
 */
public class SubsidyActivity extends AppCompatActivity {
    private static final String TAG = "SubsidyActivity";
    /**
     * Request codes for the pad. onActivityResult uses them to decide which signature slot the
     * shared file fills.
     */
    private static final int REQUEST_SIGN_INTERVIEWER = 1;
    private static final int REQUEST_SIGN_LEGAL_PERSON = 2;

    EditText etArea, etInterviewer, etLegalPerson, etData, etStreet, etUnitName, etCorporateRepresentative,
            etOperationStatus, etBankOfDeposit, etAccountOpening, etSubsidyBasis, etSubsidyTime, etSubsidyAmount,
            etArrivalAmount, etArrivalTime, etReason, etMaterialRecord, etRemark;
    ImageView ivInterviewer, ivLegalPerson;

    /**
     * Ids from the area and street dialogs, sent as area_id and street_id; the names only go into
     * etArea and etStreet. Both stay empty until a choice is made.
     */
    private String mAreaId = "";
    private String mStreetId = "";
    /**
     * File ids returned by DO_UPLOAD for each signature. Each stays empty until its upload answers
     * code 200.
     */
    private String mInterviewerSign = "";
    private String mLegalPersonSign = "";

    /** Told the id and name of the area or street the user picked. */
    interface OnChosen {
        void onChosen(String id, String name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsidy);
        // Binds the EditText and ImageView fields, so it has to come after setContentView has
        // created those views.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Today's date as a four-digit year with two-digit month and day, sent later under the key
        // data.
        etData.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listed field must be non-empty. The first empty one, in this order, is
                // named by its hint and stops the submit. etData and the two signature fields are
                // not part of this check.
                EditText[] fields = {etArea, etStreet, etUnitName, etCorporateRepresentative, etOperationStatus,
                        etBankOfDeposit, etAccountOpening, etSubsidyBasis, etSubsidyTime, etSubsidyAmount,
                        etArrivalAmount, etArrivalTime, etReason, etMaterialRecord, etRemark};
                for (EditText field : fields) {
                    if (TextUtils.isEmpty(field.getText())) {
                        AppContext.showToast(getString(R.string.subsidy_missing, field.getHint()));
                        return;
                    }
                }
                // LinkedHashMap keeps insertion order, so submit sends the pairs in the order they
                // are put here.
                Map<String, String> form = new LinkedHashMap<>();
                // The server gets the ids for area and street, not the names shown in the fields.
                form.put("area_id", mAreaId);
                form.put("street_id", mStreetId);
                form.put("unit_name", etUnitName.getText().toString());
                form.put("corporate_representative", etCorporateRepresentative.getText().toString());
                form.put("operation_status", etOperationStatus.getText().toString());
                form.put("bank_of_deposit", etBankOfDeposit.getText().toString());
                form.put("account_opening", etAccountOpening.getText().toString());
                form.put("subsidy_basis", etSubsidyBasis.getText().toString());
                form.put("subsidy_time", etSubsidyTime.getText().toString());
                form.put("subsidy_amount", etSubsidyAmount.getText().toString());
                form.put("arrival_amount", etArrivalAmount.getText().toString());
                form.put("arrival_time", etArrivalTime.getText().toString());
                form.put("reason", etReason.getText().toString());
                form.put("material_record", etMaterialRecord.getText().toString());
                form.put("remark", etRemark.getText().toString());
                form.put("data", etData.getText().toString());
                form.put("interviewer_sign", mInterviewerSign);
                form.put("legal_person_sign", mLegalPersonSign);
                submit(SubsidyActivity.this, form);
            }
        });
    }

    /**
     * Routes each tap by view id to the area or street chooser, the signature pad or the date
     * picker; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_area:
                // A null area id makes chooseArea list the areas of the signed-in user.
                chooseArea(this, null, new OnChosen() {
                    @Override
                    public void onChosen(String id, String name) {
                        mAreaId = id;
                        etArea.setText(name);
                        // A street chosen earlier belongs to the old area, so the street id and
                        // text are cleared whenever a new area is picked.
                        mStreetId = "";
                        etStreet.setText("");
                    }
                });
                break;
            case R.id.et_street:
                // Streets are listed per area, so the chooser needs mAreaId. Without it, only a
                // toast is shown.
                if (TextUtils.isEmpty(mAreaId)) {
                    AppContext.showToast("请先选择区");
                } else {
                    chooseArea(this, mAreaId, new OnChosen() {
                        @Override
                        public void onChosen(String id, String name) {
                            mStreetId = id;
                            etStreet.setText(name);
                        }
                    });
                }
                break;
            case R.id.et_interviewer:
            case R.id.iv_interviewer:
                // The request code, not the extra, is what onActivityResult reads to tell the two
                // signatures apart.
                startActivityForResult(new Intent(this, HandWriteActivity.class).putExtra("sign_type", 0), REQUEST_SIGN_INTERVIEWER);
                break;
            case R.id.et_legal_person:
            case R.id.iv_legal_person:
                startActivityForResult(new Intent(this, HandWriteActivity.class).putExtra("sign_type", 1), REQUEST_SIGN_LEGAL_PERSON);
                break;
            case R.id.et_subsidy_time:
                pickDate(etSubsidyTime);
                break;
            case R.id.et_arrival_time:
                pickDate(etArrivalTime);
                break;
            default:
                break;
        }
    }

    private void pickDate(final EditText editText) {
        DatePicker picker = new DatePicker(this);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The parts are joined with hyphens exactly as the picker passes them.
                editText.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the pad gives a result code other than RESULT_SIGNED, so nothing is
        // uploaded unless the pad actually saved.
        if (resultCode != HandWriteActivity.RESULT_SIGNED) {
            return;
        }
        // The pad writes the signature to sign1.png; it is uploaded at once and shown once stored.
        final File sign = new File(Environment.getExternalStorageDirectory() + "/sign1.png");
        // Any request code other than REQUEST_SIGN_INTERVIEWER fills the legal person slot.
        final boolean interviewer = requestCode == REQUEST_SIGN_INTERVIEWER;
        // Both signatures are saved to the same file, so the image is decoded now, before a later
        // signing can overwrite it. It is kept for the preview shown once the upload succeeds.
        final Bitmap bitmap = BitmapFactory.decodeFile(sign.getPath());
        OkHttpUtils.post()
                .url(HttpApi.DO_UPLOAD())
                .params(MathUtil.getParams("from=app"))
                .addFile("files", sign.getName(), sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "DO_UPLOAD: " + e);
                        AppContext.showToast(R.string.upload_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("code") == 200) {
                                // Only this file id is sent with the form; the bitmap serves only
                                // as the on-screen preview.
                                String fileId = result.getJSONObject("data").getString("file_id");
                                (interviewer ? ivInterviewer : ivLegalPerson).setImageBitmap(bitmap);
                                (interviewer ? etInterviewer : etLegalPerson).setText(R.string.subsidy_signed);
                                if (interviewer) {
                                    mInterviewerSign = fileId;
                                } else {
                                    mLegalPersonSign = fileId;
                                }
                            } else {
                                // On any other code the server's msg is shown, and the slot keeps
                                // whatever value it had before.
                                AppContext.showToast(result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not the expected JSON is only logged, and the form
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Offers the areas of the signed-in staff member (areaId null, GET_AREA_BY_USERID) or the
     * streets of an area (GET_AREA) in a list dialog.
     */
    static void chooseArea(final Activity activity, String areaId, final OnChosen onChosen) {
        // Used only for the area list; the street list is keyed by area id instead.
        String userId = AppContext.getInstance().getProperty("user.user_id");
        OkHttpUtils.get()
                .url(areaId == null ? HttpApi.GET_AREA_BY_USERID() : HttpApi.GET_AREA())
                .params(areaId == null ? MathUtil.getParams("from=app", "user_id=" + userId)
                        : MathUtil.getParams("from=app", "area_id=" + areaId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "chooseArea: " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson fills code and data by field name. A reply without code leaves it
                        // at 0, which fails the 200 check below.
                        final StreetBean bean = new Gson().fromJson(response, StreetBean.class);
                        if (bean.getCode() != 200) {
                            AppContext.showToast("加载区域失败，请稍后重试");
                            return;
                        }
                        // names is built from data in the same order, so the tapped index points
                        // at the same entry. Tapping the second row gives which 1 and hands back
                        // the id and name of data.get(1).
                        String[] names = new String[bean.getData().size()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = bean.getData().get(i).getName();
                        }
                        new AlertDialog.Builder(activity)
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onChosen.onChosen(bean.getData().get(which).getId(), bean.getData().get(which).getName());
                                    }
                                })
                                .show();
                    }
                });
    }

    /** Submits a subsidy summary (SUBMIT_SUBSIDY) for the signed-in staff member; closes the screen on success. */
    static void submit(final Activity activity, Map<String, String> form) {
        // Pairs are plain key=value strings: from=app, then user_id, then the form in its own
        // order. For a form holding only area_id 5, the list is from=app, user_id= plus the stored
        // id, area_id=5.
        List<String> pairs = new ArrayList<>();
        pairs.add("from=app");
        pairs.add("user_id=" + AppContext.getInstance().getProperty("user.user_id"));
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Keys and values are joined as they are, with no escaping in this method.
            pairs.add(e.getKey() + "=" + e.getValue());
        }
        OkHttpUtils.post()
                .url(HttpApi.SUBMIT_SUBSIDY())
                .params(MathUtil.getParams(pairs.toArray(new String[0])))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "SUBMIT_SUBSIDY: " + e);
                        AppContext.showToast(R.string.upload_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // The server's msg is shown whether the submit succeeded or failed.
                            AppContext.showToast(result.getString("msg"));
                            if (result.getInt("code") == 200) {
                                // Finishes the activity it was given, so either form screen closes
                                // itself after a successful submit.
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow acts like the back key; the item is still passed on to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
