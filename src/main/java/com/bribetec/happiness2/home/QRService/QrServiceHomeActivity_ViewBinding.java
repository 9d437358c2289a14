/*
 * Binds a QrServiceHomeActivity to its layout. The constructor looks up fab_record_gps in the
 * source view and stores it in the target's mFabRecordGps, throwing if the view is missing or is
 * not a FloatingActionButton. unbind clears that field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.bribetec.happiness2.home.QRService;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * Fills the bound view field of a QrServiceHomeActivity from its layout and clears it in unbind.
 */
public class QrServiceHomeActivity_ViewBinding<T extends QrServiceHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QrServiceHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mFabRecordGps = Utils.findRequiredViewAsType(source, R.id.fab_record_gps, "field 'mFabRecordGps'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFabRecordGps = null;

    this.target = null;
  }
}
