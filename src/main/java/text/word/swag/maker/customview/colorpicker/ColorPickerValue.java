/*
 * A brightness bar paired with ColorPickerHS. onSizeChanged derives the padding, bar width and
 * arrow size from the view width, then builds the bar rectangle and a black-to-colour gradient.
 * onDraw fills the bar, draws a grey line at the current value and a triangle pointing at it. A
 * vertical touch sets the value from 0 at the top to 1 at the bottom, then notifies the listener.
 * ColorPickerHS writes directly into hsv, value and strokePaint.
 */
package text.word.swag.maker.customview.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.listener.ColorChangedListener;

public class ColorPickerValue extends View {
    //region Variables
    public float[] hsv = {0, 0, 1};

    /**
     * This paint is grey at 1 - value, so the indicator line is light on dark parts of the bar and
     * dark on light parts.
     */
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint arrowPaint;

    /**
     * This shader fills the bar. It is built in onSizeChanged and replaced by ColorPickerHS on
     * each wheel touch.
     */
    public LinearGradient value;

    public RectF rect;
    public Path rectPath;
    public Path arrowPath;

    /**
     * padding, halfWidth and arrowSize are all zero until onSizeChanged runs.
     */
    public int padding;
    public int halfWidth;
    public int arrowSize;

    public ColorChangedListener colorChangedListener;
    //endregion

    /**
     * Constructor
     */
    public ColorPickerValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.f);
        // The initial value is 1, so the line starts black.
        strokePaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - hsv[2]}));

        arrowPaint = new Paint();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        rectPath = new Path();
        arrowPath = new Path();
        rect = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int h = getHeight() - padding * 2;

        fillPaint.setShader(value);
        canvas.drawPath(rectPath, fillPaint);
        // The line's y is padding + h * value. For example, height 300 and padding 20 give h =
        // 260, so value 0.5 puts the line at y = 150.
        canvas.drawLine(
                padding,
                padding + h * hsv[2],
                halfWidth * 2,
                padding + h * hsv[2],
                strokePaint);

        // The arrow is drawn only when arrowSize is positive, which needs a width of at least 10
        // px after integer division.
        if(arrowSize > 0) {
            h = getHeight() - padding * 2;

            float r = hsv[2];
            // Because arrowSize equals padding, the tip x is w - 3 * padding. That is the bar's
            // right edge when halfWidth has no remainder, so the triangle extends right to w - 2 *
            // padding.
            float x = (getWidth() - padding * 2) - arrowSize;
            float y = padding + h * r;
            // This equals arrowSize * tan(12 degrees), the half-height of a triangle with a 24
            // degree apex. For example, arrowSize 20 gives about 4.25.
            float height = (float) (arrowSize * Math.sin(Math.toRadians(12)) / Math.sin(Math.toRadians(78)));

            // The path is reused on every draw, so it must be cleared first.
            arrowPath.reset();
            arrowPath.moveTo(x, y);
            arrowPath.lineTo(x + arrowSize, y - height);
            arrowPath.lineTo(x + arrowSize, y + height);
            arrowPath.lineTo(x, y);

            // The arrow is filled with the current colour, then outlined in black with the same
            // paint.
            arrowPaint.setColor(Color.HSVToColor(hsv));
            arrowPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrowPath, arrowPaint);

            arrowPaint.setStyle(Paint.Style.STROKE);
            arrowPaint.setStrokeJoin(Paint.Join.ROUND);
            arrowPaint.setColor(Color.BLACK);
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touches are accepted horizontally from the left padding to the arrow's right
                // end.
                if(x >= padding && x <= padding + halfWidth * 2 + arrowSize) {
                    int h = getHeight() - padding * 2;
                    // The ratio is measured from the bar's top edge and clamped to 0..1 before it
                    // becomes the value.
                    float r = (float) (y - padding) / h;

                    if (r < 0) r = 0;
                    if (r > 1) r = 1;

                    hsv[2] = r;
                    strokePaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - hsv[2]}));

                    if (colorChangedListener != null)
                        colorChangedListener.onColorChanged(getColor());

                    invalidate();
                }

                // Accepted actions return true even when the touch is outside the column, so later
                // MOVE events still arrive.
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else
            super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, w = 200 gives padding 20 and arrowSize 20, with halfWidth = (200 - 60) / 2
        // = 70.
        padding = w * 10 / 100;
        arrowSize = padding;
        halfWidth = (w - padding * 2 - padding) /2;

        // The right edge halfWidth * 2 is an absolute x, so with w = 200 the bar spans x 20..140.
        rect.set(padding, padding, halfWidth * 2, h - padding);
        rectPath.reset();
        rectPath.addRect(rect, Path.Direction.CW);

        // The gradient runs diagonally across the whole view, from black at the top-left to the
        // current colour.
        value = new LinearGradient(0, 0, w, h, 0xFF000000, Color.HSVToColor(hsv), Shader.TileMode.CLAMP);
    }

    /**
     * Set color
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }

    /**
     * Get Color
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Get value
     */
    public float getValue() {
        // ColorPickerHS reads this value on every wheel touch to fill hsv[2].
        return hsv[2];
    }

    /**
     * Called when color is changed
     */
    public void setColorChangedListener(ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }
}
