/*
 * Shows a non-negative integer in bold text and can roll it to a new value digit by digit, like an
 * odometer. setNumberAnimated splits the old and new numbers into per-digit pairs (Digit) and
 * starts one ValueAnimator per pair inside a single AnimatorSet. Each animation frame stores the
 * animated value in its Digit and invalidates the view. While the set runs, onDraw draws each
 * Digit in a slot charWidth wide, a width that onMeasure derives from the current text; otherwise
 * it draws the plain text. The Paint and font metrics are shared by measuring, static drawing and
 * every Digit.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RollingNumberView extends View {

    /**
     * Each digit animator runs this many units past its start digit, and drawDigit clamps the
     * digits it shows to the target. For example, 3→7 animates 3.0 to 14.0 and shows 7 in place of
     * any digit above 7.
     */
    private final int rollOffset = 11;

    private final int defaultDuration = 1000;
    /**
     * Used as pixels, since getDimension returns a pixel value and this default is passed straight
     * through.
     */
    private final int defaultTextSize = 50;
    private final int defaultColor = Color.BLACK;

    private int number = 0;
    private String text;

    private Paint paint = null;
    private Paint.FontMetrics fontMetrics = null;
    private float charWidth;

    private AnimatorSet animatorSet;

    /**
     * Ordered most significant digit first and rebuilt by every animated change, so index i is
     * both the slot position and the stagger multiplier.
     */
    private List<Digit> digits = new LinkedList<>();

    private float textSize = defaultTextSize;
    private int textColor = defaultColor;
    /**
     * Start delay in ms, multiplied by the digit index. With 100, the leftmost digit starts at
     * once and the third digit starts 200 ms later.
     */
    private long staggerDelay;
    private long duration = defaultDuration;

    public RollingNumberView(Context context) {
        this(context, null, 0);
    }

    public RollingNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read only when an AttributeSet is given; otherwise the field defaults
        // stand. A negative number in XML throws from checkNumber.
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollingNumberView);
            number = a.getInteger(R.styleable.RollingNumberView_number, 0);
            textSize = a.getDimension(R.styleable.RollingNumberView_numberTextSize, defaultTextSize);
            textColor = a.getColor(R.styleable.RollingNumberView_numberTextColor, defaultColor);
            staggerDelay = a.getInt(R.styleable.RollingNumberView_staggerDelay, 0);
            duration = a.getInt(R.styleable.RollingNumberView_duration, defaultDuration);
            a.recycle();

            checkNumber(number);
        }

        // The Paint is built after the attributes are read, so an XML text size and colour reach
        // it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The metrics are read once here and reused by onMeasure, static drawing and every Digit.
        fontMetrics = paint.getFontMetrics();
        text = String.valueOf(number);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth, measuredHeight;

        int requiredWidth;
        int widthMode;
        int widthSize;

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int requiredHeight;
        int heightMode;
        int heightSize;

        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);

        float textWidth = TextUtils.isEmpty(text) ? 0 : paint.measureText(text);
        requiredWidth = (int) textWidth;
        // Height is the full font line (bottom minus top), matching the static baseline at height
        // - bottom used in onDraw.
        requiredHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        // Average advance per character. For example, text "120" measuring 84 px gives 28 px per
        // slot, and onDraw places digit i at i * charWidth.
        charWidth = TextUtils.isEmpty(text) ? 0 : textWidth / text.length();

        // EXACTLY takes the spec size as is; AT_MOST is shrunk to the text; UNSPECIFIED uses the text width.
        measuredWidth = widthSize;
        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(widthSize, requiredWidth);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            measuredWidth = requiredWidth;
        }

        measuredHeight = heightSize;
        if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(heightSize, requiredHeight);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            measuredHeight = requiredHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    private void checkNumber(int number) {
        if (number < 0) {
            throw new IllegalArgumentException("The number must be >= 0.");
        }
    }

    public void setNumber(int number) {
        checkNumber(number);
        if (this.number != number) {
            // The old length must be read before text is replaced, so the two lengths can be
            // compared.
            int numberDigits = getNumberLength();
            this.number = number;
            text = String.valueOf(this.number);
            // A relayout is requested only when the digit count changes; otherwise a redraw is
            // enough.
            if (numberDigits != text.length()) {
                requestLayout();
            }
            invalidate();
        }
    }

    public void setNumberAnimated(int number) {
        checkNumber(number);
        if (this.number != number) {
            // Must run while this.number still holds the old value, because it pairs the old
            // digits with the new ones.
            buildDigits(this.number, number);

            int numberDigits = getNumberLength();
            this.number = number;
            text = String.valueOf(this.number);

            List<Animator> animatorList = new ArrayList<>();
            for (int i = 0, digitsSize = digits.size(); i < digitsSize; i++) {
                Digit digit = digits.get(i);
                Animator digitAnim = createDigitAnimator(digit, digit.getFromDigit(),
                        digit.getToDigit(), i * staggerDelay);

                animatorList.add(digitAnim);
            }

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorList);
            // A changed digit count needs a new measure pass so that width and charWidth follow
            // the new text.
            if (numberDigits != this.text.length()) {
                requestLayout();
            }
            animatorSet.start();
        }
    }

    public void cancelAnimation() {
        if (animatorSet != null) {
            // end() jumps every animator to its final value and stops the set, so onDraw falls
            // back to drawing the new text statically.
            animatorSet.end();
        }
    }

    private int getNumberLength() {
        return TextUtils.isEmpty(text) ? 0 : text.length();
    }

    /**
     * Pairs digits from least significant upward and prepends each pair. The loop length follows
     * `to` and runs at least once, so 123→45 gives [2→4, 3→5] and 7→120 gives [0→1, 0→2, 7→0].
     */
    private void buildDigits(int from, int to) {
        digits.clear();
        int i;
        do {
            i = from % 10;
            int j = to % 10;
            digits.add(0, new Digit(i, j));
            from /= 10;
            to /= 10;
        } while (to > 0);
    }

    private Animator createDigitAnimator(final Digit digit, int from, int to, long startDelay) {
        // The direction is chosen by from < to, so an unchanged digit takes the downward branch.
        // Its shown value is then held at toDigit by the clamp in drawDigit.
        int maxScrollY = from < to ? from + rollOffset : from - rollOffset;
        final ValueAnimator digitAnimator = ValueAnimator.ofFloat(from, maxScrollY);
        digitAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        digitAnimator.setDuration(duration);
        digitAnimator.setStartDelay(startDelay);
        digitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                digit.setAnimatedValue((float) animation.getAnimatedValue());
                // Every digit animator invalidates the whole view on each of its frames.
                invalidate();
            }
        });
        return digitAnimator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending the animators on detach stops their update listeners from invalidating a view
        // that is no longer shown.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // While the set is running, digits still inside their start delay keep the marker value
        // and are drawn as fromDigit.
        if (animatorSet != null && animatorSet.isRunning()) {
            int i = 0;
            for (int size = digits.size(); i < size; i++) {
                Digit digit = digits.get(i);
                float x = i * charWidth;
                digit.drawDigit(canvas, x);
            }
        } else {
            canvas.drawText(text, 0, getHeight() - fontMetrics.bottom, paint);
        }
    }


    /**
     * Holds one old/new digit pair and the latest value from its animator.
     */
    private class Digit {

        private int fromDigit;
        private int toDigit;
        /**
         * Integer.MAX_VALUE marks that no animation frame has reached this digit yet.
         */
        private float animatedValue = Integer.MAX_VALUE;

        Digit(int fromDigit, int toDigit) {
            this.fromDigit = fromDigit;
            this.toDigit = toDigit;
        }

        private void setAnimatedValue(float value) {
            this.animatedValue = value;
        }

        int getFromDigit() {
            return fromDigit;
        }

        int getToDigit() {
            return toDigit;
        }

        /**
         * Draws the current digit and the next one a font line (bottom − top) below it, both
         * shifted up by fraction * that line height. Counting up at 4.25 shows digits 4 and 5,
         * shifted a quarter of a line.
         */
        private void drawDigit(Canvas canvas, float x) {
            float baseline;
            int drawDigit;
            int height = getHeight();

            // No frame yet, so the old digit is drawn at the same baseline as the static text.
            if (animatedValue == Integer.MAX_VALUE) {
                drawDigit = fromDigit;
                baseline = height - fontMetrics.bottom;
            } else {
                float fraction;
                int drawDigitBelow, drawDigitAbove;
                if (fromDigit < toDigit) {
                    drawDigitBelow = (int) Math.floor(animatedValue);
                    drawDigitAbove = (int) Math.ceil(animatedValue);
                    fraction = animatedValue - drawDigitBelow;
                } else {
                    drawDigitBelow = (int) Math.ceil(animatedValue);
                    drawDigitAbove = (int) Math.floor(animatedValue);
                    fraction = 1 - (animatedValue - drawDigitAbove);
                }
                float offsetFraction = fraction * (fontMetrics.bottom - fontMetrics.top);
                baseline = height - offsetFraction - fontMetrics.bottom;
                float aboveBaseline = height - offsetFraction - fontMetrics.top;

                // Counting up uses min and counting down uses max, which keeps both drawn digits
                // from passing toDigit. For example, 3→7 at 9.4 draws 7 in both places.
                drawDigit = fromDigit < toDigit ? Math.min(toDigit, drawDigitBelow) : Math.max(toDigit, drawDigitBelow);
                int drawDigitAbove1 = fromDigit < toDigit ? Math.min(toDigit, drawDigitAbove) : Math.max(toDigit, drawDigitAbove);
                canvas.drawText(String.valueOf(drawDigitAbove1), x, aboveBaseline, paint);
            }
            canvas.drawText(String.valueOf(drawDigit), x, baseline, paint);
        }
    }
}
