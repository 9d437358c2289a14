/*
 * Lists today's work shifts from the workTime SharedPreferences and lets the user check in or out
 * of each one. The constructor loads the shift times, shift ids and per-shift states, then sorts
 * them so that index i of each list refers to the same shift. Tapping a row's button opens a
 * dialog for a note, and confirming posts the action to SET_WORK_RECORD. On a 200 code the row
 * moves from 签到 to 签退 to 已完成, and the new states, plus the record_id of an open check-in, are
 * written back to the same preferences.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.base.MainActivity;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "WorkTimeActivity";
    int todayWeekday;
    List<String> workTimeList = new ArrayList<>();
    List<String> weekIdList = new ArrayList<>();
    /**
     * Each entry is a shift time followed by a three-character state (未签到, 未签退 or 已完成), which is
     * why sorting this list orders it by time just like workTimeList.
     */
    List<String> isCheckedInList = new ArrayList<>();
    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    String TODAY_WEEK;
    /**
     * state and attendance_user_id are written when a button is tapped and read later by that
     * dialog's OK handler and by the response callback, so they hold the values from the most
     * recent tap.
     */
    int state;
    String attendance_user_id;

    /**
     * Needs workTimeSet, weekIdSet, isCheckedInSet and week already stored: a missing set hands
     * null to the for-each loop, and a missing week makes parseInt throw. The three lists are read
     * together by position, each sorted.
     */
    public WorkTimeAdapter(final Context context) {
        this.context = context;
        sp = context.getSharedPreferences("workTime", Context.MODE_PRIVATE);
        editor = sp.edit();
        for (Object obj : sp.getStringSet("workTimeSet", null)) {
            workTimeList.add(String.valueOf(obj));
        }
        for (Object obj : sp.getStringSet("weekIdSet", null)) {
            weekIdList.add(String.valueOf(obj));
        }
        for (Object obj : sp.getStringSet("isCheckedInSet", null)) {
            isCheckedInList.add(String.valueOf(obj));
        }
        // The sets come back in no order. Sorted, the shifts and their states line up by time, and
        // the shift ids with them, as a day's shifts are numbered in time order; the ids are sorted
        // as numbers, so 98 comes before 102.
        Collections.sort(workTimeList);
        Collections.sort(weekIdList, (a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
        Collections.sort(isCheckedInList);
        TODAY_WEEK = sp.getString("week", null);
        // Example: a stored "1" gives 7 and a stored "4" gives 3; the result is sent as
        // record_week.
        todayWeekday = localWeekToTodayWeek(Integer.parseInt(TODAY_WEEK));
    }

    @Override
    public WorkTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//每一个holder到来的时候会先后执行onCreateViewHolder然后执行onBindViewHolder
        View view = LayoutInflater.from(context).inflate(R.layout.item_worktime, parent, false);
        return new WorkTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final WorkTimeViewHolder workTimeHolder = (WorkTimeViewHolder) holder;
        workTimeHolder.tvTodayGoworkTime.setText(workTimeList.get(position));
        // Switches on the last three characters of the entry, so an entry ending in 未签退 shows the
        // check-out icon and 签退. An entry shorter than three characters makes substring throw, and
        // an unmatched suffix leaves the icon and text this holder last had.
        switch (isCheckedInList.get(position).substring(isCheckedInList.get(position).length() - 3, isCheckedInList.get(position).length())) {
            //该工时未签到
            case "未签到": {
                workTimeHolder.ivIsCheckin.setImageResource(R.drawable.ic_worktime_gowork);
                workTimeHolder.btIsCheckin.setText("签到");
            }
            break;
            case "未签退":
                workTimeHolder.ivIsCheckin.setImageResource(R.drawable.ic_worktime_outwork);
                workTimeHolder.btIsCheckin.setText("签退");
                break;
            //该工时已完成签到签退
            case "已完成":
                workTimeHolder.ivIsCheckin.setImageResource(R.drawable.ic_worktime_clear);
                workTimeHolder.btIsCheckin.setText("已完成");
                workTimeHolder.btIsCheckin.setClickable(false);
                break;

        }
        // setOnClickListener makes the button clickable again, so on a finished row it is the text
        // check below, not setClickable(false), that makes a tap do nothing.
        workTimeHolder.btIsCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action comes from the button's current text, not the stored state, so once a
                // successful check-in has changed the text to 签退, the next tap checks out without
                // a rebind.
                if (workTimeHolder.btIsCheckin.getText().toString().equals("签到")) {
                    state = 1;
                } else if (workTimeHolder.btIsCheckin.getText().toString().equals("签退")) {
                    state = 2;
                } else {
                    return;
                }

                //通过dialog输入备注，点击确定让签到状态改变
                attendance_user_id = weekIdList.get(position);
                final SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The time is taken when the button is tapped, so record_time is that moment even
                // if the dialog is confirmed later.
                final Date date = new Date();
                //扩展dialog输入框
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.input, null);
                final EditText input = linearLayout.findViewById(R.id.et_input);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("是否" + workTimeHolder.btIsCheckin.getText());
                builder.setMessage("请填写备注说明(未迟到早退可不填)");
                builder.setView(linearLayout);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // record_id is empty until a check-in has stored one, so a check-in sends
                        // it empty and the later check-out sends the id that check-in returned.
                        // User and service ids come from MainActivity.ac, and the location comes
                        // from AppContext.
                        OkHttpUtils.post().url(HttpApi.SET_WORK_RECORD()).params(MathUtil.getParams(
                                "from=app",
                                "user_id=" + MainActivity.ac.getProperty("user.user_id"),
                                "state=" + state,
                                "record_id=" + sp.getString("record_id", ""),
                                "attendance_user_id=" + attendance_user_id,
                                "record_time=" + spf.format(date),
                                "record_week=" + todayWeekday,
                                "lat=" + AppContext.la,
                                "lon=" + AppContext.lo,
                                "note=" + input.getText(),
                                "service_id=" + MainActivity.ac.getProperty("user.service_id")
                        )).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The error is only logged; the row and the stored state are
                                // unchanged, so the user can tap again.
                                Log.d(TAG, "onError: " + e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    Log.d(TAG, "onResponse: SET_WORK_RECORD" + jo.toString());
                                    int code = jo.getInt("code");
                                    // Any code other than 200 leaves the row as it was and shows
                                    // the server's msg.
                                    if (code == 200) {
                                        if (state == 1) {
                                            workTimeHolder.ivIsCheckin.setImageResource(R.drawable.ic_worktime_outwork);
                                            workTimeHolder.btIsCheckin.setText("签退");
                                            // The entry is rebuilt as the shift time plus its new
                                            // state, so both the suffix switch in onBindViewHolder
                                            // and the time-based sort in the constructor still
                                            // apply to it.
                                            isCheckedInList.set(position, workTimeList.get(position) + "未签退");
                                            // The whole list is saved as a new set, which loses
                                            // its order; the constructor sorts it again on the
                                            // next load.
                                            editor.putStringSet("isCheckedInSet", new HashSet<String>(isCheckedInList));
                                            // data.id of this check-in is kept as record_id for
                                            // the matching check-out request.
                                            editor.putString("record_id", jo.getJSONObject("data").getString("id"));
                                            editor.commit();
                                        } else {
                                            workTimeHolder.btIsCheckin.setText("已完成");
                                            workTimeHolder.btIsCheckin.setClickable(false);
                                            workTimeHolder.ivIsCheckin.setImageResource(R.drawable.ic_worktime_clear);
                                            isCheckedInList.set(position, workTimeList.get(position) + "已完成");
                                            editor.putStringSet("isCheckedInSet", new HashSet<String>(isCheckedInList));
                                            // Removing record_id makes the next check-in send it
                                            // empty again.
                                            editor.remove("record_id");
                                            editor.commit();
                                        }
                                    } else {
                                        AppContext.showToast(jo.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppContext.showToast("网络加载错误");
                                }
                            }
                        });
                    }
                });
                // A null listener only closes the dialog, and nothing is sent.
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows are counted by shift times, so weekIdList and isCheckedInList must be at least as
        // long, or binding a row throws.
        return workTimeList.size();
    }

    // 日历星期标识(周日为1)与一(1)~日(7)的转换
    public static int localWeekToTodayWeek(int lWeek) {
        int todayWeek = -1;
        switch (lWeek) {
            case 1:
                todayWeek = 7;
                break;
            case 2:
                todayWeek = 1;
                break;
            case 3:
                todayWeek = 2;
                break;
            case 4:
                todayWeek = 3;
                break;
            case 5:
                todayWeek = 4;
                break;
            case 6:
                todayWeek = 5;
                break;
            case 7:
                todayWeek = 6;
                break;
        }
        return todayWeek;
    }

    /**
     * Its fields are package-private so that the generated
     * WorkTimeAdapter$WorkTimeViewHolder_ViewBinding can assign them during ButterKnife.bind.
     */
    class WorkTimeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_is_checkin)
        ImageView ivIsCheckin;
        @BindView(R.id.tv_today_gowork_time)
        TextView tvTodayGoworkTime;
        @BindView(R.id.bt_is_checkin)
        Button btIsCheckin;

        public WorkTimeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
