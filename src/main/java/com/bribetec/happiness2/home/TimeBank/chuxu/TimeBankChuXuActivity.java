/*
 * Collects one savings record through a form and sends it in two stages. The pickers fill
 * serviceId, itemId, oldmanId and the three times; each list is fetched through post and shown by
 * choose. The two signature pads and the photo picker return through onActivityResult into three
 * files. commit checks the form, then upload sends the files one at a time and appends each
 * reply's file id to a shared list; only when every file has an id is the record itself posted. A
 * service must be chosen before its items or elders can be loaded.
 */
package com.bribetec.happiness2.home.TimeBank.chuxu;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.survey.SubsidySummary.HandWriteActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time savings (储蓄): enters a service done for someone as a savings record of the time-bank user
 * (TB_NEW_CHUXU_RECORD). The service organisation comes from the user's signed services
 * (TB_GET_USER_SERVICE), the item from that service's items (TB_GET_SERVICE_WITH_ITEM), the person
 * served from its elders (TB_GET_ALL_SERVICE_OLDMAN) or typed in; the volunteer and the person
 * served sign on the signature pad, a photo is optional. The signatures and the photo are uploaded
 * first (DO_UPLOAD) and sent by their file ids. The records entered so far: TB_GET_CHUXU_RECORD.
 */
public class TimeBankChuXuActivity extends AppCompatActivity {

