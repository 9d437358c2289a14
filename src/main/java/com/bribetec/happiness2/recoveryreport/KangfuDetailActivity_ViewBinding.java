/*
 * Looks up the activity's text, image and button views in the inflated layout and stores them in
 * its fields, and sends clicks on the three buttons to its single onClick; unbind undoes all of
 * it.
 */
package com.bribetec.happiness2.recoveryreport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * Binds the views of KangfuDetailActivity by id and its click handler for btn_add_photo, btn_add_video, btn_upload, as the
 * other hand-kept bindings do (no annotation processor runs).
 */
public class KangfuDetailActivity_ViewBinding<T extends KangfuDetailActivity> implements Unbinder {
  /**
   * Held until unbind runs; a null here marks the bindings as already cleared.
   */
  protected T target;

  /**
   * The three clickable views are kept apart from the target's fields so unbind can still remove
   * their listeners after those fields have been nulled.
   */
  private View btnAddPhotoView;
  private View btnAddVideoView;
  private View btnUploadView;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type, so the layout must contain every id used below.
   */
  @UiThread
  public KangfuDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etServiceContent = Utils.findRequiredViewAsType(source, R.id.et_service_content, "field 'etServiceContent'", EditText.class);
    target.ivAddPhoto = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'ivAddPhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_photo, "field 'mBtnAddPhoto' and method 'onClick'");
    target.mBtnAddPhoto = Utils.castView(view, R.id.btn_add_photo, "field 'mBtnAddPhoto'", Button.class);
    btnAddPhotoView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap reaches onClick once. All three buttons call the same onClick, which
    // has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_video, "field 'mBtnAddVideo' and method 'onClick'");
    target.mBtnAddVideo = Utils.castView(view, R.id.btn_add_video, "field 'mBtnAddVideo'", Button.class);
    btnAddVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivAddVideo = Utils.findRequiredViewAsType(source, R.id.iv_add_video, "field 'ivAddVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onClick'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
    btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleVideo = Utils.findRequiredViewAsType(source, R.id.tv_title_video, "field 'mTvTitleVideo'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind reaches this throw, because the end of the method nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etServiceContent = null;
    target.ivAddPhoto = null;
    target.mBtnAddPhoto = null;
    target.mBtnAddVideo = null;
    target.ivAddVideo = null;
    target.btnUpload = null;
    target.mTvTitleVideo = null;
    target.tvTime = null;
    target.tvName = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer reference the activity.
    btnAddPhotoView.setOnClickListener(null);
    btnAddPhotoView = null;
    btnAddVideoView.setOnClickListener(null);
    btnAddVideoView = null;
    btnUploadView.setOnClickListener(null);
    btnUploadView = null;

    this.target = null;
  }
}
