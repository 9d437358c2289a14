/*
 * Shows one care history entry: its formatted time and address, plus a zoomable photo loaded from
 * AppContext.HOST joined with the entry's relative paths. The entry arrives as a serializable
 * ActiveCareHistoryInfo.DataBean inside the intent's "data" bundle.
 */
package com.bribetec.happiness2.home.ActiveCare;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.bribetec.happiness2.R;
import com.bribetec.happiness2.basic.base.AppContext;
import com.bribetec.happiness2.basic.bean.ActiveCareHistoryInfo;
import com.bribetec.happiness2.basic.utils.MathUtil;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.github.piasy.biv.view.BigImageView;

public class ActiveCareHistoryDetail extends AppCompatActivity {
    ActiveCareHistoryInfo.DataBean data;
    TextView tvTime;
    TextView tvAddress;
    BigImageView bigImageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is set up before setContentView inflates the layout that holds the
        // BigImageView.
        BigImageViewer.initialize(GlideImageLoader.with(this));
        setContentView(R.layout.bigimage);
        // The intent must carry a Bundle under "data" that holds the entry under "data", or the
        // text and image calls below fail.
        data = (ActiveCareHistoryInfo.DataBean) getIntent().getBundleExtra("data").getSerializable("data");
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTime.setText(MathUtil.TimeStamp2Date(data.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress.setText(data.getAddress());
        bigImageView = (BigImageView) findViewById(R.id.mBigImage);

        BigImageView imageView = (BigImageView) findViewById(R.id.mBigImage);

        // The first Uri is the thumbnail, shown while the second, original-size image loads.
        imageView.showImage(Uri.parse(AppContext.HOST + data.getPhotopath()),
                Uri.parse(AppContext.HOST + data.getOriginal_photopath()));

        imageView.setProgressIndicator(new ProgressPieIndicator());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
