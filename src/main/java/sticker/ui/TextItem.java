/*
 * Holds one measured piece of a text layer. Callers set position, size, bold and typeface first.
 * setText then fits the text to that box and records the descent needed for drawing.
 */
package sticker.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One part of a text layer in layer coordinates: a line of text, the divider bar (no text, no
 * drawable) or the decoration (drawable). StickerView.onDraw draws the text turned by rotation.
 */
public final class TextItem {
    // text size the fit is measured at
    private static final float MEASURE_SIZE = 100f;

    public int x;
    public int y;
    public int width;
    public int height;
    public float rotation;
    public Drawable drawable;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // the font's descent at the fitted size; onDraw puts the baseline at height - descent
    public float descent;
    public String text;
    public boolean bold;

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** Sets the text and the largest text size at which it fits in width × height. */
    public void setText(String text) {
        this.text = text;
        // bold must be set before setText, because the measurement already uses it.
        paint.setFakeBoldText(bold);
        paint.setTextSize(MEASURE_SIZE);
        float textWidth = paint.measureText(text);
        float textHeight = paint.descent() - paint.ascent();
        // Worked case: a 300 by 60 box, with text measuring 500 wide and 117 tall at size 100. The
        // scales are 0.51 and 0.6, the smaller wins, and the size becomes about 51.
        float scale = height / textHeight;
        // Empty text measures 0 wide, so only the height limits it.
        if (textWidth > 0) {
            scale = Math.min(scale, width / textWidth);
        }
        paint.setTextSize(MEASURE_SIZE * scale);
        descent = paint.descent();
    }
}
