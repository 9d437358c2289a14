/*
 * ButterKnife view binding for GovServiceDetailActivity: the constructor looks up each annotated
 * view by id under source and assigns it to the matching field, and unbind clears those fields
 * again. The fields must not be used after unbind.
 */
package com.bribetec.happiness2.home.services;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class GovServiceDetailActivity_ViewBinding<T extends GovServiceDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  protected T target;

  @UiThread
  public GovServiceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type; the "field '…'" text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
    target.llService = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'llService'", LinearLayout.class);
    target.tvServiceStartTime = Utils.findRequiredViewAsType(source, R.id.tv_service_start_time, "field 'tvServiceStartTime'", TextView.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'etNote'", EditText.class);
    target.llNote = Utils.findRequiredViewAsType(source, R.id.ll_note, "field 'llNote'", LinearLayout.class);
    target.ivUploadPhoto = Utils.findRequiredViewAsType(source, R.id.iv_upload_photo, "field 'ivUploadPhoto'", ImageView.class);
    target.btUploadPhoto = Utils.findRequiredViewAsType(source, R.id.bt_upload_photo, "field 'btUploadPhoto'", Button.class);
    target.ivUploadPhoto2 = Utils.findRequiredViewAsType(source, R.id.iv_upload_photo2, "field 'ivUploadPhoto2'", ImageView.class);
    target.btUploadPhoto2 = Utils.findRequiredViewAsType(source, R.id.bt_upload_photo2, "field 'btUploadPhoto2'", Button.class);
    target.btCancelOrder = Utils.findRequiredViewAsType(source, R.id.bt_cancel_order, "field 'btCancelOrder'", Button.class);
    target.btFinishOrder = Utils.findRequiredViewAsType(source, R.id.bt_finish_order, "field 'btFinishOrder'", Button.class);
    target.rvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rvPhotos'", RecyclerView.class);
    target.llPhoto = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'llPhoto'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to its views.
    target.tvName = null;
    target.tvAddress = null;
    target.tvServiceName = null;
    target.llService = null;
    target.tvServiceStartTime = null;
    target.etNote = null;
    target.llNote = null;
    target.ivUploadPhoto = null;
    target.btUploadPhoto = null;
    target.ivUploadPhoto2 = null;
    target.btUploadPhoto2 = null;
    target.btCancelOrder = null;
    target.btFinishOrder = null;
    target.rvPhotos = null;
    target.llPhoto = null;

    // Clearing this reference is what makes a later unbind call fail the check above.
    this.target = null;
  }
}
