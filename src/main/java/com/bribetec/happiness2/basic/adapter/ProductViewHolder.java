/*
 * Holds the views of one item_product row for ProductAdapter, looked up once when the row is
 * inflated. The two buttons are kept as plain View because the adapter only changes their
 * visibility and click listeners.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class ProductViewHolder extends RecyclerView.ViewHolder{
    TextView tvOldmanName;
    TextView tvProductName;
    TextView tvProductPrice;
    TextView tvProductStatus;
    TextView tvProductTime;
    View btOverProduct;
    View btCancelProduct;


    /**
     * Each id must exist in item_product. A missing one leaves its field null and makes the
     * adapter's first use of that field fail.
     */
    public ProductViewHolder(View view) {
        super(view);
        tvOldmanName = (TextView) view.findViewById(R.id.tv_oldman_name);
        tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) view.findViewById(R.id.tv_product_price);
        tvProductStatus = (TextView) view.findViewById(R.id.tv_productStatus);
        tvProductTime = (TextView) view.findViewById(R.id.tv_product_time);
        btOverProduct = view.findViewById(R.id.bt_overProduct);
        btCancelProduct = view.findViewById(R.id.bt_cancelProduct);
    }
}
