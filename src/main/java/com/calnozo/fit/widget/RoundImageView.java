/*
 * Image view clipped to rounded corners, to a shape with fully round short sides, or to rounding
 * on one side only. createMask runs on every size change and paints the chosen shape into a bitmap
 * the size of the view. With shapeType 1 to 4, the two corners on one side are rounded with
 * cornerRadius. shapeType 0, or any other value, rounds all four corners, using half the shorter
 * side instead when circle is set. draw renders the image into an offscreen layer and applies the
 * mask with DST_IN, and draws the image unclipped when the mask could not be allocated.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RoundImageView extends AppCompatImageView {
    private static final int SHAPE_TYPE_ALL = 0;
    private static final int SHAPE_TYPE_TOP = 1;
    private static final int SHAPE_TYPE_BOTTOM = 2;
    private static final int SHAPE_TYPE_LEFT = 3;
    private static final int SHAPE_TYPE_RIGHT = 4;

    //圆角半径,单位px
    private float cornerRadius = 12;
    private boolean circle;

    private Paint paint;

    private Bitmap maskBitmap;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * 0 rounds all corners, 1 the top, 2 the bottom, 3 the left and 4 the right; read from the
     * shapeType attribute.
     */
    private int shapeType;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
        cornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundImageView_roundCornerRadius, 12);
        circle = attributes.getBoolean(R.styleable.RoundImageView_circle, false);
        shapeType = attributes.getInt(R.styleable.RoundImageView_shapeType, SHAPE_TYPE_ALL);
        attributes.recycle();

        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    private void createMask() {
        // A zero size would make createBitmap throw; the next onSizeChanged retries once the view
        // is laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (null != maskBitmap && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        try {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // After a failed allocation the mask stays null, because the old one was nulled above,
            // so draw skips clipping.
            ThrowableExtension.printStackTrace(e);
        }

        if (maskBitmap == null) {
            return;
        }

        float radius = cornerRadius;
        // A 200×120 view gives a radius of 60, so the short sides become semicircles and a square
        // becomes a circle. Only the default branch uses this radius; the one-sided shapes use
        // cornerRadius.
        if (circle) {
            //抛弃其他圆角，使用真正的圆弧
            radius = Math.min(maskBitmap.getWidth() >> 1, maskBitmap.getHeight() >> 1);
        }
        Canvas maskCanvas = new Canvas(maskBitmap);
        float r  = cornerRadius;
        switch (shapeType){
            case SHAPE_TYPE_TOP://上面两个圆角
                // RoundRectShape takes x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so the first four values round both top corners.
                float[] outerRadii = new float[] { r, r, r, r, 0, 0, 0, 0 };
                drawRoundRectShape(maskCanvas, outerRadii);
                break;
            case SHAPE_TYPE_BOTTOM://下面两个圆角
                outerRadii = new float[] { 0, 0, 0, 0, r, r, r, r };
                drawRoundRectShape(maskCanvas, outerRadii);
                break;
            case SHAPE_TYPE_LEFT://左边两个圆角
                // The first and last pairs are top-left and bottom-left.
                outerRadii = new float[] { r, r, 0, 0, 0, 0, r, r };
                drawRoundRectShape(maskCanvas, outerRadii);
                break;
            case SHAPE_TYPE_RIGHT://右边
                outerRadii = new float[] { 0, 0, r, r, r, r, 0, 0 };
                drawRoundRectShape(maskCanvas, outerRadii);
                break;
            default:
                RectF rectF = new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                maskCanvas.drawRoundRect(rectF, radius, radius, paint);
                break;
        }
    }

    //设置圆角
    private void drawRoundRectShape(Canvas canvas, float[] outerRadii) {
        // DST_IN uses only the mask's alpha, so the colour of the drawable's own paint does not
        // affect the clipping. The bounds cover the whole view.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Rect rect = new Rect();
        rect.set(0,0,getWidth(),getHeight());
        shapeDrawable.setBounds(rect);
        shapeDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createMask();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // The layer is opened with the paint while its xfermode is null, so the finished layer
            // composites back onto the canvas normally.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

            super.draw(canvas);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);

            // The xfermode is reset because the default branch of createMask draws the next mask
            // with this same paint.
            paint.setXfermode(null);
            canvas.restore();
            canvas.restoreToCount(sc);
        } else {
            super.draw(canvas);
        }
    }
}
