/*
 * Lists purchasable services, each with a checkbox, and keeps a running selection total that is
 * sent to a Handler after every click. Checked state lives in the shared shopping-cart list of
 * maps from service id to a selected flag; binding reads these flags and clicks flip them. Each
 * click also adjusts the price and credit totals and the name and id lists held in this adapter.
 * It then posts all of them in a Bundle inside a Message whose arg1 is 1. The totals are not
 * recomputed from the cart, so they stay in step only while every change goes through these click
 * handlers.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.NewServiceItem;
import com.bribetec.happiness2.basic.utils.MathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购买服务适配器
 */
public class ConsumerServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private String TAG = "ConsumerServicesAdapter";
    private Context mContext;
    private Handler mHandler;
    private List<NewServiceItem.DataBean.ChildBean> mMapList;
    /**
     * Each map pairs service ids with whether that service is selected. The list is used by
     * reference, so the caller sees the flags changed here.
     */
    private List<Map<String, Boolean>> mShoppingCart;
    private ArrayList<String> serviceNameList;
    private ArrayList<String> serverids;
    /**
     * Running totals start at 0, and each click adds or subtracts one item's price or exchange
     * credit. updateRecyclerView leaves these totals and the two lists untouched.
     */
    private float prices = 0;
    private float integration = 0;

    public ConsumerServicesAdapter(Context context, Handler handler, List<Map<String, Boolean>> shoppingCart, List<NewServiceItem.DataBean.ChildBean> mMapList) {
        this.mMapList = mMapList;
        mContext = context;
        mHandler = handler;
        mShoppingCart = shoppingCart;
        serviceNameList = new ArrayList<>();
        serverids = new ArrayList<>();
    }

    public void updateRecyclerView(List<NewServiceItem.DataBean.ChildBean> mBeanList) {
        mMapList = mBeanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consumerservices, parent, false);
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SampleViewHolder viewHolder = (SampleViewHolder) holder;

        viewHolder.tvName.setText(mMapList.get(position).getName());
        viewHolder.tvPrice.setText(mMapList.get(position).getPrice() + "");
        viewHolder.tvIntegration.setText(mMapList.get(position).getExchange_credit() + "");
        // Every map that holds this service id sets the checkbox, so the last such map decides. If
        // no map holds the id, setChecked is not called and a reused row keeps its previous
        // checkbox state.
        for (int i = 0;i < mShoppingCart.size(); i++){
            Log.d(TAG, "key " + mShoppingCart.get(i).keySet());
            //如果购物车中包含该服务
            if (mShoppingCart.get(i).keySet().contains(mMapList.get(position).getId())){
                //判断是否被选中
                if (mShoppingCart.get(i).get(mMapList.get(position).getId())){
                    viewHolder.cbChooseService.setChecked(true);
                }else {
                    viewHolder.cbChooseService.setChecked(false);
                }
            }
        }
        //点击服务
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0;i < mShoppingCart.size(); i++){
                    Log.d(TAG, "key " + mShoppingCart.get(i).keySet());
                    //如果购物车中包含该服务
                    if (mShoppingCart.get(i).keySet().contains(mMapList.get(position).getId())){
                        //判断是否被选中
                        if (mShoppingCart.get(i).get(mMapList.get(position).getId())){
                            viewHolder.cbChooseService.setChecked(false);
                            mShoppingCart.get(i).put(mMapList.get(position).getId(), false);
                            // Deselecting an item priced 30.5 with credit 10 that was picked once:
                            // prices goes through MathUtil.floatSubtraction(30.5, 30.5) and
                            // integration goes from 10 to 0. The first equal name and the first
                            // equal id are removed from the lists.
                            prices = MathUtil.floatSubtraction(prices,  mMapList.get(position).getPrice());
                            Log.d(TAG, "privace in list " + mMapList.get(position).getPrice());
                            // The credit is turned into text and parsed back as a float, so a
                            // value whose text is not a number throws NumberFormatException here.
                            integration = integration - Float.parseFloat(mMapList.get(position).getExchange_credit() + "");
                            serviceNameList.remove(mMapList.get(position).getName());
                            serverids.remove(mMapList.get(position).getId());
                        }else {
                            viewHolder.cbChooseService.setChecked(true);
                            mShoppingCart.get(i).put(mMapList.get(position).getId(),  true);
                            prices = prices + mMapList.get(position).getPrice();
                            Log.d(TAG, "privace in list " + mMapList.get(position).getPrice());
                            integration = integration + Float.parseFloat(mMapList.get(position).getExchange_credit() + "");
                            serviceNameList.add(mMapList.get(position).getName());
                            serverids.add(mMapList.get(position).getId());
                        }
                        break;
                    }
                }
                Log.d(TAG, "prices in adapter " + prices);
                Log.d(TAG, "integeration in adapter " + integration);
                Bundle bundle = new Bundle();
                bundle.putFloat("prices", prices);
                bundle.putFloat("integration", integration);
                bundle.putStringArrayList("server_id", serverids);
                bundle.putStringArrayList("servicName", serviceNameList);
                Message message = new Message();
                // The Bundle carries the totals under the keys prices and integration, and the
                // lists under server_id and servicName. The receiving Handler has to use these
                // exact keys and this arg1 value.
                message.arg1 = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });

        //点击复选框
        viewHolder.cbChooseService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0;i < mShoppingCart.size(); i++){
                    //如果购物车中包含该服务
                    if (mShoppingCart.get(i).keySet().contains(mMapList.get(position).getId())){
                        //判断是否被选中
                        if (mShoppingCart.get(i).get(mMapList.get(position).getId())){
                            viewHolder.cbChooseService.setChecked(false);
                            mShoppingCart.get(i).put(mMapList.get(position).getId(), false);
                            prices = MathUtil.floatSubtraction(prices,  mMapList.get(position).getPrice());
                            integration = integration - Float.parseFloat(mMapList.get(position).getExchange_credit() + "");
                            serviceNameList.remove(mMapList.get(position).getName());
                            serverids.remove(mMapList.get(position).getId());
                        }else {
                            viewHolder.cbChooseService.setChecked(true);
                            mShoppingCart.get(i).put(mMapList.get(position).getId(), true);
                            prices = prices + mMapList.get(position).getPrice();
                            integration = integration + Float.parseFloat(mMapList.get(position).getExchange_credit() + "");
                            serviceNameList.add(mMapList.get(position).getName());
                            serverids.add(mMapList.get(position).getId());
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putFloat("prices", prices);
                bundle.putFloat("integration", integration);
                bundle.putStringArrayList("server_id", serverids);
                bundle.putStringArrayList("servicName", serviceNameList);
                Message message = new Message();
                message.arg1 = 1;
                message.setData(bundle);
                mHandler.sendMessage(message);

            }
        });
    }


    @Override
    public int getItemCount() {
        return mMapList.size();
    }


    /**
     * Looks up the name, price, credit and checkbox views of one service row once, when the row is
     * created.
     */
    public static class SampleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;//服务名字
        private TextView tvPrice; //服务价格
        private TextView tvIntegration;//兑换积分、
        private CheckBox cbChooseService;
        public SampleViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_serviceName);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvIntegration = (TextView) itemView.findViewById(R.id.tv_Integration);
            cbChooseService = (CheckBox) itemView.findViewById(R.id.cb_chooseService);
        }
    }
}
