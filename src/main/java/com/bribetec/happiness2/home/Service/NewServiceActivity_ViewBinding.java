/*
 * Binds NewServiceActivity's annotated view fields to views found in the given layout root, then
 * clears them again. The constructor looks up each id and assigns it to the matching field.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type, so binding fails
 * at once instead of leaving a null field. unbind nulls every field and the stored target, so a
 * second call throws.
 */
package com.bribetec.happiness2.home.Service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * The type parameter lets the binding accept NewServiceActivity or any subclass of it.
 */
public class NewServiceActivity_ViewBinding<T extends NewServiceActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
     */
    protected T target;

    @UiThread
    public NewServiceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used only in the error message when the view is missing or has
        // another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.qr_item, "field 'mRecyclerView'", RecyclerView.class);
        target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'mRvCategory'", RecyclerView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mLlChooseOldman = Utils.findRequiredViewAsType(source, R.id.ll_choose_oldman, "field 'mLlChooseOldman'", LinearLayout.class);
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        target.mLlRefreshAddress = Utils.findRequiredViewAsType(source, R.id.ll_refresh_address, "field 'mLlRefreshAddress'", LinearLayout.class);
        target.mBtGetGps = Utils.findRequiredViewAsType(source, R.id.bt_get_gps, "field 'mBtGetGps'", Button.class);
        target.mTvOldmanAddress = Utils.findRequiredViewAsType(source, R.id.tv_oldman_address, "field 'mTvOldmanAddress'", TextView.class);
        target.mLlChooseService = Utils.findRequiredViewAsType(source, R.id.ll_choose_service, "field 'mLlChooseService'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind is refused, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mRvCategory = null;
        target.mIvAvatar = null;
        target.mTvName = null;
        target.mLlChooseOldman = null;
        target.mTvAddress = null;
        target.mLlRefreshAddress = null;
        target.mBtGetGps = null;
        target.mTvOldmanAddress = null;
        target.mLlChooseService = null;

        // Dropping the reference also releases the activity from this binding object.
        this.target = null;
    }
}
