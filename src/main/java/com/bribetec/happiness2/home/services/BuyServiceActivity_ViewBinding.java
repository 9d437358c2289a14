/*
 * Wires six views of BuyServiceActivity's layout into its fields by looking each up by id and
 * casting it to the field's type; no click listeners are attached. unbind sets the same six fields
 * to null and drops the target, and a second unbind throws. The activity's initView also assigns
 * the two RecyclerView fields by findViewById.
 */
package com.bribetec.happiness2.home.services;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BuyServiceActivity_ViewBinding<T extends BuyServiceActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails the bind when an id is missing from the layout or the view has
   * another type, so the layout must contain all six views.
   */
  @UiThread
  public BuyServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewGotooldmandetail = Utils.findRequiredViewAsType(source, R.id.view_gotooldmandetail, "field 'mViewGotooldmandetail'", LinearLayout.class);
    target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
    target.mRvConsumerService = Utils.findRequiredViewAsType(source, R.id.rv_consumerService, "field 'mRvConsumerService'", RecyclerView.class);
    target.mBtWayOfPay = Utils.findRequiredViewAsType(source, R.id.bt_wayOfPay, "field 'mBtWayOfPay'", Button.class);
    target.mBtNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'mBtNext'", Button.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewGotooldmandetail = null;
    target.mRvCategory = null;
    target.mRvConsumerService = null;
    target.mBtWayOfPay = null;
    target.mBtNext = null;
    target.mTvPrice = null;

    this.target = null;
  }
}
