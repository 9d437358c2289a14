/*
 * Fills QRServiceActivity's five @BindView fields from a view tree and clears them again on
 * unbind. findRequiredViewAsType throws when an id is missing or the view has the wrong type.
 */
package com.bribetec.happiness2.home.QRService;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class QRServiceActivity_ViewBinding <T extends QRServiceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public QRServiceActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
        target.mRvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'mRvItem'", RecyclerView.class);
        target.mBtEndService = Utils.findRequiredViewAsType(source, R.id.bt_end_service, "field 'mBtEndService'", Button.class);
        target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
        target.btReselection = Utils.findRequiredViewAsType(source, R.id.bt_reselection, "field 'btReselection'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvCategory = null;
        target.mRvItem = null;
        target.mBtEndService = null;
        target.tvService = null;
        target.btReselection = null;

        // Dropping the reference lets the activity be collected once unbound.
        this.target = null;
    }
}
