// Stand-in for BigImageViewer's Glide loader: hands on to Glide 3, the thumbnail first, then the
// full image.
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    public void loadImage(Uri thumbnail, Uri uri, ImageView target) {
        Glide.with(context).load(uri).thumbnail(Glide.with(context).load(thumbnail)).into(target);
    }
}
