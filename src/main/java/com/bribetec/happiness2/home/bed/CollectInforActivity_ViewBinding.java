/*
 * Binds the views of a personal-information form onto fields of an activity and later clears them.
 * The constructor looks up each view by id inside the given source view, checks its type, and
 * writes it into the matching field of the target. unbind sets the same fields to null and then
 * drops the target reference. A binding is built once and can be unbound only once.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class CollectInforActivity_ViewBinding<T extends CollectInforActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the same activity. It becomes null after unbind, which is how a
   * second unbind call is detected.
   */
  protected T target;

  @UiThread
  public CollectInforActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another
    // class. The quoted field name is used only to make that error readable.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mRbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'mRbMale'", RadioButton.class);
    target.mRbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'mRbFemale'", RadioButton.class);
    target.mEtId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'mEtId'", EditText.class);
    target.mEtTelnumber1 = Utils.findRequiredViewAsType(source, R.id.et_telnumber1, "field 'mEtTelnumber1'", EditText.class);
    target.mEtTelnumber2 = Utils.findRequiredViewAsType(source, R.id.et_telnumber2, "field 'mEtTelnumber2'", EditText.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mSpSheng = Utils.findRequiredViewAsType(source, R.id.sp_sheng, "field 'mSpSheng'", Spinner.class);
    target.mSpShi = Utils.findRequiredViewAsType(source, R.id.sp_shi, "field 'mSpShi'", Spinner.class);
    target.mSpQu = Utils.findRequiredViewAsType(source, R.id.sp_qu, "field 'mSpQu'", Spinner.class);
    target.mSpJiedao = Utils.findRequiredViewAsType(source, R.id.sp_jiedao, "field 'mSpJiedao'", Spinner.class);
    target.mBtSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'mBtSubmit'", Button.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mLlRefreshAddress = Utils.findRequiredViewAsType(source, R.id.ll_refresh_address, "field 'mLlRefreshAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The check fails on a second call because the last step of the first call nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each bound field lets the activity release its views after unbind.
    target.mEtName = null;
    target.mRbMale = null;
    target.mRbFemale = null;
    target.mEtId = null;
    target.mEtTelnumber1 = null;
    target.mEtTelnumber2 = null;
    target.mEtAddress = null;
    target.mSpSheng = null;
    target.mSpShi = null;
    target.mSpQu = null;
    target.mSpJiedao = null;
    target.mBtSubmit = null;
    target.mTvAddress = null;
    target.mLlRefreshAddress = null;

    // Done last so the fields above are cleared through a still-valid reference.
    this.target = null;
  }
}
