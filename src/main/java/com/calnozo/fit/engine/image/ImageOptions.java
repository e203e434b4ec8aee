/*
 * Narrows the return type of two chained Glide option calls to ImageOptions by casting what
 * RequestOptions returns. Callers can then keep chaining while holding this type.
 */
package com.calnozo.fit.engine.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning this subclass, for ImageRequestBuilder and
 * ImageRequestManager.
 */
public class ImageOptions extends RequestOptions {

    @Override
    public ImageOptions apply(RequestOptions other) {
        return (ImageOptions) super.apply(other);
    }

    @Override
    public ImageOptions transform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }
}
