/*
 * A square hue and saturation wheel that can drive an attached brightness bar. onSizeChanged
 * renders the wheel once into a bitmap, and onDraw copies that bitmap and draws a marker at the
 * current hue and saturation. A touch inside the wheel maps angle to hue and distance to
 * saturation. If a ColorPickerValue is attached, the touch also reads its brightness into hsv[2],
 * writes hue and saturation into that bar's own hsv array and rebuilds its gradient. The listener
 * then receives the combined colour. The hsv array is saved and restored through a Bundle.
 */
package text.word.swag.maker.customview.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.listener.ColorChangedListener;

public class ColorPickerHS extends View {
    //region Variables
    public float[] hsv = {0, 0, 1};
    /**
     * This paint carries the composed wheel shader, and it is only used to paint the cached
     * bitmap.
     */
    public Paint wheelPaint;
    /**
     * This field is optional. When it is set, every wheel touch also overwrites the bar's hue,
     * saturation and gradient.
     */
    public ColorPickerValue valuePicker;
    public ColorChangedListener colorChangedListener;

    // Color Wheel Related
    public int ringRadius;
    /**
     * This is the radius in px of the wheel bitmap and of the touch area. It is set in
     * onSizeChanged.
     */
    public int wheelRadius;
    /**
     * onDraw draws this bitmap directly, so it relies on onSizeChanged having built it first.
     */
    public Bitmap wheelBitmap;
    public Paint markerPaint;
    public RectF outerRect;
    public RectF innerRect;
    public RectF markerRect;
    public Path ringPath;
    //endregion

    /**
     * Constructor
     */
    public ColorPickerHS(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ======= PAINTS ========

        markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2.f);
        markerPaint.setARGB(128, 0, 0, 0);

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        Paint ringPaint = new Paint();
        ringPaint.setAntiAlias(true);

        // ======= PATH / RECTS ========

        ringPath = new Path();
        outerRect = new RectF();
        innerRect = new RectF();
        markerRect = new RectF();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        // ==================== Draw Wheel ============================

        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // The offset places the bitmap's centre on the view's centre.
        canvas.drawBitmap(wheelBitmap, cx - wheelRadius, cy - wheelRadius, null);

        // The marker position inverts the touch mapping, which added 180 degrees. That is why cos
        // and sin are negated. For example, hue 180 with saturation 1 gives -cos(pi) = 1, so the
        // marker lands on the right rim.
        float angle = (float) Math.toRadians(hsv[0]);
        int posX = (int) (-Math.cos(angle) * hsv[1] * wheelRadius) + cx;
        int posY = (int) (-Math.sin(angle) * hsv[1] * wheelRadius) + cy;
        // The marker's diameter is 7.5% of the wheel radius.
        float size = wheelRadius * .075f;
        float halfSize = size / 2;
        // The left and top are truncated first, and size is added afterwards, so the oval is
        // always exactly size wide.
        markerRect.set((int) (posX - halfSize), (int) (posY - halfSize),
                (int) (posX - halfSize) + size, (int) (posY - halfSize) + size);
        canvas.drawOval(markerRect, markerPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view forces a square using the smaller of the two spec sizes, whatever the spec
        // modes are.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // This replaces the hsv array object with the saved copy.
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
        // The wheel fits the smaller side with a 2% margin. For example, size 500 gives cx 250,
        // padding 10, radius 240 and a 480x480 bitmap.
        int size = w > h ? h : w;
        int cx = size / 2;
        int cy = size / 2;

        int padding = size * 2 / 100;

        ringRadius = wheelRadius = cx - padding;
        outerRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        innerRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);

        Bitmap bitmap = Bitmap.createBitmap(wheelRadius * 2, wheelRadius * 2, Bitmap.Config.ARGB_8888);

