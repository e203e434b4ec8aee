/*
 * ConstraintLayout whose whole drawing, children included, is clipped to a rounded rectangle. On
 * each size change createMask paints a white rounded rectangle into a bitmap the size of the view.
 * draw renders the layout into an offscreen layer and composites that mask with DST_IN, so pixels
 * outside the rounded shape become transparent. If the mask bitmap cannot be allocated, the layout
 * is drawn unclipped.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * 圆角layout
 */
public class RoundConstrainLayout extends ConstraintLayout {
    //圆角半径,单位px
    private float cornerRadius = 12;

    private Paint paint;

    private Bitmap maskBitmap;

    public RoundConstrainLayout(Context context) {
        this(context, null);
    }

    public RoundConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundConstrainLayout, 0, 0);
        // Read as a whole pixel size, with 12 px as the default when the attribute is absent.
        cornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundConstrainLayout_roundCornerRadius, 12);
        attributes.recycle();

        initPaint();
    }

    private void initPaint() {
        // A ViewGroup left with willNotDraw can be rendered through dispatchDraw only, which would
        // skip the overridden draw and its mask.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    private void createMask() {
        // Before layout the size is zero, and createBitmap throws for a zero dimension.
        // onSizeChanged calls this again once the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The old mask is recycled and nulled first, so a failed allocation leaves null and draw
        // takes the unclipped path.
        if (null != maskBitmap && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        try {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // 内存不足时不使用遮罩
        }

        if (maskBitmap == null) {
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        float short_size = cornerRadius;
        Canvas maskCanvas = new Canvas(maskBitmap);
        RectF rectF = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        maskCanvas.drawRoundRect(rectF, short_size, short_size, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createMask();
    }

    private final Paint layerPaint = new Paint();
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // All drawing goes into an offscreen layer first, so DST_IN affects only this view's
            // pixels and not what lies behind it.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);

            super.draw(canvas);
            // DST_IN keeps layer pixels only where the mask is opaque, scaled by the mask's alpha.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);

            // The xfermode is reset because this same paint draws the next mask in createMask,
            // which needs normal drawing.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        } else {
            super.draw(canvas);
        }
    }
}
