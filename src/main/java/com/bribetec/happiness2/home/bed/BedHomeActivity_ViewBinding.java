/*
 * Connects BedHomeActivity's annotated fields to the views in its layout and disconnects them
 * again. The constructor looks up each of the fourteen ids in the given source view and assigns
 * the result straight to the matching field of the target. unbind sets all fourteen fields back to
 * null and drops the target, so it succeeds only once.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * T is bounded by BedHomeActivity, so the same binding also serves any subclass of it.
 */
public class BedHomeActivity_ViewBinding<T extends BedHomeActivity> implements Unbinder {
  /**
   * Becomes null after unbind, and unbind uses that null as its already-cleared marker.
   */
  protected T target;

  @UiThread
  public BedHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent or
    // the view is not of the given class. A layout change therefore shows up here rather than as a
    // later null.
    target.mLlMyService = Utils.findRequiredViewAsType(source, R.id.ll_my_service, "field 'mLlMyService'", LinearLayout.class);
    target.mLlApply = Utils.findRequiredViewAsType(source, R.id.ll_apply, "field 'mLlApply'", LinearLayout.class);
    target.mLlMyAccount = Utils.findRequiredViewAsType(source, R.id.ll_my_account, "field 'mLlMyAccount'", LinearLayout.class);
    target.mLlAbnormalOrder = Utils.findRequiredViewAsType(source, R.id.ll_abnormal_order, "field 'mLlAbnormalOrder'", LinearLayout.class);
    target.mTvTodayWaitOrderSum = Utils.findRequiredViewAsType(source, R.id.tv_today_wait_order_sum, "field 'mTvTodayWaitOrderSum'", TextView.class);
    target.mTvTodayOrderSum = Utils.findRequiredViewAsType(source, R.id.tv_today_order_sum, "field 'mTvTodayOrderSum'", TextView.class);
    target.mTvTodayServeOldmanSum = Utils.findRequiredViewAsType(source, R.id.tv_today_serve_oldman_sum, "field 'mTvTodayServeOldmanSum'", TextView.class);
    target.mTvOldmanCount = Utils.findRequiredViewAsType(source, R.id.tv_oldman_count, "field 'mTvOldmanCount'", TextView.class);
    target.mTvOrderSum = Utils.findRequiredViewAsType(source, R.id.tv_order_sum, "field 'mTvOrderSum'", TextView.class);
    target.mLlTodayWaitOrderSum = Utils.findRequiredViewAsType(source, R.id.ll_today_wait_order_sum, "field 'mLlTodayWaitOrderSum'", LinearLayout.class);
    target.mLlTodayOrderSum = Utils.findRequiredViewAsType(source, R.id.ll_today_order_sum, "field 'mLlTodayOrderSum'", LinearLayout.class);
    target.mLlTodayServeOldmanSum = Utils.findRequiredViewAsType(source, R.id.ll_today_serve_oldman_sum, "field 'mLlTodayServeOldmanSum'", LinearLayout.class);
    target.mLlOldmanCount = Utils.findRequiredViewAsType(source, R.id.ll_oldman_count, "field 'mLlOldmanCount'", LinearLayout.class);
    target.mLlOrderSum = Utils.findRequiredViewAsType(source, R.id.ll_order_sum, "field 'mLlOrderSum'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from keeping references to its views once it is
    // unbound.
    target.mLlMyService = null;
    target.mLlApply = null;
    target.mLlMyAccount = null;
    target.mLlAbnormalOrder = null;
    target.mTvTodayWaitOrderSum = null;
    target.mTvTodayOrderSum = null;
    target.mTvTodayServeOldmanSum = null;
    target.mTvOldmanCount = null;
    target.mTvOrderSum = null;
    target.mLlTodayWaitOrderSum = null;
    target.mLlTodayOrderSum = null;
    target.mLlTodayServeOldmanSum = null;
    target.mLlOldmanCount = null;
    target.mLlOrderSum = null;

    // Dropping the target is what makes any later call to unbind throw.
    this.target = null;
  }
}
