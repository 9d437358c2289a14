/*
 * Connects JieDanActivity's view fields to the views in its inflated layout using ButterKnife. The
 * constructor looks up each view by its id in source, checks it against the expected class and
 * assigns it to the matching field on target. unbind later sets every one of those fields back to
 * null and drops the target. The two lists must stay in step: a field added to the constructor but
 * not to unbind keeps its view referenced after unbinding.
 */
package com.bribetec.happiness2.home.peikanbing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.views.SlideRightViewDragHelper;

public class JieDanActivity_ViewBinding<T extends JieDanActivity> implements Unbinder {
  /**
   * The bound activity, set by the constructor and cleared by unbind, which treats null here as a
   * sign of a second call.
   */
  protected T target;

  /**
   * Must run on the UI thread after the activity's layout is in place, since every lookup reads
   * the view tree under source.
   */
  @UiThread
  public JieDanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException, quoting the field description
    // string, when the id is missing from source or the view is not of the given class. Every view
    // listed here must therefore exist in the layout with that type.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.swipeRight = Utils.findRequiredViewAsType(source, R.id.swipe_right, "field 'swipeRight'", SlideRightViewDragHelper.class);
    target.llFinish = Utils.findRequiredViewAsType(source, R.id.ll_finish, "field 'llFinish'", FrameLayout.class);
    // Views are bound in the order written, so a failed lookup partway through leaves the earlier
    // fields set and the later ones null.
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMap'", MapView.class);
    target.mBtBack = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'mBtBack'", Button.class);
    target.mTvOldmanName = Utils.findRequiredViewAsType(source, R.id.tv_oldman_name, "field 'mTvOldmanName'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvOldmanAddress = Utils.findRequiredViewAsType(source, R.id.tv_oldman_address, "field 'mTvOldmanAddress'", TextView.class);
    target.mIbGotoOldman = Utils.findRequiredViewAsType(source, R.id.ib_goto_oldman, "field 'mIbGotoOldman'", ImageButton.class);
    target.mLlOldmanLocation = Utils.findRequiredViewAsType(source, R.id.ll_oldman_location, "field 'mLlOldmanLocation'", LinearLayout.class);
    target.mTvHospitalAddress = Utils.findRequiredViewAsType(source, R.id.tv_hospital_address, "field 'mTvHospitalAddress'", TextView.class);
    target.mIvGotoHospital = Utils.findRequiredViewAsType(source, R.id.iv_goto_hospital, "field 'mIvGotoHospital'", ImageButton.class);
    target.mLlHospitalLocation = Utils.findRequiredViewAsType(source, R.id.ll_hospital_location, "field 'mLlHospitalLocation'", LinearLayout.class);
    // Types come from the class argument, not the field names: fl_phone must be a LinearLayout and
    // iv_goto_hospital an ImageButton.
    target.mFlPhone = Utils.findRequiredViewAsType(source, R.id.fl_phone, "field 'mFlPhone'", LinearLayout.class);
    target.mTvCurrentTask = Utils.findRequiredViewAsType(source, R.id.tv_current_task, "field 'mTvCurrentTask'", TextView.class);
    target.mTvCurrentTaskBg = Utils.findRequiredViewAsType(source, R.id.tv_current_task_bg, "field 'mTvCurrentTaskBg'", TextView.class);
    target.mIvCall = Utils.findRequiredViewAsType(source, R.id.iv_call, "field 'mIvCall'", ImageView.class);
    target.mBtZhuandan = Utils.findRequiredViewAsType(source, R.id.bt_zhuandan, "field 'mBtZhuandan'", Button.class);
    target.mTvOldmanDistance = Utils.findRequiredViewAsType(source, R.id.tv_oldman_distance, "field 'mTvOldmanDistance'", TextView.class);
    target.mTvHospitalDistance = Utils.findRequiredViewAsType(source, R.id.tv_hospital_distance, "field 'mTvHospitalDistance'", TextView.class);
    target.mTvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'mTvCost'", TextView.class);
    target.mTvEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_evaluate, "field 'mTvEvaluate'", TextView.class);
    target.mLlEvaluate = Utils.findRequiredViewAsType(source, R.id.ll_evaluate, "field 'mLlEvaluate'", LinearLayout.class);
    target.mBtEvaluate = Utils.findRequiredViewAsType(source, R.id.bt_evaluate, "field 'mBtEvaluate'", Button.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvOrderAddTime = Utils.findRequiredViewAsType(source, R.id.tv_order_add_time, "field 'mTvOrderAddTime'", TextView.class);
    target.mLlHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'mLlHelp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views, so they no longer hold the
    // old view tree through the activity.
    target.tvPhone = null;
    target.swipeRight = null;
    target.llFinish = null;
    target.mMap = null;
    target.mBtBack = null;
    target.mTvOldmanName = null;
    target.mTvStatus = null;
    target.mTvOldmanAddress = null;
    target.mIbGotoOldman = null;
    target.mLlOldmanLocation = null;
    target.mTvHospitalAddress = null;
    target.mIvGotoHospital = null;
    target.mLlHospitalLocation = null;
    target.mFlPhone = null;
    target.mTvCurrentTask = null;
    target.mTvCurrentTaskBg = null;
    target.mIvCall = null;
    target.mBtZhuandan = null;
    target.mTvOldmanDistance = null;
    target.mTvHospitalDistance = null;
    target.mTvCost = null;
    target.mTvEvaluate = null;
    target.mLlEvaluate = null;
    target.mBtEvaluate = null;
    target.mTvPrice = null;
    target.mTvOrderNumber = null;
    target.mTvOrderAddTime = null;
    target.mLlHelp = null;

    // Clearing target last makes any later unbind call hit the check above.
    this.target = null;
  }
}
