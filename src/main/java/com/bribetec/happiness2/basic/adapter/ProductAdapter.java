/*
 * Shows the entries of ProductInfor.getData() in a RecyclerView, one item_product row per entry,
 * using ProductViewHolder. Each binding fills in the name, product name and price, sets the status
 * text and buttons from pro_status, and writes the expected time as a year-month-day date. A click
 * on the row, or on either button while pro_status is 0, opens ProductDetailActivity with the
 * entry's id as the "id" extra.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.ProductInfor;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.bribetec.happiness2.home.shopping.ProductDetailActivity;

public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    private static final String TAG = "ProductAdapter";
    Context mContext;
    ProductInfor mProductInfor;

    /**
     * Keeps the ProductInfor it is given. getData() must stay non-null, since getItemCount and
     * every binding read it.
     */
    public ProductAdapter (ProductInfor productInfor,Context context){
        this.mContext = context;
        mProductInfor = productInfor;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        // Each field reads the entry at the bound position directly from mProductInfor.
        holder.tvOldmanName.setText(mProductInfor.getData().get(position).getName());
        holder.tvProductName.setText(mProductInfor.getData().get(position).getPro_name());
        holder.tvProductPrice.setText(mProductInfor.getData().get(position).getPro_price());
        // Status 0 shows both buttons and gives them listeners. Statuses 1 and 2 use GONE, which
        // hides the buttons and also removes their space. Any other value leaves the status text
        // and button visibility from the row's previous binding.
        switch (mProductInfor.getData().get(position).getPro_status()){
            case 0:
                holder.tvProductStatus.setText("代购中");
                holder.btCancelProduct.setVisibility(View.VISIBLE);
                holder.btOverProduct.setVisibility(View.VISIBLE);
                // Both buttons open the same detail screen as the row click, with the same id. The
                // listeners are only set for status 0, but a GONE button can't be clicked, so
                // stale listeners on recycled rows have no effect.
                holder.btOverProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("id",mProductInfor.getData().get(position).getId());
                        mContext.startActivity(intent);
                    }
                });
                holder.btCancelProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("id",mProductInfor.getData().get(position).getId());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                holder.tvProductStatus.setText("已完成");
                holder.btCancelProduct.setVisibility(View.GONE);
                holder.btOverProduct.setVisibility(View.GONE);
                break;
            case 2:
                holder.tvProductStatus.setText("已取消");
                holder.btCancelProduct.setVisibility(View.GONE);
                holder.btOverProduct.setVisibility(View.GONE);
                break;
        }
        // pro_expect_time is passed to MathUtil.TimeStamp2Date with the pattern "yyyy-MM-dd", so
        // only the date part is shown.
        holder.tvProductTime.setText(MathUtil
                .TimeStamp2Date(mProductInfor.getData().get(position).getPro_expect_time(),"yyyy-MM-dd"));
        // Set on every binding whatever the status, so completed and cancelled rows still open the
        // detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("id",mProductInfor.getData().get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProductInfor.getData().size();
    }
}
