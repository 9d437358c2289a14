/*
 * Butter Knife view binding for BedServiceFragment. The constructor finds five views in source by
 * id and assigns them to the fragment's fields, and unbind sets those fields back to null and
 * drops the fragment reference.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BedServiceFragment_ViewBinding<T extends BedServiceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BedServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with the id is missing or has another type, and the
    // message names the field.
    target.mRvOrder = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'mRvOrder'", RecyclerView.class);
    target.mSrlProfile = Utils.findRequiredViewAsType(source, R.id.srl_profile, "field 'mSrlProfile'", SwipeRefreshLayout.class);
    target.mBtChooseAll = Utils.findRequiredViewAsType(source, R.id.bt_choose_all, "field 'mBtChooseAll'", Button.class);
    target.mBtFinishAll = Utils.findRequiredViewAsType(source, R.id.bt_finish_all, "field 'mBtFinishAll'", Button.class);
    target.mLlAllFinish = Utils.findRequiredViewAsType(source, R.id.ll_all_finish, "field 'mLlAllFinish'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second call to unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvOrder = null;
    target.mSrlProfile = null;
    target.mBtChooseAll = null;
    target.mBtFinishAll = null;
    target.mLlAllFinish = null;

    // Dropping the reference marks the binding as cleared and stops the binding from holding on to
    // the fragment.
    this.target = null;
  }
}
