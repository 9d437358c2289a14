/*
 * Connects GetOldmanActivity's view fields to the views in its layout and later clears them again.
 * The constructor looks up each of the thirteen views by id and expected type and assigns it to
 * the activity. unbind sets those same fields back to null and drops the stored activity, so it
 * can succeed only once after a bind.
 */
package com.bribetec.happiness2.home.Service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class GetOldmanActivity_ViewBinding<T extends GetOldmanActivity> implements Unbinder {
  /**
   * Set only between binding and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public GetOldmanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, quoting the
    // field description in its message, so a layout mismatch shows up at bind time rather than as
    // a later null.
    target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
    target.mRvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'mRvItem'", RecyclerView.class);
    target.spProvince = Utils.findRequiredViewAsType(source, R.id.sp_province, "field 'spProvince'", Spinner.class);
    target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", Spinner.class);
    target.spArea = Utils.findRequiredViewAsType(source, R.id.sp_area, "field 'spArea'", Spinner.class);
    target.mTvOldmanName = Utils.findRequiredViewAsType(source, R.id.tv_oldman_name, "field 'mTvOldmanName'", TextView.class);
    target.mTvLastArea = Utils.findRequiredViewAsType(source, R.id.tv_last_area, "field 'mTvLastArea'", TextView.class);
    target.mSpJiedao = Utils.findRequiredViewAsType(source, R.id.sp_jiedao, "field 'mSpJiedao'", Spinner.class);
    target.mBtOldmanStatus = Utils.findRequiredViewAsType(source, R.id.bt_oldman_status, "field 'mBtOldmanStatus'", Button.class);
    target.mTvOldmanPhone = Utils.findRequiredViewAsType(source, R.id.tv_oldman_phone, "field 'mTvOldmanPhone'", TextView.class);
    target.mBtEditOldmanPhone = Utils.findRequiredViewAsType(source, R.id.bt_edit_oldman_phone, "field 'mBtEditOldmanPhone'", Button.class);
    target.mTvOldmanType = Utils.findRequiredViewAsType(source, R.id.tv_oldman_type, "field 'mTvOldmanType'", TextView.class);
    target.mCvOldman = Utils.findRequiredViewAsType(source, R.id.cv_oldman, "field 'mCvOldman'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvCategory = null;
    target.mRvItem = null;
    target.spProvince = null;
    target.spCity = null;
    target.spArea = null;
    target.mTvOldmanName = null;
    target.mTvLastArea = null;
    target.mSpJiedao = null;
    target.mBtOldmanStatus = null;
    target.mTvOldmanPhone = null;
    target.mBtEditOldmanPhone = null;
    target.mTvOldmanType = null;
    target.mCvOldman = null;

    // Dropping the reference lets the activity be collected even if this binding object outlives
    // it, and it makes the check above reject a repeated unbind.
    this.target = null;
  }
}
