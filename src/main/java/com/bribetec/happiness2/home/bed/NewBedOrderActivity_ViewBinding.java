/*
 * Connects a NewBedOrderActivity to the views of its inflated layout. The constructor looks up
 * sixteen views by id, among them two RecyclerViews, several text labels, tappable LinearLayout
 * rows, a location button and two balance-with-recharge pairs, and stores each in an activity
 * field. unbind nulls every one of those fields together with the stored target. A binding is used
 * once: construct it, then unbind a single time.
 */
package com.bribetec.happiness2.home.bed;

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

public class NewBedOrderActivity_ViewBinding<T extends NewBedOrderActivity> implements Unbinder {
  /**
   * Held so that unbind knows which activity to clear. It is set to null once unbind has run.
   */
  protected T target;

  @UiThread
  public NewBedOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call finds the id inside source and casts the view to the stated class. It throws with
    // the quoted field name if the view is absent or of another type, so the layout has to provide
    // all sixteen ids.
    target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'mRvCategory'", RecyclerView.class);
    // The field named mRecyclerView is bound to the rv_item view, not to an id that matches its
    // name.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mLlChooseOldman = Utils.findRequiredViewAsType(source, R.id.ll_choose_oldman, "field 'mLlChooseOldman'", LinearLayout.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mLlRefreshAddress = Utils.findRequiredViewAsType(source, R.id.ll_refresh_address, "field 'mLlRefreshAddress'", LinearLayout.class);
    target.mBtGetGps = Utils.findRequiredViewAsType(source, R.id.bt_get_gps, "field 'mBtGetGps'", Button.class);
    target.mTvOldmanAddress = Utils.findRequiredViewAsType(source, R.id.tv_oldman_address, "field 'mTvOldmanAddress'", TextView.class);
    target.mLlChooseService = Utils.findRequiredViewAsType(source, R.id.ll_choose_service, "field 'mLlChooseService'", LinearLayout.class);
    target.mTvTitleChooseOldman = Utils.findRequiredViewAsType(source, R.id.tv_title_choose_oldman, "field 'mTvTitleChooseOldman'", TextView.class);
    // These four lookups cover the balance labels and recharge buttons for two accounts, plus the
    // llRecharge row that holds them.
    target.tvOldmanAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_oldman_account_balance, "field 'tvOldmanAccountBalance'", TextView.class);
    target.btOldmanAccountRecharge = Utils.findRequiredViewAsType(source, R.id.bt_oldman_account_recharge, "field 'btOldmanAccountRecharge'", Button.class);
    target.tvServiceAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_service_account_balance, "field 'tvServiceAccountBalance'", TextView.class);
    target.btServiceAccountRecharge = Utils.findRequiredViewAsType(source, R.id.bt_service_account_recharge, "field 'btServiceAccountRecharge'", Button.class);
    target.llRecharge = Utils.findRequiredViewAsType(source, R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise pass silently over fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvCategory = null;
    target.mRecyclerView = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mLlChooseOldman = null;
    target.mTvAddress = null;
    target.mLlRefreshAddress = null;
    target.mBtGetGps = null;
    target.mTvOldmanAddress = null;
    target.mLlChooseService = null;
    target.mTvTitleChooseOldman = null;
    target.tvOldmanAccountBalance = null;
    target.btOldmanAccountRecharge = null;
    target.tvServiceAccountBalance = null;
    target.btServiceAccountRecharge = null;
    target.llRecharge = null;

    // Dropping the target reference last is what makes the check above trip on any later call.
    this.target = null;
  }
}
