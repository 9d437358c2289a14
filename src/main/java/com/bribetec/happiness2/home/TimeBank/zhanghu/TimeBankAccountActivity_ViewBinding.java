/*
 * Connects the view fields of a TimeBankAccountActivity to the views of its inflated layout, and
 * disconnects them on unbind. The constructor casts each required view to its field type and
 * writes it into the activity. unbind nulls the same fields and then clears the target, so only
 * one unbind per instance succeeds.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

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

public class TimeBankAccountActivity_ViewBinding<T extends TimeBankAccountActivity> implements Unbinder {
  /**
   * Null after unbind, which lets the guard in unbind reject a second call.
   */
  protected T target;

  @UiThread
  public TimeBankAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong widget type makes ButterKnife throw during construction. The quoted
    // field name appears in that exception's message.
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mLlGoToLiushui = Utils.findRequiredViewAsType(source, R.id.ll_go_to_liushui, "field 'mLlGoToLiushui'", LinearLayout.class);
    target.mRvService = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'mRvService'", RecyclerView.class);
    target.mTvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'mTvOrderNum'", TextView.class);
    target.mTvInBalance = Utils.findRequiredViewAsType(source, R.id.tv_in_balance, "field 'mTvInBalance'", TextView.class);
    target.mTvOutBalance = Utils.findRequiredViewAsType(source, R.id.tv_out_balance, "field 'mTvOutBalance'", TextView.class);
    target.mTvServiceNum = Utils.findRequiredViewAsType(source, R.id.tv_service_num, "field 'mTvServiceNum'", TextView.class);
    target.mLlBalance = Utils.findRequiredViewAsType(source, R.id.ll_balance, "field 'mLlBalance'", LinearLayout.class);
    target.btDonate = Utils.findRequiredViewAsType(source, R.id.bt_donate, "field 'btDonate'", Button.class);
    target.mTvStartBalance = Utils.findRequiredViewAsType(source, R.id.tv_start_balance, "field 'mTvStartBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Thrown when unbind runs again after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBalance = null;
    target.mLlGoToLiushui = null;
    target.mRvService = null;
    target.mTvOrderNum = null;
    target.mTvInBalance = null;
    target.mTvOutBalance = null;
    target.mTvServiceNum = null;
    target.mLlBalance = null;
    target.btDonate = null;
    target.mTvStartBalance = null;

    // Cleared after the fields so the guard above applies to any later call.
    this.target = null;
  }
}
