/*
 * Shows the signed-in user's error orders in a pull-to-refresh list and lets the user appeal an
 * order from a dialog. The list is fetched each time the screen resumes or is pulled, and each
 * successful fetch builds a fresh ErrorOrderAdapter whose appeal tap opens showAppeal. The dialog
 * can pick one photo through takePhoto. onActivityResult writes the chosen path into filePath and
 * previews it in the dialog's ImageView, so the dialog must be open before the picker returns.
 * Sending without a photo posts the appeal directly. Sending with one first uploads the file, then
 * posts the appeal with the returned file_id, and a 200 reply closes the activity.
 */
package com.bribetec.happiness2.home.services;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.GovErrorOrder;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorOrderActivity extends AppCompatActivity {
    static final String TAG = "ErrorOrderActivity";
    /**
     * Rebuilt on every successful load, so the listener set on an earlier adapter goes away with
     * it.
     */
    ErrorOrderAdapter mErrorOrderAdapter;
    /**
     * Together with ivPhoto, reassigned by each showAppeal call, so the picker result and the send
     * handlers work on the views of the most recently opened dialog.
     */
    EditText etAppealContent;
    ImageView ivPhoto;
    /**
     * Supplies the user.user_id property that is sent with every list request.
     */
    AppContext ac = AppContext.getInstance();
    /**
     * Request code that ties the picker started in takePhoto to the matching branch in
     * onActivityResult; results with any other code are ignored there.
     */
    int REQUEST_IMAGE = 100;
    /**
     * Path of the picked photo. Empty means the appeal is sent without a photo. onActivityResult
     * sets it and each new dialog clears it.
     */
    String filePath = "";

    /**
     * ButterKnife.bind in onCreate fills these two fields through ErrorOrderActivity_ViewBinding;
     * they are null before that call.
     */
    @BindView(R.id.rv_order)
    RecyclerView mRvOrder;
    @BindView(R.id.srl_profile)
    SwipeRefreshLayout mSrlProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_order);
        // Binding must come after setContentView, because the lookup searches the layout that call
        // has just inflated.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mSrlProfile.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads by running the same path as returning to the screen, which ends
                // in initData; cancelRefresh stops the spinner when that request answers.
                onResume();
            }
        });

        mSrlProfile.setColorSchemeResources(R.color.colorPrimary);

        mRvOrder.setLayoutManager(new LinearLayoutManager(this));
        mRvOrder.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL));
    }

    /**
     * Stops the pull-to-refresh spinner only if it is showing; the null check covers a cleared
     * binding, since unbind sets this field to null.
     */
    private void cancelRefresh() {
        if (mSrlProfile != null) {
            if (mSrlProfile.isRefreshing()) {
                mSrlProfile.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the list is fetched again whenever the activity comes back to the
        // front, including after the photo picker closes.
        initData();
    }

    /**
     * Posts from=app and the stored user id to the error-order endpoint. On code 200 Gson parses
     * the whole reply into GovErrorOrder and its data list becomes the new adapter; any other code
     * shows the server's msg as a toast.
     */
    private void initData() {
        OkHttpUtils.post()
                .url(HttpApi.GOV_GET_ERROR_ORDER())
                .params(MathUtil.getParams("from=app",
                        "user_id=" + ac.getProperty("user.user_id")))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: ");
                        AppContext.showToast("网络错：" + e);
                        // Stopping the spinner on failure too keeps a failed pull from spinning
                        // forever.
                        cancelRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Called before parsing so the spinner stops even when the body is not
                        // valid JSON; in that case the exception is only printed and the list
                        // stays as it was.
                        cancelRefresh();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: " + jsonObject);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Gson gson = new Gson();
                                GovErrorOrder govErrorOrder = gson.fromJson(jsonObject.toString(), GovErrorOrder.class);
                                // A new adapter replaces the whole list each time rather than
                                // updating the old one in place.
                                mErrorOrderAdapter = new ErrorOrderAdapter(govErrorOrder.getData().getList(), ErrorOrderActivity.this);
                                mRvOrder.setAdapter(mErrorOrderAdapter);
                                // An appeal tap in any row calls back here with that row's item,
                                // which opens the dialog for it.
                                mErrorOrderAdapter.setOnAppealClickLitener(new ErrorOrderAdapter.OnAppealClickLitener() {
                                    @Override
                                    public void onStartItemClick(GovErrorOrder.DataBean.ListBean item) {
                                        showAppeal(item);
                                    }
                                });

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
     * Builds a fresh appeal dialog for one order and points etAppealContent and ivPhoto at its
     * views, so the picker result and the send handler act on this dialog.
     */
    private void showAppeal(final GovErrorOrder.DataBean.ListBean item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ErrorOrderActivity.this);
        builder.setTitle("发起申诉");
        filePath = "";

        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_appeal, null);
        etAppealContent = ((EditText) inflate.findViewById(R.id.et_appeal_content));
        ivPhoto = (ImageView) inflate.findViewById(R.id.iv_photo);
        (inflate.findViewById(R.id.bt_take_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        builder.setView(inflate);

        // The choice between the two send paths is made when the button is tapped, so a photo
        // picked after the dialog opened is included.
        builder.setPositiveButton("申诉", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no photo, a single request sends the typed content and the order id as
                // appeal_id.
                if (TextUtils.isEmpty(filePath)) {
                    OkHttpUtils.post()
                            .url(HttpApi.GOV_GET_APPEAL_ERROR_ORDER())
                            .params(MathUtil.getParams("from=app",
                                    "content=" + etAppealContent.getText(),
                                    "appeal_id=" + item.getId()))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "GOV_GET_APPEAL_ERROR_ORDER onError: " + e);
                                    AppContext.showToast("网络错误:" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "GOV_GET_APPEAL_ERROR_ORDER onResponse: " + jsonObject);
                                        AppContext.showToast(jsonObject.getString("msg"));
                                        if (jsonObject.getInt("code") == 200) {
                                            // The msg toast is shown for any parsed reply, but
                                            // only code 200 closes the screen.
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    // With a photo the steps must run in order: the file is uploaded first, and
                    // the file_id it returns is what the appeal request sends as photo.
                    File file = new File(filePath);
                    OkHttpUtils.post()
                            .url(HttpApi.DO_UPLOAD())
                            .addFile("files", "files.jpg", file)
                            .params(MathUtil.getParams("from=app"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "DO_UPLOAD onError: " + e);
                                    AppContext.showToast("上传照片时网络错误：" + e);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, "onResponse: " + jsonObject);
                                        int code = jsonObject.getInt("code");
                                        // If the upload answers with any other code, or fails
                                        // outright, no appeal is sent and only the msg or the
                                        // error is shown.
                                        if (code == 200) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            String file_id = data.getString("file_id");

                                            //提交申诉
                                            OkHttpUtils.post()
                                                    .url(HttpApi.GOV_GET_APPEAL_ERROR_ORDER())
                                                    .params(MathUtil.getParams("from=app",
                                                            "content=" + etAppealContent.getText(),
                                                            "photo=" + file_id,
                                                            "appeal_id=" + item.getId()))
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            Log.d(TAG, "GOV_GET_APPEAL_ERROR_ORDER onError: " + e);
                                                            AppContext.showToast("网络错误:" + e);
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(response);
                                                                Log.d(TAG, "GOV_GET_APPEAL_ERROR_ORDER onResponse: " + jsonObject);
                                                                AppContext.showToast(jsonObject.getString("msg"));
                                                                if (jsonObject.getInt("code") == 200) {
                                                                    finish();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });

                                        } else {
                                            AppContext.showToast(jsonObject.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                }

            }
        });

        // A null listener makes the close button just dismiss the dialog without sending anything.
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    /**
     * Opens the multi-image selector in single-choice mode; its result arrives in onActivityResult
     * under REQUEST_IMAGE.
     */
    private void takePhoto() {
        MultiImageSelector.create(this)
                .single()
                .start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for REQUEST_IMAGE is handled; a cancelled picker leaves filePath
        // and the preview unchanged.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra(
                        MultiImageSelector.EXTRA_RESULT);
                Log.d(TAG, "onActivityResult: " + path.get(0));
                // Single mode returns a list whose first entry is the chosen path; storing it here
                // switches the next send to the upload path.
                filePath = path.get(0);
                Glide.with(this)
                        .load(path.get(0))
                        .into(ivPhoto);
                // The preview is made visible only once a photo has been loaded into it.
                ivPhoto.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back key and leaves this screen.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
