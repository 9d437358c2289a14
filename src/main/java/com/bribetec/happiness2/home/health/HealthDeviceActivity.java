/*
 * Shows a two-column grid of eight health-measurement tiles and, when one is tapped, opens the
 * matching measurement screen, choosing it from device flags stored in the "setting_sp"
 * preferences. initViews builds the grid and its click listener during onCreate, but the listener
 * reads the settings only at tap time, after onCreate has opened the preference files. Before any
 * measurement screen opens, the first tap on any tile redirects to HealthDeviceSettingActivity.
 * Private dialog helpers stage radio-button choices in one shared settings editor and write them
 * when a commit runs. The options menu opens device settings or offline data, and onDestroy
 * empties the "ordman_info" preferences.
 */
package com.bribetec.happiness2.home.health;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.adapter.HealthDeviceAdapter;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.home.health.bloodoxygen.BloodOxygenActivity;
import com.bribetec.happiness2.home.health.bloodoxygen.BloodOxygenBleActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BPHand;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureActivity;
import com.bribetec.happiness2.home.health.bloodpressure.BloodPressureForMBBActivity;
import com.bribetec.happiness2.home.health.bloodpressure.mumu.BloodPressureForMuMuActivity;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarActivity;
import com.bribetec.happiness2.home.health.bloodsugar.BloodsugarForLowApiActivity;
import com.bribetec.happiness2.home.health.bodyfat.BodyFatActivity;
import com.bribetec.happiness2.home.health.bodytemperature.BodyTempActivity;
import com.bribetec.happiness2.home.health.ecg.ECG30Activity;
import com.bribetec.happiness2.home.health.ecg.ECGActivity;
import com.bribetec.happiness2.home.health.ecg.ECGForLowApiActivity;
import com.bribetec.happiness2.profiles.HealthDeviceSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页健康设备Activity
 */
public class HealthDeviceActivity extends AppCompatActivity {


    private static final String TAG = "HealthDeviceActivity";
    /**
     * Intent extra key under which gotoBodyFat passes the entered height, an int in centimetres
     * from 100 to 220, to BodyFatActivity.
     */
    public static final String OLDMAN_HEIGHT = "oldman_height";
    /**
     * Key in "setting_sp": while it is false, any tile tap goes to the device settings screen
     * instead; the first tap and showBPSelectDialog set it to true.
     */
    public static final String BP_FIRST_RECORD = "bp_first_record";
    /**
     * Set to true in "setting_sp" by showBtDialog and showBSDialog so their first-use prompt is
     * marked as shown.
     */
    public static final String BS_FIRST_RECORD = "bs_first_record";
    public static final String ECG_FIRST_RECORD = "ecg_first_record";

    /**
     * The "ordman_info" file; this class writes to it only through mEditor, which empties it in
     * onDestroy.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Settings file holding the per-device boolean flags and the first-use flags; it is read on
     * every tap, so changes made in the settings screen apply to the next tap.
     */
    private SharedPreferences mSpSetting;
    /**
     * One editor shared by the click handler and every dialog: a value staged by one radio
     * listener is written by whichever commit runs next, not only by its own dialog's button.
     */
    private SharedPreferences.Editor mSpEditorSetting;
    private Context mContext;

    /**
     * Refreshed from the preferences on every gotoBP call, so it never holds an older choice.
     */
    private boolean isMuMuBP = false;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Tile icons; index i pairs with name[i] and with case i in the click switch, e.g. position 7
     * is the manual blood-pressure tile and opens BPHand.
     */
    private int[] picture = {R.drawable.ic_blood_pressure, R.drawable.ic_blood_sugar, R.drawable.ic_blood_oxygen,
            R.drawable.ic_ecg, R.drawable.ic_ecg, R.drawable.ic_temp, R.drawable.ic_weight, R.drawable.ic_blood_pressure};
    /**
     * The loop in initViews runs over picture.length, so this array must have at least as many
     * entries as picture (both have 8).
     */
    private String[] name = {"血压", "血糖", "血氧", "心电(实时)", "心电(单次)","体温(耳)", "体脂","血压（手动稳定版）"};

