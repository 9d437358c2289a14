/*
 * Connects the bt_update button in a given view tree to OfflineDataActivity. The constructor finds
 * the required view, stores it in mBtUpdate and routes its clicks through a
 * DebouncingOnClickListener to onClick. unbind reverses this by clearing the field and removing
 * the listener; a second call throws IllegalStateException because target is already null.
 */
package com.bribetec.happiness2.home.health;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class OfflineDataActivity_ViewBinding<T extends OfflineDataActivity> implements Unbinder {
  protected T target;

  private View btUpdateView;

  @UiThread
  public OfflineDataActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_update, "field 'mBtUpdate' and method 'onClick'");
    target.mBtUpdate = Utils.castView(view, R.id.bt_update, "field 'mBtUpdate'", Button.class);
    btUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtUpdate = null;

    btUpdateView.setOnClickListener(null);
    btUpdateView = null;

    this.target = null;
  }
}
