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
 * Binds the views of an MMSEActivity layout to the activity's fields and sends every click on them
 * to target.onClick(View). One instance serves one target. After unbind() it holds no references
 * and cannot be used again.
 */
public class MMSEActivity_ViewBinding<T extends MMSEActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared only at the end of unbind(). A null here means unbind()
     * has already run, and unbind() refuses to run a second time. It is protected, so subclasses
     * can read it, but they see null once unbinding is done.
     */
    protected T target;

    /**
     * These seventy fields keep each view that got a listener, separate from the target's own
     * fields. unbind() nulls the target fields first, so it needs these copies to reach the views
     * again and detach their listeners. Each one is assigned exactly once in the constructor and
     * cleared exactly once in unbind().
     */
    private View view2131296675;
    private View view2131296736;
    private View view2131296606;
    private View view2131296645;
    private View view2131296622;
    private View view2131296649;
    private View view2131296688;
    private View view2131296648;
    private View view2131296687;
    private View view2131296695;
    private View view2131296706;
    private View view2131296716;
    private View view2131296717;
    private View view2131296718;
    private View view2131296719;
    private View view2131296720;
    private View view2131296721;
    private View view2131296722;
    private View view2131296696;
    private View view2131297406;
    private View view2131297417;
    private View view2131297428;
    private View view2131297430;
    private View view2131297431;
    private View view2131297432;
    private View view2131297433;
    private View view2131297434;
    private View view2131297435;
    private View view2131297407;
    private View view2131296697;
    private View view2131296698;
    private View view2131296699;
    private View view2131297408;
    private View view2131297409;
    private View view2131297410;
    private View view2131296700;
    private View view2131296701;
    private View view2131296702;
    private View view2131296703;
    private View view2131296704;
    private View view2131297411;
    private View view2131297412;
    private View view2131297413;
    private View view2131297414;
    private View view2131297415;
    private View view2131296705;
    private View view2131296707;
    private View view2131296708;
    private View view2131297416;
    private View view2131297418;
    private View view2131297419;
    private View view2131297187;
    private View view2131296709;
    private View view2131296710;
    private View view2131296711;
    private View view2131296712;
    private View view2131296713;
    private View view2131296714;
    private View view2131296715;
    private View view2131297401;
    private View view2131297402;
    private View view2131297420;
    private View view2131297421;
    private View view2131297422;
    private View view2131297423;
    private View view2131297424;
    private View view2131297425;
    private View view2131297426;
    private View view2131297427;
    private View view2131297429;

    /**
     * Must run on the main thread, since it sets listeners on live views. Every lookup below is
     * required. If an id is absent from source, or its view is not of the cast class, the
     * constructor throws and returns no binding. The target fields already assigned by then stay
     * assigned, with no unbinder to clear them.
     */
    @UiThread
    public MMSEActivity_ViewBinding(final T target, View source) {
        // Stored before any lookup so that the listeners below and unbind() work on the same
        // target.
        this.target = target;

        // One local holds each view in turn for the lookup, the cast and the listener. It is
        // reassigned for every id below.
        View view;
        // The description string is used only in the error message when the lookup or cast fails.
        // It names the target field and the method, so it has to change along with them if either
        // is renamed.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'onClick'");
        // castView checks the class here. A layout that declares this id as some other widget
        // therefore fails at bind time, not at the field's first use.
        target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", EditText.class);
        view2131296675 = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is
        // still being handled, until the main thread re-enables them. That flag is shared by every
        // such listener. Two quick taps on different fields of this screen can therefore deliver
        // only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every view in this class calls the same method with the clicked view, so
                // target.onClick has to tell the fields apart from v alone.
                target.onClick(v);
            }
        });
        // The same four steps repeat for each field below: find, cast, keep the view, attach a
        // listener. A new field needs a matching view field and matching lines in both halves of
        // unbind(). Without them, its listener stays attached after unbinding.
        view = Utils.findRequiredView(source, R.id.et_sex, "field 'mEtSex' and method 'onClick'");
        target.mEtSex = Utils.castView(view, R.id.et_sex, "field 'mEtSex'", EditText.class);
        view2131296736 = view;
        // If this EditText takes focus on touch, the platform gives it focus on the first tap and
        // fires the click only on a later tap. So onClick may not run on the first touch of an
        // unfocused field.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_age, "field 'mEtAge' and method 'onClick'");
        target.mEtAge = Utils.castView(view, R.id.et_age, "field 'mEtAge'", EditText.class);
        view2131296606 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_edution, "field 'mEtEdution' and method 'onClick'");
        target.mEtEdution = Utils.castView(view, R.id.et_edution, "field 'mEtEdution'", EditText.class);
        view2131296645 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_care_name, "field 'mEtCareName' and method 'onClick'");
        target.mEtCareName = Utils.castView(view, R.id.et_care_name, "field 'mEtCareName'", EditText.class);
        view2131296622 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_family_address, "field 'mEtFamilyAddress' and method 'onClick'");
        target.mEtFamilyAddress = Utils.castView(view, R.id.et_family_address, "field 'mEtFamilyAddress'", EditText.class);
        view2131296649 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_phone_number, "field 'mEtPhoneNumber' and method 'onClick'");
        target.mEtPhoneNumber = Utils.castView(view, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
        view2131296688 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_evaluation_time, "field 'mEtEvaluationTime' and method 'onClick'");
        target.mEtEvaluationTime = Utils.castView(view, R.id.et_evaluation_time, "field 'mEtEvaluationTime'", EditText.class);
        view2131296648 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_past_medical_history, "field 'mEtPastMedicalHistory' and method 'onClick'");
        target.mEtPastMedicalHistory = Utils.castView(view, R.id.et_past_medical_history, "field 'mEtPastMedicalHistory'", EditText.class);
        view2131296687 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Record fields 1 to 10 are EditTexts; the score fields that follow them are TextViews.
        // Both groups share the one click handler.
        view = Utils.findRequiredView(source, R.id.et_record1, "field 'mEtRecord1' and method 'onClick'");
        target.mEtRecord1 = Utils.castView(view, R.id.et_record1, "field 'mEtRecord1'", EditText.class);
        view2131296695 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record2, "field 'mEtRecord2' and method 'onClick'");
        target.mEtRecord2 = Utils.castView(view, R.id.et_record2, "field 'mEtRecord2'", EditText.class);
        view2131296706 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record3, "field 'mEtRecord3' and method 'onClick'");
        target.mEtRecord3 = Utils.castView(view, R.id.et_record3, "field 'mEtRecord3'", EditText.class);
        view2131296716 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record4, "field 'mEtRecord4' and method 'onClick'");
        target.mEtRecord4 = Utils.castView(view, R.id.et_record4, "field 'mEtRecord4'", EditText.class);
        view2131296717 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record5, "field 'mEtRecord5' and method 'onClick'");
        target.mEtRecord5 = Utils.castView(view, R.id.et_record5, "field 'mEtRecord5'", EditText.class);
        view2131296718 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record6, "field 'mEtRecord6' and method 'onClick'");
        target.mEtRecord6 = Utils.castView(view, R.id.et_record6, "field 'mEtRecord6'", EditText.class);
        view2131296719 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record7, "field 'mEtRecord7' and method 'onClick'");
        target.mEtRecord7 = Utils.castView(view, R.id.et_record7, "field 'mEtRecord7'", EditText.class);
        view2131296720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record8, "field 'mEtRecord8' and method 'onClick'");
        target.mEtRecord8 = Utils.castView(view, R.id.et_record8, "field 'mEtRecord8'", EditText.class);
        view2131296721 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record9, "field 'mEtRecord9' and method 'onClick'");
        target.mEtRecord9 = Utils.castView(view, R.id.et_record9, "field 'mEtRecord9'", EditText.class);
        view2131296722 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The view field names do not follow the field numbering. mEtRecord10 is kept in
        // view2131296696, which is declared after the field for mEtRecord9. When editing, match a
        // view field to its binding by the id in the block, not by its position in the
        // declarations.
        view = Utils.findRequiredView(source, R.id.et_record10, "field 'mEtRecord10' and method 'onClick'");
        target.mEtRecord10 = Utils.castView(view, R.id.et_record10, "field 'mEtRecord10'", EditText.class);
        view2131296696 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // From here on, the score views are cast to TextView, not EditText. Since EditText is a
        // TextView, this cast would also accept an EditText in the layout, but the field type
        // stays TextView.
        view = Utils.findRequiredView(source, R.id.tv_score1, "field 'mTvScore1' and method 'onClick'");
        target.mTvScore1 = Utils.castView(view, R.id.tv_score1, "field 'mTvScore1'", TextView.class);
        view2131297406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score2, "field 'mTvScore2' and method 'onClick'");
        target.mTvScore2 = Utils.castView(view, R.id.tv_score2, "field 'mTvScore2'", TextView.class);
        view2131297417 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score3, "field 'mTvScore3' and method 'onClick'");
        target.mTvScore3 = Utils.castView(view, R.id.tv_score3, "field 'mTvScore3'", TextView.class);
        view2131297428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score4, "field 'mTvScore4' and method 'onClick'");
        target.mTvScore4 = Utils.castView(view, R.id.tv_score4, "field 'mTvScore4'", TextView.class);
        view2131297430 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score5, "field 'mTvScore5' and method 'onClick'");
        target.mTvScore5 = Utils.castView(view, R.id.tv_score5, "field 'mTvScore5'", TextView.class);
        view2131297431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score6, "field 'mTvScore6' and method 'onClick'");
        target.mTvScore6 = Utils.castView(view, R.id.tv_score6, "field 'mTvScore6'", TextView.class);
        view2131297432 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score7, "field 'mTvScore7' and method 'onClick'");
        target.mTvScore7 = Utils.castView(view, R.id.tv_score7, "field 'mTvScore7'", TextView.class);
        view2131297433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score8, "field 'mTvScore8' and method 'onClick'");
        target.mTvScore8 = Utils.castView(view, R.id.tv_score8, "field 'mTvScore8'", TextView.class);
        view2131297434 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score9, "field 'mTvScore9' and method 'onClick'");
        target.mTvScore9 = Utils.castView(view, R.id.tv_score9, "field 'mTvScore9'", TextView.class);
        view2131297435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score10, "field 'mTvScore10' and method 'onClick'");
        target.mTvScore10 = Utils.castView(view, R.id.tv_score10, "field 'mTvScore10'", TextView.class);
        view2131297407 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Binding order does not follow the numbers: records 11 to 13 come after score 10. Because
        // every lookup must succeed for binding to finish, the order only decides which missing
        // view is reported first.
        view = Utils.findRequiredView(source, R.id.et_record11, "field 'mEtRecord11' and method 'onClick'");
        target.mEtRecord11 = Utils.castView(view, R.id.et_record11, "field 'mEtRecord11'", EditText.class);
        view2131296697 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record12, "field 'mEtRecord12' and method 'onClick'");
        target.mEtRecord12 = Utils.castView(view, R.id.et_record12, "field 'mEtRecord12'", EditText.class);
        view2131296698 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record13, "field 'mEtRecord13' and method 'onClick'");
        target.mEtRecord13 = Utils.castView(view, R.id.et_record13, "field 'mEtRecord13'", EditText.class);
        view2131296699 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score11, "field 'mTvScore11' and method 'onClick'");
        target.mTvScore11 = Utils.castView(view, R.id.tv_score11, "field 'mTvScore11'", TextView.class);
        view2131297408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score12, "field 'mTvScore12' and method 'onClick'");
        target.mTvScore12 = Utils.castView(view, R.id.tv_score12, "field 'mTvScore12'", TextView.class);
        view2131297409 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score13, "field 'mTvScore13' and method 'onClick'");
        target.mTvScore13 = Utils.castView(view, R.id.tv_score13, "field 'mTvScore13'", TextView.class);
        view2131297410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record14, "field 'mEtRecord14' and method 'onClick'");
        target.mEtRecord14 = Utils.castView(view, R.id.et_record14, "field 'mEtRecord14'", EditText.class);
        view2131296700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record15, "field 'mEtRecord15' and method 'onClick'");
        target.mEtRecord15 = Utils.castView(view, R.id.et_record15, "field 'mEtRecord15'", EditText.class);
        view2131296701 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record16, "field 'mEtRecord16' and method 'onClick'");
        target.mEtRecord16 = Utils.castView(view, R.id.et_record16, "field 'mEtRecord16'", EditText.class);
        view2131296702 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record17, "field 'mEtRecord17' and method 'onClick'");
        target.mEtRecord17 = Utils.castView(view, R.id.et_record17, "field 'mEtRecord17'", EditText.class);
        view2131296703 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record18, "field 'mEtRecord18' and method 'onClick'");
        target.mEtRecord18 = Utils.castView(view, R.id.et_record18, "field 'mEtRecord18'", EditText.class);
        view2131296704 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score14, "field 'mTvScore14' and method 'onClick'");
        target.mTvScore14 = Utils.castView(view, R.id.tv_score14, "field 'mTvScore14'", TextView.class);
        view2131297411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score15, "field 'mTvScore15' and method 'onClick'");
        target.mTvScore15 = Utils.castView(view, R.id.tv_score15, "field 'mTvScore15'", TextView.class);
        view2131297412 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score16, "field 'mTvScore16' and method 'onClick'");
        target.mTvScore16 = Utils.castView(view, R.id.tv_score16, "field 'mTvScore16'", TextView.class);
        view2131297413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score17, "field 'mTvScore17' and method 'onClick'");
        target.mTvScore17 = Utils.castView(view, R.id.tv_score17, "field 'mTvScore17'", TextView.class);
        view2131297414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score18, "field 'mTvScore18' and method 'onClick'");
        target.mTvScore18 = Utils.castView(view, R.id.tv_score18, "field 'mTvScore18'", TextView.class);
        view2131297415 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record19, "field 'mEtRecord19' and method 'onClick'");
        target.mEtRecord19 = Utils.castView(view, R.id.et_record19, "field 'mEtRecord19'", EditText.class);
        view2131296705 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record20, "field 'mEtRecord20' and method 'onClick'");
        target.mEtRecord20 = Utils.castView(view, R.id.et_record20, "field 'mEtRecord20'", EditText.class);
        view2131296707 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record21, "field 'mEtRecord21' and method 'onClick'");
        target.mEtRecord21 = Utils.castView(view, R.id.et_record21, "field 'mEtRecord21'", EditText.class);
        view2131296708 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score19, "field 'mTvScore19' and method 'onClick'");
        target.mTvScore19 = Utils.castView(view, R.id.tv_score19, "field 'mTvScore19'", TextView.class);
        view2131297416 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score20, "field 'mTvScore20' and method 'onClick'");
        target.mTvScore20 = Utils.castView(view, R.id.tv_score20, "field 'mTvScore20'", TextView.class);
        view2131297418 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score21, "field 'mTvScore21' and method 'onClick'");
        target.mTvScore21 = Utils.castView(view, R.id.tv_score21, "field 'mTvScore21'", TextView.class);
        view2131297419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mTextView5 sits among the record fields and gets the same required lookup and shared
        // onClick as the rest. A layout without this id fails the whole binding.
        view = Utils.findRequiredView(source, R.id.textView5, "field 'mTextView5' and method 'onClick'");
        target.mTextView5 = Utils.castView(view, R.id.textView5, "field 'mTextView5'", TextView.class);
        view2131297187 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record22, "field 'mEtRecord22' and method 'onClick'");
        target.mEtRecord22 = Utils.castView(view, R.id.et_record22, "field 'mEtRecord22'", EditText.class);
        view2131296709 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record23, "field 'mEtRecord23' and method 'onClick'");
        target.mEtRecord23 = Utils.castView(view, R.id.et_record23, "field 'mEtRecord23'", EditText.class);
        view2131296710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record24, "field 'mEtRecord24' and method 'onClick'");
        target.mEtRecord24 = Utils.castView(view, R.id.et_record24, "field 'mEtRecord24'", EditText.class);
        view2131296711 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record25, "field 'mEtRecord25' and method 'onClick'");
        target.mEtRecord25 = Utils.castView(view, R.id.et_record25, "field 'mEtRecord25'", EditText.class);
        view2131296712 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record26, "field 'mEtRecord26' and method 'onClick'");
        target.mEtRecord26 = Utils.castView(view, R.id.et_record26, "field 'mEtRecord26'", EditText.class);
        view2131296713 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record27, "field 'mEtRecord27' and method 'onClick'");
        target.mEtRecord27 = Utils.castView(view, R.id.et_record27, "field 'mEtRecord27'", EditText.class);
        view2131296714 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_record28, "field 'mEtRecord28' and method 'onClick'");
        target.mEtRecord28 = Utils.castView(view, R.id.et_record28, "field 'mEtRecord28'", EditText.class);
        view2131296715 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_record29 and tv_record30 are cast to TextView, unlike the EditText record fields
        // before them. Code in the target has to treat these two as plain text views.
        view = Utils.findRequiredView(source, R.id.tv_record29, "field 'mTvRecord29' and method 'onClick'");
        target.mTvRecord29 = Utils.castView(view, R.id.tv_record29, "field 'mTvRecord29'", TextView.class);
        view2131297401 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_record30, "field 'mTvRecord30' and method 'onClick'");
        target.mTvRecord30 = Utils.castView(view, R.id.tv_record30, "field 'mTvRecord30'", TextView.class);
        view2131297402 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score22, "field 'mTvScore22' and method 'onClick'");
        target.mTvScore22 = Utils.castView(view, R.id.tv_score22, "field 'mTvScore22'", TextView.class);
        view2131297420 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score23, "field 'mTvScore23' and method 'onClick'");
        target.mTvScore23 = Utils.castView(view, R.id.tv_score23, "field 'mTvScore23'", TextView.class);
        view2131297421 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score24, "field 'mTvScore24' and method 'onClick'");
        target.mTvScore24 = Utils.castView(view, R.id.tv_score24, "field 'mTvScore24'", TextView.class);
        view2131297422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score25, "field 'mTvScore25' and method 'onClick'");
        target.mTvScore25 = Utils.castView(view, R.id.tv_score25, "field 'mTvScore25'", TextView.class);
        view2131297423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score26, "field 'mTvScore26' and method 'onClick'");
        target.mTvScore26 = Utils.castView(view, R.id.tv_score26, "field 'mTvScore26'", TextView.class);
        view2131297424 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score27, "field 'mTvScore27' and method 'onClick'");
        target.mTvScore27 = Utils.castView(view, R.id.tv_score27, "field 'mTvScore27'", TextView.class);
        view2131297425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score28, "field 'mTvScore28' and method 'onClick'");
        target.mTvScore28 = Utils.castView(view, R.id.tv_score28, "field 'mTvScore28'", TextView.class);
        view2131297426 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_score29, "field 'mTvScore29' and method 'onClick'");
        target.mTvScore29 = Utils.castView(view, R.id.tv_score29, "field 'mTvScore29'", TextView.class);
        view2131297427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This is the last required lookup. Only after it succeeds is the binding complete, with
        // every view field non-null for unbind().
        view = Utils.findRequiredView(source, R.id.tv_score30, "field 'mTvScore30' and method 'onClick'");
        target.mTvScore30 = Utils.castView(view, R.id.tv_score30, "field 'mTvScore30'", TextView.class);
        view2131297429 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Subclasses that override unbind() must call super. Otherwise the fields and listeners below
     * stay attached. It may run only once; a second call throws.
     */
    @CallSuper
    @Override
    public void unbind() {
        // A local copy, so the fields below are cleared on the same object that passed the null
        // check.
        T target = this.target;
        // Calling unbind() twice is a caller error. It throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the target fields drops the target's hold on the view tree. Any code in the
        // target that reads these fields after unbind() gets null.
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
        // The two TextView record fields are cleared in the same place they were bound, between
        // record 28 and score 22.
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

        // Listeners are detached through the kept view fields, because the target fields are
        // already null. Each anonymous listener holds the target, so this breaks the chain from
        // view to target. setOnClickListener(null) does not undo the clickable state that
        // attaching the listener turned on, so the views stay clickable but do nothing.
        view2131296675.setOnClickListener(null);
        view2131296675 = null;
        view2131296736.setOnClickListener(null);
        view2131296736 = null;
        view2131296606.setOnClickListener(null);
        view2131296606 = null;
        view2131296645.setOnClickListener(null);
        view2131296645 = null;
        view2131296622.setOnClickListener(null);
        view2131296622 = null;
        view2131296649.setOnClickListener(null);
        view2131296649 = null;
        view2131296688.setOnClickListener(null);
        view2131296688 = null;
        view2131296648.setOnClickListener(null);
        view2131296648 = null;
        view2131296687.setOnClickListener(null);
        view2131296687 = null;
        view2131296695.setOnClickListener(null);
        view2131296695 = null;
        view2131296706.setOnClickListener(null);
        view2131296706 = null;
        view2131296716.setOnClickListener(null);
        view2131296716 = null;
        view2131296717.setOnClickListener(null);
        view2131296717 = null;
        view2131296718.setOnClickListener(null);
        view2131296718 = null;
        view2131296719.setOnClickListener(null);
        view2131296719 = null;
        view2131296720.setOnClickListener(null);
        view2131296720 = null;
        view2131296721.setOnClickListener(null);
        view2131296721 = null;
        view2131296722.setOnClickListener(null);
        view2131296722 = null;
        view2131296696.setOnClickListener(null);
        view2131296696 = null;
        // The score views are detached in the order they were bound. Keeping this list in step
        // with the constructor makes a view left without a detach easy to spot.
        view2131297406.setOnClickListener(null);
        view2131297406 = null;
        view2131297417.setOnClickListener(null);
        view2131297417 = null;
        view2131297428.setOnClickListener(null);
        view2131297428 = null;
        view2131297430.setOnClickListener(null);
        view2131297430 = null;
        view2131297431.setOnClickListener(null);
        view2131297431 = null;
        view2131297432.setOnClickListener(null);
        view2131297432 = null;
        view2131297433.setOnClickListener(null);
        view2131297433 = null;
        view2131297434.setOnClickListener(null);
        view2131297434 = null;
        view2131297435.setOnClickListener(null);
        view2131297435 = null;
        view2131297407.setOnClickListener(null);
        view2131297407 = null;
        view2131296697.setOnClickListener(null);
        view2131296697 = null;
        view2131296698.setOnClickListener(null);
        view2131296698 = null;
        view2131296699.setOnClickListener(null);
        view2131296699 = null;
        view2131297408.setOnClickListener(null);
        view2131297408 = null;
        view2131297409.setOnClickListener(null);
        view2131297409 = null;
        view2131297410.setOnClickListener(null);
        view2131297410 = null;
        view2131296700.setOnClickListener(null);
        view2131296700 = null;
        view2131296701.setOnClickListener(null);
        view2131296701 = null;
        view2131296702.setOnClickListener(null);
        view2131296702 = null;
        view2131296703.setOnClickListener(null);
        view2131296703 = null;
        view2131296704.setOnClickListener(null);
        view2131296704 = null;
        view2131297411.setOnClickListener(null);
        view2131297411 = null;
        view2131297412.setOnClickListener(null);
        view2131297412 = null;
        view2131297413.setOnClickListener(null);
        view2131297413 = null;
        view2131297414.setOnClickListener(null);
        view2131297414 = null;
        view2131297415.setOnClickListener(null);
        view2131297415 = null;
        view2131296705.setOnClickListener(null);
        view2131296705 = null;
        view2131296707.setOnClickListener(null);
        view2131296707 = null;
        view2131296708.setOnClickListener(null);
        view2131296708 = null;
        view2131297416.setOnClickListener(null);
        view2131297416 = null;
        view2131297418.setOnClickListener(null);
        view2131297418 = null;
        view2131297419.setOnClickListener(null);
        view2131297419 = null;
        view2131297187.setOnClickListener(null);
        view2131297187 = null;
        view2131296709.setOnClickListener(null);
        view2131296709 = null;
        view2131296710.setOnClickListener(null);
        view2131296710 = null;
        view2131296711.setOnClickListener(null);
        view2131296711 = null;
        view2131296712.setOnClickListener(null);
        view2131296712 = null;
        view2131296713.setOnClickListener(null);
        view2131296713 = null;
        view2131296714.setOnClickListener(null);
        view2131296714 = null;
        view2131296715.setOnClickListener(null);
        view2131296715 = null;
        view2131297401.setOnClickListener(null);
        view2131297401 = null;
        view2131297402.setOnClickListener(null);
        view2131297402 = null;
        view2131297420.setOnClickListener(null);
        view2131297420 = null;
        view2131297421.setOnClickListener(null);
        view2131297421 = null;
        view2131297422.setOnClickListener(null);
        view2131297422 = null;
        view2131297423.setOnClickListener(null);
        view2131297423 = null;
        view2131297424.setOnClickListener(null);
        view2131297424 = null;
        view2131297425.setOnClickListener(null);
        view2131297425 = null;
        view2131297426.setOnClickListener(null);
        view2131297426 = null;
        view2131297427.setOnClickListener(null);
        view2131297427 = null;
        view2131297429.setOnClickListener(null);
        view2131297429 = null;

        // Cleared last, after all fields and listeners, so the check above only ever sees a fully
        // unbound state.
        this.target = null;
    }
}
