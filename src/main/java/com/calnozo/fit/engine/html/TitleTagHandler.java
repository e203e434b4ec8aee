/*
 * Html.fromHtml hands tags it does not recognise to handleTag, along with the text built so far.
 * titleStart carries a title's start offset from its opening tag to its closing tag. At the
 * closing tag the handler styles that range and ends the line. A dot tag only starts a new
 * bulleted line.
 */
package com.calnozo.fit.engine.html;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

/**
 * The intro markup's own tags for Html.fromHtml: the text of a &lt;title&gt; is shown bold in the
 * given size (dp) and colour; &lt;dot/&gt; starts a bullet item.
 */
public class TitleTagHandler implements Html.TagHandler {

    private final int textSize;
    private final int color;
    /**
     * Start offset of the open title within output, or -1 when none is open; a closing tag with no
     * recorded start is ignored.
     */
    private int titleStart = -1;

    public TitleTagHandler(int textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("title".equalsIgnoreCase(tag)) {
            if (opening) {
                // A newline is added only when text already sits on the current line, so a title
                // at the very start or right after a line break gets no blank line.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                titleStart = output.length();
            } else if (titleStart >= 0) {
                int end = output.length();
                // The true flag makes textSize a density-independent size.
                output.setSpan(new AbsoluteSizeSpan(textSize, true), titleStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new ForegroundColorSpan(color), titleStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new StyleSpan(Typeface.BOLD), titleStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The newline comes after the spans. Exclusive-exclusive spans do not grow over
                // text appended at their end, so the newline stays unstyled.
                output.append('\n');
                titleStart = -1;
            }
        } else if ("dot".equalsIgnoreCase(tag) && opening) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            // The bullet and a space begin the item; closing dot tags add nothing.
            output.append("\u2022 ");
        }
    }
}
