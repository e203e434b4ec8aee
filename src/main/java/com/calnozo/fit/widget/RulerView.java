/*
 * Horizontal drag ruler that picks a value by placing one tick under the view's horizontal centre.
 * Ticks lie lineSpacing px apart starting at centerX + scrollOffset, where scrollOffset runs from
 * 0 (minValue at centre) down to minScrollOffset (maxValue at centre). setRange must run before
 * any ticks are drawn, since it sets tickCount, the scroll limit and the starting offset. A drag
 * shifts scrollOffset directly, release snaps it to the nearest tick, and a fast release flings
 * through the Scroller, which computeScroll steps through moveScroll and ends with finishScroll.
 * After setRange the step is held in tenths of a unit, so tick i stands for minValue + i *
 * valueStep / 10.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

public class RulerView extends View {
    /**
     * Last x minus current x, so a leftward drag gives a positive delta that lowers scrollOffset
     * and brings higher values to the centre.
     */
    private int scrollDelta;
    /**
     * Finger x during a drag. During a fling it holds the last Scroller x, which starts at 0.
     */
    private int lastTouchX;
    private float textHeight = 40;
    private int centerX;
    /**
     * Shift of tick 0 from centerX in px; after each clamp it lies between minScrollOffset and 0.
     */
    private float scrollOffset;
    /**
     * Offset at which the last tick sits at the centre: -(tickCount - 1) * lineSpacing, truncated
     * to int.
     */
    private int minScrollOffset;
    private int viewHeight;
    private int viewWidth;

    /**
     * Colour that label text blends toward at the centre when animateText is on.
     */
    private int textColorEnd;
    private int maxTextSize;
    private OnValueChangeListener listener;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;

    /**
     * Stays 0 until setRange, so onDraw draws nothing before that call.
     */
    private int tickCount;
    // Desired values
    private float value = 50;      // Selected value in Ruler
    private float maxValue = 200;      // Maximum value in Ruler
    private float minValue = 100;      // Minimum value in Ruler
    private float valueStep = 1;     // Step value of change
    private float lineSpacing = 25;     // Spacing between ticks

    // Stroke width parameters
    private float baseStrokeWidth = 2;
    private float smallStrokeWidth;
    private float mediumStrokeWidth;
    private float largeStrokeWidth;

    // Lengths for ticks
    private float largeTickLength = 100;
    private float mediumTickLength = 60;
    private float smallTickLength = 40;

    // Text settings
    private float textMarginTop = 10;
    private float textSize = 30;
    private Paint textPaint;

    // Show/hide labels and fading edges
    private boolean showMediumLabels = false;
    private boolean showAllLabels = false;
    private boolean fadeEdges = false;

    // Colors for ticks and text
    private int smallTickColor = Color.GRAY;
    private int mediumTickColor = Color.GRAY;
    private int largeTickColor = Color.GRAY;
    private int tickColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private Scroller scroller;
    private Paint tickPaint;

    private boolean textBold = false;
    private boolean animateText = false;

    private int unitMode = 1;
    private boolean hideLargeTicks = false;
    private boolean hideMediumTicks = false;
    private boolean hideSmallTicks = false;
    private boolean showUnitInText = false; // 单位显示开关
    private String unit = ""; // 动态单位值
    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Initialize paints and attributes based on XML or fallback defaults.
     */
    protected void init(Context context, AttributeSet attrs) {
        scroller = new Scroller(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RulerView);

        fadeEdges = ta.getBoolean(R.styleable.RulerView_fadeEdges, fadeEdges);

        lineSpacing = ta.getDimension(R.styleable.RulerView_tickSpacing, lineSpacing);

        // Strokes
        baseStrokeWidth = ta.getDimension(R.styleable.RulerView_baseStrokeWidth, baseStrokeWidth);
        // Each per-size width defaults to the base width read just above, so the base must be read
        // first.
        smallStrokeWidth = ta.getDimension(R.styleable.RulerView_smallStrokeWidth, baseStrokeWidth);
        mediumStrokeWidth = ta.getDimension(R.styleable.RulerView_mediumStrokeWidth, baseStrokeWidth);
        largeStrokeWidth = ta.getDimension(R.styleable.RulerView_largeStrokeWidth, baseStrokeWidth);

        // Tick lengths
        largeTickLength = ta.getDimension(R.styleable.RulerView_largeTickLength, largeTickLength);
        mediumTickLength = ta.getDimension(R.styleable.RulerView_mediumTickLength, mediumTickLength);
        smallTickLength = ta.getDimension(R.styleable.RulerView_smallTickLength, smallTickLength);

        // Colors
        tickColor = ta.getColor(R.styleable.RulerView_tickColor, tickColor);
        // Each per-size colour falls back to tickColor in the same way.
        smallTickColor = ta.getColor(R.styleable.RulerView_smallTickColor, tickColor);
        mediumTickColor = ta.getColor(R.styleable.RulerView_mediumTickColor, tickColor);
        largeTickColor = ta.getColor(R.styleable.RulerView_largeTickColor, tickColor);

        // Text
        textSize = ta.getDimension(R.styleable.RulerView_rulerTextSize, textSize);
        textColor = ta.getColor(R.styleable.RulerView_rulerTextColor, textColor);
        textMarginTop = ta.getDimension(R.styleable.RulerView_textMarginTop, textMarginTop);

        // Range
        value = ta.getFloat(R.styleable.RulerView_value, 0);
        minValue = ta.getFloat(R.styleable.RulerView_minValue, 0);
        maxValue = ta.getFloat(R.styleable.RulerView_maxValue, 100);
        valueStep = ta.getFloat(R.styleable.RulerView_valueStep, 0.1f);

        unitMode = ta.getInt(R.styleable.RulerView_unitMode, 1);
        hideMediumTicks = ta.getBoolean(R.styleable.RulerView_hideMediumTicks, false);
        hideSmallTicks = ta.getBoolean(R.styleable.RulerView_hideSmallTicks, false);

        showUnitInText = ta.getBoolean(R.styleable.RulerView_showUnitInText, false);
        unit = ta.getString(R.styleable.RulerView_unit); // 从XML读取单位

        // Minimum fling speed in px/s, scaled for the screen, that startFling compares against.
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textHeight = measureTextHeight(textPaint);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(baseStrokeWidth);
        tickPaint.setColor(tickColor);
    }

    private float measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full glyph height from ascent to descent.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    // --- Public API methods ---

    /**
     * Set the range parameters for the ruler.
     */
    public void setRange(float currentValue, float min, float max, float step) {
        this.value = currentValue;
        this.maxValue = max;
        this.minValue = min;
        // The step is truncated to whole tenths: 0.1 becomes 1, 1 becomes 10 and 0.25 becomes 2.
        this.valueStep = (int) (step * 10);

        // With min 30, max 200 and step 0.1: (2000 - 300) / 1 + 1 = 1701 ticks.
        tickCount = (int) ((this.maxValue * 10 - this.minValue * 10) / valueStep) + 1;

        minScrollOffset = (int) (-1 * ((tickCount - 1) * lineSpacing));

        // Puts the current value's tick at the centre. For value 60 in that range, the offset is
        // (30 - 60) / 1 * 10 * lineSpacing = -300 * lineSpacing, so tick 300 (30 + 300 * 0.1 = 60)
        // lines up with centerX.
        scrollOffset = ((minValue - value) / valueStep) * lineSpacing * 10;
        invalidate();
        setVisibility(View.VISIBLE);
    }

    /**
     * Nothing here invalidates; new colours and the other styles set below appear on the next
     * draw.
     */
    public void setTickColors(int small, int medium, int large) {
        smallTickColor = small;
        mediumTickColor = medium;
        largeTickColor = large;
    }

    public void setStrokeWidths(float baseDp, float smallDp, float mediumDp, float largeDp) {
        baseStrokeWidth = dpToPx(getContext(), baseDp);
        smallStrokeWidth = dpToPx(getContext(), smallDp);
        mediumStrokeWidth = dpToPx(getContext(), mediumDp);
        largeStrokeWidth = dpToPx(getContext(), largeDp);
        tickPaint.setStrokeWidth(baseStrokeWidth);
    }

    public void setTickLengths(float smallDp, float mediumDp, float largeDp) {
        smallTickLength = dpToPx(getContext(), smallDp);
        mediumTickLength = dpToPx(getContext(), mediumDp);
        largeTickLength = dpToPx(getContext(), largeDp);
    }

    public void setLabelVisibility(boolean showMediumLabels, boolean showAllLabels) {
        this.showMediumLabels = showMediumLabels;
        this.showAllLabels = showAllLabels;
    }

    public void setShowUnitInText(boolean show) {
        this.showUnitInText = show;
    }

    public void setTextMarginTop(float marginDp) {
        textMarginTop = dpToPx(getContext(), marginDp);
    }

    private int radix = 10;// 每一大格刻度表示的单位数量（如 10、5）
    private int halfRadix = 5;// 每一小格刻度表示的单位数量（如 5、2）
    /**
     * radix ticks make one large division and radix / 2 one medium division, so 12 gives large
     * ticks every 12 and medium ticks every 6. Any value other than 10 also switches labels to
     * feet-and-inch form.
     */
    public void setRadix(int radix) {
        this.radix = radix;
        this.halfRadix = radix / 2;
    }

    /**
     * Both sizes are given in dp and converted. maxTextSize and textColorEnd are used only by the
     * centre animation.
     */
    public void setTextStyle(float px, int color, boolean isBold, int maxTextSize, int textColorEnd) {

        this.textSize = dpToPx(getContext(), px);
        this.textColor = color;
        this.textColorEnd = textColorEnd;
        this.textBold = isBold;
        this.maxTextSize = dpToPx(getContext(), maxTextSize);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(isBold);
    }
    public void setTextAnimationEnabled(boolean enabled) {
        this.animateText = enabled;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Handle size changes, recalculate relevant positions.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero sizes are ignored so the previous centre stays; centerX is the selection point that
        // ticks scroll past.
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
            centerX = viewWidth / 2;
        }
    }

    /**
     * Draws the ticks and their value labels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startTickX = centerX + scrollOffset;

        for (int i = 0; i < tickCount; i++) {
            float tickX = startTickX + i * lineSpacing;

            // Tick x grows with i, so once one tick passes the right edge the rest do too. Ticks
            // left of the edge are skipped one by one instead.
            if (tickX > viewWidth) {
                break;
            }
            if (tickX < 0) {
                continue;
            }

            float tickLength;
            // Since i counts from the first tick, large ticks fall at minValue plus multiples of
            // radix steps. With radix 10, i = 0, 10, 20 are large, i = 5, 15 are medium and the
            // rest are small.
            if (i % radix == 0 && !hideLargeTicks) {
                tickLength = largeTickLength;
                tickPaint.setColor(largeTickColor);
                tickPaint.setStrokeWidth(largeStrokeWidth);
            } else if (i % halfRadix == 0 && !hideMediumTicks) {
                tickLength = mediumTickLength;
                tickPaint.setColor(mediumTickColor);
                tickPaint.setStrokeWidth(mediumStrokeWidth);
            } else {
                if (!hideSmallTicks) {
                    tickLength = smallTickLength;
                    tickPaint.setColor(smallTickColor);
                    tickPaint.setStrokeWidth(smallStrokeWidth);
                } else {
                    tickLength = 0;
                    // 不做颜色或宽度更新
                }
            }

            if (fadeEdges) {
                // The ratio is 1 at the centre and falls to 0 at the edges, and alpha is 255 *
                // ratio². A tick halfway out gets ratio 0.5 and alpha 63.
                float ratio = 1 - (Math.abs(tickX - centerX) / centerX);
                int alpha = (int) (ratio * (255 * ratio));
                tickPaint.setAlpha(alpha);
                textPaint.setAlpha(alpha);
            }

            // Every tick shares the base y = largeTickLength and extends upward by its own length,
            // so tick bottoms line up.
            canvas.drawLine(tickX, largeTickLength, tickX, largeTickLength - tickLength, tickPaint);

            if (animateText) {
                // 文字大小渐变

                float ratio = 1 - (Math.abs(tickX - centerX) / centerX);

                if (tickX > centerX - lineSpacing && tickX < centerX + lineSpacing) {

                    // Within one spacing of the centre, the size grows linearly. A tick half a
                    // spacing away gets textSize + 0.5 * (maxTextSize - textSize).
                    float ratioInt = 1 - (Math.abs(tickX - centerX) / lineSpacing);
                    textPaint.setTextSize(textSize + (ratioInt * (maxTextSize - textSize)));

                } else {
                    textPaint.setTextSize(textSize);
                }

                // 颜色渐变
                int color = (int) new ArgbEvaluator().evaluate(ratio * ratio, textColor, textColorEnd);
                textPaint.setColor(color);
            }

            // Puts the baseline textMarginTop below the tick base, plus half the gap between the
            // font's line height and textSize, plus textSize itself.
            float textOffset = (measureTextHeight(textPaint) - textSize) / 2;

            float textBaseY = largeTickLength + textMarginTop + textOffset;

            float textY = textBaseY + textSize;

            String labelText ;
            // Feet-and-inch labels: with radix 12, a tick value of 65 reads 5'5'' and 60 reads 5'.
            if(radix!=10){
                // The value is truncated to int, so with a 0.1 step the label number changes only
                // once every ten ticks.
                int tickValue = (int) (minValue + i * (valueStep / 10f));
                int feet = tickValue / radix;
                int inches = tickValue % radix;
                labelText=feet+"'";
                if(inches!=0){
                    labelText=labelText+inches+"''";
                }

            }else{
                labelText = String.valueOf((int) (minValue + i * (valueStep / 10f)));
            }
            float textWidth = textPaint.measureText(labelText);

            // Large-tick labels are drawn whatever the label flags and hideLargeTicks say.
            // Subtracting half the measured width centres the text on the tick.
            if (i % radix == 0) {
                canvas.drawText(labelText, tickX-(textWidth/2), textY, textPaint);
            } else if (showMediumLabels && i % halfRadix == 0) {
                canvas.drawText(labelText, tickX-(textWidth/2), textY, textPaint);
            } else if (showAllLabels) {
                canvas.drawText(labelText, tickX-(textWidth/2), textY, textPaint);
            }
        }
    }

    // Touch handling for scrolling
    private void requestParentDisallow(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops a parent, such as a scrolling container, from taking over the gesture once the
            // finger moves.
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();

        if (velocityTracker == null) {
            // Obtained once and reused across gestures.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running fling so the finger takes over at the current position.
                scroller.forceFinished(true);
                lastTouchX = x;
                scrollDelta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollDelta = lastTouchX - x;
                moveScroll();
                requestParentDisallow(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final drag distance is applied and snapped in finishScroll before the fling
                // starts. Returning here skips the lastTouchX update below, so the 0 left by
                // finishScroll stays as the fling origin.
                scrollDelta = lastTouchX - x;
                finishScroll();
                startFling();
                return true;
            default:
                break;
        }
        lastTouchX = x;
        return true;
    }

    private void startFling() {
        // Units of 1000 give px/s, matching minFlingVelocity.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        if (Math.abs(velocityX) > minFlingVelocity) {
            // The fling starts at x = 0 with no bounds. The range is enforced by moveScroll, which
            // clamps the offset and force-finishes the Scroller at either end.
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }


    private void finishScroll() {
        // With lineSpacing 25 and a step of one tenth, an offset of -312 gives round(12.48) = 12,
        // so value = minValue + 1.2, and the offset is rebuilt as -300 to sit exactly on that
        // tick.
        scrollOffset -= scrollDelta;

        // Prevent overscroll
        if (scrollOffset <= minScrollOffset) {
            scrollOffset = minScrollOffset;
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
        }

        // lastTouchX is reset to 0 so a following fling, whose Scroller x starts at 0, measures
        // its deltas from the same origin.
        lastTouchX = 0;
        scrollDelta = 0;

        value = minValue + Math.round(Math.abs(scrollOffset) * 1.0f / lineSpacing) * valueStep / 10f;

        //计算出value所在的刻度
        scrollOffset = ((minValue - value) * 10 / valueStep) * lineSpacing;

        notifyValueChanged();
        postInvalidate();
    }

    private void moveScroll() {
        // The offset is not snapped here, so the ruler follows the finger pixel by pixel while the
        // reported value is rounded to the nearest tick.
        scrollOffset -= scrollDelta;
        if (scrollOffset <= minScrollOffset) {
            scrollOffset = minScrollOffset;
            scrollDelta = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset >= 0) {
            scrollOffset = 0;
            scrollDelta = 0;
            scroller.forceFinished(true);
        }
        value = minValue + Math.round(Math.abs(scrollOffset) * 1.0f / lineSpacing) * valueStep / 10f;
        notifyValueChanged();
        postInvalidate();
    }

    private void notifyValueChanged() {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs during drawing, and moveScroll's postInvalidate requests the next
        // frame, so the loop continues while the Scroller still moves. Reaching the final x hands
        // over to finishScroll for the snap.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                scrollDelta = lastTouchX - scroller.getCurrX();
                finishScroll();
            } else {
                int currX = scroller.getCurrX();
                scrollDelta = lastTouchX - currX;
                moveScroll();
                lastTouchX = currX;
            }
        }
    }

    public void setLineSpacing(float spacingDp) {
        // setRange derives minScrollOffset and scrollOffset from lineSpacing, so a new spacing is
        // reflected in them only when setRange runs afterwards.
        lineSpacing = dpToPx(getContext(), spacingDp);
    }

    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called on every move and snap, including each fling frame, with the value rounded to a tick.
     */
    public interface OnValueChangeListener {
        void onValueChanged(float newValue);
    }
}
