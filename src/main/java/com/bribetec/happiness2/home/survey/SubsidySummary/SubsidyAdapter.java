/*
 * Shows the subsidy form rows in a RecyclerView and collects what the user types into them. Each
 * row is a String[]: element 0 is a type code that picks the layout, element 1 is a label, and
 * element 2 is a second label for type 0 or a preset value for types 1 and 2. Typed text is cached
 * per adapter position in two maps, one for each input column, and getEtData checks and flattens
 * them. The first field of row 0 is a street picker: a tap fetches the streets of the area chosen
 * in SubsidyActivityWithRecyclerview over HTTP and shows them in a popup. The street the user
 * picks is stored under key 0. Text watchers are swapped through the view tag so that a recycled
 * holder writes only to its current position.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.api.HttpApi;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SubsidyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SubsidyAdapter";

    /**
     * Codes matched against rowArr[0] in getItemViewType; codes 1 and 2 share the same layout and
     * holder.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;

    private Activity mContext;
    private LayoutInflater mInflater;

    private List<String[]> mDataList;

    private PopupWindow popArea;
    private View layoutAreaList;
    private ListView lvPopArea;

    private boolean hasAreaStreet = false;// 是否已加载所在区对应的街道
    /**
     * Id of the last street chosen in the popup; the same value is also written to mEtLeftMap
     * under key 0.
     */
    private String mStreetId = "";
    /**
     * Street entries keyed by street_id and street_name; each successful fetch replaces the list,
     * and the popup's adapter reads from it.
     */
    private List<Map<String, String>> mAreaList;

    /**
     * getEtData reads keys 0 up to size()-1, so keys must stay contiguous from 0; a missing key in
     * that range reads as null and counts as unfilled.
     */
    private HashMap<Integer, String> mEtLeftMap;// 下标对应的 EditText 值
    private HashMap<Integer, String> mEtRightMap;// 下标对应的 EditText 值

    private List<String> mEtList;

    public SubsidyAdapter(Activity context, List<String[]> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
        initData();
    }

    /**
     * Pre-fills 8 left and 6 right entries with empty strings, so getEtData rejects the form until
     * all 14 have been filled in.
     */
    private void initData() {
        mEtRightMap = new HashMap<>();
        mEtLeftMap = new HashMap<>();

        for (int i = 0; i < 8; i++) {
            mEtLeftMap.put(i, "");
        }

        for (int i = 0; i < 6; i++) {
            mEtRightMap.put(i, "");
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Types 1 and 2 both inflate list_item_subsidy_1 into SubsidyViewHolder1; only type 0 uses the
     * two-column list_item_subsidy.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_0:
                View view0 = mInflater.inflate(R.layout.list_item_subsidy, parent, false);
                return new SubsidyViewHolder(view0);
            case TYPE_1:
                View view1 = mInflater.inflate(R.layout.list_item_subsidy_1, parent, false);
                return new SubsidyViewHolder1(view1);
            case TYPE_2:
                View view2 = mInflater.inflate(R.layout.list_item_subsidy_1, parent, false);
                return new SubsidyViewHolder1(view2);
            default:
                return null;
        }
    }

    /**
     * Every watcher captures the position it was bound with, and a rebind replaces the watcher, so
     * a recycled holder never writes into its previous row's slot.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final String[] rowArr = mDataList.get(position);
        final String type = rowArr[0];
        if (holder instanceof SubsidyViewHolder) {
            final SubsidyViewHolder viewHolder = (SubsidyViewHolder) holder;
            viewHolder.tv_item0.setText(rowArr[1]);
            viewHolder.tv_item1.setText(rowArr[2]);
            // Only row 0's first field acts as a picker: with focus off, a tap reaches the click
            // listener instead of opening the keyboard. Other rows turn focus back on and clear
            // the listener, because this holder may have shown row 0 before.
            if (position == 0){
                viewHolder.et_item0.setFocusable(false);
                viewHolder.et_item0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The area id lives in a static field of the activity; until an area is
                        // chosen, a tap only shows a toast.
                        if (!TextUtils.isEmpty(SubsidyActivityWithRecyclerview.mArea_id)) {
                            getStreetByAreaId(SubsidyActivityWithRecyclerview.mArea_id, viewHolder.et_item0);
                        }else {
                            AppContext.showToast("请先选择区");
                        }
                    }
                });
            } else {
                viewHolder.et_item0.setFocusableInTouchMode(true);
                viewHolder.et_item0.setOnClickListener(null);
            }

            // Row 0 is skipped here because key 0 holds the street id set by the popup, not the
            // street name shown in the field.
            replaceWatcher(viewHolder.et_item0, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (position != 0) {
                        mEtLeftMap.put(position, viewHolder.et_item0.getText().toString());
                    }
                }
            });

            // Every type-0 row stores its second field under its own position in the right-column
            // map.
            replaceWatcher(viewHolder.et_item1, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mEtRightMap.put(position, viewHolder.et_item1.getText().toString());
                }
            });
        } else if (holder instanceof SubsidyViewHolder1) {
            final SubsidyViewHolder1 viewHolder = (SubsidyViewHolder1) holder;
            viewHolder.tv_item0.setText(rowArr[1]);
            // The old watcher is detached before setText; otherwise the restored text would fire
            // the previous row's watcher and be written to that row's position.
            replaceWatcher(viewHolder.et_item0, null);
            // The watcher is attached only after this setText, so showing a preset or cached value
            // does not itself write to the map.
            if (!TextUtils.isEmpty(rowArr[2])) {//有预置数据时直接显示，并设置不可用
                viewHolder.et_item0.setText(rowArr[2]);
                viewHolder.et_item0.setEnabled(false);
            } else {
                // A position with no key gives null here, and setText(null) shows an empty field.
                viewHolder.et_item0.setText(mEtLeftMap.get(position));
                viewHolder.et_item0.setEnabled(true);
            }

            replaceWatcher(viewHolder.et_item0, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mEtLeftMap.put(position, viewHolder.et_item0.getText().toString());
                }
            });
        }
    }

    /**
     * The view tag holds the watcher currently attached to this field: the old one is removed, and
     * the new one is stored and added. Passing null detaches the old watcher and adds nothing.
     * Nothing else may use these fields' tags.
     */
    private void replaceWatcher(EditText editText, TextWatcher watcher) {
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        editText.setTag(watcher);
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * 获取所属区的所有街道
     */
    private void getStreetByAreaId(String areaId, final EditText editText) {
        // The token is the MD5 of the same parameters written as a query string, followed by
        // HttpApi.MD5KEY.
        String token = MathUtil.MD5("area_id=" + areaId + "&from=" + "app" + HttpApi.MD5KEY);

        OkHttpUtils.get()
                .url(HttpApi.GET_AREA())
                .addParams("from", "app")
                .addParams("token", token)
                .addParams("area_id", areaId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged: no popup opens and the user gets no
                        // message.
                        Log.d(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code 200 rebuilds mAreaList; any other code shows a toast and
                            // leaves the previous list as it was.
                            if (json.getInt("code") == 200) {
                                Gson gson = new Gson();
                                mAreaList = new ArrayList<Map<String, String>>();

                                StreetBean mStreetBean = gson.fromJson(response, StreetBean.class);

                                for (int i = 0; i < mStreetBean.getData().size(); i++) {
                                    StreetBean.DataBean bean = mStreetBean.getData().get(i);
                                    Map<String, String> userMap = new HashMap<String, String>();
                                    userMap.put("street_id", bean.getId());
                                    userMap.put("street_name", bean.getName());
                                    mAreaList.add(userMap);
                                }

                                // Called after the list is filled, because the popup's adapter
                                // reads mAreaList when it is created.
                                showPopWindow(editText);

                                hasAreaStreet = true;
                            } else {
                                AppContext.showToast("加载所在区的所有街道失败，可能网络出了点小差，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Works as a toggle: if the popup is already showing, this call only dismisses it. Otherwise
     * it builds a new popup each time, so a fetch that completes while the popup is open closes it
     * instead of refreshing it.
     */
    private void showPopWindow(final EditText editText) {
        if (popArea != null && popArea.isShowing()) {
            popArea.dismiss();
        } else {
            layoutAreaList = mInflater.inflate(R.layout.pop_menulist, null);
            lvPopArea = (ListView) layoutAreaList.findViewById(R.id.menulist);
            // Each row shows the street_name value in R.id.menuitem.
            SimpleAdapter madapter = new SimpleAdapter(mContext, mAreaList,// listItems
                    R.layout.pop_menuitem, new String[]{"street_name"},// key
                    new int[]{R.id.menuitem});// value的值
            lvPopArea.setAdapter(madapter);
            lvPopArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The field shows the street name while key 0 gets the id, so getEtData
                    // returns the street id at index 0.
                    String streetNames = mAreaList.get(position).get("street_name");
                    editText.setText(streetNames);
                    mStreetId = mAreaList.get(position).get("street_id");
                    mEtLeftMap.put(0, mStreetId);
                    if (popArea != null && popArea.isShowing()) {
                        popArea.dismiss();
                    }
                }
            });
            // The popup is as wide as the tapped EditText and as tall as its content.
            popArea = new PopupWindow(layoutAreaList, editText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popArea.update();
            popArea.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popArea.setTouchable(true);// 设置popupwindow可点击
            popArea.setOutsideTouchable(true);
            popArea.setFocusable(true);
            int height = editText.getBottom();// 获取到VIew之下的视觉坐标，可以用来显示popwindow的显示高度
            // The y offset is (bottom - height) / 2, which is half the field's top. For example,
            // top 40 and height 60 give bottom 100 and an offset of (100 - 60) / 2 = 20 pixels
            // below the field.
            popArea.showAsDropDown(editText, 0, (height - editText.getHeight()) / 2);
            //点击别处，隐藏PopWindow
            popArea.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_OUTSIDE is delivered because outside touches were enabled above;
                    // consuming it dismisses the popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popArea.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Any code other than "0", "1" or "2" falls back to TYPE_0.
     */
    @Override
    public int getItemViewType(int position) {
        String[] rowArr = mDataList.get(position);

        switch (rowArr[0]) {
            case "0":
                return TYPE_0;
            case "1":
                return TYPE_1;
            case "2":
                return TYPE_2;
        }
        return 0;
    }

    /**
     * Checks every left key, then every right key. The first empty value shows a toast with that
     * key as is (0-based) and returns null. Otherwise it returns the left values in key order
     * followed by the right values. With the 8 and 6 initial keys, that is 14 entries, and index 0
     * is the street id.
     */
    public List<String> getEtData() {
        mEtList = new ArrayList<String>();
        for (int i = 0; i < mEtLeftMap.size(); i++) {
            if (TextUtils.isEmpty(mEtLeftMap.get(i))) {
                AppContext.showToast("第2列第" + i + "项尚未填写");
                return null;
            }
        }
        for (int i = 0; i < mEtRightMap.size(); i++) {
            if (TextUtils.isEmpty(mEtRightMap.get(i))) {
                AppContext.showToast("第4列第" + i + "项尚未填写");
                return null;
            }
        }
        for (int i = 0; i < mEtLeftMap.size(); i++) {
            mEtList.add(mEtLeftMap.get(i));
        }

        for (int i = 0; i < mEtRightMap.size(); i++) {
            mEtList.add(mEtRightMap.get(i));
        }

        return mEtList;
    }

    /**
     * Looks up only tv_item0 and et_item0 in list_item_subsidy_1; tv_item1 and et_item1 stay null,
     * so binding for types 1 and 2 touches only the first two.
     */
    public static class SubsidyViewHolder1 extends RecyclerView.ViewHolder {
        public TextView tv_item1, tv_item0;
        public EditText et_item0, et_item1;

        public SubsidyViewHolder1(View view) {
            super(view);

            tv_item0 = (TextView) view.findViewById(R.id.tv_item0);
            et_item0 = (EditText) view.findViewById(R.id.et_item0);
        }
    }

    /**
     * Looks up both labels and both input fields of list_item_subsidy, as onBindViewHolder uses
     * all four for type-0 rows.
     */
    public static class SubsidyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item0, tv_item1;
        public EditText et_item0, et_item1;

        public SubsidyViewHolder(View view) {
            super(view);

            tv_item0 = (TextView) view.findViewById(R.id.tv_item0);
            tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
            et_item0 = (EditText) view.findViewById(R.id.et_item0);
            et_item1 = (EditText) view.findViewById(R.id.et_item1);
        }
    }
}
