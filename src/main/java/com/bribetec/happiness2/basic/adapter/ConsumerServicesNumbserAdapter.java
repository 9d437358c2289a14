/*
 * A shopping list of services with a count on each row. "+" adds one unit, priced by the amount
 * typed in the row or, if none is typed, by the service's price. "-" takes back the unit of that
 * service added most recently. Each unit is kept as one entry in four parallel lists, holding the
 * name, id, amount and whether the amount was typed, with running totals of money and credits
 * alongside. After every change, changed() updates the row, sets the service's cart flag and sends
 * everything to mHandler. Rows whose id has no map in mShoppingCart get disabled buttons.
 */
package com.bribetec.happiness2.basic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.bean.NewServiceItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购买服务适配器（数量）: the newer form of ConsumerServicesAdapter. Each service on sale has "-" and
 * "+" that change how many are bought, and a field for a custom amount that replaces the price of
 * the ones added after it is typed. After each change the totals and the chosen ids, names and
 * amounts (one entry per service bought) go to mHandler (arg1 == 1), and the listener gets the
 * list with its numbers.
 */
public class ConsumerServicesNumbserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private Handler mHandler;
    /**
     * One row per service. The buttons change each item's number in place, and that number is the
     * row's count.
     */
    private List<NewServiceItem.DataBean.ChildBean> mMapList;
    /** Each map is keyed by the id of a service on sale; true while some are in the cart. */
    private List<Map<String, Boolean>> mShoppingCart;
    /**
     * Parallel lists: index i in all four belongs to the same unit added. "-" removes the same
     * index from each, so all four must always grow and shrink together.
     */
    private ArrayList<String> serviceNameList = new ArrayList<>();
    private ArrayList<String> serverids = new ArrayList<>();
    private ArrayList<String> moneyList = new ArrayList<>();
    private ArrayList<Boolean> customList = new ArrayList<>();
    /**
     * The total money of all units in the cart. It changes only by the amount each unit was added
     * or removed with.
     */
    private float prices = 0;
    /**
     * The total exchange credits of all units in the cart.
     */
    private float integration = 0;
    private OnNumChangeClickLitener mOnNumChangeClickLitener;

    public interface OnNumChangeClickLitener {
        void onNumChangeClick(List<NewServiceItem.DataBean.ChildBean> list);
    }

    public ConsumerServicesNumbserAdapter(Context context, Handler handler, List<Map<String, Boolean>> shoppingCart, List<NewServiceItem.DataBean.ChildBean> mMapList) {
        this.mContext = context;
        this.mHandler = handler;
        this.mShoppingCart = shoppingCart;
        this.mMapList = mMapList;
    }

    public void setOnNumChangeClickLitener(OnNumChangeClickLitener onNumChangeClickLitener) {
        this.mOnNumChangeClickLitener = onNumChangeClickLitener;
    }

    /**
     * Replaces the rows and the cart maps and redraws. The totals and the unit lists are left as
     * they are.
     */
    public void update(List<NewServiceItem.DataBean.ChildBean> mBeanList, List<Map<String, Boolean>> shoppingCart) {
        mMapList = mBeanList;
        mShoppingCart = shoppingCart;
        notifyDataSetChanged();
    }

    /**
     * Returns the first map in the cart list that holds the id, or null when no map holds it. A
     * null result means the service is not on sale.
     */
    private Map<String, Boolean> cartOf(String id) {
        for (Map<String, Boolean> map : mShoppingCart) {
            if (map.containsKey(id)) return map;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_consumerservices_number, parent, false);
        return new NumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NumberViewHolder viewHolder = (NumberViewHolder) holder;
        final NewServiceItem.DataBean.ChildBean item = mMapList.get(position);
        viewHolder.tvName.setText(item.getName());
        viewHolder.tvPrice.setText(item.getPrice() + "元");
        viewHolder.tvIntegration.setText(item.getExchange_credit() + "积分");
        viewHolder.tvNumber.setText(String.valueOf(item.getNumber()));
        // A recycled row keeps its typed amount only if it is bound to the same service id again.
        // Otherwise the field is cleared, so an amount typed for one service does not carry over
        // to another.
        if (!item.getId().equals(viewHolder.etMoney.getTag())) {
            viewHolder.etMoney.setText("");
        }
        viewHolder.etMoney.setTag(item.getId());
        // This is checked once per bind. Both click handlers use the captured value and do not
        // look it up again.
        final boolean onSale = cartOf(item.getId()) != null;
        viewHolder.btAdd.setEnabled(onSale);
        viewHolder.btMinus.setEnabled(onSale);
        viewHolder.btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onSale) return;
                String custom = viewHolder.etMoney.getText().toString().trim();
                // With a price of 30 and an empty field, money is "30". If "25.5" is typed, money
                // is "25.5" and customList gets true.
                String money = TextUtils.isEmpty(custom) ? String.valueOf(item.getPrice()) : custom;
                BigDecimal amount;
                try {
                    amount = new BigDecimal(money);
                } catch (NumberFormatException e) {
                    return;
                }
                item.setNumber(item.getNumber() + 1);
                // The sum is built from the decimal text of the float, so 0.1f plus 0.2 gives
                // exactly 0.3 before it is turned back into a float.
                prices = new BigDecimal(Float.toString(prices)).add(amount).floatValue();
                integration = integration + item.getExchange_credit();
                serviceNameList.add(item.getName());
                serverids.add(item.getId());
                moneyList.add(money);
                customList.add(!TextUtils.isEmpty(custom));
                changed(viewHolder, item);
            }
        });
        viewHolder.btMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching from the end removes the last unit of this service. After adding one
                // at 30 and then one at a typed 25, the first "-" subtracts 25.
                int i = serverids.lastIndexOf(item.getId());
                // Nothing to take back when the count is zero or this service has no unit in the
                // lists.
                if (!onSale || item.getNumber() < 1 || i < 0) return;
                item.setNumber(item.getNumber() - 1);
                // The amount subtracted is the one recorded when the unit was added, not the
                // current price or the current text in the field.
                prices = new BigDecimal(Float.toString(prices)).subtract(new BigDecimal(moneyList.get(i))).floatValue();
                integration = integration - item.getExchange_credit();
                serviceNameList.remove(i);
                serverids.remove(i);
                moneyList.remove(i);
                customList.remove(i);
                changed(viewHolder, item);
            }
        });
    }

    private void changed(NumberViewHolder viewHolder, NewServiceItem.DataBean.ChildBean item) {
        viewHolder.tvNumber.setText(String.valueOf(item.getNumber()));
        // The cart flag is true while at least one unit is in the cart. changed runs only from
        // clicks that passed the onSale check, where cartOf found a map for this id.
        cartOf(item.getId()).put(item.getId(), item.getNumber() > 0);
        Bundle bundle = new Bundle();
        bundle.putFloat("prices", prices);
        bundle.putFloat("integration", integration);
        bundle.putStringArrayList("server_id", serverids);
        bundle.putStringArrayList("servicName", serviceNameList);
        bundle.putStringArrayList("moneylist", moneyList);
        // True when any unit in the cart was added at a typed amount.
        bundle.putBoolean("hasCustomMoney", customList.contains(true));
        Message message = new Message();
        // arg1 1 tells the handler that this message carries the cart totals.
        message.arg1 = 1;
        message.setData(bundle);
        mHandler.sendMessage(message);
        // The listener is optional and gets the whole list, each item with its current number.
        if (mOnNumChangeClickLitener != null) {
            mOnNumChangeClickLitener.onNumChangeClick(mMapList);
        }
    }

    @Override
    public int getItemCount() {
        return mMapList.size();
    }

    public static class NumberViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvPrice, tvIntegration, tvNumber;
        private View btMinus, btAdd;
        private EditText etMoney;

        public NumberViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_serviceName);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_servicePrice);
            tvIntegration = (TextView) itemView.findViewById(R.id.tv_Integration);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            btMinus = itemView.findViewById(R.id.bt_minus);
            btAdd = itemView.findViewById(R.id.bt_add);
            etMoney = (EditText) itemView.findViewById(R.id.et_money);
        }
    }
}
