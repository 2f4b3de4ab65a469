/*
 * A seek bar that draws its normal track, then overlays a row of small round dots spaced every 12
 * px across the padded width. Dots up to the current progress are filled pink-red and the rest
 * white.
 */
package text.word.swag.maker.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class DotSeekBar extends AppCompatSeekBar {
    public Paint activePaint;
    public Paint inactivePaint;
    public RectF dotRect;

    public DotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(Color.parseColor("#f92360"));
        activePaint.setStyle(Paint.Style.FILL);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(Color.WHITE);
        inactivePaint.setStyle(Paint.Style.FILL);

        dotRect = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int right = getPaddingRight();
        // Dots are placed every 12 px across the usable width
        float dotGap = 12;
        // The dot count is a float. For example, a width of 400 with 20 px padding on each side
        // gives 360 / 12 = 30 dots.
        float dots = (getWidth() - (right + left)) / dotGap;
        // This is the progress each dot stands for. With max 100 and 30 dots, it is about 3.33.
        float progAtDot = getMax() / dots;

        // Centre of the content area: paddingTop + (height - paddingTop - paddingBottom) / 2.
        float h = (getHeight() + getPaddingTop() - getPaddingBottom()) * .5f;

        // Because dots is a float, a fractional count adds one dot. For example, 30.5 gives dots
        // for i = 0..30.
        for(int i = 0; i < dots; i++) {
            // Each dot is a 6x6 oval centred at left + 12 * i, so the first dot's centre sits on
            // the left padding edge.
            dotRect.set((dotGap*i)+left-3, h-3, (dotGap*i)+left+3, h+3);
            // A dot is active while i < progress / progAtDot. For example, progress 50 at 3.33 per
            // dot gives 15, so dots 0..14 are active.
            canvas.drawOval(dotRect, (i < getProgress()/progAtDot ? activePaint : inactivePaint));
        }
    }
}
