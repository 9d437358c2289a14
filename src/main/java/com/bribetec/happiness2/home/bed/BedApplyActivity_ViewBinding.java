/*
 * Finds rv_bed_apply under the source view and stores it in the target's mRvBedApply; unbind
 * clears that field and drops the target. A second unbind throws.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BedApplyActivity_ViewBinding<T extends BedApplyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BedApplyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a RecyclerView. The field text is used in that
        // error message.
        target.mRvBedApply = Utils.findRequiredViewAsType(source, R.id.rv_bed_apply, "field 'mRvBedApply'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of the first unbind, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvBedApply = null;

        this.target = null;
    }
}
