/*
 * Binds the views of ReformActivity's layout into that activity's fields and later releases them,
 * as ButterKnife view bindings do. The constructor looks up each required view in source by id,
 * checks its type and stores it in the matching field of target. unbind() nulls each of those
 * fields and then the reference to target, so it must follow the constructor and can run only once
 * per binding.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class ReformActivity_ViewBinding<T extends ReformActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind(); null marks that the bindings have been cleared.
   */
  protected T target;

  @UiThread
  public ReformActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from source or the view has another type; the
    // quoted field name goes into that error message.
    target.mTvOldmanName = Utils.findRequiredViewAsType(source, R.id.tv_oldman_name, "field 'mTvOldmanName'", TextView.class);
    target.mTvOldmanAddress = Utils.findRequiredViewAsType(source, R.id.tv_oldman_address, "field 'mTvOldmanAddress'", TextView.class);
    target.mCbUhandrail = Utils.findRequiredViewAsType(source, R.id.cb_uhandrail, "field 'mCbUhandrail'", CheckBox.class);
    target.mCb1handrail = Utils.findRequiredViewAsType(source, R.id.cb_1handrail, "field 'mCb1handrail'", CheckBox.class);
    target.mCbSiren = Utils.findRequiredViewAsType(source, R.id.cb_siren, "field 'mCbSiren'", CheckBox.class);
    target.mCbRecco = Utils.findRequiredViewAsType(source, R.id.cb_recco, "field 'mCbRecco'", CheckBox.class);
    target.mCbNet = Utils.findRequiredViewAsType(source, R.id.cb_net, "field 'mCbNet'", CheckBox.class);
    target.mCbCamera = Utils.findRequiredViewAsType(source, R.id.cb_camera, "field 'mCbCamera'", CheckBox.class);
    target.mEtCamera = Utils.findRequiredViewAsType(source, R.id.et_camera, "field 'mEtCamera'", EditText.class);
    target.mCbBed = Utils.findRequiredViewAsType(source, R.id.cb_bed, "field 'mCbBed'", CheckBox.class);
    target.mEtBed = Utils.findRequiredViewAsType(source, R.id.et_bed, "field 'mEtBed'", EditText.class);
    target.mCbWatch = Utils.findRequiredViewAsType(source, R.id.cb_watch, "field 'mCbWatch'", CheckBox.class);
    target.mEtWatch = Utils.findRequiredViewAsType(source, R.id.et_watch, "field 'mEtWatch'", EditText.class);
    target.mCbWechat = Utils.findRequiredViewAsType(source, R.id.cb_wechat, "field 'mCbWechat'", CheckBox.class);
    target.mEtWechat = Utils.findRequiredViewAsType(source, R.id.et_wechat, "field 'mEtWechat'", EditText.class);
    target.mEtNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mEtNote'", EditText.class);
    target.mBtTakeWitnessPhoto = Utils.findRequiredViewAsType(source, R.id.bt_take_witness_photo, "field 'mBtTakeWitnessPhoto'", Button.class);
    target.mIvWitness = Utils.findRequiredViewAsType(source, R.id.iv_witness, "field 'mIvWitness'", ImageView.class);
    target.mBtSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'mBtSubmit'", Button.class);
  }

  /**
   * Subclasses that override unbind() must call this version so that these fields are also
   * cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvOldmanName = null;
    target.mTvOldmanAddress = null;
    target.mCbUhandrail = null;
    target.mCb1handrail = null;
    target.mCbSiren = null;
    target.mCbRecco = null;
    target.mCbNet = null;
    target.mCbCamera = null;
    target.mEtCamera = null;
    target.mCbBed = null;
    target.mEtBed = null;
    target.mCbWatch = null;
    target.mEtWatch = null;
    target.mCbWechat = null;
    target.mEtWechat = null;
    target.mEtNote = null;
    target.mBtTakeWitnessPhoto = null;
    target.mIvWitness = null;
    target.mBtSubmit = null;

    // Dropping the reference lets the activity be collected and arms the check above against
    // repeated calls.
    this.target = null;
  }
}
