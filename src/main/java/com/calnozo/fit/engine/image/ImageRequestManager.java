/*
 * Glide request manager that makes every typed request an ImageRequestBuilder and keeps its
 * default options as ImageOptions. Glide's asBitmap, asGif, asDrawable and load build their
 * requests through as(), so overriding as() is what lets the casts in those methods succeed.
 * setRequestOptions converts plain options on the way in, so builders made here start from
 * ImageOptions.
 */
package com.calnozo.fit.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The single place that builds ImageRequestBuilder instances; the narrowed asX and load
     * overrides all depend on it.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide,
                this,
                resourceClass,
                context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    /**
     * Keeps the stored default options of type ImageOptions. A plain RequestOptions is copied into
     * a fresh ImageOptions with apply, so none of its settings are dropped.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof ImageOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageOptions().apply(options));
        }
    }
}
