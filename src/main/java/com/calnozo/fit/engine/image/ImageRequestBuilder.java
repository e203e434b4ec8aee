/*
 * Glide request builder whose chained calls keep returning ImageRequestBuilder instead of the base
 * RequestBuilder, so callers can reach applyBitmapTransform anywhere in a chain. Each override
 * only narrows the return type by casting the parent's result, and each cast assumes the parent
 * hands back an instance of this class. ImageRequestManager.as creates these builders, and
 * applyBitmapTransform keeps the builder's requestOptions typed as ImageOptions.
 */
package com.calnozo.fit.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders are created through ImageRequestManager.as rather than directly
     * by callers.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * When getMutableOptions() already holds ImageOptions, the transform is applied to them
     * directly. Otherwise requestOptions is first copied into a new ImageOptions so the transform
     * can be added.
     */
    public ImageRequestBuilder<TranscodeType> applyBitmapTransform(
            Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof ImageOptions) {
            requestOptions = ((ImageOptions) getMutableOptions()).transform(transformation);
        } else {
            // apply runs before transform, so settings already on the builder such as placeholders
            // or sizes carry over into the new ImageOptions instead of being lost.
            requestOptions = new ImageOptions().apply(this.requestOptions).transform(transformation);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object object) {
        return (ImageRequestBuilder<TranscodeType>) super.load(object);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Returns the parent's clone typed as this class, so a copied request can go on using the
     * narrowed fluent methods.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
