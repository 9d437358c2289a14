/*
 * Connects a BloodOxygenBleActivity to its layout by assigning the SpO2 and pulse rate TextViews
 * to its fields, and unbind clears them again. The constructor must run on the UI thread once the
 * layout exists, and unbind may succeed only once.
 */
package com.bribetec.happiness2.home.health.bloodoxygen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BloodOxygenBleActivity_ViewBinding<T extends BloodOxygenBleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BloodOxygenBleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the view is absent or is not
    // a TextView.
    target.mTvSpo2 = Utils.findRequiredViewAsType(source, R.id.tv_spo2, "field 'mTvSpo2'", TextView.class);
    target.mTvPulseRate = Utils.findRequiredViewAsType(source, R.id.tv_pulseRate, "field 'mTvPulseRate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSpo2 = null;
    target.mTvPulseRate = null;

    this.target = null;
  }
}
