/*
 * ButterKnife-style binder for BedAccountActivity: the constructor finds each of the six annotated
 * views by id in the source view, casts it and stores it on the target. unbind nulls those fields
 * again. ButterKnife.bind in onCreate creates it after setContentView, and each required lookup
 * fails if its view is absent.
 */
package com.bribetec.happiness2.home.bed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class BedAccountActivity_ViewBinding<T extends BedAccountActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BedAccountActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvServiceTimeLong = Utils.findRequiredViewAsType(source, R.id.tv_service_time_long, "field 'mTvServiceTimeLong'", TextView.class);
        target.mTvServiceUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_service_update_time, "field 'mTvServiceUpdateTime'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'mRvRecord'", RecyclerView.class);
        target.mBtCloseAccount = Utils.findRequiredViewAsType(source, R.id.bt_close_account, "field 'mBtCloseAccount'", Button.class);
        target.mTvSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'mTvSelectDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call lands here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvServiceTimeLong = null;
        target.mTvServiceUpdateTime = null;
        target.mTvName = null;
        target.mRvRecord = null;
        target.mBtCloseAccount = null;
        target.mTvSelectDate = null;

        // Dropping the reference marks the binding as cleared and lets the activity be collected.
        this.target = null;
    }
}
