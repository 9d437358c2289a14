/*
 * Looks up each view of a ServiceDetailActivity layout by resource id and stores it in the
 * matching field of the activity, then clears those same fields on unbind. The constructor must
 * run after the layout is in the given source view, since every lookup is required and fails when
 * its id is absent or the view has another type. The binding holds the activity in target until
 * unbind, which nulls the twenty-two fields and the reference, so it can be run only once.
 */
package com.bribetec.happiness2.home.Service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.views.SlideRightViewDragHelper;

/**
 * The type parameter lets a subclass of ServiceDetailActivity reuse this binding; only fields
 * declared on ServiceDetailActivity are touched.
 */
public class ServiceDetailActivity_ViewBinding<T extends ServiceDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; null here means the bindings were already
   * cleared.
   */
  protected T target;

  @UiThread
  public ServiceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field in the description string, so a missing or mistyped view reports
    // which field could not be bound; such a failure stops the constructor and leaves the later
    // fields unset.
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
    target.mIvUploadPhoto2 = Utils.findRequiredViewAsType(source, R.id.iv_upload_photo2, "field 'mIvUploadPhoto2'", ImageView.class);
    target.mBtUploadPhoto2 = Utils.findRequiredViewAsType(source, R.id.bt_upload_photo2, "field 'mBtUploadPhoto2'", Button.class);
    // The swipe control is bound as SlideRightViewDragHelper, so the view with this id must be
    // that class or a subclass of it.
    target.mSwipeRight = Utils.findRequiredViewAsType(source, R.id.swipe_right, "field 'mSwipeRight'", SlideRightViewDragHelper.class);
    target.mLlFinish = Utils.findRequiredViewAsType(source, R.id.ll_finish, "field 'mLlFinish'", FrameLayout.class);
    target.mBtSign = Utils.findRequiredViewAsType(source, R.id.bt_sign, "field 'mBtSign'", Button.class);
    target.mIvSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'mIvSign'", ImageView.class);
    target.mTvServiceAddress = Utils.findRequiredViewAsType(source, R.id.tv_service_address, "field 'mTvServiceAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the null check and all the clearing use one reference.
    T target = this.target;
    // A second unbind call lands here because the last step sets target to null.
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
    target.mIvUploadPhoto2 = null;
    target.mBtUploadPhoto2 = null;
    target.mSwipeRight = null;
    target.mLlFinish = null;
    target.mBtSign = null;
    target.mIvSign = null;
    target.mTvServiceAddress = null;

    // Dropping the activity reference lets the activity be collected and marks this binding as
    // cleared.
    this.target = null;
  }
}
