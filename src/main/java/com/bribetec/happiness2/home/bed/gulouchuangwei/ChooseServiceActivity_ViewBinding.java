/*
 * On construction, finds the required btn_reselect view under source as a Button and sets it on
 * target's btnReselect; unbind clears that field and drops target.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.Button;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class ChooseServiceActivity_ViewBinding<T extends ChooseServiceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ChooseServiceActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnReselect = Utils.findRequiredViewAsType(source, R.id.btn_reselect, "field 'btnReselect'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnReselect = null;

        this.target = null;
    }
}
