/*
 * Binds NewProductActivity's seven view fields from a root view and routes clicks on the date row
 * and the add button to the activity's onClick. The two clickable views are also kept here so
 * unbind() can remove their listeners after nulling the activity's fields. Calling unbind() twice
 * throws, because target is cleared last.
 */
package com.bribetec.happiness2.home.shopping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetec.happiness2.R;

public class NewProductActivity_ViewBinding<T extends NewProductActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only to detach the listener in unbind(), since the activity's own field is nulled first.
   */
  private View btGettimeView;

  private View btNewProductView;

  @UiThread
  public NewProductActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for both clickable views: each is found, cast to its field type,
    // remembered here and given a listener.
    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.etProductName = Utils.findRequiredViewAsType(source, R.id.et_product_name, "field 'etProductName'", EditText.class);
    target.etProductPrice = Utils.findRequiredViewAsType(source, R.id.et_product_price, "field 'etProductPrice'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The lookup description also names onClick, so an error for a missing view shows that the
    // click handler depends on it.
    view = Utils.findRequiredView(source, R.id.bt_gettime, "field 'btGettime' and method 'onClick'");
    target.btGettime = Utils.castView(view, R.id.bt_gettime, "field 'btGettime'", LinearLayout.class);
    btGettimeView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables, so a fast double tap
    // does not open two pickers or two confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_new_product, "field 'btNewProduct' and method 'onClick'");
    target.btNewProduct = Utils.castView(view, R.id.bt_new_product, "field 'btNewProduct'", Button.class);
    btNewProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;
    target.etProductName = null;
    target.etProductPrice = null;
    target.tvTime = null;
    target.btGettime = null;
    target.btNewProduct = null;

    // Removing the listeners drops their hold on the activity through target.
    btGettimeView.setOnClickListener(null);
    btGettimeView = null;
    btNewProductView.setOnClickListener(null);
    btNewProductView = null;

    this.target = null;
  }
}
