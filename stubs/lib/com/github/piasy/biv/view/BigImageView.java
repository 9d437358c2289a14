// Stand-in for BigImageViewer's view: an ImageView that shows the image at a Uri through the
// loader given to BigImageViewer.initialize, its thumbnail first. Usable in layouts.
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;

public class BigImageView extends ImageView {
    private ProgressPieIndicator progressIndicator;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setProgressIndicator(ProgressPieIndicator indicator) {
        progressIndicator = indicator;
    }

    public void showImage(Uri thumbnail, Uri uri) {
        BigImageViewer.imageLoader().loadImage(thumbnail, uri, this);
    }
}
