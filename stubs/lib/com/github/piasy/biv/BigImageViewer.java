// Stand-in for BigImageViewer's entry point: keeps the image loader that BigImageView shows
// images with.
package com.github.piasy.biv;

import com.github.piasy.biv.loader.glide.GlideImageLoader;

public final class BigImageViewer {
    private static GlideImageLoader imageLoader;

    private BigImageViewer() {
    }

    public static void initialize(GlideImageLoader loader) {
        imageLoader = loader;
    }

    public static GlideImageLoader imageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("You must initialize BigImageViewer before use it!");
        }
        return imageLoader;
    }
}
