/*
 * Binds BPHand's annotated view fields for ButterKnife. The constructor, reached through
 * ButterKnife.bind in BPHand.onCreate, looks up each id in the given root view and assigns it to
 * the matching field, and unbind nulls those same fields.
 */
package com.bribetec.happiness2.home.health.bloodpressure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BPHand_ViewBinding<T extends BPHand> implements Unbinder {
  protected T target;

  @UiThread
  public BPHand_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has the wrong type, naming the field
    // in its message, so a layout mismatch shows up at bind time rather than as a later null.
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvGaoya = Utils.findRequiredViewAsType(source, R.id.tv_gaoya, "field 'mTvGaoya'", TextView.class);
    target.mTvDiya = Utils.findRequiredViewAsType(source, R.id.tv_diya, "field 'mTvDiya'", TextView.class);
    target.mTvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heartRate, "field 'mTvHeartRate'", TextView.class);
    target.mTvOldman = Utils.findRequiredViewAsType(source, R.id.tv_oldman, "field 'mTvOldman'", TextView.class);
    target.mBtQr = Utils.findRequiredViewAsType(source, R.id.bt_qr, "field 'mBtQr'", Button.class);
    target.mBtUpload = Utils.findRequiredViewAsType(source, R.id.bt_upload, "field 'mBtUpload'", Button.class);
    target.mBtStartMeasure = Utils.findRequiredViewAsType(source, R.id.bt_start_measure, "field 'mBtStartMeasure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field bound in the constructor is nulled here, so the activity stops referencing its
    // views after unbinding.
    target.mTvStatus = null;
    target.mTvGaoya = null;
    target.mTvDiya = null;
    target.mTvHeartRate = null;
    target.mTvOldman = null;
    target.mBtQr = null;
    target.mBtUpload = null;
    target.mBtStartMeasure = null;

    this.target = null;
  }
}
