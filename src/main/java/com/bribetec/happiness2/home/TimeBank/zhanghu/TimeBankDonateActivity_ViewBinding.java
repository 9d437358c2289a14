/*
 * Connects the seven ButterKnife-annotated view fields of TimeBankDonateActivity to views inside a
 * given root view, and clears them again in unbind. The constructor must run on the UI thread once
 * the layout is inflated.
 */
package com.bribetec.happiness2.home.TimeBank.zhanghu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class TimeBankDonateActivity_ViewBinding<T extends TimeBankDonateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TimeBankDonateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mBtSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'mBtSearch'", Button.class);
    target.mRvUser = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'mRvUser'", RecyclerView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.etDonate = Utils.findRequiredViewAsType(source, R.id.et_donate, "field 'etDonate'", EditText.class);
    target.btDonate = Utils.findRequiredViewAsType(source, R.id.bt_donate, "field 'btDonate'", Button.class);
    target.btDonateRecord = Utils.findRequiredViewAsType(source, R.id.bt_donate_record, "field 'btDonateRecord'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtSearch = null;
    target.mBtSearch = null;
    target.mRvUser = null;
    target.tvBalance = null;
    target.etDonate = null;
    target.btDonate = null;
    target.btDonateRecord = null;

    this.target = null;
  }
}
