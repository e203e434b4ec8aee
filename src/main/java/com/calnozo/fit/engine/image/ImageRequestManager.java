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

/**
 * Request manager that hands out ImageRequestBuilder and keeps stored options as ImageOptions.
 */
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder made through as() is an ImageRequestBuilder. The casts in the overrides below
     * depend on super routing through here.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(a,
                this,
                resourceClass,
                b);
    }

    @Override
    public ImageRequestBuilder<Bitmap> f() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public ImageRequestBuilder<com.bumptech.glide.load.resource.d.c> g() {
        return (ImageRequestBuilder<com.bumptech.glide.load.resource.d.c>) super.g();
    }

    @Override
    public ImageRequestBuilder<Drawable> h() {
        return (ImageRequestBuilder<Drawable>) super.h();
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
     * A plain RequestOptions is wrapped in a new ImageOptions first, so the options handed to
     * super are always ImageOptions.
     */
    @Override
    protected void a(RequestOptions options) {
        if (options instanceof ImageOptions) {
            super.a(options);
        } else {
            super.a(new ImageOptions().apply(options));
        }
    }
}
