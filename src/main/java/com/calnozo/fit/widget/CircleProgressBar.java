/*
 * Draws a ProgressBar as a circle in one of three styles: a filled pie wedge over a full disc, a
 * stroked arc over a full ring, or a ring of radial tick lines coloured up to the progress
 * fraction. The constructor first clears ProgressBar's own indeterminate drawing state by
 * reflection, then reads the XML attributes and configures four paints. onSizeChanged derives the
 * centre, radius and arc rectangle and builds the gradient shader from them. onDraw paints an
 * optional centre disc, then the progress shape, then the caller-set text, in that order. Setters
 * update fields and paints and request a redraw.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.calnozo.fit.SportApp;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.utils.LogUtils2;

import java.lang.reflect.Field;

public class CircleProgressBar extends ProgressBar{
    private float centerX;
    private float centerY;
    private float radius;

    private float lineWidth;
    /**
     * The number of tick lines in the default lines style; 45 unless the XML sets it.
     */
    private int lineCount;

    private float textSize;
    private int textColor;
    private String progressText;
    private String progressTextFormatPattern;
    private float strokeWidth;
    private int startColor;
    private int endColor;
    private int progressBackgroundColor;
    /**
     * 1 selects the solid pie, 2 the stroked arc, and any other value the tick lines. The value 1
     * also switches both progress paints to fill.
     */
    private int style;
    /**
     * 0 gives a vertical linear gradient, 1 a radial one and 2 a sweep one. Other values give no
     * shader, and none is built when the start and end colours match.
     */
    private int shader;
    private Paint.Cap cap;	// 设置画笔样式
    private boolean showText;
    private int backgroundColor;
    /**
     * The square bounding box of the ring, inset by half the stroke width so that a stroke centred
     * on it stays inside the view.
     */
    private final RectF arcRect = new RectF();
    private final Rect textBounds = new Rect();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean textBold = false;


    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so it overrides any indeterminate state the ProgressBar constructor set
        // up. initPaints comes last because it needs the attribute values.
        initReflection();
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Reads the attributes specified in the Xml markup.
     *
     * @param context to access resources.
     * @param attrs   specified in the Xml markup.
     */
    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        backgroundColor = array.getColor(R.styleable.CircleProgressBar_backgroundColor, Color.TRANSPARENT);
        showText = array.getBoolean(R.styleable.CircleProgressBar_showProgressText, true);
        lineCount = array.getInt(R.styleable.CircleProgressBar_lineCount, 45);
		progressTextFormatPattern = array.hasValue(R.styleable.CircleProgressBar_progressTextFormatPattern) ? array.getString(R.styleable.CircleProgressBar_progressTextFormatPattern) : "%d\"";
        style = array.getInt(R.styleable.CircleProgressBar_progressStyle, 2);
        shader = array.getInt(R.styleable.CircleProgressBar_progressShader, 0);
        // The attribute is used as an index into Paint.Cap's declared order (BUTT, ROUND, SQUARE),
        // so only 0 to 2 are usable.
        cap = array.hasValue(R.styleable.CircleProgressBar_progressStrokeCap) ? Paint.Cap.values()[array.getInt(R.styleable.CircleProgressBar_progressStrokeCap, 0)] : Paint.Cap.BUTT;
        // The dimension defaults are converted with the application instance's display density,
        // not with the passed context.
        lineWidth = array.getDimensionPixelSize(R.styleable.CircleProgressBar_lineWidth, UnitConverter.dpToPx(SportApp.getInstance(), 4));
        textSize = array.getDimensionPixelSize(R.styleable.CircleProgressBar_textSize, UnitConverter.dpToPx(SportApp.getInstance(), 11));
        strokeWidth = array.getDimensionPixelSize(R.styleable.CircleProgressBar_progressStrokeWidth, UnitConverter.dpToPx(SportApp.getInstance(), 1));
        startColor = array.getColor(R.styleable.CircleProgressBar_startColor, Color.parseColor("#fff2a670"));
        endColor = array.getColor(R.styleable.CircleProgressBar_endColor, Color.parseColor("#fff2a670"));
        textColor = array.getColor(R.styleable.CircleProgressBar_textColor, Color.parseColor("#fff2a670"));
        progressBackgroundColor = array.getColor(R.styleable.CircleProgressBar_progressBackgroundColor, Color.parseColor("#ffe3e3e5"));
        array.recycle();
    }

    /**
     * Initialize the paints.
     */
    private void initPaints() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        progressPaint.setStyle(style == 1?Paint.Style.FILL:Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(startColor);
        progressPaint.setStrokeCap(cap);

        backgroundPaint.setStyle(style == 1?Paint.Style.FILL:Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStrokeCap(cap);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(backgroundColor);
    }

    /**
     * Updates the shader which is used as the gradient for the filling.
     */
    private void updateShader() {
        Shader mShader = null;
        if (startColor != endColor) {
            switch (shader) {
                case 0:
                    //垂直渐变
                    mShader = new LinearGradient(arcRect.left, arcRect.top, arcRect.left,
                            arcRect.bottom, startColor, endColor, Shader.TileMode.CLAMP);
                    break;
                case 1:
                    //辐射渐变
                    mShader = new RadialGradient(centerX, centerY, radius,
                            startColor, endColor, Shader.TileMode.CLAMP);
                    break;
                case 2:
                    //扫描渐变
                    float arc = (float) (strokeWidth / Math.PI * 2 / radius);
                    float arcDegress = (float) Math.toDegrees(arc);
                    // A sweep gradient starts at three o'clock, so rotating by -90 moves its start
                    // to twelve o'clock, where the arcs begin. Unless the shape is a butt-capped
                    // arc, the gradient is also turned back by that extra angle, giving -93.6° in
                    // the example above.
                    float offset = -90 - ( (cap == Paint.Cap.BUTT && style == 2) ? 0 : arcDegress);
                    // Positions 0 and 1 spread the two colours over a full turn, so a partial arc
                    // shows only the part of the gradient up to its sweep.
                    mShader = new SweepGradient(centerX,centerY, new int[]{startColor, endColor}, new float[]{0, 1});
                    Matrix matrix = new Matrix();
                    matrix.postRotate(offset, centerX, centerY);
                    mShader.setLocalMatrix(matrix);
                    break;
            }
            progressPaint.setShader(mShader);
        } else {
            // Equal colours drop the shader and paint a plain colour.
            progressPaint.setShader(null);
            progressPaint.setColor(startColor);
        }
    }

    /**
     * Clears ProgressBar's indeterminate state and current drawable so that only onDraw paints the view.
     */
    private void initReflection() {
        // The field names are looked up on ProgressBar's private implementation. If one is absent,
        // the trace is printed and any fields already set stay changed.
        try {
            Field mOnlyIndeterminate = ProgressBar.class.getDeclaredField("mOnlyIndeterminate");
            mOnlyIndeterminate.setAccessible(true);
            mOnlyIndeterminate.set(this, false);
            Field mIndeterminate = ProgressBar.class.getDeclaredField("mIndeterminate");
            mIndeterminate.setAccessible(true);
            mIndeterminate.set(this, false);
            Field mCurrentDrawable = ProgressBar.class.getDeclaredField("mCurrentDrawable");
            mCurrentDrawable.setAccessible(true);
            mCurrentDrawable.set(this, null);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The disc is the bottom layer and the text is drawn last, so the text sits on top of the
        // progress.
        drawCenterCircle(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
    }

    private void drawCenterCircle(Canvas canvas) {
        // Zero, the transparent default, skips the disc.
        if (backgroundColor != 0) {
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
        }
    }


    private void drawProgressText(Canvas canvas) {
        if (showText) {
            final String text = progressText == null ? "" : progressText;
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if (textBold) {
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // The paint's CENTER alignment centres the text horizontally. The baseline is lowered
            // by half the measured text height so the glyphs sit roughly around the centre;
            // integer division truncates odd heights.
            canvas.drawText(text, centerX, centerY + (textBounds.height() / 2), textPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        switch (style) {
            case 1:
                drawSolidRing(canvas);
                break;
            case 2:
                drawArcRing(canvas);
                break;
            default:
                drawLines(canvas);
                break;
        }
    }

    /**
     * All the lines which are responsible for the progress.
     *
     * @param canvas where all the lines are drawn to.
     */
    private void drawLines(Canvas canvas) {

        // The angle between neighbouring ticks; with 45 lines each step is 8°. Angle 0 points
        // straight up and angles grow clockwise, because x uses sin and y subtracts cos.
        final float lineStep = (float) ((2 * Math.PI) / lineCount);

        final float outerRadius = radius;
        // Each tick runs inward from the outer radius by lineWidth.
        final float innerRadius = radius - lineWidth;

        final int ALL_COUNT = lineCount;
        // The number of ticks painted in the progress colour, truncated. For example, progress 50
        // of 100 with 45 lines gives 22, and the other 23 use the background paint.
        final int INCREASING_COUNT = (int)  (((float)getProgress() / getMax()) * ALL_COUNT);

        for (int i = 0; i < ALL_COUNT; i++) {
            final float fI = i * lineStep;
            final float iX = centerX + (float) Math.sin(fI) * innerRadius;
            final float iY = centerY - (float) Math.cos(fI) * innerRadius;
            final float oX = centerX + (float) Math.sin(fI) * outerRadius;
            final float oY = centerY - (float) Math.cos(fI) * outerRadius;

            if(i < INCREASING_COUNT) { // increasing
                canvas.drawLine(iX, iY, oX, oY, progressPaint);
            } else { // rest
                canvas.drawLine(iX, iY, oX, oY, backgroundPaint);
            }
        }
    }

    private void drawSolidRing(Canvas canvas) {
        canvas.drawArc(arcRect, -90, 360, false, backgroundPaint);
        // Progress maps to degrees clockwise from twelve o'clock; 25 of 100 gives 90°. useCenter
        // true closes the arc to the centre, forming a wedge over the full background disc.
        float sweepAngle = 360f * getProgress()/getMax();
        LogUtils2.log("sweepAngle", "sweepAngle = " + sweepAngle);
        canvas.drawArc(arcRect, -90, sweepAngle, true, progressPaint);
    }

    private void drawArcRing(Canvas canvas) {
        canvas.drawArc(arcRect, -90, 360, false, backgroundPaint);
        float sweepAngle = 360f * getProgress()/getMax();
        LogUtils2.log("sweepAngle", "sweepAngle = " + sweepAngle);
        // useCenter false draws only the arc, so with a stroke paint the progress is a curved band
        // over the full background ring.
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division halves the size before it becomes a float. For example, w 200 and h 160
        // give centre (100, 80), radius 80, and a rect from (20, 0) to (180, 160).
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(centerX, centerY);
        arcRect.top = centerY - radius; // top
        arcRect.bottom = centerY + radius; // bottom
        arcRect.left = centerX - radius; // left
        arcRect.right = centerX + radius; // right
        // The shader is built from the square before the inset; then the rect is inset by half the
        // stroke. With a stroke of 10, the example rect becomes (25, 5) to (175, 155).
        updateShader();
        arcRect.inset(strokeWidth/2, strokeWidth/2);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // This override only colours the centre-disc paint; it sets no view background.
        this.backgroundColor = backgroundColor;
        circlePaint.setColor(backgroundColor);
        invalidate();
    }

    public void setProgressTextFormatPattern(String progressTextFormatPattern) {
        this.progressTextFormatPattern = progressTextFormatPattern;
        invalidate();
    }

    public String getProgressTextFormatPattern() {
        return progressTextFormatPattern;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        invalidate();
    }

    public void setProgressTextBold(boolean textBold) {
        this.textBold = textBold;
        invalidate();
    }

    public void setProgressStrokeWidth(float strokeWidth) {
        final float oldStrokeWidth = this.strokeWidth;
        this.strokeWidth = strokeWidth;
        progressPaint.setStrokeWidth(this.strokeWidth);
        backgroundPaint.setStrokeWidth(this.strokeWidth);
        // Adjusts the existing inset by half the change, so the rect stays inset by half the new
        // stroke. Going from 10 to 14 insets each side by 2 more. The shader is not rebuilt.
        arcRect.inset((this.strokeWidth - oldStrokeWidth)/2, (this.strokeWidth - oldStrokeWidth)/2);
        invalidate();
    }

    public float getProgressStrokeWidth() {
        return this.strokeWidth;
    }

    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public float getProgressTextSize() {
        return this.textSize;
    }

    public void setProgressStartColor(int startColor) {
        // The shader is rebuilt from the current geometry; before the first onSizeChanged, the
        // centre and radius are still zero.
        this.startColor = startColor;
        updateShader();
        invalidate();
    }

    public int getProgressStartColor() {
        return this.startColor;
    }

    public void setProgressEndColor(int endColor) {
        this.endColor = endColor;
        updateShader();
        invalidate();
    }

    public int getProgressEndColor() {
        return this.endColor;
    }

    public void setProgressTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getProgressTextColor() {
        return this.textColor;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        backgroundPaint.setColor(this.progressBackgroundColor);
        invalidate();
    }

    public int getProgressBackgroundColor() {
        return this.progressBackgroundColor;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        // Only the lines style reads the count and the width, so these setters do not change the
        // pie or arc styles.
        this.lineCount = lineCount;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        // Both paints switch between fill and stroke here. The shader is not rebuilt, even though
        // the sweep offset depends on the style.
        progressPaint.setStyle(this.style == 1?Paint.Style.FILL:Paint.Style.STROKE);
        backgroundPaint.setStyle(this.style == 1?Paint.Style.FILL:Paint.Style.STROKE);
        invalidate();
    }

    public int getShader() {
        return shader;
    }

    public void setShader(int shader) {
        this.shader = shader;
        updateShader();
        invalidate();
    }

    public Paint.Cap getCap() {
        return cap;
    }

    public void setCap(Paint.Cap cap) {
        this.cap = cap;
        // The sweep gradient's offset, which depends on the cap, is only recomputed by a later
        // shader update.
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
        invalidate();
    }

}
