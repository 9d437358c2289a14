/*
 * Shows a cart of chosen bed services in a RecyclerView and keeps a count button in step with it.
 * Every change through add, a row's delete icon or clean goes through setListCount, which writes
 * the new size onto the button and redraws the whole list. getListIds turns the cart into a
 * comma-separated id string.
 */
package com.bribetec.happiness2.home.services;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.BedService;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务车列表
 */
class ServiceCartAdapter extends RecyclerView.Adapter<ServiceCartViewHolder> {

    List<BedService.DataBeanX.ListBean.DataBean> mList = new ArrayList<>();
    Button tvCount;

    public ServiceCartAdapter(Button tvCount) {
        this.tvCount = tvCount;
    }

    /**
     * 添加
     */
    public void add(BedService.DataBeanX.ListBean.DataBean s) {
        mList.add(s);
        setListCount();

    }

    private void setListCount() {
        // Appending to an empty string turns the size into text; passing the int itself to setText
        // would be taken as a string resource id.
        tvCount.setText(mList.size() + "");
        this.notifyDataSetChanged();
    }

    /**
     * 返回以逗号分隔的 id
     */
    public String getListIds() {
        String ids = "";
        for (int i = 0; i < mList.size(); i++) {
            // Each id gets a trailing comma and the last one is cut off below: ids 3 and 7 give
            // "3,7," then "3,7"; an empty cart returns "" before the cut.
            ids += mList.get(i).getId() + ",";
        }
        if (ids.isEmpty()) {
            return ids;
        }
        return ids.substring(0, ids.length() - 1);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip the count update
     * and the refresh.
     */
    public List<BedService.DataBeanX.ListBean.DataBean> getList() {
        return mList;
    }

    @Override
    public ServiceCartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_cart, parent, false);
        ServiceCartViewHolder Holder = new ServiceCartViewHolder(view);
        return Holder;
    }

    @Override
    public void onBindViewHolder(ServiceCartViewHolder holder, final int position) {
        holder.getTvServiceName().setText(mList.get(position).getName());
        holder.getIvDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListCount then refreshes all data, so the shown rows are rebound and their
                // delete listeners capture their current positions.
                mList.remove(position);
                setListCount();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 清空
     */
    public void clean() {
        mList.clear();
        setListCount();
    }
}
