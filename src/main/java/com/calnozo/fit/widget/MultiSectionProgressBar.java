/*
 * Draws a horizontal bar split into equal blocks, one per value in sectionBlocks, where each block
 * is a filled segment followed by a gap. setSectionBlockList sets the blocks and
 * setSectionProgress sets which block is current and how far into it; both invalidate, and onDraw
 * recomputes the filled width from them. That width splits the canvas with two clip rects.
 * Everything left of it is painted with the progress colors and everything right of it with the
 * normal colors, so a block can show partly filled. Each list value is the total that the offset
 * inside its block is divided by.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.calnozo.fit.SportApp;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiSectionProgressBar extends View {

    /**
     * The list size sets the block count, and each value is that block's total for sectionOffset.
     */
    private List<Float> sectionBlocks = new ArrayList<>(0);
    private int normalColor;
    private int progressColor;
    private int thumbColor;
    private int gapColor;
    private int gapWidth;

    private Paint normalPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private Paint gapPaint;

    /**
     * 0 means nothing is filled. A value k above 0 means blocks before k - 1 are full and block k
     * - 1 is filled by sectionOffset.
     */
    private int sectionIndex = 0;

    private int sectionOffset = 0;

    public MultiSectionProgressBar(Context context) {
        this(context, null);
    }

    public MultiSectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiSectionProgressBar);
        normalColor = ta.getColor(R.styleable.MultiSectionProgressBar_normalColor, Color.GRAY);
        progressColor = ta.getColor(R.styleable.MultiSectionProgressBar_progressColor, Color.GREEN);
        thumbColor = ta.getColor(R.styleable.MultiSectionProgressBar_thumbColor, Color.WHITE);
        gapColor = ta.getColor(R.styleable.MultiSectionProgressBar_gapColor, Color.RED);
        // When the attribute is absent, the gap is 4 dp converted to pixels through the
        // application instance.
        gapWidth = ta.getDimensionPixelSize(R.styleable.MultiSectionProgressBar_gapWidth, UnitConverter.dpToPx(SportApp.getInstance(), 4));
        ta.recycle();
    }

    /**
     * Paints take their colors once, from the values readAttributes stored, so initPaints must run
     * after it.
     */
    private void initPaints() {
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(normalColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);

        gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gapPaint.setStyle(Paint.Style.FILL);
        gapPaint.setColor(gapColor);
    }

    /**
     * A list for which ListUtils.isEmpty holds is ignored, and the previous blocks stay drawn.
     * Otherwise the values are copied into the view's own list.
     */
    public void setSectionBlockList(List<Float> list) {
        if (!ListUtils.isEmpty(list)) {
            sectionBlocks.clear();
            sectionBlocks.addAll(list);
            invalidate();
        }
    }

    /**
     * sectionIndex must lie between 0 and the block count, because drawing reads the value at
     * sectionIndex - 1.
     */
    public void setSectionProgress(int sectionIndex, int sectionOffset) {
        this.sectionIndex = sectionIndex;
        this.sectionOffset = sectionOffset;
        invalidate();
    }

    public int getSectionOffset() {
        return sectionOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSections(canvas);
    }

    private void drawSections(final Canvas canvas) {

        final int count = sectionBlocks.size();

        if (count <= 0) {
            return;
        }

        final float parentWidth = getMeasuredWidth();
        // Adding one gap before dividing pushes the last block's trailing gap past the right edge.
        // For example, width 300, gap 4 and 4 blocks give 304 / 4 = 76, so each segment is 72 wide
        // and the last gap falls at 300 to 304.
        final float blockWidth = (parentWidth + gapWidth) / count;

        // Stops drawing when the width plus gap is not positive.
        if (blockWidth <= 0) {
            return;
        }

        // With no progress, the whole bar is drawn in the normal colors, with the clip starting at
        // x 0.
        if (sectionIndex == 0) {
            drawInitialSections(canvas, count, 0, blockWidth);
        } else {

            // block.width - gap.width = progress.width
            // The offset is a fraction of the bar only, gap excluded, and the block value must be
            // nonzero. Example: blockWidth 76, gap 4, value 10, offset 5 gives 72 / 10 * 5 = 36;
            // at sectionIndex 2 one full block is added, 36 + 76 = 112.
            final float currentBlockProgressWidth = (blockWidth - gapWidth) / sectionBlocks.get(sectionIndex - 1) * sectionOffset;
            final float progressWidth = currentBlockProgressWidth + (sectionIndex - 1) * blockWidth;

            // The two clips meet at progressWidth and do not overlap, so each pixel is painted by
            // only one of these calls.
            drawProgressSections(canvas, count, progressWidth, blockWidth);
            drawNormalSections(canvas, count, progressWidth, blockWidth);
        }
    }

    /**
     * Clipping from left to the view's width shows every block in the normal colors.
     */
    private void drawInitialSections(Canvas canvas, final int count, float left, float blockWidth) {
        drawNormalSections(canvas, count, left, blockWidth);
    }

    /**
     * Every block is drawn in full, but the clip to 0..progressWidth lets only the filled part
     * show. save and restore keep the clip from reaching later drawing.
     */
    private void drawProgressSections(Canvas canvas, final int count, float progressWidth, float blockWidth) {
        //sections
        canvas.save();
        //set the clip
        canvas.clipRect(0, 0, progressWidth, getHeight());

        for (int i = 0; i < count; i++) {

            float thumbLeft = i * blockWidth;
            // The filled segment stops gapWidth short of the block's end, and the gap fills the
            // rest.
            float thumbRight = (i + 1) * blockWidth - gapWidth;
            float gapLeft = thumbRight;
            float gapRight = (i + 1) * blockWidth;

            //draw thumb
            canvas.drawRect(thumbLeft, 0, thumbRight, getHeight(), progressPaint);

            //draw gap
            canvas.drawRect(gapLeft, 0, gapRight, getHeight(), gapPaint);
        }

        //restore
        canvas.restore();
    }


    /**
     * Uses the same geometry as drawProgressSections but clips to the right of progressWidth. Gaps
     * here use thumbPaint, while gaps in the filled part use gapPaint.
     */
    private void drawNormalSections(Canvas canvas, final int count, float progressWidth, float blockWidth) {
        //sections
        canvas.save();
        //set the clip
        canvas.clipRect(progressWidth, 0, getWidth(), getHeight());

        for (int i = 0; i < count; i++) {

            float thumbLeft = i * blockWidth;
            float thumbRight = (i + 1) * blockWidth - gapWidth;
            float gapLeft = thumbRight;
            float gapRight = (i + 1) * blockWidth;

            //draw thumb
            canvas.drawRect(thumbLeft, 0, thumbRight, getHeight(), normalPaint);

            //draw gap
            canvas.drawRect(gapLeft, 0, gapRight, getHeight(), thumbPaint);
        }

        //restore
        canvas.restore();
    }
}
