/*
 * Caps a RecyclerView's height. The constructors read an optional maxHeight layout dimension from
 * XML, and onMeasure turns a positive value into an AT_MOST height spec, so the list grows with
 * its content only up to that many pixels. With no value set, or a value that is not positive, the
 * parent's height spec is passed on unchanged.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MaxHeightRecyclerView extends RecyclerView {

    @SuppressWarnings("FieldCanBeLocal")
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back as
        // negative numbers; these fail the positive check in onMeasure. The current field, 0, is
        // the default.
        maxHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's spec is replaced outright, so with maxHeight 300 the list may measure up to
        // 300 px even when the parent offered only 200.
        int height = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, height);
    }
}
