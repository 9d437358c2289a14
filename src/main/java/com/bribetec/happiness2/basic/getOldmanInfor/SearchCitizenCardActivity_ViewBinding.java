/*
 * Binds the five view fields of SearchCitizenCardActivity from the given root view by id, and sets
 * them back to null on unbind.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class SearchCitizenCardActivity_ViewBinding<T extends SearchCitizenCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchCitizenCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field text goes into that error message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'mIvAnim'", ImageView.class);
    target.mRvPairedDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_paired_device_list, "field 'mRvPairedDeviceList'", RecyclerView.class);
    target.mRvSearchedDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_searched_device_list, "field 'mRvSearchedDeviceList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvAnim = null;
    target.mRvPairedDeviceList = null;
    target.mRvSearchedDeviceList = null;
    target.mProgressBar = null;

    // Dropping the reference stops this binding from keeping the activity alive.
    this.target = null;
  }
}
