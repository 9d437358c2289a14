/*
 * Binds the views of an OrderDetailActivity layout to the activity's fields and routes clicks on
 * the order and upload-photo buttons to target.onClick. The constructor looks up each view by id
 * in source, assigns it, and keeps the two clickable views in fields. unbind then nulls every
 * assigned field and detaches both listeners. The constructor must run before unbind, and unbind
 * works only once, because a second call finds target null and throws.
 */
package com.bribetec.happiness2.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.views.audio.AudioRecorderButton;

/**
 * 订单详情页
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was added to.
   */
  private View btnOrderView;

  private View btnUploadPhotoView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is missing from source or the view is not the
    // given class; the quoted text names the field in that error.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mOrderCode = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'mOrderCode'", TextView.class);
    target.mOrderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'mOrderTime'", TextView.class);
    target.mOrderContent = Utils.findRequiredViewAsType(source, R.id.order_content, "field 'mOrderContent'", TextView.class);
    // One lookup serves both the field and the click listener, so the description names both.
    view = Utils.findRequiredView(source, R.id.btn_order, "field 'mBtnOrder' and method 'onClick'");
    target.mBtnOrder = Utils.castView(view, R.id.btn_order, "field 'mBtnOrder'", Button.class);
    btnOrderView = view;
    // The debouncing listener drops a click that arrives before the previous one has finished on
    // the main thread, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same target.onClick, with the clicked view as the argument.
        target.onClick(p0);
      }
    });
      view = Utils.findRequiredView(source, R.id.btn_upload_photo, "field 'mBtnUploadPhoto' and method 'onClick'");
    // Assigned as a plain View with no cast, so no type check is made on btn_upload_photo.
    target.mBtnUploadPhoto = view;
    btnUploadPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOrderExpectTime = Utils.findRequiredViewAsType(source, R.id.order_expect_time, "field 'mOrderExpectTime'", TextView.class);
    target.mIvSelectImage = Utils.findRequiredViewAsType(source, R.id.iv_select_image, "field 'mIvSelectImage'", ImageView.class);
    target.mOrderPrice = Utils.findRequiredViewAsType(source, R.id.order_price, "field 'mOrderPrice'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.btGettime = Utils.findRequiredViewAsType(source, R.id.bt_gettime, "field 'btGettime'", LinearLayout.class);
    target.tvOldmanName = Utils.findRequiredViewAsType(source, R.id.tv_oldman_name, "field 'tvOldmanName'", TextView.class);
    target.tvCardnumber = Utils.findRequiredViewAsType(source, R.id.tv_cardnumber, "field 'tvCardnumber'", TextView.class);
    target.flCard = Utils.findRequiredViewAsType(source, R.id.fl_card, "field 'flCard'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.mOrderStartTime = Utils.findRequiredViewAsType(source, R.id.order_start_time, "field 'mOrderStartTime'", TextView.class);
    target.mOrderEndTime = Utils.findRequiredViewAsType(source, R.id.order_end_time, "field 'mOrderEndTime'", TextView.class);
    target.mOrderSpendTime = Utils.findRequiredViewAsType(source, R.id.order_spend_time, "field 'mOrderSpendTime'", TextView.class);
    target.mLlOrderTime = Utils.findRequiredViewAsType(source, R.id.ll_order_time, "field 'mLlOrderTime'", LinearLayout.class);
    target.mBtnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'mBtnVoice'", AudioRecorderButton.class);
    target.mBtAddPhoto = Utils.findRequiredViewAsType(source, R.id.bt_add_photo, "field 'mBtAddPhoto'", Button.class);
    target.mRvPhotos = Utils.findRequiredViewAsType(source, R.id.rv_photos, "field 'mRvPhotos'", RecyclerView.class);
    target.mLlUploadPic = Utils.findRequiredViewAsType(source, R.id.ll_upload_pic, "field 'mLlUploadPic'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the activity's references into the view tree; code that reads
    // them after unbind gets null.
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvAddress = null;
    target.mOrderCode = null;
    target.mOrderTime = null;
    target.mOrderContent = null;
    target.mBtnOrder = null;
    target.mBtnUploadPhoto = null;
    target.mOrderExpectTime = null;
    target.mIvSelectImage = null;
    target.mOrderPrice = null;
    target.ivStatus = null;
    target.btGettime = null;
    target.tvOldmanName = null;
    target.tvCardnumber = null;
    target.flCard = null;
    target.scrollView = null;
    target.mOrderStartTime = null;
    target.mOrderEndTime = null;
    target.mOrderSpendTime = null;
    target.mLlOrderTime = null;
    target.mBtnVoice = null;
    target.mBtAddPhoto = null;
    target.mRvPhotos = null;
    target.mLlUploadPic = null;

    // Detaching the listeners drops their captured reference to target from the views.
    btnOrderView.setOnClickListener(null);
    btnOrderView = null;
    btnUploadPhotoView.setOnClickListener(null);
    btnUploadPhotoView = null;

    // Cleared last, so a later unbind call hits the exception above.
    this.target = null;
  }
}
