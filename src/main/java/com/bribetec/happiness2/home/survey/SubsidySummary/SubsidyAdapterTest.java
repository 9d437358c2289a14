/*
 * Shows the same String[] rows as SubsidyAdapter, but uses the two-column list_item_subsidy layout
 * for every row and keeps none of what is typed. Type "0" rows get both labels. Type "1" rows get
 * their label, with the second label and second input hidden. Only position 8 shows rowArr[2] as a
 * disabled value.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.R;

import java.util.List;

public class SubsidyAdapterTest extends RecyclerView.Adapter<SubsidyAdapterTest.SubsidyViewHolder>{
    private static final String TAG = "SubsidyAdapter";

    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;

    private Context mContext;
    private LayoutInflater mInflater;

    private List<String[]> mDataList;

    private Activity mActivity;

    public SubsidyAdapterTest(Context context,List<String[]> dataList) {
        mContext=context;
        mDataList=dataList;
        mInflater=LayoutInflater.from(context);
    }

    /**
     * viewType is ignored here, so the codes from getItemViewType only separate the recycling
     * pools; every holder has all four views.
     */
    @Override
    public SubsidyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.list_item_subsidy,parent,false);
        return new SubsidyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubsidyViewHolder holder, int position) {
        String []rowArr=mDataList.get(position);
        String type=rowArr[0];
        if (type.equals("0")){
            // For type "0", element 2 is a label, not an input value.
            holder.tv_item0.setText(rowArr[1]);
            holder.tv_item1.setText(rowArr[2]);
        }else if (type.equals("1")){
            holder.tv_item0.setText(rowArr[1]);
            holder.tv_item1.setVisibility(View.GONE);
            holder.et_item1.setVisibility(View.GONE);
            // Position 8 shows its preset value and cannot be edited. Every other type-1 row is
            // cleared and re-enabled, since a recycled holder may still carry an earlier row's
            // text or disabled state.
            if (position==8){
                holder.et_item0.setText(rowArr[2]);
                holder.et_item0.setEnabled(false);
            }else {
                holder.et_item0.setText("");
                holder.et_item0.setEnabled(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Any code other than "0", "1" or "2" falls back to TYPE_0.
     */
    @Override
    public int getItemViewType(int position) {
        String[] rowArr = mDataList.get(position);

        switch (rowArr[0]) {
            case "0":
                return  TYPE_0;
            case "1":
                return  TYPE_1;
            case "2":
                return TYPE_2;
        }
        return 0;
    }

    public static class SubsidyViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_item0,tv_item1;
        public EditText et_item0, et_item1;


        /**
         * Every field is looked up from list_item_subsidy, so all four are set for every row type.
         */
        public SubsidyViewHolder(View view) {
            super(view);

            tv_item0 = (TextView) view.findViewById(R.id.tv_item0);
            tv_item1 = (TextView) view.findViewById(R.id.tv_item1);
            et_item0 = (EditText) view.findViewById(R.id.et_item0);
            et_item1 = (EditText) view.findViewById(R.id.et_item1);
        }
    }
}
