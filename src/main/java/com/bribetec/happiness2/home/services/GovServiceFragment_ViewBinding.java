/*
 * Generated ButterKnife binding for the fragment: the constructor looks up three views by id in
 * the inflated layout and assigns them to its fields, and unbind nulls those fields and drops the
 * target.
 */
package com.bribetec.happiness2.home.services;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class GovServiceFragment_ViewBinding<T extends GovServiceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GovServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the field
    // text is used in that error message.
    target.mRvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'mRvOrder'", RecyclerView.class);
    target.mSrlProfile = Utils.findRequiredViewAsType(source, R.id.srl_profile, "field 'mSrlProfile'", SwipeRefreshLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvOrder = null;
    target.mSrlProfile = null;
    target.mContainer = null;

    this.target = null;
  }
}