    RecyclerView recyclerview;
    /**
     * One map per tile with keys "picture" (drawable id) and "name" (label), handed to
     * HealthDeviceAdapter in tile order.
     */
    public List<Map<String, Object>> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the preferences are opened; that is fine because the click listener it
        // installs only touches mSpSetting when a tile is tapped.
        initViews();
        mContext = this;
        mSharedPreferences = getSharedPreferences("ordman_info", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mSpSetting = getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
        mSpEditorSetting = mSpSetting.edit();
    }

    //初始化数据
    private void initViews() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_health_device);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Enabling the home button is what delivers android.R.id.home to onOptionsItemSelected,
        // which handles it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerview = (RecyclerView) findViewById(R.id.home_recycler);
        // Span count 2, so the eight tiles form four rows of two.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerview.setLayoutManager(manager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < picture.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("picture", picture[i]);
            map.put("name", name[i]);
            data.add(map);
        }
        // The adapter gets the list itself, so the tile order here decides which position each tap
        // reports.
        HealthDeviceAdapter adapter = new HealthDeviceAdapter(data);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickLitener(new HealthDeviceAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                /*
                第一次使用时先让用户选择使用哪一种设备
                 */
                boolean firstRecord = mSpSetting.getBoolean(HealthDeviceActivity.BP_FIRST_RECORD, false);
                if (!firstRecord) {
                    AppContext.showToast("首次测量，请选择相应设备");
                    // The flag is committed before leaving, so after the user returns from
                    // settings the next tap falls through to the switch.
                    mSpEditorSetting.putBoolean(HealthDeviceActivity.BP_FIRST_RECORD, true);
                    mSpEditorSetting.commit();
                    //让用户去选择蓝牙设备
                    startActivity(new Intent(HealthDeviceActivity.this, HealthDeviceSettingActivity.class));
                    return;
                }

                Intent intent = null;
                // Each device case tests its flags in order and lets a later true flag replace the
                // earlier Intent, so the last true flag wins.
                switch (position) {
                    case 0:
                        /**
                         * 白色迈博特血压计
                         */
                        if (mSpSetting.getBoolean("maibobo",true)){
                            intent = new Intent(HealthDeviceActivity.this, BloodPressureForMBBActivity.class);
                        }
                        //黑色或灰色血压计
                        if (mSpSetting.getBoolean("37",false)){
                            intent = new Intent(HealthDeviceActivity.this, BloodPressureActivity.class);
                        }
                        /**
                         * 木木血压计
                         */
                        if (mSpSetting.getBoolean("mumu",false)){
                            intent = new Intent(HealthDeviceActivity.this, BloodPressureForMuMuActivity.class);
                        }

                        startActivity(intent);
                        break;
                    case 1:
                        /*
                        三诺血糖仪(灰色)
                         */
                        if (mSpSetting.getBoolean("sannuo",true)) {
                            intent = new Intent(HealthDeviceActivity.this, BloodsugarActivity.class);
                        }
                        /*
                        峰托蓝牙血糖仪4代
                         */
                        if (mSpSetting.getBoolean("fengtuoxuetang4",false)){
                            intent = new Intent(HealthDeviceActivity.this, BloodsugarActivity.class);
                        }
                        /*
                        蓝牙血糖仪最新款2代
                         */
                        if (mSpSetting.getBoolean("fengtuoxuetang2",false)){
                            // Stores is_bs_ble as false and commits at once, so the value is on
                            // disk before the chosen screen starts.
                            mSpEditorSetting.putBoolean("is_bs_ble",false);
                            mSpEditorSetting.commit();
                            intent = new Intent(HealthDeviceActivity.this,BloodsugarForLowApiActivity.class);
                        }

                        startActivity(intent);
                        break;
                    case 2:
                        /**
                         * 永康血氧仪Activity
                         */
                        if (mSpSetting.getBoolean("yongkang",true)){
                            intent = new Intent(HealthDeviceActivity.this, BloodOxygenBleActivity.class);
                        }
                        /**
                         * 蓝牙血氧
                         */
                        if (mSpSetting.getBoolean("fengtuoxueyang",false)){
                            intent = new Intent(HealthDeviceActivity.this, BloodOxygenActivity.class);
                        }

                        startActivity(intent);
                        break;
                    case 3:
                        /**
                         * 峰托蓝牙心电4代
                         */
                        if (mSpSetting.getBoolean("fengtuoxindian4",true)){
                            intent = new Intent(HealthDeviceActivity.this, ECGActivity.class);
                        }
                        /**
                         * 峰托蓝牙心电2代
                         */
                        if (mSpSetting.getBoolean("fengtuoxindian2",false)){
                            intent = new Intent(HealthDeviceActivity.this, ECGForLowApiActivity.class);
                        }

                        startActivity(intent);
                        break;
                    case 4:
                        /**
                         * 峰托蓝牙心电4代
                         */
                        if (mSpSetting.getBoolean("fengtuoxindian4",true)){
                            intent = new Intent(HealthDeviceActivity.this, ECG30Activity.class);
                            startActivity(intent);
                        }
                        /**
                         * 峰托蓝牙心电2代
                         */
                        if (mSpSetting.getBoolean("fengtuoxindian2",false)){
                            AppContext.showToast("您选择的心电设备不支持详细报告");
                        }
                        break;
                    case 5:
                        // Bluetooth Low Energy APIs exist from API 18 (JELLY_BEAN_MR2), so older
                        // phones get a toast instead of the thermometer screen.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            AppContext.showToast("您的手机版本不支持蓝牙4.0，暂时无法使用");
                        } else {
                            intent = new Intent(HealthDeviceActivity.this, BodyTempActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        // Same API 18 guard as the temperature tile.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            AppContext.showToast("您的手机版本不支持蓝牙4.0，暂时无法使用");
                        } else {
                            intent = new Intent(HealthDeviceActivity.this, BodyFatActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 7:
                        // Manual blood-pressure tile: no flag or API check, it always opens
                        // BPHand.
                        intent = new Intent(HealthDeviceActivity.this, BPHand.class);
                        startActivity(intent);
                        break;
                }
            }

        });


    }

    /*
    身体体脂率对话框
     */
    private void gotoBodyFat() {
        // Builds a non-cancelable height prompt whose only button, placed in the negative slot,
        // validates the input and starts BodyFatActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_input_heigth, null);
        final EditText etInput = (EditText) layout.findViewById(R.id.et_input);
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setMessage("请输入老人身高");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(etInput.getText().toString())) {
                    int height = Integer.valueOf(etInput.getText().toString());
                    // Inclusive range check: 175 is passed on as the extra, 90 or 230 only shows a
                    // toast; the button closes the dialog in both cases, so a wrong entry means
                    // reopening it.
                    if (height >= 100 && height <= 220) {
                        Intent intent = new Intent(HealthDeviceActivity.this, BodyFatActivity.class);
                        intent.putExtra(OLDMAN_HEIGHT, height);
                        startActivity(intent);
                    } else {
                        AppContext.showToast("身高输入有误(100-220cm之间)，请重新输入");
                    }
                } else {
                    AppContext.showToast("请输入身高才能进行测量");
                }
            }
        });
        builder.show();
    }

    /*
    血糖测量
     */
    private void gotoBloodSugar() {
        Intent intent2;
        // Picks the screen by API level alone: API 18 or higher opens BloodsugarActivity, anything
        // lower opens BloodsugarForLowApiActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {  //高版本手机
            intent2 = new Intent(HealthDeviceActivity.this, BloodsugarActivity.class);
        } else {  //低版本手机
            intent2 = new Intent(HealthDeviceActivity.this, BloodsugarForLowApiActivity.class);
        }
        startActivity(intent2);
    }

    /**
     * 蓝牙连接提示dialog
     *
     * @param position 1-血压 2-血糖 4-心电
     */
    private void showBtDialog(int position) {
        // Index equals position, so position must be 0 to 4; 0 and 3 get the generic and oxygen
        // tips and, with the default switch branch, keep all three sections visible.
        String[] tip = {getString(R.string.mearsure_first_tip),
                getString(R.string.bp_mearsure_first_tip),
                getString(R.string.bs_mearsure_first_tip),
                getString(R.string.bo_mearsure_first_tip),
                getString(R.string.ecg_mearsure_first_tip)};

        AlertDialog.Builder builder = new AlertDialog.Builder(HealthDeviceActivity.this);
        builder.setTitle("温馨提示：");
        builder.setMessage(tip[position]);
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().
                inflate(R.layout.dialog_health_device_select, null);
        LinearLayout ll_bp, ll_bs, ll_ecg;
        RadioGroup rgBpDevice;
        RadioGroup rgBsDevice;
        RadioGroup rgBsConnectType;
        RadioGroup rgEcgConnectType;
        RadioButton rg_bp_0, rg_bp_1;
        RadioButton rg_bs_0, rg_bs_1;
        RadioButton rg_bs_classic, rg_bs_ble;
        RadioButton rg_ecg_classic, rg_ecg_ble;
        ll_bp = (LinearLayout) linearLayout.findViewById(R.id.ll_bp);
        ll_bs = (LinearLayout) linearLayout.findViewById(R.id.ll_bs);
        ll_ecg = (LinearLayout) linearLayout.findViewById(R.id.ll_ecg);
        rgBpDevice = (RadioGroup) linearLayout.findViewById(R.id.rb_bp_device);
        rgBsDevice = (RadioGroup) linearLayout.findViewById(R.id.rb_bs_device);
        rgBsConnectType = (RadioGroup) linearLayout.findViewById(R.id.rg_bs_ble);
        rgEcgConnectType = (RadioGroup) linearLayout.findViewById(R.id.rg_ecg_ble);

        rg_bp_0 = (RadioButton) linearLayout.findViewById(R.id.rb_bp_0);
        rg_bp_1 = (RadioButton) linearLayout.findViewById(R.id.rb_bp_1);

        rg_bs_0 = (RadioButton) linearLayout.findViewById(R.id.rb_bs_0);
        rg_bs_1 = (RadioButton) linearLayout.findViewById(R.id.rb_bs_1);

        rg_bs_classic = (RadioButton) linearLayout.findViewById(R.id.rb_bs_classic);
        rg_bs_ble = (RadioButton) linearLayout.findViewById(R.id.rb_bs_ble);

        rg_ecg_classic = (RadioButton) linearLayout.findViewById(R.id.rb_ecg_classic);
        rg_ecg_ble = (RadioButton) linearLayout.findViewById(R.id.rb_ecg_ble);


        //获取当前血压设备的值，及血糖仪设备的值，以及传输类型
        if (mSpSetting.getBoolean("is_mumu_bp", false)) {
            rg_bp_1.setChecked(true);
        }
        // Stored as a string that defaults to "0"; only "1" checks the second blood-sugar option.
        if (mSpSetting.getString("IS_BS_DEVICE", "0").equals("1")) {
            rg_bs_1.setChecked(true);
        }
        if (mSpSetting.getBoolean("is_bs_ble", false)) {
            rg_bs_ble.setChecked(true);
        }
        if (mSpSetting.getBoolean("is_ecg_ble", false)) {
            rg_ecg_ble.setChecked(true);
        }


        // Keeps only the section for the asked-about device: 1 leaves blood pressure, 2 blood
        // sugar, 4 ECG.
        switch (position) {
            case 1:
                ll_bs.setVisibility(View.GONE);
                ll_ecg.setVisibility(View.GONE);
                break;
            case 2:
                ll_bp.setVisibility(View.GONE);
                ll_ecg.setVisibility(View.GONE);
                break;
            case 4:
                ll_bp.setVisibility(View.GONE);
                ll_bs.setVisibility(View.GONE);
                break;
            default:
                break;

        }

        // The listeners only stage values in the shared editor; nothing reaches disk until a
        // commit runs.
        rgBpDevice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_bp_0) {
                    mSpEditorSetting.putBoolean("is_mumu_bp", false);
                } else if (checkedId == R.id.rb_bp_1) {
                    mSpEditorSetting.putBoolean("is_mumu_bp", true);
                }
            }
        });

        rgBsDevice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_bs_0) {
                    mSpEditorSetting.putString("IS_BS_DEVICE", "0");
                } else if (checkedId == R.id.rb_bs_1) {
                    mSpEditorSetting.putString("IS_BS_DEVICE", "1");
                }
            }
        });

        rgBsConnectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_bs_classic) {
                    mSpEditorSetting.putBoolean("is_bs_ble", false);
                } else if (checkedId == R.id.rb_bs_ble) {
                    mSpEditorSetting.putBoolean("is_bs_ble", true);
                }
            }
        });

        rgEcgConnectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_ecg_classic) {
                    mSpEditorSetting.putBoolean("is_ecg_ble", false);
                } else if (checkedId == R.id.rb_ecg_ble) {
                    mSpEditorSetting.putBoolean("is_ecg_ble", true);
                }
            }
        });

        builder.setView(linearLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes every value the radio listeners staged while the dialog was open.
                mSpEditorSetting.commit();

            }
        });
        builder.show();

        //防止下一次出来，也只需要点击一次就跳转到相应的界面
        mSpEditorSetting.putBoolean(HealthDeviceActivity.BS_FIRST_RECORD, true);
        mSpEditorSetting.commit();
    }

    /*
    血压跳转
     */
    private void gotoBP() {
        // Reads the boolean that showBtDialog's blood-pressure radio group writes; true opens
        // BloodPressureForMuMuActivity, otherwise BloodPressureActivity.
        isMuMuBP = mSpSetting.getBoolean("is_mumu_bp", false);
        if (isMuMuBP) {
            Toast.makeText(HealthDeviceActivity.this, "您正在连接木木血压计", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(HealthDeviceActivity.this, BloodPressureForMuMuActivity.class));
        } else {
            Toast.makeText(HealthDeviceActivity.this, "您正在连接爱普雷德血压计", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(HealthDeviceActivity.this, BloodPressureActivity.class));
        }
    }

    /*
    血糖是否经典蓝牙还是4.0
     */
    private void showBSDialog() {
        // A blood-sugar-only variant of showBtDialog: its radios are not pre-checked from saved
        // settings and it shows every section of the shared layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(HealthDeviceActivity.this);
        builder.setTitle("温馨提示：");
        builder.setMessage(R.string.bs_mearsure_first_tip);
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().
                inflate(R.layout.dialog_health_device_select, null);
        RadioGroup rgBsDevice, rgConnectType;
        rgBsDevice = (RadioGroup) linearLayout.findViewById(R.id.rb_bs_device);
        rgConnectType = (RadioGroup) linearLayout.findViewById(R.id.rg_bs_ble);

        rgBsDevice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_bs_0) {
                    mSpEditorSetting.putString("IS_BS_DEVICE", "0");
                } else if (checkedId == R.id.rb_bs_1) {
                    mSpEditorSetting.putString("IS_BS_DEVICE", "1");
                }
            }
        });

        rgConnectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_bs_classic) {
                    mSpEditorSetting.putBoolean("is_bs_ble", false);
                } else if (checkedId == R.id.rb_bs_ble) {
                    mSpEditorSetting.putBoolean("is_bs_ble", true);
                }
            }
        });

        builder.setView(linearLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Commits the staged choices, then gotoBloodSugar picks the screen by API level
                // only, not by the radio values just saved.
                mSpEditorSetting.commit();
                gotoBloodSugar();
            }
        });
        builder.show();

        //防止下一次出来，也只需要点击一次就跳转到相应的界面
        mSpEditorSetting.putBoolean(HealthDeviceActivity.BS_FIRST_RECORD, true);
        mSpEditorSetting.commit();
    }

    /*
    血压是否第一次使用，选择血压
     */
    private void showBPSelectDialog() {
        String[] bp_select = new String[]{"爱普雷德血压计", "木木血压计"};

        // Informational prompt; its button sends the user on to gotoBP, which decides the screen
        // from the saved flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(HealthDeviceActivity.this);
        builder.setTitle("温馨提示：");
        builder.setMessage("您正在第一次进行血压测量，如果您的血压计是木木血压计，" +
                "请先打开设置中的血压计开关。如果您的血压计是爱普雷德血压计，请忽略此提示。");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoBP();
            }
        });
        builder.show();

        //防止下一次出来，也只需要点击一次就跳转到相应的界面
        mSpEditorSetting.putBoolean(HealthDeviceActivity.BP_FIRST_RECORD, true);
        mSpEditorSetting.commit();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, menu_bt opens device settings and item_updateoffline opens
        // the offline-data screen; the super call's result is returned in every case.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_bt:
                //蓝牙设备配置界面
                startActivity(new Intent(HealthDeviceActivity.this,
                        HealthDeviceSettingActivity.class));
                break;
            case R.id.item_updateoffline:
                offlineData();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    //离线数据
    private void offlineData() {
        Intent intent = new Intent(HealthDeviceActivity.this, OfflineDataActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_bluetooth resource supplies the menu_bt and item_updateoffline items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the whole "ordman_info" file each time this activity instance is destroyed.
        mEditor.clear();
        mEditor.commit();
    }
}
