/*
 * Binds ErrorOrderActivity's list field and refresh-layout field to views in the given source by
 * id, and clears them again on unbind. The constructor fails if either id is missing or has
 * another view type.
 */
package com.bribetec.happiness2.home.services;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class ErrorOrderActivity_ViewBinding<T extends ErrorOrderActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ErrorOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'mRvOrder'", RecyclerView.class);
    target.mSrlProfile = Utils.findRequiredViewAsType(source, R.id.srl_profile, "field 'mSrlProfile'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvOrder = null;
    target.mSrlProfile = null;

    this.target = null;
  }
}