        // This builds 13 stops 30 degrees apart starting at hue 180, so stop i has hue (180 + 30i)
        // mod 360. The sweep starts at the positive x axis, so that direction is hue 180, which
        // matches the touch mapping atan2 = 0 plus 180.
        int numberOfColors = 13;
        int[] hues = new int[numberOfColors];

        float h1 = 0;
        for (int i = 0; i < numberOfColors; i++) {
            hues[i] = Color.HSVToColor(new float[]{(h1 + 180) % 360.0f, 1.0f, 1.0f});
            h1 += 30;
        }
        // The last stop is made equal to the first so the sweep closes without a seam.
        hues[hues.length - 1] = hues[0];

        SweepGradient sweepGradient = new SweepGradient(bitmap.getWidth() / 2, bitmap.getHeight() / 2, hues, null);
        // The radial gradient fades from opaque white at the centre to transparent at the rim.
        // Composed SRC_OVER on top of the sweep, it makes the centre white (saturation 0) and the
        // rim full colour.
        RadialGradient radialGradient = new RadialGradient(bitmap.getWidth() / 2, bitmap.getHeight() / 2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(shader);

        Canvas as = new Canvas(bitmap);
        as.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, wheelRadius, wheelPaint);
        wheelBitmap = bitmap;

        ringPath.arcTo(outerRect, 270, -180);
        ringPath.arcTo(innerRect, 90, 180);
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

                // Here cx and cy are the touch offsets from the view centre, not the centre
                // itself.
                int cx = x - getWidth() / 2;
                int cy = y - getHeight() / 2;
                double d = Math.sqrt(cx * cx + cy * cy);

                // A touch outside the wheel leaves hue and saturation unchanged, but it still
                // falls through to the bar sync and the listener call.
                if (d <= wheelRadius) {
                    // atan2 returns -180..180 degrees, so adding 180 gives 0..360. For example, a
                    // touch straight below the centre gives atan2 = 90, which is hue 270.
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(cy, cx)) + 180);
                    // Saturation is the distance as a fraction of the radius: 0 at the centre and
                    // 1 on the rim.
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
                    invalidate();
                }

                if (valuePicker != null) {
                    // Brightness is pulled from the bar on every touch, so the colour reported
                    // here always uses the bar's current value.
                    hsv[2] = valuePicker.getValue();

                    // Push hue and saturation to the value bar and rebuild its gradient
                    float hue = hsv[0];
                    float saturation = hsv[1];
                    // This writes into the bar's own array by reference, so the bar's getColor and
                    // its arrow fill reflect the new hue and saturation.
                    float[] valueHsv = valuePicker.hsv;
                    valueHsv[0] = hue;
                    valueHsv[1] = saturation;
                    // The bar's gradient bakes in hue and saturation, so it is rebuilt here from
                    // black to the full-brightness colour.
                    valuePicker.value = new LinearGradient(0, 0, valuePicker.getWidth(), valuePicker.getHeight(),
                            0xFF000000, Color.HSVToColor(new float[]{valueHsv[0], valueHsv[1], 1}),
                            Shader.TileMode.MIRROR);
                    // The bar's line colour is the inverse grey of its value, so the line stays
                    // visible against the gradient.
                    valuePicker.strokePaint.setColor(Color.HSVToColor(new float[]{0, 0, 1 - valuePicker.hsv[2]}));
                    valuePicker.invalidate();
                }

                if (colorChangedListener != null)
                    colorChangedListener.onColorChanged(getColor());

                // DOWN and MOVE are consumed so the gesture keeps streaming. Other actions go to
                // the superclass.
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Set color
     */
    public void setColor(int color) {
        // This only rewrites hsv in place. The marker moves on the next redraw, and an attached
        // bar is not updated.
        Color.colorToHSV(color, hsv);
    }

    /**
     * Called when color is changed
     */
    public void setColorChangedListener(ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    /**
     * An extra bar for adjusting the value.
     */
    public void setColorPickerValue(ColorPickerValue valuePicker) {
        this.valuePicker = valuePicker;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }
}
