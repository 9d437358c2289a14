/*
 * Connects the views of an MMSEActivity layout to the activity's fields and sends every click on
 * them to the activity's one onClick method, then undoes both on request. The constructor finds 70
 * views under the given root by resource id and checks each one's type. It then assigns each view
 * to the matching activity field, keeps its own View reference to it and attaches a debouncing
 * click listener that forwards to target.onClick. The constructor and unbind share the target
 * field and the per-view fields, so unbind can only release what the constructor stored. unbind is
 * meant to be called once; after it the activity's fields are null, every listener is detached and
 * the binding no longer holds the activity, and a second call throws.
 */
package com.bribetec.happiness2.home.survey.mmse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * Typed by T so that a subclass of MMSEActivity can be bound; every field and the onClick method
 * used below must be reachable through MMSEActivity itself for this class to compile. As an
 * Unbinder, its unbind method releases everything the constructor attached.
 */
public class MMSEActivity_ViewBinding<T extends MMSEActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared as the last step of unbind; a null value here is the
     * signal unbind checks to refuse a second call. It is protected, so a subclass of this binding
     * can also reach the activity.
     */
    protected T target;

    /**
     * Each of these 70 fields holds the same view object that the constructor also assigns to an
     * activity field. They exist because unbind nulls the activity's fields before it detaches
     * listeners, and because the constructor's local view variable is overwritten at every step;
     * without them, the listeners would stay attached with no reference left to remove them
     * through.
     */
    private View etNameView;
    private View etSexView;
    private View etAgeView;
    private View etEdutionView;
    private View etCareNameView;
    private View etFamilyAddressView;
    private View etPhoneNumberView;
    private View etEvaluationTimeView;
    private View etPastMedicalHistoryView;
    /**
     * Record views 1 to 10; the ten score fields that follow carry the same numbers. That pattern
     * of a run of records followed by an equally numbered run of scores repeats for 11–13, 14–18,
     * 19–21 and 22–30.
     */
    private View etRecord1View;
    private View etRecord2View;
    private View etRecord3View;
    private View etRecord4View;
    private View etRecord5View;
    private View etRecord6View;
    private View etRecord7View;
    private View etRecord8View;
    private View etRecord9View;
    private View etRecord10View;
    /**
     * Score views, held as plain View like every field here; the constructor casts their activity
     * counterparts to TextView, not EditText.
     */
    private View tvScore1View;
    private View tvScore2View;
    private View tvScore3View;
    private View tvScore4View;
    private View tvScore5View;
    private View tvScore6View;
    private View tvScore7View;
    private View tvScore8View;
    private View tvScore9View;
    private View tvScore10View;
    private View etRecord11View;
    private View etRecord12View;
    private View etRecord13View;
    private View tvScore11View;
    private View tvScore12View;
    private View tvScore13View;
    private View etRecord14View;
    private View etRecord15View;
    private View etRecord16View;
    private View etRecord17View;
    private View etRecord18View;
    private View tvScore14View;
    private View tvScore15View;
    private View tvScore16View;
    private View tvScore17View;
    private View tvScore18View;
    private View etRecord19View;
    private View etRecord20View;
    private View etRecord21View;
    private View tvScore19View;
    private View tvScore20View;
    private View tvScore21View;
    /**
     * The only field outside the personal-data, record and score series; in binding order its view
     * sits between the 19–21 group and the 22–30 group, and it is cast to TextView.
     */
    private View textView5View;
    private View etRecord22View;
    private View etRecord23View;
    private View etRecord24View;
    private View etRecord25View;
    private View etRecord26View;
    private View etRecord27View;
    private View etRecord28View;
    /**
     * Records 29 and 30 are the only record views whose activity fields are cast to TextView
     * rather than EditText, and their ids use the tv_ prefix instead of et_.
     */
    private View tvRecord29View;
    private View tvRecord30View;
    private View tvScore22View;
    private View tvScore23View;
    private View tvScore24View;
    private View tvScore25View;
    private View tvScore26View;
    private View tvScore27View;
    private View tvScore28View;
    private View tvScore29View;
    private View tvScore30View;

    /**
     * Must run on the main thread, since it looks up views and sets their listeners. Each of the
     * 70 steps finds a view under source by id, casts it into the activity's field, keeps it in
     * this object's own field and attaches a listener, in the same order the fields are declared.
     * If any step throws, the constructor stops there: views bound by earlier steps stay assigned
     * and listening, and no binding object is returned whose unbind could release them.
     */
    @UiThread
    public MMSEActivity_ViewBinding(final T target, View source) {
        // Kept for unbind. The listeners below capture the final parameter instead, which is the
        // same activity, so each of them keeps the activity reachable for as long as it stays
        // attached to its view.
        this.target = target;

        // Reused for every step; each step copies it into its own field before the next lookup
        // overwrites it.
        View view;
        // findRequiredView searches the tree under source by id and throws IllegalStateException
        // carrying this description when nothing is found, so a layout without et_name fails at
        // construction rather than at first use. The text names both the field and onClick because
        // this one view feeds both.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'onClick'");
        // castView throws IllegalStateException if the found view is not an EditText; a subclass
        // of EditText passes, since the check is a class cast.
        target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", EditText.class);
        // Saved under its own name so that unbind can still detach the listener after the
        // activity's mEtName has been cleared.
        etNameView = view;
        // DebouncingOnClickListener drops a click that arrives while its shared enabled flag is
        // off. An accepted click turns the flag off, and a message posted to the view turns it
        // back on, so two taps on any of these views within one main-thread pass produce a single
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every view in this class forwards to this same method, so the activity can tell
                // the sources apart only through v, the view that was clicked.
                target.onClick(v);
            }
        });
        // The same four steps for et_sex; a missing id or a view that is not an EditText throws
        // here, with et_name already bound.
        view = Utils.findRequiredView(source, R.id.et_sex, "field 'mEtSex' and method 'onClick'");
        target.mEtSex = Utils.castView(view, R.id.et_sex, "field 'mEtSex'", EditText.class);
        etSexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // For et_age the type check only proves the view is an EditText; nothing here constrains
        // what text it holds or how onClick reads it.
        view = Utils.findRequiredView(source, R.id.et_age, "field 'mEtAge' and method 'onClick'");
        target.mEtAge = Utils.castView(view, R.id.et_age, "field 'mEtAge'", EditText.class);
        etAgeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field name mEtEdution and the id et_edution must match the activity and the
        // generated R class exactly; renaming either side breaks compilation of this class rather
        // than failing at run time.
        view = Utils.findRequiredView(source, R.id.et_edution, "field 'mEtEdution' and method 'onClick'");
        target.mEtEdution = Utils.castView(view, R.id.et_edution, "field 'mEtEdution'", EditText.class);
        etEdutionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Binding an EditText to a click listener as well as to a field means taps on the
        // care-name input also reach onClick.
        view = Utils.findRequiredView(source, R.id.et_care_name, "field 'mEtCareName' and method 'onClick'");
        target.mEtCareName = Utils.castView(view, R.id.et_care_name, "field 'mEtCareName'", EditText.class);
        etCareNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The description string passed to both calls only ends up in an exception message, so it
        // has no effect on a successful bind of the family-address view.
        view = Utils.findRequiredView(source, R.id.et_family_address, "field 'mEtFamilyAddress' and method 'onClick'");
        target.mEtFamilyAddress = Utils.castView(view, R.id.et_family_address, "field 'mEtFamilyAddress'", EditText.class);
        etFamilyAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // castView checks only the type of the phone-number view; no input format is set or
        // checked here.
        view = Utils.findRequiredView(source, R.id.et_phone_number, "field 'mEtPhoneNumber' and method 'onClick'");
        target.mEtPhoneNumber = Utils.castView(view, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
        etPhoneNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_evaluation_time, "field 'mEtEvaluationTime' and method 'onClick'");
        target.mEtEvaluationTime = Utils.castView(view, R.id.et_evaluation_time, "field 'mEtEvaluationTime'", EditText.class);
        etEvaluationTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last of the nine personal-data views; from here on the views are numbered records and
        // scores.
        view = Utils.findRequiredView(source, R.id.et_past_medical_history, "field 'mEtPastMedicalHistory' and method 'onClick'");
        target.mEtPastMedicalHistory = Utils.castView(view, R.id.et_past_medical_history, "field 'mEtPastMedicalHistory'", EditText.class);
        etPastMedicalHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Records 1 to 10 are bound in order before any score view; each description names its own
        // mEtRecordN, so a failure message points at the exact field.
        view = Utils.findRequiredView(source, R.id.et_record1, "field 'mEtRecord1' and method 'onClick'");
        target.mEtRecord1 = Utils.castView(view, R.id.et_record1, "field 'mEtRecord1'", EditText.class);
        etRecord1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record2, "field 'mEtRecord2' and method 'onClick'");
        target.mEtRecord2 = Utils.castView(view, R.id.et_record2, "field 'mEtRecord2'", EditText.class);
        etRecord2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record3, "field 'mEtRecord3' and method 'onClick'");
        target.mEtRecord3 = Utils.castView(view, R.id.et_record3, "field 'mEtRecord3'", EditText.class);
        etRecord3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record4, "field 'mEtRecord4' and method 'onClick'");
        target.mEtRecord4 = Utils.castView(view, R.id.et_record4, "field 'mEtRecord4'", EditText.class);
        etRecord4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record5, "field 'mEtRecord5' and method 'onClick'");
        target.mEtRecord5 = Utils.castView(view, R.id.et_record5, "field 'mEtRecord5'", EditText.class);
        etRecord5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record6, "field 'mEtRecord6' and method 'onClick'");
        target.mEtRecord6 = Utils.castView(view, R.id.et_record6, "field 'mEtRecord6'", EditText.class);
        etRecord6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record7, "field 'mEtRecord7' and method 'onClick'");
        target.mEtRecord7 = Utils.castView(view, R.id.et_record7, "field 'mEtRecord7'", EditText.class);
        etRecord7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record8, "field 'mEtRecord8' and method 'onClick'");
        target.mEtRecord8 = Utils.castView(view, R.id.et_record8, "field 'mEtRecord8'", EditText.class);
        etRecord8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record9, "field 'mEtRecord9' and method 'onClick'");
        target.mEtRecord9 = Utils.castView(view, R.id.et_record9, "field 'mEtRecord9'", EditText.class);
        etRecord9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record10, "field 'mEtRecord10' and method 'onClick'");
        target.mEtRecord10 = Utils.castView(view, R.id.et_record10, "field 'mEtRecord10'", EditText.class);
        etRecord10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From score 1 the cast target switches to TextView. Because EditText extends TextView,
        // this check would also accept an editable view under a tv_score id, whereas the et_ steps
        // reject a plain TextView.
        view = Utils.findRequiredView(source, R.id.tv_score1, "field 'mTvScore1' and method 'onClick'");
        target.mTvScore1 = Utils.castView(view, R.id.tv_score1, "field 'mTvScore1'", TextView.class);
        tvScore1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Scores 2 onward repeat the step for score 1. Each listener is a separate anonymous
        // object, so 70 listener objects exist while bound, all sharing one target.
        view = Utils.findRequiredView(source, R.id.tv_score2, "field 'mTvScore2' and method 'onClick'");
        target.mTvScore2 = Utils.castView(view, R.id.tv_score2, "field 'mTvScore2'", TextView.class);
        tvScore2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score3, "field 'mTvScore3' and method 'onClick'");
        target.mTvScore3 = Utils.castView(view, R.id.tv_score3, "field 'mTvScore3'", TextView.class);
        tvScore3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score4, "field 'mTvScore4' and method 'onClick'");
        target.mTvScore4 = Utils.castView(view, R.id.tv_score4, "field 'mTvScore4'", TextView.class);
        tvScore4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score5, "field 'mTvScore5' and method 'onClick'");
        target.mTvScore5 = Utils.castView(view, R.id.tv_score5, "field 'mTvScore5'", TextView.class);
        tvScore5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score6, "field 'mTvScore6' and method 'onClick'");
        target.mTvScore6 = Utils.castView(view, R.id.tv_score6, "field 'mTvScore6'", TextView.class);
        tvScore6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score7, "field 'mTvScore7' and method 'onClick'");
        target.mTvScore7 = Utils.castView(view, R.id.tv_score7, "field 'mTvScore7'", TextView.class);
        tvScore7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score8, "field 'mTvScore8' and method 'onClick'");
        target.mTvScore8 = Utils.castView(view, R.id.tv_score8, "field 'mTvScore8'", TextView.class);
        tvScore8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score9, "field 'mTvScore9' and method 'onClick'");
        target.mTvScore9 = Utils.castView(view, R.id.tv_score9, "field 'mTvScore9'", TextView.class);
        tvScore9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score10, "field 'mTvScore10' and method 'onClick'");
        target.mTvScore10 = Utils.castView(view, R.id.tv_score10, "field 'mTvScore10'", TextView.class);
        tvScore10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Records 11 to 13, then their three scores; binding order follows the order in which the
        // fields are declared, and unbind repeats that order.
        view = Utils.findRequiredView(source, R.id.et_record11, "field 'mEtRecord11' and method 'onClick'");
        target.mEtRecord11 = Utils.castView(view, R.id.et_record11, "field 'mEtRecord11'", EditText.class);
        etRecord11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record12, "field 'mEtRecord12' and method 'onClick'");
        target.mEtRecord12 = Utils.castView(view, R.id.et_record12, "field 'mEtRecord12'", EditText.class);
        etRecord12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record13, "field 'mEtRecord13' and method 'onClick'");
        target.mEtRecord13 = Utils.castView(view, R.id.et_record13, "field 'mEtRecord13'", EditText.class);
        etRecord13View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Scores 11 to 13 also get listeners, so onClick receives TextView sources as well as
        // EditText ones and must handle both types if it casts v.
        view = Utils.findRequiredView(source, R.id.tv_score11, "field 'mTvScore11' and method 'onClick'");
        target.mTvScore11 = Utils.castView(view, R.id.tv_score11, "field 'mTvScore11'", TextView.class);
        tvScore11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score12, "field 'mTvScore12' and method 'onClick'");
        target.mTvScore12 = Utils.castView(view, R.id.tv_score12, "field 'mTvScore12'", TextView.class);
        tvScore12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score13, "field 'mTvScore13' and method 'onClick'");
        target.mTvScore13 = Utils.castView(view, R.id.tv_score13, "field 'mTvScore13'", TextView.class);
        tvScore13View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Records 14 to 18: five record steps, then scores 14 to 18.
        view = Utils.findRequiredView(source, R.id.et_record14, "field 'mEtRecord14' and method 'onClick'");
        target.mEtRecord14 = Utils.castView(view, R.id.et_record14, "field 'mEtRecord14'", EditText.class);
        etRecord14View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record15, "field 'mEtRecord15' and method 'onClick'");
        target.mEtRecord15 = Utils.castView(view, R.id.et_record15, "field 'mEtRecord15'", EditText.class);
        etRecord15View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record16, "field 'mEtRecord16' and method 'onClick'");
        target.mEtRecord16 = Utils.castView(view, R.id.et_record16, "field 'mEtRecord16'", EditText.class);
        etRecord16View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record17, "field 'mEtRecord17' and method 'onClick'");
        target.mEtRecord17 = Utils.castView(view, R.id.et_record17, "field 'mEtRecord17'", EditText.class);
        etRecord17View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record18, "field 'mEtRecord18' and method 'onClick'");
        target.mEtRecord18 = Utils.castView(view, R.id.et_record18, "field 'mEtRecord18'", EditText.class);
        etRecord18View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Scores 14 to 18; as with every TextView step, castView fails only for a view that is
        // neither a TextView nor a subclass of it.
        view = Utils.findRequiredView(source, R.id.tv_score14, "field 'mTvScore14' and method 'onClick'");
        target.mTvScore14 = Utils.castView(view, R.id.tv_score14, "field 'mTvScore14'", TextView.class);
        tvScore14View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score15, "field 'mTvScore15' and method 'onClick'");
        target.mTvScore15 = Utils.castView(view, R.id.tv_score15, "field 'mTvScore15'", TextView.class);
        tvScore15View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score16, "field 'mTvScore16' and method 'onClick'");
        target.mTvScore16 = Utils.castView(view, R.id.tv_score16, "field 'mTvScore16'", TextView.class);
        tvScore16View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score17, "field 'mTvScore17' and method 'onClick'");
        target.mTvScore17 = Utils.castView(view, R.id.tv_score17, "field 'mTvScore17'", TextView.class);
        tvScore17View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score18, "field 'mTvScore18' and method 'onClick'");
        target.mTvScore18 = Utils.castView(view, R.id.tv_score18, "field 'mTvScore18'", TextView.class);
        tvScore18View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Records 19 to 21, followed by scores 19 to 21, which close the last group before
        // textView5.
        view = Utils.findRequiredView(source, R.id.et_record19, "field 'mEtRecord19' and method 'onClick'");
        target.mEtRecord19 = Utils.castView(view, R.id.et_record19, "field 'mEtRecord19'", EditText.class);
        etRecord19View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record20, "field 'mEtRecord20' and method 'onClick'");
        target.mEtRecord20 = Utils.castView(view, R.id.et_record20, "field 'mEtRecord20'", EditText.class);
        etRecord20View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record21, "field 'mEtRecord21' and method 'onClick'");
        target.mEtRecord21 = Utils.castView(view, R.id.et_record21, "field 'mEtRecord21'", EditText.class);
        etRecord21View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score19, "field 'mTvScore19' and method 'onClick'");
        target.mTvScore19 = Utils.castView(view, R.id.tv_score19, "field 'mTvScore19'", TextView.class);
        tvScore19View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score20, "field 'mTvScore20' and method 'onClick'");
        target.mTvScore20 = Utils.castView(view, R.id.tv_score20, "field 'mTvScore20'", TextView.class);
        tvScore20View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score21, "field 'mTvScore21' and method 'onClick'");
        target.mTvScore21 = Utils.castView(view, R.id.tv_score21, "field 'mTvScore21'", TextView.class);
        tvScore21View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // textView5 is bound between two record and score groups, and its id has neither the et_
        // nor the tv_ prefix. Its activity field is mTextView5, and it is clickable like the rest.
        view = Utils.findRequiredView(source, R.id.textView5, "field 'mTextView5' and method 'onClick'");
        target.mTextView5 = Utils.castView(view, R.id.textView5, "field 'mTextView5'", TextView.class);
        textView5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Records 22 to 28 are EditText; the group continues with tv_record29 and tv_record30
        // before its scores.
        view = Utils.findRequiredView(source, R.id.et_record22, "field 'mEtRecord22' and method 'onClick'");
        target.mEtRecord22 = Utils.castView(view, R.id.et_record22, "field 'mEtRecord22'", EditText.class);
        etRecord22View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record23, "field 'mEtRecord23' and method 'onClick'");
        target.mEtRecord23 = Utils.castView(view, R.id.et_record23, "field 'mEtRecord23'", EditText.class);
        etRecord23View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record24, "field 'mEtRecord24' and method 'onClick'");
        target.mEtRecord24 = Utils.castView(view, R.id.et_record24, "field 'mEtRecord24'", EditText.class);
        etRecord24View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record25, "field 'mEtRecord25' and method 'onClick'");
        target.mEtRecord25 = Utils.castView(view, R.id.et_record25, "field 'mEtRecord25'", EditText.class);
        etRecord25View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record26, "field 'mEtRecord26' and method 'onClick'");
        target.mEtRecord26 = Utils.castView(view, R.id.et_record26, "field 'mEtRecord26'", EditText.class);
        etRecord26View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record27, "field 'mEtRecord27' and method 'onClick'");
        target.mEtRecord27 = Utils.castView(view, R.id.et_record27, "field 'mEtRecord27'", EditText.class);
        etRecord27View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record28, "field 'mEtRecord28' and method 'onClick'");
        target.mEtRecord28 = Utils.castView(view, R.id.et_record28, "field 'mEtRecord28'", EditText.class);
        etRecord28View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_record29 is cast to TextView, so unlike records 1 to 28, an EditText in this spot
        // would also pass the check.
        view = Utils.findRequiredView(source, R.id.tv_record29, "field 'mTvRecord29' and method 'onClick'");
        target.mTvRecord29 = Utils.castView(view, R.id.tv_record29, "field 'mTvRecord29'", TextView.class);
        tvRecord29View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_record30 completes the record run 22–30 that lines up with scores 22–30 below.
        view = Utils.findRequiredView(source, R.id.tv_record30, "field 'mTvRecord30' and method 'onClick'");
        target.mTvRecord30 = Utils.castView(view, R.id.tv_record30, "field 'mTvRecord30'", TextView.class);
        tvRecord30View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Scores 22 to 30 form a group of nine steps, the largest score group after 1 to 10.
        view = Utils.findRequiredView(source, R.id.tv_score22, "field 'mTvScore22' and method 'onClick'");
        target.mTvScore22 = Utils.castView(view, R.id.tv_score22, "field 'mTvScore22'", TextView.class);
        tvScore22View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score23, "field 'mTvScore23' and method 'onClick'");
        target.mTvScore23 = Utils.castView(view, R.id.tv_score23, "field 'mTvScore23'", TextView.class);
        tvScore23View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score24, "field 'mTvScore24' and method 'onClick'");
        target.mTvScore24 = Utils.castView(view, R.id.tv_score24, "field 'mTvScore24'", TextView.class);
        tvScore24View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score25, "field 'mTvScore25' and method 'onClick'");
        target.mTvScore25 = Utils.castView(view, R.id.tv_score25, "field 'mTvScore25'", TextView.class);
        tvScore25View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score26, "field 'mTvScore26' and method 'onClick'");
        target.mTvScore26 = Utils.castView(view, R.id.tv_score26, "field 'mTvScore26'", TextView.class);
        tvScore26View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score27, "field 'mTvScore27' and method 'onClick'");
        target.mTvScore27 = Utils.castView(view, R.id.tv_score27, "field 'mTvScore27'", TextView.class);
        tvScore27View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score28, "field 'mTvScore28' and method 'onClick'");
        target.mTvScore28 = Utils.castView(view, R.id.tv_score28, "field 'mTvScore28'", TextView.class);
        tvScore28View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score29, "field 'mTvScore29' and method 'onClick'");
        target.mTvScore29 = Utils.castView(view, R.id.tv_score29, "field 'mTvScore29'", TextView.class);
        tvScore29View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last step. Once it returns, all 70 activity fields are non-null and each view forwards
        // its clicks, which is the state unbind expects.
        view = Utils.findRequiredView(source, R.id.tv_score30, "field 'mTvScore30' and method 'onClick'");
        target.mTvScore30 = Utils.castView(view, R.id.tv_score30, "field 'mTvScore30'", TextView.class);
        tvScore30View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Local copy used for the field writes below; this.target stays set until the very end.
        T target = this.target;
        // A second call finds target null and throws before touching any view. Without this check
        // it would fail with a NullPointerException at the first setOnClickListener, because the
        // first call already nulled the view fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulls all 70 activity fields, so after unbind the activity holds no references into the
        // layout; activity code that reads mEtName or the others afterward sees null.
        target.mEtName = null;
        target.mEtSex = null;
        target.mEtAge = null;
        target.mEtEdution = null;
        target.mEtCareName = null;
        target.mEtFamilyAddress = null;
        target.mEtPhoneNumber = null;
        target.mEtEvaluationTime = null;
        target.mEtPastMedicalHistory = null;
        target.mEtRecord1 = null;
        target.mEtRecord2 = null;
        target.mEtRecord3 = null;
        target.mEtRecord4 = null;
        target.mEtRecord5 = null;
        target.mEtRecord6 = null;
        target.mEtRecord7 = null;
        target.mEtRecord8 = null;
        target.mEtRecord9 = null;
        target.mEtRecord10 = null;
        target.mTvScore1 = null;
        target.mTvScore2 = null;
        target.mTvScore3 = null;
        target.mTvScore4 = null;
        target.mTvScore5 = null;
        target.mTvScore6 = null;
        target.mTvScore7 = null;
        target.mTvScore8 = null;
        target.mTvScore9 = null;
        target.mTvScore10 = null;
        target.mEtRecord11 = null;
        target.mEtRecord12 = null;
        target.mEtRecord13 = null;
        target.mTvScore11 = null;
        target.mTvScore12 = null;
        target.mTvScore13 = null;
        target.mEtRecord14 = null;
        target.mEtRecord15 = null;
        target.mEtRecord16 = null;
        target.mEtRecord17 = null;
        target.mEtRecord18 = null;
        target.mTvScore14 = null;
        target.mTvScore15 = null;
        target.mTvScore16 = null;
        target.mTvScore17 = null;
        target.mTvScore18 = null;
        target.mEtRecord19 = null;
        target.mEtRecord20 = null;
        target.mEtRecord21 = null;
        target.mTvScore19 = null;
        target.mTvScore20 = null;
        target.mTvScore21 = null;
        target.mTextView5 = null;
        target.mEtRecord22 = null;
        target.mEtRecord23 = null;
        target.mEtRecord24 = null;
        target.mEtRecord25 = null;
        target.mEtRecord26 = null;
        target.mEtRecord27 = null;
        target.mEtRecord28 = null;
        target.mTvRecord29 = null;
        target.mTvRecord30 = null;
        target.mTvScore22 = null;
        target.mTvScore23 = null;
        target.mTvScore24 = null;
        target.mTvScore25 = null;
        target.mTvScore26 = null;
        target.mTvScore27 = null;
        target.mTvScore28 = null;
        target.mTvScore29 = null;
        target.mTvScore30 = null;

        // Detaching each listener matters because the anonymous listener holds the activity, so a
        // view still referenced elsewhere would keep the activity reachable. Nulling the field
        // afterward drops this object's own reference to the view.
        etNameView.setOnClickListener(null);
        etNameView = null;
        etSexView.setOnClickListener(null);
        etSexView = null;
        etAgeView.setOnClickListener(null);
        etAgeView = null;
        etEdutionView.setOnClickListener(null);
        etEdutionView = null;
        etCareNameView.setOnClickListener(null);
        etCareNameView = null;
        etFamilyAddressView.setOnClickListener(null);
        etFamilyAddressView = null;
        etPhoneNumberView.setOnClickListener(null);
        etPhoneNumberView = null;
        etEvaluationTimeView.setOnClickListener(null);
        etEvaluationTimeView = null;
        etPastMedicalHistoryView.setOnClickListener(null);
        etPastMedicalHistoryView = null;
        etRecord1View.setOnClickListener(null);
        etRecord1View = null;
        etRecord2View.setOnClickListener(null);
        etRecord2View = null;
        etRecord3View.setOnClickListener(null);
        etRecord3View = null;
        etRecord4View.setOnClickListener(null);
        etRecord4View = null;
        etRecord5View.setOnClickListener(null);
        etRecord5View = null;
        etRecord6View.setOnClickListener(null);
        etRecord6View = null;
        etRecord7View.setOnClickListener(null);
        etRecord7View = null;
        etRecord8View.setOnClickListener(null);
        etRecord8View = null;
        etRecord9View.setOnClickListener(null);
        etRecord9View = null;
        etRecord10View.setOnClickListener(null);
        etRecord10View = null;
        // The same detach-then-null pair for scores 1 to 10. These calls need the view fields to
        // be non-null, which holds only on the first unbind after a constructor that ran to
        // completion.
        tvScore1View.setOnClickListener(null);
        tvScore1View = null;
        tvScore2View.setOnClickListener(null);
        tvScore2View = null;
        tvScore3View.setOnClickListener(null);
        tvScore3View = null;
        tvScore4View.setOnClickListener(null);
        tvScore4View = null;
        tvScore5View.setOnClickListener(null);
        tvScore5View = null;
        tvScore6View.setOnClickListener(null);
        tvScore6View = null;
        tvScore7View.setOnClickListener(null);
        tvScore7View = null;
        tvScore8View.setOnClickListener(null);
        tvScore8View = null;
        tvScore9View.setOnClickListener(null);
        tvScore9View = null;
        tvScore10View.setOnClickListener(null);
        tvScore10View = null;
        etRecord11View.setOnClickListener(null);
        etRecord11View = null;
        etRecord12View.setOnClickListener(null);
        etRecord12View = null;
        etRecord13View.setOnClickListener(null);
        etRecord13View = null;
        tvScore11View.setOnClickListener(null);
        tvScore11View = null;
        tvScore12View.setOnClickListener(null);
        tvScore12View = null;
        tvScore13View.setOnClickListener(null);
        tvScore13View = null;
        etRecord14View.setOnClickListener(null);
        etRecord14View = null;
        etRecord15View.setOnClickListener(null);
        etRecord15View = null;
        etRecord16View.setOnClickListener(null);
        etRecord16View = null;
        etRecord17View.setOnClickListener(null);
        etRecord17View = null;
        etRecord18View.setOnClickListener(null);
        etRecord18View = null;
        tvScore14View.setOnClickListener(null);
        tvScore14View = null;
        tvScore15View.setOnClickListener(null);
        tvScore15View = null;
        tvScore16View.setOnClickListener(null);
        tvScore16View = null;
        tvScore17View.setOnClickListener(null);
        tvScore17View = null;
        tvScore18View.setOnClickListener(null);
        tvScore18View = null;
        etRecord19View.setOnClickListener(null);
        etRecord19View = null;
        etRecord20View.setOnClickListener(null);
        etRecord20View = null;
        etRecord21View.setOnClickListener(null);
        etRecord21View = null;
        tvScore19View.setOnClickListener(null);
        tvScore19View = null;
        tvScore20View.setOnClickListener(null);
        tvScore20View = null;
        tvScore21View.setOnClickListener(null);
        tvScore21View = null;
        // textView5 is released at the same point in the order where it was bound, between the
        // 19–21 group and the 22–30 group.
        textView5View.setOnClickListener(null);
        textView5View = null;
        etRecord22View.setOnClickListener(null);
        etRecord22View = null;
        etRecord23View.setOnClickListener(null);
        etRecord23View = null;
        etRecord24View.setOnClickListener(null);
        etRecord24View = null;
        etRecord25View.setOnClickListener(null);
        etRecord25View = null;
        etRecord26View.setOnClickListener(null);
        etRecord26View = null;
        etRecord27View.setOnClickListener(null);
        etRecord27View = null;
        etRecord28View.setOnClickListener(null);
        etRecord28View = null;
        // tv_record29 and tv_record30 are detached like the others; their TextView type plays no
        // part here, since only View methods are called.
        tvRecord29View.setOnClickListener(null);
        tvRecord29View = null;
        tvRecord30View.setOnClickListener(null);
        tvRecord30View = null;
        tvScore22View.setOnClickListener(null);
        tvScore22View = null;
        tvScore23View.setOnClickListener(null);
        tvScore23View = null;
        tvScore24View.setOnClickListener(null);
        tvScore24View = null;
        tvScore25View.setOnClickListener(null);
        tvScore25View = null;
        tvScore26View.setOnClickListener(null);
        tvScore26View = null;
        tvScore27View.setOnClickListener(null);
        tvScore27View = null;
        tvScore28View.setOnClickListener(null);
        tvScore28View = null;
        tvScore29View.setOnClickListener(null);
        tvScore29View = null;
        // Last listener removal; after this, all 70 view fields are null.
        tvScore30View.setOnClickListener(null);
        tvScore30View = null;

        // Cleared last, so the guard above rejects any further call; the binding no longer
        // references the activity.
        this.target = null;
    }
}
