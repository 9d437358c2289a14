/*
 * Binds the before-meal and after-meal RadioButtons of a BloodsugarActivity from a source view
 * into its fields, and unbind sets them back to null.
 */
package com.bribetec.happiness2.home.health.bloodsugar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BloodsugarActivity_ViewBinding<T extends BloodsugarActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BloodsugarActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or is not a RadioButton, and names the
    // field in its message.
    target.mRbBeforeMeal = Utils.findRequiredViewAsType(source, R.id.rb_before_meal, "field 'mRbBeforeMeal'", RadioButton.class);
    target.mRbAfterMeal = Utils.findRequiredViewAsType(source, R.id.rb_after_meal, "field 'mRbAfterMeal'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbBeforeMeal = null;
    target.mRbAfterMeal = null;

    this.target = null;
  }
}
