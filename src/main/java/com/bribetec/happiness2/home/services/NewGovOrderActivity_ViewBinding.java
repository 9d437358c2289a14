/*
 * Connects NewGovOrderActivity's view fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each view by resource id under the given source view,
 * checks its class and stores it straight into the activity. unbind() sets all of those fields
 * back to null and then drops the target, so a binding can be cleared once. It must be built
 * before the activity touches any of these views.
 */
package com.bribetec.happiness2.home.services;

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
 * Binds the fourteen view fields of NewGovOrderActivity from the given root view, and unbind()
 * reverses it. The activity's fields must stay non-private so this class can assign them.
 */
public class NewGovOrderActivity_ViewBinding<T extends NewGovOrderActivity> implements Unbinder {
  /**
   * Held only so unbind() can reach the activity; it becomes null after unbinding, which is how a
   * second unbind() is caught.
   */
  protected T target;

  @UiThread
  public NewGovOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, stops binding with an
    // exception whose message names the field given here, so the layout and the field types must
    // stay in step.
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mLlRefreshAddress = Utils.findRequiredViewAsType(source, R.id.ll_refresh_address, "field 'mLlRefreshAddress'", LinearLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvOldmanAddress = Utils.findRequiredViewAsType(source, R.id.tv_oldman_address, "field 'mTvOldmanAddress'", TextView.class);
    target.mLlChooseOldman = Utils.findRequiredViewAsType(source, R.id.ll_choose_oldman, "field 'mLlChooseOldman'", LinearLayout.class);
    target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
    // The field name and the id differ here: mRecyclerView is bound to rv_item, while rv_category
    // goes to mRvCategory above.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlChooseService = Utils.findRequiredViewAsType(source, R.id.ll_choose_service, "field 'mLlChooseService'", LinearLayout.class);
    target.mTvTitleChooseOldman = Utils.findRequiredViewAsType(source, R.id.tv_title_choose_oldman, "field 'mTvTitleChooseOldman'", TextView.class);
    target.mBtServiceNumber = Utils.findRequiredViewAsType(source, R.id.bt_service_number, "field 'mBtServiceNumber'", Button.class);
    target.mBtStartService = Utils.findRequiredViewAsType(source, R.id.bt_start_service, "field 'mBtStartService'", Button.class);
    target.mIvPlusOne = Utils.findRequiredViewAsType(source, R.id.iv_plus_one, "field 'mIvPlusOne'", ImageView.class);
    target.mLlStartServices = Utils.findRequiredViewAsType(source, R.id.ll_start_services, "field 'mLlStartServices'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvAddress = null;
    target.mLlRefreshAddress = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvOldmanAddress = null;
    target.mLlChooseOldman = null;
    target.mRvCategory = null;
    target.mRecyclerView = null;
    target.mLlChooseService = null;
    target.mTvTitleChooseOldman = null;
    target.mBtServiceNumber = null;
    target.mBtStartService = null;
    target.mIvPlusOne = null;
    target.mLlStartServices = null;

    // Clearing the target last marks this binding as spent.
    this.target = null;
  }
}
