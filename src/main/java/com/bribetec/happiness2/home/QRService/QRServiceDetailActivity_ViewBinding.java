/*
 * Binds the views of a QR service detail screen onto fields of the activity it is given, and
 * clears them again. The constructor finds each view by id under the source view and casts it to
 * the field's widget type. unbind sets every one of those fields to null and then drops its own
 * reference to the activity, so it can run only once per binding. Build it on the UI thread after
 * the layout exists, and call unbind before the activity is discarded.
 */
package com.bribetec.happiness2.home.QRService;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class QRServiceDetailActivity_ViewBinding<T extends QRServiceDetailActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the same fields; it becomes null after unbind, which marks the
   * binding as cleared.
   */
  protected T target;

  @UiThread
  public QRServiceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'mTvServiceName'", TextView.class);
    target.mTvServiceType = Utils.findRequiredViewAsType(source, R.id.tv_service_type, "field 'mTvServiceType'", TextView.class);
    target.mIvUploadPhoto = Utils.findRequiredViewAsType(source, R.id.iv_upload_photo, "field 'mIvUploadPhoto'", ImageView.class);
    target.mBtUploadPhoto = Utils.findRequiredViewAsType(source, R.id.bt_upload_photo, "field 'mBtUploadPhoto'", Button.class);
    target.mBtCancelOrder = Utils.findRequiredViewAsType(source, R.id.bt_cancel_order, "field 'mBtCancelOrder'", Button.class);
    target.mBtFinishOrder = Utils.findRequiredViewAsType(source, R.id.bt_finish_order, "field 'mBtFinishOrder'", Button.class);
    target.mTvServiceStartTime = Utils.findRequiredViewAsType(source, R.id.tv_service_start_time, "field 'mTvServiceStartTime'", TextView.class);
    target.mTvServiceFinishTime = Utils.findRequiredViewAsType(source, R.id.tv_service_finish_time, "field 'mTvServiceFinishTime'", TextView.class);
    target.mLlFinishTime = Utils.findRequiredViewAsType(source, R.id.ll_finish_time, "field 'mLlFinishTime'", LinearLayout.class);
    target.mTvMyAddress = Utils.findRequiredViewAsType(source, R.id.tv_my_address, "field 'mTvMyAddress'", TextView.class);
    target.mLlRefreshAddress = Utils.findRequiredViewAsType(source, R.id.ll_refresh_address, "field 'mLlRefreshAddress'", LinearLayout.class);
    target.mTvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'mTvNote'", TextView.class);
    target.mLlNote = Utils.findRequiredViewAsType(source, R.id.ll_note, "field 'mLlNote'", LinearLayout.class);
    target.mLlService = Utils.findRequiredViewAsType(source, R.id.ll_service, "field 'mLlService'", LinearLayout.class);
    // Only the RecyclerView itself is bound here; its layout manager and adapter are left for the
    // activity to set.
    target.rvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'rvPhotos'", RecyclerView.class);
    target.llPhoto = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'llPhoto'", LinearLayout.class);
    target.page = Utils.findRequiredViewAsType(source, R.id.page, "field 'page'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call lands here, because the last step below has already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvName = null;
    target.mTvAddress = null;
    target.mTvServiceName = null;
    target.mTvServiceType = null;
    target.mIvUploadPhoto = null;
    target.mBtUploadPhoto = null;
    target.mBtCancelOrder = null;
    target.mBtFinishOrder = null;
    target.mTvServiceStartTime = null;
    target.mTvServiceFinishTime = null;
    target.mLlFinishTime = null;
    target.mTvMyAddress = null;
    target.mLlRefreshAddress = null;
    target.mTvNote = null;
    target.mLlNote = null;
    target.mLlService = null;
    target.rvPhotos = null;
    target.llPhoto = null;
    target.page = null;

    // Done last, after every field is nulled, so that a repeat call fails at the check above.
    this.target = null;
  }
}
