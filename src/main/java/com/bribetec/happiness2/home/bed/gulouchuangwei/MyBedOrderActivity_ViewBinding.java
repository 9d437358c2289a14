/*
 * Binds the activity's view fields to their layout views by id and clears them again on unbind.
 * The constructor looks up twelve views in the given source view, each one required, so a missing
 * id or a view of another type fails at bind time with the field name in the message. unbind nulls
 * the same twelve fields and then its own target, so a second call throws IllegalStateException.
 */
package com.bribetec.happiness2.home.bed.gulouchuangwei;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class MyBedOrderActivity_ViewBinding<T extends MyBedOrderActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards; unbind checks it to detect a repeated call.
   */
  protected T target;

  /**
   * The fields assigned here match the activity's BindView fields one for one, and each is cast to
   * the type that field declares.
   */
  @UiThread
  public MyBedOrderActivity_ViewBinding(T target, View source) {
    this.target = target;
      target.commitTvOver = Utils.findRequiredViewAsType(source, R.id.commit_tv_over, "field 'commitTvOver'", TextView.class);
      target.commitTvOver2 = Utils.findRequiredViewAsType(source, R.id.commit_tv_over2, "field 'commitTvOver2'", TextView.class);
      target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mLlRefreshAddress = Utils.findRequiredViewAsType(source, R.id.ll_refresh_address, "field 'mLlRefreshAddress'", LinearLayout.class);
    target.mBtGetGps = Utils.findRequiredViewAsType(source, R.id.bt_get_gps, "field 'mBtGetGps'", Button.class);
    target.mTvOldmanAddress = Utils.findRequiredViewAsType(source, R.id.tv_oldman_address, "field 'mTvOldmanAddress'", TextView.class);
    target.mTvTitleChooseOldman = Utils.findRequiredViewAsType(source, R.id.tv_title_choose_oldman, "field 'mTvTitleChooseOldman'", TextView.class);
      target.tvOldmanAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_oldman_account_balance, "field 'tvOldmanAccountBalance'", TextView.class);
      target.timeTv = Utils.findRequiredViewAsType(source, R.id.my_time_tv, "field 'timeTv'", TextView.class);
      target.myBtnStartService = Utils.findRequiredViewAsType(source, R.id.my_btn_start_service, "field 'myBtnStartService'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.commitTvOver = null;
      target.commitTvOver2 = null;
      target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvAddress = null;
    target.mLlRefreshAddress = null;
    target.mBtGetGps = null;
    target.mTvOldmanAddress = null;
    target.mTvTitleChooseOldman = null;
      target.tvOldmanAccountBalance = null;
      target.timeTv = null;
      target.myBtnStartService = null;
    this.target = null;
  }

}
