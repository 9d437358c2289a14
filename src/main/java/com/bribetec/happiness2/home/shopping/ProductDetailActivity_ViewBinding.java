/*
 * Connects ProductDetailActivity's @BindView fields and its onClick handler to views in a given
 * source view. The constructor looks up every view, fails on any that is absent, and attaches
 * click listeners to the two buttons. unbind reverses all of this exactly once.
 */
package com.bribetec.happiness2.home.shopping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

/**
 * The activity is held in target until unbind clears it, which is also how a second unbind is
 * detected.
 */
public class ProductDetailActivity_ViewBinding<T extends ProductDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the listener it attached.
   */
  private View cancelProductClickView;

  private View overProductClickView;

  /**
   * Each lookup throws if the id is absent from source or the view has the wrong type, so a layout
   * change that drops one of these ids breaks activity creation.
   */
  @UiThread
  public ProductDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvOldmanName = Utils.findRequiredViewAsType(source, R.id.tv_oldman_name, "field 'mTvOldmanName'", TextView.class);
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mTvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'mTvProductPrice'", TextView.class);
    target.mTvProductTime = Utils.findRequiredViewAsType(source, R.id.tv_product_time, "field 'mTvProductTime'", TextView.class);
    target.mTvProductFinishtime = Utils.findRequiredViewAsType(source, R.id.tv_product_finishtime, "field 'mTvProductFinishtime'", TextView.class);
    target.mTvProductCanceltime = Utils.findRequiredViewAsType(source, R.id.tv_product_canceltime, "field 'mTvProductCanceltime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_cancelProduct, "field 'mBtCancelProduct' and method 'onClick'");
    target.mBtCancelProduct = Utils.castView(view, R.id.bt_cancelProduct, "field 'mBtCancelProduct'", Button.class);
    cancelProductClickView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens one dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_overProduct, "field 'mBtOverProduct' and method 'onClick'");
    target.mBtOverProduct = Utils.castView(view, R.id.bt_overProduct, "field 'mBtOverProduct'", Button.class);
    overProductClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.btGettime = Utils.findRequiredViewAsType(source, R.id.bt_gettime, "field 'btGettime'", LinearLayout.class);
    target.llButtonProduct = Utils.findRequiredViewAsType(source, R.id.ll_button_product, "field 'llButtonProduct'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCardnumber = Utils.findRequiredViewAsType(source, R.id.tv_cardnumber, "field 'tvCardnumber'", TextView.class);
    target.flCard = Utils.findRequiredViewAsType(source, R.id.fl_card, "field 'flCard'", FrameLayout.class);
  }

  /**
   * Clears every bound field and detaches both click listeners so the views no longer reach the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws an IllegalStateException instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mTvOldmanName = null;
    target.mTvProductName = null;
    target.mTvProductPrice = null;
    target.mTvProductTime = null;
    target.mTvProductFinishtime = null;
    target.mTvProductCanceltime = null;
    target.mBtCancelProduct = null;
    target.mBtOverProduct = null;
    target.ivStatus = null;
    target.btGettime = null;
    target.llButtonProduct = null;
    target.tvName = null;
    target.tvCardnumber = null;
    target.flCard = null;

    // The listeners are removed before the saved view references are dropped, because those
    // references are the only way to reach the views here.
    cancelProductClickView.setOnClickListener(null);
    cancelProductClickView = null;
    overProductClickView.setOnClickListener(null);
    overProductClickView = null;

    this.target = null;
  }
}
