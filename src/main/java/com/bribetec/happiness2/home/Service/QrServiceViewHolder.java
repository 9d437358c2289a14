/*
 * Holds one row of a service order layout. The constructor looks up the two labels, the picture,
 * the operation area and three buttons by id once, and the getters pass them to whatever binds the
 * row. The operation area is kept as a plain View, so any layout type works there.
 */
package com.bribetec.happiness2.home.Service;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetec.happiness2.R;

class QrServiceViewHolder extends RecyclerView.ViewHolder {
    TextView tvOldmanName;
    TextView tvServiceName;
    ImageView ivServicePic;
    Button btCancelService;
    Button btFinishService;

    public Button getBtHealth() {
        return btHealth;
    }

    Button btHealth;

    public Button getBtCancelService() {
        return btCancelService;
    }

    public Button getBtFinishService() {
        return btFinishService;
    }

    public View getLlOperationArea() {
        return llOperationArea;
    }

    View llOperationArea;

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
     * Every lookup runs against this row's own view, so each holder refers only into its own row;
     * an id that is not in the layout gives null.
     */
    public QrServiceViewHolder(View itemView) {
        super(itemView);
        tvOldmanName = (TextView) itemView.findViewById(R.id.tv_oldman_name);
        tvServiceName = (TextView) itemView.findViewById(R.id.tv_service_name);
        ivServicePic = (ImageView) itemView.findViewById(R.id.iv_service_pic);
        llOperationArea = itemView.findViewById(R.id.ll_operation_area);
        btCancelService = (Button) itemView.findViewById(R.id.bt_cancel_service);
        btFinishService = (Button) itemView.findViewById(R.id.bt_finish_service);
        btHealth = (Button) itemView.findViewById(R.id.bt_health);
    }
}
