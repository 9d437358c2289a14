/*
 * Binds SearchNfcCardActivity's title TextView and animation ImageView from the source view when
 * constructed, and clears both fields on unbind. Each lookup is required, so a missing view or a
 * view of the wrong type fails at binding time.
 */
package com.bribetec.happiness2.basic.getOldmanInfor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class SearchNfcCardActivity_ViewBinding<T extends SearchNfcCardActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchNfcCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'mIvAnim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvAnim = null;

    this.target = null;
  }
}
