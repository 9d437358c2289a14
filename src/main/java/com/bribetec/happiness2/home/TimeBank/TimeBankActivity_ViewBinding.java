/*
 * Finds the six views of the time-bank home layout by id, stores them in the fields of
 * TimeBankActivity, and clears them on unbind. Each lookup is required, so a missing id or a wrong
 * view type fails with an error naming the field.
 */
package com.bribetec.happiness2.home.TimeBank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class TimeBankActivity_ViewBinding<T extends TimeBankActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  protected T target;

  @UiThread
  public TimeBankActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llGetTime = Utils.findRequiredViewAsType(source, R.id.ll_get_time, "field 'llGetTime'", LinearLayout.class);
    target.llExchangeTime = Utils.findRequiredViewAsType(source, R.id.ll_exchange_time, "field 'llExchangeTime'", LinearLayout.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mLlChuxu = Utils.findRequiredViewAsType(source, R.id.ll_chuxu, "field 'mLlChuxu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llGetTime = null;
    target.llExchangeTime = null;
    target.llAccount = null;
    target.mTvStatus = null;
    target.mTvBalance = null;
    target.mLlChuxu = null;

    this.target = null;
  }
}
