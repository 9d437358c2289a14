/*
 * Fills the holder's address, time and state TextViews from their ids in the row view, and unbind
 * sets them back to null. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, with the field named in the message.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * Fills the holder's three view fields from the item_worktime_record row.
 */
public class WorkTimeRecordViewHolder_ViewBinding<T extends WorkTimeRecordViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WorkTimeRecordViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvAddress = null;
    target.mTvTime = null;
    target.mTvState = null;

    this.target = null;
  }
}
