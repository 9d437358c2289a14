/*
 * Binds the views of the custom set-meal screen into the activity's fields and clears them again.
 * The constructor finds each view by id in the source view, type-checks it, and stores it in the
 * target. unbind nulls those same fields and then the target reference, so it may run only once.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class CustomSetMealActivity_ViewBinding<T extends CustomSetMealActivity> implements Unbinder {
  /**
   * Null after unbind, which lets a repeated unbind call be detected.
   */
  protected T target;

  @UiThread
  public CustomSetMealActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is of another class; the quoted field name appears in
    // that error.
    target.mRvServiceItem = Utils.findRequiredViewAsType(source, R.id.rv_service_item, "field 'mRvServiceItem'", RecyclerView.class);
    target.mEtSetMealName = Utils.findRequiredViewAsType(source, R.id.et_set_meal_name, "field 'mEtSetMealName'", EditText.class);
    target.mEtSetMealCycle = Utils.findRequiredViewAsType(source, R.id.et_set_meal_cycle, "field 'mEtSetMealCycle'", EditText.class);
    target.mEtSetMealNote = Utils.findRequiredViewAsType(source, R.id.et_set_meal_note, "field 'mEtSetMealNote'", EditText.class);
    target.mBtCreateSetMeal = Utils.findRequiredViewAsType(source, R.id.bt_create_set_meal, "field 'mBtCreateSetMeal'", Button.class);
    target.mBtAddService = Utils.findRequiredViewAsType(source, R.id.bt_add_service, "field 'mBtAddService'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, because the last line below cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvServiceItem = null;
    target.mEtSetMealName = null;
    target.mEtSetMealCycle = null;
    target.mEtSetMealNote = null;
    target.mBtCreateSetMeal = null;
    target.mBtAddService = null;

    this.target = null;
  }
}
