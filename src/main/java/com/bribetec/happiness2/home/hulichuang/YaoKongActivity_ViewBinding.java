/*
 * Looks up thirteen required views by id, gives each one a debounced click listener that forwards
 * to target.click, and keeps the views so unbind can detach the listeners, clear the array and
 * drop the target.
 */
package com.bribetec.happiness2.home.hulichuang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * Binds the thirteen bed-control buttons to click(View).
 */
public class YaoKongActivity_ViewBinding<T extends YaoKongActivity> implements Unbinder {
  protected T target;

  /**
   * Its size must match the length of ids in the constructor; a longer ids array would overflow
   * it.
   */
  private final View[] views = new View[13];

  @UiThread
  public YaoKongActivity_ViewBinding(final T target, View source) {
    this.target = target;

    int[] ids = {R.id.bt_left_turn, R.id.bt_right_turn, R.id.bt_lift_back, R.id.bt_drop_back, R.id.bt_lift_leg, R.id.bt_drop_leg, R.id.bt_open_bedpan, R.id.bt_close_bedpan, R.id.bt_memory1, R.id.bt_memory2, R.id.bt_open_washing, R.id.bt_close_washing, R.id.bt_reset};
    for (int i = 0; i < ids.length; i++) {
      // Fails with the given description if the layout lacks the id.
      views[i] = Utils.findRequiredView(source, ids[i], "method 'click'");
      views[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    for (int i = 0; i < views.length; i++) {
      views[i].setOnClickListener(null);
      views[i] = null;
    }
    target = null;
  }
}
