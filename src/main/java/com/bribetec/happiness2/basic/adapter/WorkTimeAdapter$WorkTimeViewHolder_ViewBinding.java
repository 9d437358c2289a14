/*
 * Fills a WorkTimeViewHolder's three view fields from the row layout, and clears them again on
 * unbind.
 */
package com.bribetec.happiness2.basic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class WorkTimeAdapter$WorkTimeViewHolder_ViewBinding<T extends WorkTimeAdapter.WorkTimeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WorkTimeAdapter$WorkTimeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view has another type, so a layout mismatch shows up as soon as the row is created.
    target.ivIsCheckin = Utils.findRequiredViewAsType(source, R.id.iv_is_checkin, "field 'ivIsCheckin'", ImageView.class);
    target.tvTodayGoworkTime = Utils.findRequiredViewAsType(source, R.id.tv_today_gowork_time, "field 'tvTodayGoworkTime'", TextView.class);
    target.btIsCheckin = Utils.findRequiredViewAsType(source, R.id.bt_is_checkin, "field 'btIsCheckin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIsCheckin = null;
    target.tvTodayGoworkTime = null;
    target.btIsCheckin = null;

    this.target = null;
  }
}
