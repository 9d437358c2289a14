/*
 * Fills thirteen view fields of MealActivity from the source view. The cart (ll_shopcar) and pay
 * (tv_pay) views also get debounced listeners that call target.onClick. Those two views are also
 * kept in this object, so unbind can remove their listeners after it has nulled the target's
 * fields. unbind can run only once.
 */
package com.bribetec.happiness2.home.meal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;
import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * Binds the thirteen view fields of MealActivity and routes clicks on the cart and the pay button
 * to its onClick.
 */
public class MealActivity_ViewBinding<T extends MealActivity> implements Unbinder {
  protected T target;

  /**
   * The cart view is kept here so unbind can detach its listener after target.mLlShopcar is
   * nulled.
   */
  private View shopcarView;

  /**
   * The pay view is kept for the same reason as shopcarView.
   */
  private View payView;

  @UiThread
  public MealActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Finds the view and casts it; fails if the id is missing or the view is of another type.
    target.mLlFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'mLlFirst'", LinearLayout.class);
    target.mLvGoods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'mLvGoods'", ListView.class);
    // Looked up once as a plain View, so the field and the click listener share the same view.
    view = Utils.findRequiredView(source, R.id.ll_shopcar, "field 'mLlShopcar' and method 'onClick'");
    target.mLlShopcar = Utils.castView(view, R.id.ll_shopcar, "field 'mLlShopcar'", LinearLayout.class);
    shopcarView = view;
    // Debounced, so quick repeated taps on the cart are collapsed before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
    target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    target.mTvCar = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'mTvCar'", TextView.class);
    // mView2 is stored as a plain View with no cast.
    target.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mLvCatogary = Utils.findRequiredViewAsType(source, R.id.lv_category, "field 'mLvCatogary'", ListView.class);
    target.mTvPointAccount = Utils.findRequiredViewAsType(source, R.id.tv_point_account, "field 'mTvPointAccount'", TextView.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottomSheetLayout, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy, so the fields below are cleared on the object that was bound.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlFirst = null;
    target.mLvGoods = null;
    target.mLlShopcar = null;
    target.mTvPay = null;
    target.mRlBottom = null;
    target.mTvCar = null;
    target.mView2 = null;
    target.mTvTotalMoney = null;
    target.mLvCatogary = null;
    target.mTvPointAccount = null;
    target.bottomSheetLayout = null;
    target.mTvName = null;
    target.mTvBalance = null;

    // Uses the saved views, because the target's fields have already been set to null.
    shopcarView.setOnClickListener(null);
    shopcarView = null;
    payView.setOnClickListener(null);
    payView = null;

    // Clearing target makes any later unbind throw.
    this.target = null;
  }
}
