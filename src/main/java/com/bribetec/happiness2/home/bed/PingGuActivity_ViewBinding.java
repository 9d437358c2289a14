/*
 * Binds a PingGuActivity's progress bar and web-view container from its layout, and on unbind
 * clears both fields plus the stored target.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class PingGuActivity_ViewBinding<T extends PingGuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PingGuActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids must exist in source with the stated types, or construction throws with the field
    // name.
    target.mPbLoadWeb = Utils.findRequiredViewAsType(source, R.id.pb_load_web, "field 'mPbLoadWeb'", ProgressBar.class);
    target.mLlWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'mLlWebview'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPbLoadWeb = null;
    target.mLlWebview = null;

    this.target = null;
  }
}
