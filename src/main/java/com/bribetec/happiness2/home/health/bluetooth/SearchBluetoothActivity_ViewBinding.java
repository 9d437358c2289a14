/*
 * ButterKnife binding for SearchBluetoothActivity: the constructor finds the four views in source
 * by id and writes them into the activity's package-private fields, and unbind sets them back to
 * null. The activity gets this binding as its Unbinder in onCreate and calls unbind in onDestroy.
 */
package com.bribetec.happiness2.home.health.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class SearchBluetoothActivity_ViewBinding<T extends SearchBluetoothActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchBluetoothActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type.
    target.mTitlePairedDevices = Utils.findRequiredViewAsType(source, R.id.title_paired_devices, "field 'mTitlePairedDevices'", TextView.class);
    target.mPairedDevices = Utils.findRequiredViewAsType(source, R.id.paired_devices, "field 'mPairedDevices'", ListView.class);
    target.mTitleNewDevices = Utils.findRequiredViewAsType(source, R.id.title_new_devices, "field 'mTitleNewDevices'", TextView.class);
    target.mNewDevices = Utils.findRequiredViewAsType(source, R.id.new_devices, "field 'mNewDevices'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlePairedDevices = null;
    target.mPairedDevices = null;
    target.mTitleNewDevices = null;
    target.mNewDevices = null;

    this.target = null;
  }
}