    /**
     * Tag for the network error logs written in callback.
     */
    String TAG = "TimeBankChuXuActivity";
    AppContext ac = AppContext.getInstance();
    @BindView(R.id.bt_choose_item)
    Button btChooseItem;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.bt_sign)
    Button btSign;
    @BindView(R.id.iv_sign)
    ImageView ivSign;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.bt_choose_user)
    Button btChooseUser;
    @BindView(R.id.bt_choose_oldman)
    Button btChooseOldman;
    @BindView(R.id.ll_oldman)
    LinearLayout llOldman;
    @BindView(R.id.bt_record)
    Button btRecord;
    @BindView(R.id.bt_photo)
    Button mBtPhoto;
    @BindView(R.id.iv_photo)
    ImageView mIvPhoto;
    @BindView(R.id.bt_other_sign)
    Button mBtOtherSign;
    @BindView(R.id.iv_ohter_sign)
    ImageView mIvOhterSign;
    @BindView(R.id.bt_choose_jiedan_time)
    Button mBtChooseJiedanTime;
    @BindView(R.id.bt_choose_start_time)
    Button mBtChooseStartTime;
    @BindView(R.id.bt_choose_end_time)
    Button mBtChooseEndTime;

    /**
     * Request codes passed to startActivityForResult; the two signature codes, 1 and 2, also
     * become part of the file name each signature is moved to.
     */
    static final int REQUEST_SIGN = 1, REQUEST_OTHER_SIGN = 2, REQUEST_PHOTO = 3;
    /**
     * serviceId and itemId stay null until chosen, which is how the item, elder and commit checks
     * tell that nothing was picked; oldmanId is "" when the person served was typed rather than
     * chosen, and it is sent that way.
     */
    String serviceId, itemId, oldmanId = "";
    /**
     * Each stays null until its pad or picker returns; commit needs both signatures, while the
     * photo may stay null.
     */
    File signFile, otherSignFile, photoFile;
    /** The three chosen times in Unix seconds: 接单, start, end. */
    long jiedanTime, startTime, endTime;

    /** Called with a reply whose code is 200. */
    interface OnReply {
        /**
         * The callback catches and prints any JSONException thrown here, so a reply missing a
         * field does nothing visible.
         */
        void onReply(JSONObject reply) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_bank_chuxu);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tb_chuxu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The services come from the user's signed services with status=1, and the dialog lists
        // them by service_name.
        btChooseUser.setOnClickListener(v -> post(HttpApi.TB_GET_USER_SERVICE(), reply -> choose("请选择服务机构",
                reply.getJSONObject("data").getJSONArray("list"), "service_name", service -> {
                    serviceId = service.getString("service_id");
                    // Items and elders belong to one service, so the old elder id and item id are
                    // cleared and must be picked again for the new service.
                    oldmanId = "";
                    btChooseUser.setText(service.getString("service_name"));
                    itemId = null;
                    btChooseItem.setText(R.string.tb_choose_item);
                }), "from=app", "user_id=" + ac.getProperty("timebank.user_id"), "status=1"));
        btChooseItem.setOnClickListener(v -> {
            // Items are fetched per service, so no request is made until one is chosen.
            if (serviceId == null) {
                AppContext.showToast("请先选择服务机构");
                return;
            }
            post(HttpApi.TB_GET_SERVICE_WITH_ITEM(), reply -> choose("请选择服务项目",
                    reply.getJSONObject("data").getJSONArray("list"), "name", item -> {
                        itemId = item.getString("id");
                        btChooseItem.setText(item.getString("name"));
                    }), "from=app", "service_id=" + serviceId);
        });
        btChooseOldman.setOnClickListener(v -> {
            if (serviceId == null) {
                AppContext.showToast("请先选择服务机构");
                return;
            }
            post(HttpApi.TB_GET_ALL_SERVICE_OLDMAN(), reply -> choose("请选择服务对象",
                    reply.getJSONObject("data").getJSONArray("list"), "name", oldman -> {
                        // Setting the name first matters: setText fires the watcher below, which
                        // clears oldmanId, so the id is assigned only after it.
                        etName.setText(oldman.getString("name"));
                        oldmanId = oldman.getString("id");
                        etTel.setText(oldman.getString("tel"));
                        etAddress.setText(oldman.getString("address"));
                    }), "from=app", "service_id=" + serviceId);
        });
        // Any edit of the name drops the chosen elder id, so a name typed by hand is sent with
        // oldman_id empty rather than tied to the last elder picked.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                oldmanId = "";
            }
        });
        // Each picker writes only its own field; a field that was never picked stays 0, which
        // commit reads as missing.
        mBtChooseJiedanTime.setOnClickListener(v -> pickTime(mBtChooseJiedanTime, t -> jiedanTime = t));
        mBtChooseStartTime.setOnClickListener(v -> pickTime(mBtChooseStartTime, t -> startTime = t));
        mBtChooseEndTime.setOnClickListener(v -> pickTime(mBtChooseEndTime, t -> endTime = t));
        btSign.setOnClickListener(v -> sign(REQUEST_SIGN));
        mBtOtherSign.setOnClickListener(v -> sign(REQUEST_OTHER_SIGN));
        // single() makes the selector return one path, and the result comes back under
        // REQUEST_PHOTO.
        mBtPhoto.setOnClickListener(v -> MultiImageSelector.create(this).single().start(this, REQUEST_PHOTO));
        btRecord.setOnClickListener(v -> getRecord());
        btCommit.setOnClickListener(v -> commit());
    }

    interface OnChosen {
        void onChosen(JSONObject chosen) throws JSONException;
    }

    /** A list dialog of the rows' field key; the tapped row goes to onChosen. */
    private void choose(String title, final JSONArray list, String key, final OnChosen onChosen) throws JSONException {
        // names[i] is taken from row i, so the index the dialog reports is the index of the row
        // passed on; a row without the key throws before the dialog opens.
        String[] names = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            names[i] = list.getJSONObject(i).getString(key);
        }
        new AlertDialog.Builder(this).setTitle(title).setItems(names, (dialog, which) -> {
            try {
                onChosen.onChosen(list.getJSONObject(which));
            } catch (JSONException e) {
                // A failure inside onChosen is only printed, so the dialog closes and nothing
                // changes.
                e.printStackTrace();
            }
        }).show();
    }

    interface OnTime {
        void onTime(long seconds);
    }

    /** A date, then a time of day; the button shows the chosen moment. */
    private void pickTime(final Button button, final OnTime onTime) {
        // The calendar starts at the current moment, so both dialogs open at now, and any fields
        // the pickers don't set, such as milliseconds, keep their current values.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            // The date dialog reports months zero-based, like Calendar, so they are set exactly as
            // given.
            c.set(year, month, day);
            new TimePickerDialog(this, (v, hour, minute) -> {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                // Integer division drops the leftover milliseconds: 1,500,000,000,123 ms becomes
                // 1,500,000,000 s, a whole minute because the seconds were zeroed.
                long seconds = c.getTimeInMillis() / 1000;
                onTime.onTime(seconds);
                // MathUtil.TimeStamp2Date is given the seconds as a string.
                button.setText(MathUtil.TimeStamp2Date(seconds + "", "yyyy-MM-dd HH:mm"));
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Both signers use the same pad; only the request code tells which signature came back.
     */
    private void sign(int requestCode) {
        Intent intent = new Intent(this, HandWriteActivity.class);
        intent.putExtra("sign_type", 0);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of HandWriteActivity.RESULT_SIGNED counts, so a cancelled pad leaves any
        // earlier signature for that side in place.
        if ((requestCode == REQUEST_SIGN || requestCode == REQUEST_OTHER_SIGN) && resultCode == HandWriteActivity.RESULT_SIGNED) {
            // The signature pad saves to sign1.png; each signature moves to a file of its own, so
            // that the second does not overwrite the first.
            File own = new File(Environment.getExternalStorageDirectory(), "chuxu_sign" + requestCode + ".png");
            // With request code 2 the file becomes chuxu_sign2.png; signing the same side again
            // targets that same file.
            new File(Environment.getExternalStorageDirectory(), "sign1.png").renameTo(own);
            if (requestCode == REQUEST_SIGN) {
                signFile = own;
                ivSign.setImageBitmap(BitmapFactory.decodeFile(own.getPath()));
            } else {
                otherSignFile = own;
                mIvOhterSign.setImageBitmap(BitmapFactory.decodeFile(own.getPath()));
            }
        } else if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // The selector ran in single mode, so only index 0 of the result list is read.
            photoFile = new File(data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT).get(0));
            mIvPhoto.setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
        }
    }

    private void commit() {
        // The checks run in this order and stop at the first failure, so only one toast shows; the
        // phone number, address and photo are not required.
        if (itemId == null) {
            AppContext.showToast("请选择服务项目");
        } else if (TextUtils.isEmpty(etName.getText())) {
            AppContext.showToast("请填写服务对象");
        } else if (TextUtils.isEmpty(etNum.getText())) {
            AppContext.showToast("请填写服务时长");
        } else if (jiedanTime == 0 || startTime == 0 || endTime == 0) {
            AppContext.showToast("请选择接单、开始和结束时间");
        } else if (signFile == null || otherSignFile == null) {
            AppContext.showToast("请双方签字");
        } else {
            // The list order fixes the id order that upload reads back: index 0 is signFile, 1 is
            // otherSignFile and 2 is the photo, if there is one.
            List<File> files = new ArrayList<>();
            files.add(signFile);
            files.add(otherSignFile);
            if (photoFile != null) {
                files.add(photoFile);
            }
            // Each commit starts with a fresh id list, so tapping again uploads every file again.
            upload(files, new ArrayList<>());
        }
    }

    /** Uploads the files one after another, then sends the record with their ids. */
    private void upload(final List<File> files, final List<String> ids) {
        // ids.size() is both the number already uploaded and the index of the next file: with
        // three files the calls run at 0, 1 and 2, and at 3 the record is posted.
        if (ids.size() == files.size()) {
            post(HttpApi.TB_NEW_CHUXU_RECORD(), reply -> {
                AppContext.showToast(reply.getString("msg"));
                // The screen closes only on a 200 reply; any other code shows the msg and keeps
                // the form filled.
                finish();
            }, "from=app", "user_id=" + ac.getProperty("timebank.user_id"), "service_id=" + serviceId,
                    "item_id=" + itemId, "oldman_id=" + oldmanId, "name=" + etName.getText(),
                    "tel=" + etTel.getText(), "address=" + etAddress.getText(), "num=" + etNum.getText(),
                    "receipt_time=" + jiedanTime, "start_time=" + startTime, "end_time=" + endTime,
                    "sign=" + ids.get(0), "other_sign=" + ids.get(1), "photo_id=" + (ids.size() > 2 ? ids.get(2) : ""));
            return;
        }
        // Each upload waits for the previous reply; if one fails, callback shows the error and the
        // chain stops, so no record is sent.
        OkHttpUtils.post().url(HttpApi.DO_UPLOAD())
                .addFile("files", "files.jpg", files.get(ids.size()))
                .params(MathUtil.getParams("from=app"))
                .build().execute(callback(reply -> {
                    ids.add(reply.getJSONObject("data").getString("file_id"));
                    upload(files, ids);
                }));
    }

    private void getRecord() {
        // One line per record of this user: the add_time date, the item, the person and num as
        // hours.
        post(HttpApi.TB_GET_CHUXU_RECORD(), reply -> {
            JSONArray list = reply.getJSONObject("data").getJSONArray("list");
            String[] lines = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i);
                lines[i] = MathUtil.TimeStamp2Date(r.getString("add_time"), "yyyy-MM-dd") + "  "
                        + r.getString("item_name") + "  " + r.getString("name") + "  " + r.getString("num") + " 小时";
            }
            // The rows have no click handler, so the dialog only displays them.
            new AlertDialog.Builder(this).setTitle("储蓄记录").setItems(lines, null).setPositiveButton("确定", null).show();
        }, "from=app", "user_id=" + ac.getProperty("timebank.user_id"));
    }

    private void post(String url, OnReply onReply, String... params) {
        // The parameters are "key=value" strings handed to MathUtil.getParams; every request on
        // this screen goes through here.
        OkHttpUtils.post().url(url).params(MathUtil.getParams(params)).build().execute(callback(onReply));
    }

    /** A reply other than 200 shows the server's msg. */
    private StringCallback callback(final OnReply onReply) {
        // A network failure is logged and shown as a toast, but a body that is not JSON, or has no
        // code field, is only printed.
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                AppContext.showToast("网络错误：" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        onReply.onReply(json);
                    } else {
                        AppContext.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like Back, and the item still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
