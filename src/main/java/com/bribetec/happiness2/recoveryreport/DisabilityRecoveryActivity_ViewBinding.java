/*
 * Connects the widgets of a recovery form layout to the fields of a DisabilityRecoveryActivity,
 * and later detaches them. The constructor finds each widget in the source view by resource ID,
 * casts it to the field's type and stores it on the target. For eight widgets it also installs
 * debouncing click listeners that forward to the target's onClick handlers, and it keeps a private
 * reference to each of those widgets. unbind reverses this: it nulls the target's fields, removes
 * the eight listeners and drops the target, and it can succeed only once per binding.
 */
package com.bribetec.happiness2.recoveryreport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.views.ChildClickableLinearLayout;

/**
 * The binding holds the activity in target and the eight clickable widgets in private fields until
 * unbind releases all of them.
 */
public class DisabilityRecoveryActivity_ViewBinding<T extends DisabilityRecoveryActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind checks for null to detect a second call and
   * throws in that case.
   */
  protected T target;

  /**
   * Each of the eight private View fields below holds a widget that received a click listener.
   * They are kept apart from the target's typed fields because unbind nulls those fields first and
   * then still needs these references to remove the listeners.
   */
  private View etCerebralHemorrhageTimeView;

  private View etCerebralInfarctionTimeView;

  private View etFractureTimeView;

  private View etBoneMarrowInjuryTimeView;

  private View etBrainTraumaTimeView;

  private View etOgnitiveDisordersTimeView;

  private View etRehabilitationTherapyTimeView;

  /**
   * Holds the root layout separately from the seven time fields because its listener calls a
   * different onClick method, the one with no parameters.
   */
  private View llRootView;

  /**
   * Must run on the main thread, as the annotation says. In Butter Knife, each lookup throws
   * IllegalStateException when the ID is missing from source or the widget has the wrong type. The
   * lookups run in order, so a failure partway through leaves the earlier target fields assigned
   * and the later ones unchanged.
   */
  @UiThread
  public DisabilityRecoveryActivity_ViewBinding(final T target, View source) {
    // Stored so unbind can reach the same activity. The anonymous listeners capture the final
    // parameter rather than this field, so clearing the field alone would not stop them calling
    // the activity.
    this.target = target;

    // Reused for each widget that gets a click listener. The widget is found untyped first, then
    // cast into the target field and saved untyped in a private field.
    View view;
    // The three RecyclerViews come first. Any adapters or layout managers are set by the activity,
    // not here.
    target.rvBaseCapacity = Utils.findRequiredViewAsType(source, R.id.rv_base_capacity, "field 'rvBaseCapacity'", RecyclerView.class);
    target.rvToolCapacity = Utils.findRequiredViewAsType(source, R.id.rv_tool_capacity, "field 'rvToolCapacity'", RecyclerView.class);
    target.rvWorkCapacity = Utils.findRequiredViewAsType(source, R.id.rv_work_capacity, "field 'rvWorkCapacity'", RecyclerView.class);
    // Paired and grouped checkboxes are bound as separate fields. This binding enforces no
    // exclusivity among them, so any one-of-many behaviour must come from the activity.
    target.cbHasToolTrue = Utils.findRequiredViewAsType(source, R.id.cb_has_tool_true, "field 'cbHasToolTrue'", CheckBox.class);
    target.cbHasToolFalse = Utils.findRequiredViewAsType(source, R.id.cb_has_tool_false, "field 'cbHasToolFalse'", CheckBox.class);
    target.cbNeedToolTrue = Utils.findRequiredViewAsType(source, R.id.cb_need_tool_true, "field 'cbNeedToolTrue'", CheckBox.class);
    target.cbNeedToolFalse = Utils.findRequiredViewAsType(source, R.id.cb_need_tool_false, "field 'cbNeedToolFalse'", CheckBox.class);
    // The numbered boxes, suffixes 0 to 2 here and 0 to 3 for insurance below, each map to their
    // own ID. Adding an option means adding a field, a lookup here and a null-out in unbind.
    target.cbRecoveryValue0 = Utils.findRequiredViewAsType(source, R.id.cb_recovery_value_0, "field 'cbRecoveryValue0'", CheckBox.class);
    target.cbRecoveryValue1 = Utils.findRequiredViewAsType(source, R.id.cb_recovery_value_1, "field 'cbRecoveryValue1'", CheckBox.class);
    target.cbRecoveryValue2 = Utils.findRequiredViewAsType(source, R.id.cb_recovery_value_2, "field 'cbRecoveryValue2'", CheckBox.class);
    target.cbHealthInsurance0 = Utils.findRequiredViewAsType(source, R.id.cb_health_insurance_0, "field 'cbHealthInsurance0'", CheckBox.class);
    target.cbHealthInsurance1 = Utils.findRequiredViewAsType(source, R.id.cb_health_insurance_1, "field 'cbHealthInsurance1'", CheckBox.class);
    target.cbHealthInsurance2 = Utils.findRequiredViewAsType(source, R.id.cb_health_insurance_2, "field 'cbHealthInsurance2'", CheckBox.class);
    target.cbHealthInsurance3 = Utils.findRequiredViewAsType(source, R.id.cb_health_insurance_3, "field 'cbHealthInsurance3'", CheckBox.class);
    target.cbWishRecovery0 = Utils.findRequiredViewAsType(source, R.id.cb_wish_recovery_0, "field 'cbWishRecovery0'", CheckBox.class);
    target.cbWishRecovery1 = Utils.findRequiredViewAsType(source, R.id.cb_wish_recovery_1, "field 'cbWishRecovery1'", CheckBox.class);
    target.cbKnowRecovery0 = Utils.findRequiredViewAsType(source, R.id.cb_know_recovery_0, "field 'cbKnowRecovery0'", CheckBox.class);
    target.cbKnowRecovery1 = Utils.findRequiredViewAsType(source, R.id.cb_know_recovery_1, "field 'cbKnowRecovery1'", CheckBox.class);
    // A plain EditText with no listener, bound only for reading and writing its text.
    target.etDiagnosis = Utils.findRequiredViewAsType(source, R.id.et_diagnosis, "field 'etDiagnosis'", EditText.class);
    target.cbIsCerebralHemorrhage = Utils.findRequiredViewAsType(source, R.id.cb_is_cerebral_hemorrhage, "field 'cbIsCerebralHemorrhage'", CheckBox.class);
    // findRequiredView returns an untyped View, so the same object can be kept for unbind and cast
    // separately. The description names both the field and the method, so a missing ID error
    // points at both bindings.
    view = Utils.findRequiredView(source, R.id.et_cerebral_hemorrhage_time, "field 'etCerebralHemorrhageTime' and method 'onClick'");
    // castView throws if the widget found for this ID is not an EditText, even though the lookup
    // above succeeded.
    target.etCerebralHemorrhageTime = Utils.castView(view, R.id.et_cerebral_hemorrhage_time, "field 'etCerebralHemorrhageTime'", EditText.class);
    etCerebralHemorrhageTimeView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until a reset it posts to
    // the main thread has run. A fast double tap therefore reaches doClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the tapped view so the single onClick(View) on the activity can tell which of the
        // seven time fields was pressed, presumably by comparing its ID.
        target.onClick(clickedView);
      }
    });
    // Position and symptom fields are plain text inputs; only the time field of each condition
    // gets a click handler.
    target.etCerebralHemorrhagePosition = Utils.findRequiredViewAsType(source, R.id.et_cerebral_hemorrhage_position, "field 'etCerebralHemorrhagePosition'", EditText.class);
    target.etCerebralHemorrhageSymptom = Utils.findRequiredViewAsType(source, R.id.et_cerebral_hemorrhage_symptom, "field 'etCerebralHemorrhageSymptom'", EditText.class);
    target.cbIsCerebralInfarction = Utils.findRequiredViewAsType(source, R.id.cb_is_cerebral_infarction, "field 'cbIsCerebralInfarction'", CheckBox.class);
    // Same pattern as the hemorrhage time field. Its listener calls the same onClick(View), which
    // receives this view instead.
    view = Utils.findRequiredView(source, R.id.et_cerebral_infarction_time, "field 'etCerebralInfarctionTime' and method 'onClick'");
    target.etCerebralInfarctionTime = Utils.castView(view, R.id.et_cerebral_infarction_time, "field 'etCerebralInfarctionTime'", EditText.class);
    etCerebralInfarctionTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etCerebralInfarctionPosition = Utils.findRequiredViewAsType(source, R.id.et_cerebral_infarction_position, "field 'etCerebralInfarctionPosition'", EditText.class);
    target.etCerebralInfarctionSymptom = Utils.findRequiredViewAsType(source, R.id.et_cerebral_infarction_symptom, "field 'etCerebralInfarctionSymptom'", EditText.class);
    target.cbIsEpilepsy = Utils.findRequiredViewAsType(source, R.id.cb_is_epilepsy, "field 'cbIsEpilepsy'", CheckBox.class);
    // Epilepsy has no time field, so none of its widgets is clickable here.
    target.etEpilepsyFrequency = Utils.findRequiredViewAsType(source, R.id.et_epilepsy_frequency, "field 'etEpilepsyFrequency'", EditText.class);
    target.etEpilepsyMedicine = Utils.findRequiredViewAsType(source, R.id.et_epilepsy_medicine, "field 'etEpilepsyMedicine'", EditText.class);
    target.cbIsFracture = Utils.findRequiredViewAsType(source, R.id.cb_is_fracture, "field 'cbIsFracture'", CheckBox.class);
    // The third time field with a forwarding listener, saved in etFractureTimeView for removal in
    // unbind.
    view = Utils.findRequiredView(source, R.id.et_fracture_time, "field 'etFractureTime' and method 'onClick'");
    target.etFractureTime = Utils.castView(view, R.id.et_fracture_time, "field 'etFractureTime'", EditText.class);
    etFractureTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etFracturePosition = Utils.findRequiredViewAsType(source, R.id.et_fracture_position, "field 'etFracturePosition'", EditText.class);
    target.cbIsBoneMarrowInjury = Utils.findRequiredViewAsType(source, R.id.cb_is_bone_marrow_injury, "field 'cbIsBoneMarrowInjury'", CheckBox.class);
    // The fourth time field with a listener. Its view is kept in etBoneMarrowInjuryTimeView.
    view = Utils.findRequiredView(source, R.id.et_bone_marrow_injury_time, "field 'etBoneMarrowInjuryTime' and method 'onClick'");
    target.etBoneMarrowInjuryTime = Utils.castView(view, R.id.et_bone_marrow_injury_time, "field 'etBoneMarrowInjuryTime'", EditText.class);
    etBoneMarrowInjuryTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etBoneMarrowInjuryArea = Utils.findRequiredViewAsType(source, R.id.et_bone_marrow_injury_area, "field 'etBoneMarrowInjuryArea'", EditText.class);
    // Urination and defecation disorders each bind a checkbox and a content field, with no
    // listeners.
    target.cbIsUrinationDisorders = Utils.findRequiredViewAsType(source, R.id.cb_is_urination_disorders, "field 'cbIsUrinationDisorders'", CheckBox.class);
    target.etUrinationDisordersContent = Utils.findRequiredViewAsType(source, R.id.et_urination_disorders_content, "field 'etUrinationDisordersContent'", EditText.class);
    target.cbIsDefecationDisorder = Utils.findRequiredViewAsType(source, R.id.cb_is_defecation_disorder, "field 'cbIsDefecationDisorder'", CheckBox.class);
    target.etDefecationDisorderContent = Utils.findRequiredViewAsType(source, R.id.et_defecation_disorder_content, "field 'etDefecationDisorderContent'", EditText.class);
    target.cbIsBrainTrauma = Utils.findRequiredViewAsType(source, R.id.cb_is_brain_trauma, "field 'cbIsBrainTrauma'", CheckBox.class);
    target.etBrainTraumaContent = Utils.findRequiredViewAsType(source, R.id.et_brain_trauma_content, "field 'etBrainTraumaContent'", EditText.class);
    // Here the time field is looked up after the content field rather than right after the
    // checkbox. The order changes only which missing ID would be reported first.
    view = Utils.findRequiredView(source, R.id.et_brain_trauma_time, "field 'etBrainTraumaTime' and method 'onClick'");
    target.etBrainTraumaTime = Utils.castView(view, R.id.et_brain_trauma_time, "field 'etBrainTraumaTime'", EditText.class);
    etBrainTraumaTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etBrainTraumaSymptom = Utils.findRequiredViewAsType(source, R.id.et_brain_trauma_symptom, "field 'etBrainTraumaSymptom'", EditText.class);
    target.cbIsAmputation = Utils.findRequiredViewAsType(source, R.id.cb_is_amputation, "field 'cbIsAmputation'", CheckBox.class);
    target.etAmputationPosition = Utils.findRequiredViewAsType(source, R.id.et_amputation_position, "field 'etAmputationPosition'", EditText.class);
    // Names such as Ognitive are used exactly as spelled. The field names, resource IDs and
    // description strings must all stay in step if any of them is renamed.
    target.cbIsOgnitiveDisorders = Utils.findRequiredViewAsType(source, R.id.cb_is_ognitive_disorders, "field 'cbIsOgnitiveDisorders'", CheckBox.class);
    // The sixth time field with a listener, kept in etOgnitiveDisordersTimeView.
    view = Utils.findRequiredView(source, R.id.et_ognitive_disorders_time, "field 'etOgnitiveDisordersTime' and method 'onClick'");
    target.etOgnitiveDisordersTime = Utils.castView(view, R.id.et_ognitive_disorders_time, "field 'etOgnitiveDisordersTime'", EditText.class);
    etOgnitiveDisordersTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.cbIsOgnitiveDisordersOthers = Utils.findRequiredViewAsType(source, R.id.cb_is_ognitive_disorders_others, "field 'cbIsOgnitiveDisordersOthers'", CheckBox.class);
    target.etRehabilitationTherapyAddress = Utils.findRequiredViewAsType(source, R.id.et_rehabilitation_therapy_address, "field 'etRehabilitationTherapyAddress'", EditText.class);
    // The last of the seven time fields that forward to onClick(View).
    view = Utils.findRequiredView(source, R.id.et_rehabilitation_therapy_time, "field 'etRehabilitationTherapyTime' and method 'onClick'");
    target.etRehabilitationTherapyTime = Utils.castView(view, R.id.et_rehabilitation_therapy_time, "field 'etRehabilitationTherapyTime'", EditText.class);
    etRehabilitationTherapyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // From here to the root layout, every widget is a plain EditText or CheckBox lookup with no
    // listener.
    target.etHasAuxiliaryToolContent = Utils.findRequiredViewAsType(source, R.id.et_has_auxiliary_tool_content, "field 'etHasAuxiliaryToolContent'", EditText.class);
    target.etNeedAuxiliaryToolContent = Utils.findRequiredViewAsType(source, R.id.et_need_auxiliary_tool_content, "field 'etNeedAuxiliaryToolContent'", EditText.class);
    // Hypertension, diabetes, heart disease and others each pair a checkbox with one or more text
    // fields; diabetes has two.
    target.cbIsHypertension = Utils.findRequiredViewAsType(source, R.id.cb_is_hypertension, "field 'cbIsHypertension'", CheckBox.class);
    target.etHypertensionValue = Utils.findRequiredViewAsType(source, R.id.et_hypertension_value, "field 'etHypertensionValue'", EditText.class);
    target.cbIsDiabetes = Utils.findRequiredViewAsType(source, R.id.cb_is_diabetes, "field 'cbIsDiabetes'", CheckBox.class);
    target.etDiabetesContent = Utils.findRequiredViewAsType(source, R.id.et_diabetes_content, "field 'etDiabetesContent'", EditText.class);
    target.etDiabetesValue = Utils.findRequiredViewAsType(source, R.id.et_diabetes_value, "field 'etDiabetesValue'", EditText.class);
    target.cbHeartDisease = Utils.findRequiredViewAsType(source, R.id.cb_heart_disease, "field 'cbHeartDisease'", CheckBox.class);
    target.etHeartDiseaseContent = Utils.findRequiredViewAsType(source, R.id.et_heart_disease_content, "field 'etHeartDiseaseContent'", EditText.class);
    target.cbIsOthers = Utils.findRequiredViewAsType(source, R.id.cb_is_others, "field 'cbIsOthers'", CheckBox.class);
    target.etOthersContent = Utils.findRequiredViewAsType(source, R.id.et_others_content, "field 'etOthersContent'", EditText.class);
    target.etRecoveredValueReason = Utils.findRequiredViewAsType(source, R.id.et_recovered_value_reason, "field 'etRecoveredValueReason'", EditText.class);
    target.etIsAcceptRecoveredReason = Utils.findRequiredViewAsType(source, R.id.et_is_accept_recovered_reason, "field 'etIsAcceptRecoveredReason'", EditText.class);
    target.etIsKnowRecoveredReason = Utils.findRequiredViewAsType(source, R.id.et_is_know_recovered_reason, "field 'etIsKnowRecoveredReason'", EditText.class);
    target.etRecoveredObjective = Utils.findRequiredViewAsType(source, R.id.et_recovered_objective, "field 'etRecoveredObjective'", EditText.class);
    target.etObstacleDifficulty = Utils.findRequiredViewAsType(source, R.id.et_obstacle_difficulty, "field 'etObstacleDifficulty'", EditText.class);
    target.etRecoveredPlan = Utils.findRequiredViewAsType(source, R.id.et_recovered_plan, "field 'etRecoveredPlan'", EditText.class);
    target.etResidentialFloor = Utils.findRequiredViewAsType(source, R.id.et_residential_floor, "field 'etResidentialFloor'", EditText.class);
    target.etChildrenCondition = Utils.findRequiredViewAsType(source, R.id.et_children_condition, "field 'etChildrenCondition'", EditText.class);
    // Three separate reform boxes, bound the same way as the other numbered groups.
    target.cbIsReform0 = Utils.findRequiredViewAsType(source, R.id.cb_is_reform_0, "field 'cbIsReform0'", CheckBox.class);
    target.cbIsReform1 = Utils.findRequiredViewAsType(source, R.id.cb_is_reform_1, "field 'cbIsReform1'", CheckBox.class);
    target.cbIsReform2 = Utils.findRequiredViewAsType(source, R.id.cb_is_reform_2, "field 'cbIsReform2'", CheckBox.class);
    target.etHomeTime = Utils.findRequiredViewAsType(source, R.id.et_home_time, "field 'etHomeTime'", EditText.class);
    target.cbIsHomeIndependent = Utils.findRequiredViewAsType(source, R.id.cb_is_home_independent, "field 'cbIsHomeIndependent'", CheckBox.class);
    target.etIsHomeReason = Utils.findRequiredViewAsType(source, R.id.et_is_home_reason, "field 'etIsHomeReason'", EditText.class);
    // Income and education level are EditText fields, so any numeric parsing happens in the
    // activity.
    target.etIncome = Utils.findRequiredViewAsType(source, R.id.et_income, "field 'etIncome'", EditText.class);
    target.etEducationalLevel = Utils.findRequiredViewAsType(source, R.id.et_educational_level, "field 'etEducationalLevel'", EditText.class);
    // The root layout is bound with a click handler as well as a field, using the same
    // untyped-then-cast steps as the time fields.
    view = Utils.findRequiredView(source, R.id.ll_root, "field 'llRoot' and method 'onClick'");
    // Cast to ChildClickableLinearLayout, so the widget with this ID must be that class or a
    // subclass, or the cast throws.
    target.llRoot = Utils.castView(view, R.id.ll_root, "field 'llRoot'", ChildClickableLinearLayout.class);
    llRootView = view;
    // Debounced the same way as the time fields, but its handler ignores which view was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls the activity's onClick with no parameters, a separate method from the
        // onClick(View) that the seven time fields call. Changing either signature breaks only the
        // matching calls.
        target.onClick();
      }
    });
    // The text views are bound without listeners; the activity fills them in.
    target.tvOldmanName = Utils.findRequiredViewAsType(source, R.id.tv_oldman_name, "field 'tvOldmanName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvWorkUnit = Utils.findRequiredViewAsType(source, R.id.tv_work_unit, "field 'tvWorkUnit'", TextView.class);
    target.tvAreaChild = Utils.findRequiredViewAsType(source, R.id.tv_area_child, "field 'tvAreaChild'", TextView.class);
    target.tvDisabilityCategory = Utils.findRequiredViewAsType(source, R.id.tv_disability_category, "field 'tvDisabilityCategory'", TextView.class);
    target.tvPreviousOccupation = Utils.findRequiredViewAsType(source, R.id.tv_previous_occupation, "field 'tvPreviousOccupation'", TextView.class);
    // The two rehabilitation therapy boxes are bound late in the sequence, after the root layout,
    // although they are read like the other numbered groups.
    target.cbIsRehabilitationTherapy0 = Utils.findRequiredViewAsType(source, R.id.cb_is_rehabilitation_therapy_0, "field 'cbIsRehabilitationTherapy0'", CheckBox.class);
    target.cbIsRehabilitationTherapy1 = Utils.findRequiredViewAsType(source, R.id.cb_is_rehabilitation_therapy_1, "field 'cbIsRehabilitationTherapy1'", CheckBox.class);
    // The final lookup. If this succeeds, every target field assigned in this constructor is
    // non-null.
    target.llBaseInfo = Utils.findRequiredViewAsType(source, R.id.ll_base_info, "field 'llBaseInfo'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this implementation, as the annotation requires, or
   * the fields and listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the check and the nulling below use one reference, even though
    // this.target is cleared only at the end.
    T target = this.target;
    // A second call, or a call after the target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every widget field on the activity so it no longer refers to the view tree. Any field
    // added to the constructor needs a matching line here.
    target.rvBaseCapacity = null;
    target.rvToolCapacity = null;
    target.rvWorkCapacity = null;
    target.cbHasToolTrue = null;
    target.cbHasToolFalse = null;
    target.cbNeedToolTrue = null;
    target.cbNeedToolFalse = null;
    target.cbRecoveryValue0 = null;
    target.cbRecoveryValue1 = null;
    target.cbRecoveryValue2 = null;
    target.cbHealthInsurance0 = null;
    target.cbHealthInsurance1 = null;
    target.cbHealthInsurance2 = null;
    target.cbHealthInsurance3 = null;
    target.cbWishRecovery0 = null;
    target.cbWishRecovery1 = null;
    target.cbKnowRecovery0 = null;
    target.cbKnowRecovery1 = null;
    target.etDiagnosis = null;
    target.cbIsCerebralHemorrhage = null;
    // The typed time field is nulled here, but its listener is removed further down through the
    // private reference kept for that purpose.
    target.etCerebralHemorrhageTime = null;
    target.etCerebralHemorrhagePosition = null;
    target.etCerebralHemorrhageSymptom = null;
    target.cbIsCerebralInfarction = null;
    target.etCerebralInfarctionTime = null;
    target.etCerebralInfarctionPosition = null;
    target.etCerebralInfarctionSymptom = null;
    target.cbIsEpilepsy = null;
    target.etEpilepsyFrequency = null;
    target.etEpilepsyMedicine = null;
    target.cbIsFracture = null;
    target.etFractureTime = null;
    target.etFracturePosition = null;
    target.cbIsBoneMarrowInjury = null;
    target.etBoneMarrowInjuryTime = null;
    target.etBoneMarrowInjuryArea = null;
    target.cbIsUrinationDisorders = null;
    target.etUrinationDisordersContent = null;
    target.cbIsDefecationDisorder = null;
    target.etDefecationDisorderContent = null;
    target.cbIsBrainTrauma = null;
    target.etBrainTraumaContent = null;
    target.etBrainTraumaTime = null;
    target.etBrainTraumaSymptom = null;
    target.cbIsAmputation = null;
    target.etAmputationPosition = null;
    target.cbIsOgnitiveDisorders = null;
    target.etOgnitiveDisordersTime = null;
    target.cbIsOgnitiveDisordersOthers = null;
    target.etRehabilitationTherapyAddress = null;
    target.etRehabilitationTherapyTime = null;
    target.etHasAuxiliaryToolContent = null;
    target.etNeedAuxiliaryToolContent = null;
    target.cbIsHypertension = null;
    target.etHypertensionValue = null;
    target.cbIsDiabetes = null;
    target.etDiabetesContent = null;
    target.etDiabetesValue = null;
    target.cbHeartDisease = null;
    target.etHeartDiseaseContent = null;
    target.cbIsOthers = null;
    target.etOthersContent = null;
    target.etRecoveredValueReason = null;
    target.etIsAcceptRecoveredReason = null;
    target.etIsKnowRecoveredReason = null;
    target.etRecoveredObjective = null;
    target.etObstacleDifficulty = null;
    target.etRecoveredPlan = null;
    target.etResidentialFloor = null;
    target.etChildrenCondition = null;
    target.cbIsReform0 = null;
    target.cbIsReform1 = null;
    target.cbIsReform2 = null;
    target.etHomeTime = null;
    target.cbIsHomeIndependent = null;
    target.etIsHomeReason = null;
    target.etIncome = null;
    target.etEducationalLevel = null;
    // Clearing llRoot does not detach its listener; that happens through llRootView below.
    target.llRoot = null;
    target.tvOldmanName = null;
    target.tvSex = null;
    target.tvAge = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvWorkUnit = null;
    target.tvAreaChild = null;
    target.tvDisabilityCategory = null;
    target.tvPreviousOccupation = null;
    target.cbIsRehabilitationTherapy0 = null;
    target.cbIsRehabilitationTherapy1 = null;
    target.llBaseInfo = null;

    // Removing each listener matters because every listener holds the activity. Without this, a
    // later tap on a retained view would still call onClick on a torn-down activity.
    etCerebralHemorrhageTimeView.setOnClickListener(null);
    etCerebralHemorrhageTimeView = null;
    etCerebralInfarctionTimeView.setOnClickListener(null);
    etCerebralInfarctionTimeView = null;
    etFractureTimeView.setOnClickListener(null);
    etFractureTimeView = null;
    etBoneMarrowInjuryTimeView.setOnClickListener(null);
    etBoneMarrowInjuryTimeView = null;
    etBrainTraumaTimeView.setOnClickListener(null);
    etBrainTraumaTimeView = null;
    etOgnitiveDisordersTimeView.setOnClickListener(null);
    etOgnitiveDisordersTimeView = null;
    etRehabilitationTherapyTimeView.setOnClickListener(null);
    etRehabilitationTherapyTimeView = null;
    // The root layout's listener, which calls the no-parameter onClick, is removed last among the
    // eight.
    llRootView.setOnClickListener(null);
    llRootView = null;

    // Cleared last, so a later unbind fails the null check above instead of nulling fields a
    // second time.
    this.target = null;
  }
}
