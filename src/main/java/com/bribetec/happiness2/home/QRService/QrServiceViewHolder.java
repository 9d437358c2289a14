/*
 * Caches the views of one service-order row so a RecyclerView adapter can fill and wire them
 * without searching the layout again each time the row is reused. The constructor looks up each
 * view once by id, and the getters hand the cached references out.
 */
package com.bribetec.happiness2.home.QRService;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class QrServiceViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout getLl_oldman_name() {
        return ll_oldman_name;
    }

    public LinearLayout getLl_service_name() {
        return ll_service_name;
    }

    LinearLayout ll_service_name;
    LinearLayout ll_oldman_name;

    TextView tvServiceName;
    TextView tvOldmanName;
    ImageView ivServicePic;
    /**
     * Typed as plain View, so without a cast callers get only generic View operations such as
     * visibility on it.
     */
    View llOperationArea;
    Button btCancelService;
    Button btFinishService;
    Button btHealth;

    public Button getBtHealth() {
        return btHealth;
    }


    public Button getBtCancelService() {
        return btCancelService;
    }

    public Button getBtFinishService() {
        return btFinishService;
    }

    public View getLlOperationArea() {
        return llOperationArea;
    }

    public ImageView getIvServicePic() {
        return ivServicePic;
    }

    public TextView getTvOldmanName() {
        return tvOldmanName;
    }

    public TextView getTvServiceName() {
        return tvServiceName;
    }

    /**
     * Nine ids are looked up here. Any id missing from the inflated row layout leaves its field
     * null, and the matching getter then returns null to the caller.
     */
    public QrServiceViewHolder(View itemView) {
        super(itemView);
        tvOldmanName = itemView.findViewById(R.id.tv_oldman_name);
        tvServiceName = itemView.findViewById(R.id.tv_service_name);
        ivServicePic = itemView.findViewById(R.id.iv_service_pic);
        llOperationArea = itemView.findViewById(R.id.ll_operation_area);
        btCancelService = itemView.findViewById(R.id.bt_cancel_service);
        btFinishService = itemView.findViewById(R.id.bt_finish_service);
        btHealth = itemView.findViewById(R.id.bt_health);
        ll_oldman_name = itemView.findViewById(R.id.ll_oldman_name);
        ll_service_name = itemView.findViewById(R.id.ll_service_name);
    }
}
