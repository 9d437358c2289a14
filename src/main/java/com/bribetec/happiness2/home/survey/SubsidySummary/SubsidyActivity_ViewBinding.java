/*
 * Binds SubsidyActivity's 20 view fields to views in the source layout and sends clicks on 8 of
 * them to the activity's single onClick. The constructor looks up each required view by id and
 * casts it to EditText or ImageView. It stores each one in the matching target field. Each
 * clickable view is also kept in a private View field so that unbind can detach its listener
 * later. unbind may run once after construction: it nulls the target's fields, clears the
 * listeners, then drops the target, and any later call throws IllegalStateException.
 */
package com.bribetec.happiness2.home.survey.SubsidySummary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class SubsidyActivity_ViewBinding<T extends SubsidyActivity> implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, and the null check at the top of unbind
   * relies on that.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the seven View fields below follow the same
   * pattern.
   */
  private View etAreaView;

  private View etInterviewerView;

  private View ivInterviewerView;

  private View etLegalPersonView;

  private View ivLegalPersonView;

  private View etStreetView;

  private View etSubsidyTimeView;

  private View etArrivalTimeView;

  /**
   * Must run on the UI thread. findRequiredView fails with an exception whose message uses the
   * description string when the id is not present in source, so every listed id must exist in the
   * layout.
   */
  @UiThread
  public SubsidyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable for the clickable views: it is assigned inside each castView call, then
    // copied into the matching private field before its listener is attached.
    View view;
    target.etArea = Utils.castView(view = Utils.findRequiredView(source, R.id.et_area, "field 'etArea' and method 'onClick'"), R.id.et_area, "field 'etArea'", EditText.class);
    etAreaView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been dispatched, so a double tap reaches onClick once; all eight views share target.onClick,
    // which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etInterviewer = Utils.castView(view = Utils.findRequiredView(source, R.id.et_interviewer, "field 'etInterviewer' and method 'onClick'"), R.id.et_interviewer, "field 'etInterviewer'", EditText.class);
    etInterviewerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivInterviewer = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_interviewer, "field 'ivInterviewer' and method 'onClick'"), R.id.iv_interviewer, "field 'ivInterviewer'", ImageView.class);
    ivInterviewerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etLegalPerson = Utils.castView(view = Utils.findRequiredView(source, R.id.et_legal_person, "field 'etLegalPerson' and method 'onClick'"), R.id.et_legal_person, "field 'etLegalPerson'", EditText.class);
    etLegalPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLegalPerson = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_legal_person, "field 'ivLegalPerson' and method 'onClick'"), R.id.iv_legal_person, "field 'ivLegalPerson'", ImageView.class);
    ivLegalPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields bound with findRequiredViewAsType get no listener, so they need no private View field
    // and unbind only nulls them.
    target.etData = Utils.findRequiredViewAsType(source, R.id.et_data, "field 'etData'", EditText.class);
    target.etStreet = Utils.castView(view = Utils.findRequiredView(source, R.id.et_street, "field 'etStreet' and method 'onClick'"), R.id.et_street, "field 'etStreet'", EditText.class);
    etStreetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etUnitName = Utils.findRequiredViewAsType(source, R.id.et_unit_name, "field 'etUnitName'", EditText.class);
    target.etCorporateRepresentative = Utils.findRequiredViewAsType(source, R.id.et_corporate_representative, "field 'etCorporateRepresentative'", EditText.class);
    target.etOperationStatus = Utils.findRequiredViewAsType(source, R.id.et_operation_status, "field 'etOperationStatus'", EditText.class);
    target.etBankOfDeposit = Utils.findRequiredViewAsType(source, R.id.et_bank_of_deposit, "field 'etBankOfDeposit'", EditText.class);
    target.etAccountOpening = Utils.findRequiredViewAsType(source, R.id.et_account_opening, "field 'etAccountOpening'", EditText.class);
    target.etSubsidyBasis = Utils.findRequiredViewAsType(source, R.id.et_subsidy_basis, "field 'etSubsidyBasis'", EditText.class);
    target.etSubsidyTime = Utils.castView(view = Utils.findRequiredView(source, R.id.et_subsidy_time, "field 'etSubsidyTime' and method 'onClick'"), R.id.et_subsidy_time, "field 'etSubsidyTime'", EditText.class);
    etSubsidyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etSubsidyAmount = Utils.findRequiredViewAsType(source, R.id.et_subsidy_amount, "field 'etSubsidyAmount'", EditText.class);
    target.etArrivalAmount = Utils.findRequiredViewAsType(source, R.id.et_arrival_amount, "field 'etArrivalAmount'", EditText.class);
    target.etArrivalTime = Utils.castView(view = Utils.findRequiredView(source, R.id.et_arrival_time, "field 'etArrivalTime' and method 'onClick'"), R.id.et_arrival_time, "field 'etArrivalTime'", EditText.class);
    etArrivalTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    target.etMaterialRecord = Utils.findRequiredViewAsType(source, R.id.et_material_record, "field 'etMaterialRecord'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
  }

  /**
   * Subclasses overriding this must call super, as CallSuper marks; the target's fields are
   * cleared before the listeners so the activity stops holding views first.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etArea = null;
    target.etInterviewer = null;
    target.ivInterviewer = null;
    target.etLegalPerson = null;
    target.ivLegalPerson = null;
    target.etData = null;
    target.etStreet = null;
    target.etUnitName = null;
    target.etCorporateRepresentative = null;
    target.etOperationStatus = null;
    target.etBankOfDeposit = null;
    target.etAccountOpening = null;
    target.etSubsidyBasis = null;
    target.etSubsidyTime = null;
    target.etSubsidyAmount = null;
    target.etArrivalAmount = null;
    target.etArrivalTime = null;
    target.etReason = null;
    target.etMaterialRecord = null;
    target.etRemark = null;

    // The anonymous listeners capture target, so removing them keeps the views from still pointing
    // at the activity through these listeners.
    etAreaView.setOnClickListener(null);
    etAreaView = null;
    etInterviewerView.setOnClickListener(null);
    etInterviewerView = null;
    ivInterviewerView.setOnClickListener(null);
    ivInterviewerView = null;
    etLegalPersonView.setOnClickListener(null);
    etLegalPersonView = null;
    ivLegalPersonView.setOnClickListener(null);
    ivLegalPersonView = null;
    etStreetView.setOnClickListener(null);
    etStreetView = null;
    etSubsidyTimeView.setOnClickListener(null);
    etSubsidyTimeView = null;
    etArrivalTimeView.setOnClickListener(null);
    etArrivalTimeView = null;

    // Cleared last, so a second unbind trips the guard above instead of touching fields that are
    // already null.
    this.target = null;
  }
}
