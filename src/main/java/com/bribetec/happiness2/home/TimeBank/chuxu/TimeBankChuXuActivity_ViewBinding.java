/*
 * Connects the view fields of a TimeBankChuXuActivity to the views of its inflated layout, and
 * later disconnects them. The constructor looks up each view by resource id, casts it to the
 * field's widget type and writes it straight into the activity's package-visible field. unbind
 * then nulls those same fields and drops the target. Because the target is cleared, each binding
 * instance can be unbound once, and a second unbind throws.
 */
package com.bribetec.happiness2.home.TimeBank.chuxu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class TimeBankChuXuActivity_ViewBinding<T extends TimeBankChuXuActivity> implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, and unbind reads that null to detect a
   * repeated call.
   */
  protected T target;

  @UiThread
  public TimeBankChuXuActivity_ViewBinding(T target, View source) {
    // Keep the target before any lookup so unbind can reach the same activity later.
    this.target = target;

    // The quoted field description is used only in the exception ButterKnife raises when the id is
    // absent from the layout or the view is not of the requested type. A missing view therefore
    // stops the binding at construction time rather than leaving a null field.
    target.btChooseItem = Utils.findRequiredViewAsType(source, R.id.bt_choose_item, "field 'btChooseItem'", Button.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.btSign = Utils.findRequiredViewAsType(source, R.id.bt_sign, "field 'btSign'", Button.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
    target.btCommit = Utils.findRequiredViewAsType(source, R.id.bt_commit, "field 'btCommit'", Button.class);
    target.btChooseUser = Utils.findRequiredViewAsType(source, R.id.bt_choose_user, "field 'btChooseUser'", Button.class);
    target.btChooseOldman = Utils.findRequiredViewAsType(source, R.id.bt_choose_oldman, "field 'btChooseOldman'", Button.class);
    target.llOldman = Utils.findRequiredViewAsType(source, R.id.ll_oldman, "field 'llOldman'", LinearLayout.class);
    target.btRecord = Utils.findRequiredViewAsType(source, R.id.bt_record, "field 'btRecord'", Button.class);
    // The m-prefixed fields are bound exactly like the others. Each name must match a field
    // declared in the activity, or this class will not compile.
    target.mBtPhoto = Utils.findRequiredViewAsType(source, R.id.bt_photo, "field 'mBtPhoto'", Button.class);
    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", ImageView.class);
    target.mBtOtherSign = Utils.findRequiredViewAsType(source, R.id.bt_other_sign, "field 'mBtOtherSign'", Button.class);
    target.mIvOhterSign = Utils.findRequiredViewAsType(source, R.id.iv_ohter_sign, "field 'mIvOhterSign'", ImageView.class);
    target.mBtChooseJiedanTime = Utils.findRequiredViewAsType(source, R.id.bt_choose_jiedan_time, "field 'mBtChooseJiedanTime'", Button.class);
    target.mBtChooseStartTime = Utils.findRequiredViewAsType(source, R.id.bt_choose_start_time, "field 'mBtChooseStartTime'", Button.class);
    target.mBtChooseEndTime = Utils.findRequiredViewAsType(source, R.id.bt_choose_end_time, "field 'mBtChooseEndTime'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind lands here because the target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field releases the activity's references to its views. Any activity code
    // that touches these fields after unbind will see null.
    target.btChooseItem = null;
    target.etName = null;
    target.etTel = null;
    target.etAddress = null;
    target.etNum = null;
    target.btSign = null;
    target.ivSign = null;
    target.btCommit = null;
    target.btChooseUser = null;
    target.btChooseOldman = null;
    target.llOldman = null;
    target.btRecord = null;
    target.mBtPhoto = null;
    target.mIvPhoto = null;
    target.mBtOtherSign = null;
    target.mIvOhterSign = null;
    target.mBtChooseJiedanTime = null;
    target.mBtChooseStartTime = null;
    target.mBtChooseEndTime = null;

    // Clearing the target last is what arms the guard above for any later call.
    this.target = null;
  }
}
