/*
 * Renders one text sticker on an Android canvas and lets the user drag, pinch-zoom, rotate and tap
 * it. setStyleAndText picks a frame drawable, and the drawable's intrinsic size becomes the
 * sticker's local box. wrapText then splits the text into randomly sized rows, and buildItems
 * turns those rows into positioned TextItem entries. onDraw paints the frame and the items and, in
 * edit mode, a rotated outline with corner icons. Every placement goes through displayMatrix,
 * which maps sticker-local coordinates to view coordinates: onSizeChanged seeds it, touch gestures
 * rebuild it from a snapshot taken on ACTION_DOWN, and containsPoint uses it for hit testing.
 */
package sticker.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import app.util.RandomUtils;
import text.word.swag.maker.R;

/**
 * Touch handling runs on touchMode: 0 idle, 1 dragging the sticker, 2 two-finger scale and rotate,
 * 3 an icon gesture, and 4 a tap recognised on ACTION_UP just before the reset to 0.
 */
public  final class StickerView extends View {

    /**
     * Corner icons, drawn and hit-tested in list order; the constructor fills it with delete, zoom
     * and rotate icons, and setIcons replaces the contents in place.
     */
    public final ArrayList<StickerIcon> icons = new ArrayList<>(4);
    public final Paint framePaint = new Paint();

    /**
     * Scratch arrays for onDraw: tempPoints holds the four local corners and framePoints the same
     * corners mapped to view coordinates.
     */
    public final float[] framePoints = new float[8];
    public final float[] tempPoints = new float[8];

    /**
     * center receives the mapped sticker centre on ACTION_DOWN; touchPoint is scratch shared by
     * onTouchEvent and containsPoint, so each overwrites it before use.
     */
    public final float[] center = new float[2];
    public final float[] touchPoint = new float[2];

    /**
     * Gesture pivot in view coordinates: the sticker centre after ACTION_DOWN, or the midpoint of
     * the first two pointers after ACTION_POINTER_DOWN; scaling, rotating and snapRotation all
     * turn around it.
     */
    public PointF pivot = new PointF();

    /**
     * Reference distance and angle for the current gesture; scaleFactor divides the live spacing
     * by startSpacing, and the pinch rotation is the live angle minus startAngle.
     */
    public float startSpacing = 0;
    public float startAngle = 0;

    public int touchMode = 0;

    /**
     * Platform distance in pixels that a finger may wander and still count as a tap.
     */
    public int touchSlop;

    /**
     * Where the first finger went down, in view coordinates; dragging offsets from it and
     * findTouchedIcon measures icon distances from it.
     */
    public float downX;
    public float downY;

    /**
     * Toggle the outline and the corner icons in edit mode; with icons hidden, findTouchedIcon
     * also returns null.
     */
    public boolean iconsVisible;
    public boolean borderVisible;

    @Nullable
    public OnStickerOperationListener listener;

    /**
     * Icon hit on ACTION_DOWN, or null; while touchMode is 3, its listener receives the move and
     * up events.
     */
    @Nullable
    public StickerIcon selectedIcon;

    /**
     * uptimeMillis of the previous ACTION_UP of any gesture, used for the 200 ms double-tap
     * window.
     */
    public long lastTapTime = 0L;
    /**
     * Reused by matrixAngle so that reading an angle allocates nothing.
     */
    public final float[] matrixValues = new float[9];
    /**
     * Scratch buffers for containsPoint.
     */
    public final float[] mappedBorder = new float[8];
    public final float[] mappedTouch = new float[2];
    public final float[] borderCorners = new float[8];
    public final float[] borderPoints = new float[8];
    public final RectF mappedBounds = new RectF();
    /**
     * Maps sticker-local coordinates (0..getSTWidth, 0..getSTHeight) to view coordinates;
     * everything drawn on the sticker and every hit test goes through it.
     */
    public final Matrix displayMatrix = new Matrix();
    /**
     * When false, onDraw skips the outline and icons, and icons cannot be hit.
     */
    public boolean inEditMode = true;
    /**
     * fitMatrix is the initial placement from onSizeChanged; startMatrix snapshots displayMatrix
     * at ACTION_DOWN; touchMatrix is the working copy that each move rebuilds from that snapshot
     * before copying it back into displayMatrix.
     */
    public final Matrix fitMatrix = new Matrix();
    public final Matrix startMatrix = new Matrix();
    public final Matrix touchMatrix = new Matrix();

    /**
     * Sticker-local box, created in setStyleAndText from the frame drawable's intrinsic size;
     * buildItems lays every item out against it.
     */
    public Rect borderRect;
    public Drawable borderDrawable;
    /**
     * While this is null, onDraw draws nothing of the sticker itself, only the edit frame.
     */
    public StickerStyle styleConfig;
    /**
     * Rebuilt by setStyleAndText after the items, from the style's border settings.
     */
    public Paint borderPaint;
    public String text;



    /**
     * Items in drawing order: an optional decoration image, an optional speaker line, the text
     * lines, and an optional divider inserted among them.
     */
    public final ArrayList<TextItem> items = new ArrayList<>();
    /**
     * lines is the output of wrapText; previousLines keeps the last grouped split so that the next
     * call can insist on a different one.
     */
    public final ArrayList<String> lines = new ArrayList<>();
    public final ArrayList<String> previousLines = new ArrayList<>();
    /**
     * Index in items of the divider bar, or -1 when there is none; onDraw draws the item at this
     * index as a filled bar instead of text.
     */
    public int selectedIndex = -1;
    /**
     * Frame shape from the style: 0 picks border_square, 1 border_landscape, 2 border_portrait;
     * wrapText and the decoration sizing branch on it.
     */
    public int layoutType;

    public StickerView(Context context) {
        super(context, null);
        // Default touch slop from the platform for this context's display.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconsVisible = true;
        borderVisible = true;

        framePaint.setAntiAlias(true);
        framePaint.setColor(Color.parseColor("#f92360"));
        framePaint.setAlpha(255);

        // Corner codes map to frame corners in onDraw: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right. Delete therefore sits top-right, zoom bottom-right and rotate bottom-left.
        Drawable ic_st_delete = ContextCompat.getDrawable(getContext(), R.drawable.ic_st_delete);
        StickerIcon deleteIcon = new StickerIcon(ic_st_delete, 1, 1.0F);
        deleteIcon.touchListener = new DeleteIconHandler();
        Drawable ic_st_zoom = ContextCompat.getDrawable(getContext(), R.drawable.ic_st_zoom);
        StickerIcon zoomIcon = new StickerIcon(ic_st_zoom, 3, 1.0F);
        zoomIcon.touchListener = new zoom.ZoomIconHandler();
        Drawable ic_st_rotate = ContextCompat.getDrawable(getContext(), R.drawable.ic_st_rotate);
        StickerIcon rotateIcon = new StickerIcon(ic_st_rotate, 2, 1.0F);
        rotateIcon.touchListener = new rotate.RotateIconHandler();
        icons.clear();
        icons.add(deleteIcon);
        icons.add(zoomIcon);
        icons.add(rotateIcon);
    }

    /**
     * Reads the rotation out of an affine matrix. For postRotate(30) under any uniform scale s,
     * values[0] is s·cos30 and values[1] is -s·sin30, so -atan2 gives 30 degrees. The result lies
     * between -180 and 180, and the method uses the shared matrixValues buffer.
     */
    public final float matrixAngle(Matrix matrix) {
        matrix.getValues(matrixValues);
        return (float) Math.toDegrees(-Math.atan2(matrixValues[1], matrixValues[0]));
    }

    /**
     * The sticker content is drawn through displayMatrix in local coordinates. The edit frame is
     * drawn afterwards in plain view coordinates, on top of it.
     */
    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        if (styleConfig != null) {
            // The frame drawable is drawn in sticker-local space, sized to borderRect.
            canvas.save();
            canvas.concat(displayMatrix);
            if (borderDrawable != null) {
                borderDrawable.setBounds(borderRect);
                borderDrawable.draw(canvas);
            }

            canvas.restore();

            canvas.save();
            canvas.concat(displayMatrix);

            // Any border type other than 0 outlines or fills the whole local box with borderPaint;
            // setStyleAndText uses stroke for type 1 and fill-and-stroke otherwise.
            if (styleConfig.getConfig().getBorder().getType() != 0) {
                canvas.drawRect(0, 0, getSTWidth(), getSTHeight(), borderPaint);
            }

            for (int k = 0; k < items.size(); k++) {
                TextItem item = items.get(k);
                // Items with a drawable are the decoration image, drawn at the bounds buildItems
                // gave it and ignoring rotation; the rest are text or the divider.
                if (item.drawable == null) {
                    if (k == selectedIndex) {
                        // the divider is drawn as a thick line across the item
                        Path path = new Path();
                        // The bar runs through the item's vertical middle with a stroke as wide as
                        // the item is tall, so it fills the item rectangle; the paint keeps the
                        // STROKE style afterwards.
                        path.moveTo(item.x, item.y + item.height / 2);
                        path.lineTo(item.x + item.width, item.y + item.height / 2);
                        item.paint.setStyle(Paint.Style.STROKE);
                        item.paint.setStrokeWidth(item.height);

                        canvas.drawPath(path, item.paint);
                    } else {
                        // Text is positioned from the item's top-centre point, which is also the
                        // point it rotates around. The baseline sits at height minus descent so
                        // the glyphs stay inside the item box.
                        canvas.translate(item.x + item.width / 2, item.y);
                        canvas.rotate(item.rotation);
                        // Alignment 0 centres on that point, 1 shifts back half a width to start
                        // at the item's left edge, and 2 shifts forward to end at its right edge.
                        // Each shift is undone so the canvas returns to the top-centre point.
                        if (styleConfig.getConfig().getAlignment() == 0) {
                            item.paint.setTextAlign(Paint.Align.CENTER);
                            canvas.drawText(item.text, 0, item.height - item.descent, item.paint);
                        } else if (styleConfig.getConfig().getAlignment() == 1) {
                            canvas.translate(-(item.width / 2), 0);
                            item.paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(item.text, 0, item.height - item.descent, item.paint);
                            canvas.translate((item.width / 2), 0);
                        } else if (styleConfig.getConfig().getAlignment() == 2) {
                            canvas.translate(item.width / 2, 0);
                            item.paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(item.text, 0, item.height - item.descent, item.paint);
                            canvas.translate(-(item.width / 2), 0);
                        }
                        // Undoing the rotation and translation in reverse order returns the canvas
                        // to the displayMatrix state for the next item without another save and
                        // restore.
                        canvas.rotate(-item.rotation);
                        canvas.translate(-(item.x + item.width / 2), -item.y);
                    }
                } else {
                    item.drawable.draw(canvas);
                }

            }
            canvas.restore();
        }

        // The frame is drawn in view coordinates, so its line width and icon size stay constant
        // however the sticker is scaled.
        if (inEditMode && (this.borderVisible || this.iconsVisible)) {
            float[] point = this.framePoints;
            // Corners come back as top-left, top-right, bottom-left, bottom-right, matching x1..x4
            // below.
            this.setRectPoints(tempPoints);
            this.mapPoints(point, tempPoints);

            float x1 = point[0];
            float y1 = point[1];
            float x2 = point[2];
            float y2 = point[3];
            float x3 = point[4];
            float y3 = point[5];
            float x4 = point[6];
            float y4 = point[7];

            if (this.borderVisible) {
                // Four edges: top, left, right, bottom.
                canvas.drawLine(x1, y1, x2, y2, this.framePaint);
                canvas.drawLine(x1, y1, x3, y3, this.framePaint);
                canvas.drawLine(x2, y2, x4, y4, this.framePaint);
                canvas.drawLine(x4, y4, x3, y3, this.framePaint);
            }

            if (this.iconsVisible) {
                // Direction of the bottom edge from bottom-left to bottom-right. It is 0 for an
                // unrotated sticker and otherwise follows its rotation, so the icons turn with the
                // frame.
                float rotation = this.angleBetween(x4, y4, x3, y3);

                for (int k = 0; k < this.icons.size(); k++) {
                    StickerIcon icon = this.icons.get(k);
                    // A corner code outside 0..3 leaves the icon's matrix as it was.
                    switch (icon.corner) {
                        case 0:
                            this.placeIcon(icon, x1, y1, rotation);
                            break;
                        case 1:
                            this.placeIcon(icon, x2, y2, rotation);
                            break;
                        case 2:
                            this.placeIcon(icon, x3, y3, rotation);
                            break;
                        case 3:
                            this.placeIcon(icon, x4, y4, rotation);
                    }

                    canvas.save();
                    canvas.concat(icon.matrix);
                    icon.drawable.setBounds(icon.bounds);
                    icon.drawable.draw(canvas);
                    canvas.restore();
                }
            }
        }

    }

    /**
     * Writes the four local corners into dst as x,y pairs in the order top-left, top-right,
     * bottom-left, bottom-right; dst must hold at least 8 floats.
     */
    public final void setRectPoints(float[] dst) {
        int width = this.getSTWidth();
        int height = this.getSTHeight();
        dst[0] = 0.0f;
        dst[1] = 0.0f;
        dst[2] = (float) width;
        dst[3] = 0.0f;
        dst[4] = 0.0f;
        dst[5] = (float) height;
        dst[6] = (float) width;
        dst[7] = (float) height;
    }

    /**
     * Splits text into rows for the current style and stores them in lines. In grouped mode it
     * chooses a random row count from ranges that grow with the word count and depend on
     * layoutType. Every row gets perLine words except one random specialRow, which takes the
     * remainder. Example: 10 words and lineCount 3 give perLine = round(3.33) = 3 and
     * lastRowLength = 10 - 2·3 = 4; with specialRow 0, the rows get 4, 3 and 3 words.
     */
    public final void wrapText() {
        lines.clear();

        // Splits on runs of whitespace; text must be non-null here.
        String[] words = text.split("\\s+");
        int wordLen = words.length;
        int wordIndex = 0;
        if (styleConfig.getConfig().getOneWordPerLine() == 0) {
            int lineCount;
            // Range example: 12 words on layoutType 1 fall in the over-8 band, so the sticker gets
            // 2 to 4 rows.
            if (layoutType == 0) {
                if (wordLen >= 16) {
                    lineCount = randomBetween(4, 6);
                } else if (wordLen > 8) {
                    lineCount = randomBetween(3,5);
                } else lineCount = randomBetween(1, 4);
            } else if (layoutType == 1) {
                if (wordLen >= 16) {
                    lineCount = randomBetween(3, 5);
                } else if (wordLen > 8) {
                    lineCount = randomBetween(2, 4);
                } else lineCount = randomBetween(1, 3);
            } else {
                if (wordLen >= 16) {
                    lineCount = randomBetween(4, 5);
                } else if (wordLen > 8) {
                    lineCount = randomBetween(3, 4);
                } else lineCount = randomBetween(2, 3);
            }
            int perLine = Math.round((float) wordLen / (float) lineCount);
            // With a single row there is no special row: specialRow -1 never matches, and the lone
            // row breaks after perLine = wordLen words.
            int specialRow = -1, lastRowLength = -1;
            if (lineCount > 1) {
                specialRow = randomBetween(0, lineCount - 1);
                lastRowLength = wordLen - (lineCount - 1) * perLine;
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < lineCount; i++) {
                int wordNumber = 0;
                int l;
                // Appends words from wordIndex until the row reaches its length: lastRowLength
                // words for the special row, perLine for every other row.
                for (l = wordIndex; l < wordLen; l++) {
                    if (wordNumber == 0) {
                        builder = new StringBuilder(words[l]);
                    } else {
                        builder.append(" ").append(words[l]);
                    }
                    // wordIndex points at the last word used, also when a row runs out of words;
                    // the ++wordIndex below moves it to the next row's first word.
                    wordIndex = l;
                    if (i == specialRow && wordNumber == lastRowLength - 1 ||
                            i != specialRow && wordNumber == perLine - 1) {
                        break;
                    }
                    ++wordNumber;
                }

                // Rows reached after all words are used come out empty and are dropped, so lines
                // can end up shorter than lineCount.
                if (!"".equals(builder.toString())) {
                    lines.add(builder.toString());
                }
                // wordNumber reaches wordLen only when this row took every word without meeting
                // its break, so no later row could get any words.
                if (wordNumber == wordLen) {
                    break;
                }

                builder = new StringBuilder();
                ++wordIndex;
            }
            // try again until the split differs from the previous one
            if (lines.equals(previousLines) && wordLen > 1) {
                wrapText();
                return;
            }
            // Only the grouped mode records its result for that comparison.
            previousLines.clear();
            previousLines.addAll(lines);
        } else {
            // One word per line: each token becomes its own row and no randomness is used.
            lines.addAll(Arrays.asList(words));
        }
    }

    /**
     * Angle in degrees of the vector from (x2, y2) to (x1, y1), between -180 and 180. With the
     * screen's y axis pointing down, (10, 0) from the origin gives 0 and (0, 10) gives 90, a
     * clockwise quarter turn.
     */
    public final float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    /**
     * Inclusive on both ends: randomBetween(4, 6) is nextInt(3) + 4, so it returns 4, 5 or 6. max
     * must not be below min, or nextInt throws IllegalArgumentException.
     */
    public final int randomBetween(int min, int max) {
        Random rnd = new Random();
        return rnd.nextInt((max - min) + 1) + min;
    }

    public final float distance(float x1, float y1, float x2, float y2) {
        double x3 = x1 - x2;
        double y3 = y1 - y2;
        return (float) Math.sqrt(y3 * y3 + x3 * x3);
    }

    /**
     * Angle from the second pointer to the first; returns 0 when the event is null or has fewer
     * than two pointers.
     */
    public final float pointerAngle(MotionEvent event) {
        return event != null && event.getPointerCount() >= 2 ? this.angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) : 0f;
    }

    /**
     * Stores the icon's centre for findTouchedIcon, then builds its matrix: rotate about the
     * icon's own centre, then move that centre onto (x, y).
     */
    public final void placeIcon(StickerIcon icon, float x, float y, float angle) {
        icon.x = x;
        icon.y = y;
        icon.matrix.reset();
        icon.matrix.postRotate(angle, icon.width() / 2, icon.height() / 2);
        icon.matrix.postTranslate(x - icon.width() / 2, y - icon.height() / 2);
    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two.
     */
    public final float pointerSpacing(MotionEvent event) {
        return event != null && event.getPointerCount() >= 2 ? this.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) : 0.0F;
    }

    /**
     * Turns lines into positioned TextItem entries inside borderRect. Text occupies the share of
     * the width given by the style's width ratio, and widthDif is the left margin that remains.
     * Example: a 600-pixel box with ratio 0.8 gives width 480 and widthDif 120, so a single line
     * starts at 0.05·480 + 120 = 144. The chosen arrangement then places the rows, a divider may
     * be inserted, and the rotation mode is applied last.
     */
    public final void buildItems() {
        items.clear();
        int lineSize = lines.size();

        if (styleConfig.getConfig().getDecoration() == 1) {
            TextItem lastItem = new TextItem();
            // The decoration comes from assets as style/<style name>d.png and is sized by
            // layoutType: the full box for 0, a square of the box height for 1, a square of the
            // box width for 2. If the asset cannot be opened, the sticker is built without it.
            try (InputStream stream = getContext().getAssets().open("style/" + styleConfig.getName() + "d.png")) {
                lastItem.drawable = Drawable.createFromStream(stream, null);
                int rectWidth, rectHeight;
                if (layoutType == 0) {
                    rectWidth = borderRect.width();
                    rectHeight = borderRect.height();
                } else if (layoutType == 1) {
                    rectWidth = borderRect.height();
                    rectHeight = borderRect.height();
                } else {
                    rectWidth = borderRect.width();
                    rectHeight = borderRect.width();
                }
                Rect bounds = new Rect(0, 0, rectWidth, rectHeight);
                lastItem.drawable.setBounds(bounds);
                items.add(lastItem);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Math.ceil on an int width leaves it unchanged; only the cast after multiplying by the
        // ratio truncates.
        int width = (int) (Math.ceil(1 * borderRect.width()) * styleConfig.getConfig().getWidthRatio());
        int widthDif = (int) ((Math.ceil(1 * borderRect.width()) * (1 - styleConfig.getConfig().getWidthRatio())));

        // A single line gets no speaker item.
        boolean hasSpeaker = styleConfig.getConfig().getSpeaker() == 1 && lines.size() > 1;

        if (lines.size() > 1) {
            float speakerOffset = 0;
            String font = "";
            // The speaker takes the first line and is drawn rotated -90 degrees, so it reads
            // bottom to top along the left of the text area. It is then removed from lines so the
            // loops below lay out only the rest.
            if (hasSpeaker) {
                String speakerFont = styleConfig.getConfig().pickFont("");
                font = speakerFont + ",";
                TextItem item = new TextItem();
                // Chosen so that the rotation point x + width/2 lands near the left edge of the
                // text area. With width 480, widthDif 120 and a 600-pixel box, x = (int)(24 - 300)
                // + 120 = -156, and the midpoint is -156 + 276 = 120.
                item.x = ((int) (width * 0.05f - borderRect.height() / 2) + widthDif);
                // speakerOffset is half of one row's height, computed in integers. A 600-pixel box
                // with 4 lines gives 600 / 4 / 2 = 75, so the speaker is 71 thick and 552 long,
                // and later rows move right by 0.95·75.
                speakerOffset = borderRect.height() / lineSize / 2;
                item.y = borderRect.height() / 2 + (int) (speakerOffset * 0.05f);
                item.height = (int) (speakerOffset * 0.95f);
                item.width = (int) (borderRect.height() * 0.92f);
                item.rotation = -90;

                item.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "style/" + speakerFont));
                item.bold = true;
                item.setText(lines.get(0));
                items.add(item);

                lines.remove(0);
                lineSize -= 1;
            }
            // Horizontal room left for the rows once the speaker band is taken.
            float textSpaceVer = width - speakerOffset;

            // Random row that the zigzag and column arrangements make twice as tall.
            int specialColumn = RandomUtils.randomIndex(lines.size());
            switch (styleConfig.getConfig().getArrangement()) {
                case 0:                                 //write words vertically
                    // Stacked rows: each gets an equal slice of the height, with a 5% top gap and
                    // 92% fill. A 600-pixel box with 3 lines gives slices of 200, so rows start at
                    // 10, 210 and 410 and are 184 tall.
                    int textBoxHeightVert = borderRect.height() / lineSize;
                    for (int i = 0; i < lines.size(); i++) {
                        TextItem item = new TextItem();

                        item.x = (int) (width * 0.05f + 0.95f * speakerOffset) + widthDif;
                        item.y = (int) (i * textBoxHeightVert + (int) (textBoxHeightVert * 0.05f));
                        item.width = (int) (textSpaceVer * 0.9f);
                        item.height = (int) (textBoxHeightVert * 0.92f);
                        // The string passed to pickFont carries the previously picked font name
                        // followed by a comma.
                        String fontName = styleConfig.getConfig().pickFont(font);
                        font = fontName + ",";
                        item.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "style/" + fontName));
                        item.bold = styleConfig.getConfig().getBold() == 1;
                        item.setText(lines.get(i));
                        items.add(item);
                    }
                    // Divider: a 5-pixel bar placed right under the item before the chosen index
                    // and inserted at that index, which selectedIndex then names for onDraw. The
                    // loop keeps index 0 out so that a preceding item exists.
                    if (styleConfig.getConfig().getDivider() == 1) {
                        TextItem item = new TextItem();
                        item.x = (int) (width * 0.05f + 0.95f * speakerOffset) + widthDif;
                        item.width = (int) (textSpaceVer * 0.95f);
                        item.height = 5;
                        selectedIndex = RandomUtils.randomIndex(items.size());
                        if (items.size() > 1) {
                            while (selectedIndex == 0) {
                                selectedIndex = RandomUtils.randomIndex(items.size());
                            }
                            item.y = items.get(selectedIndex - 1).y + items.get(selectedIndex - 1).height;
                            items.add(selectedIndex, item);
                        }

                    } else selectedIndex = -1;
                    break;
                case 1:                               //zigzag implementation
                    // Zigzag uses one more slice than there are lines so the special row can be
                    // double height. A 600-pixel box with 3 lines and specialColumn 1 gives slices
                    // of 150: rows at y 7, 157 and 453, with heights 138, 276 and 138.
                    int textBoxHeightZigzag = borderRect.height() / (lineSize + 1);
                    for (int i = 0; i < lines.size(); i++) {
                        TextItem item = new TextItem();

                        item.x = (int) (width * 0.05f + 0.95f * speakerOffset) + widthDif;
                        item.width = (int) (textSpaceVer * 0.9f);
                        if (i == specialColumn) {
                            item.height = (int) (textBoxHeightZigzag * 0.92f) * 2;
                        } else item.height = (int) (textBoxHeightZigzag * 0.92f);
                        if (i > specialColumn) {
                            item.y = i * textBoxHeightZigzag + textBoxHeightZigzag + (int) (textBoxHeightZigzag * 0.05f - 10) + 5;
                        } else item.y = i * textBoxHeightZigzag + (int) (textBoxHeightZigzag * 0.05f);
                        String fontName = styleConfig.getConfig().pickFont(font);
                        // Unlike the other arrangements, every picked font name is appended to the
                        // string passed to pickFont.
                        font = font + fontName + ",";
                        item.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "style/" + fontName));
                        item.bold = styleConfig.getConfig().getBold() == 1;
                        item.setText(lines.get(i));
                        items.add(item);
                    }
                    if (styleConfig.getConfig().getDivider() == 1) {
                        TextItem item = new TextItem();
                        item.x = (int) (width * 0.05f + 0.95f * speakerOffset) + widthDif;
                        item.width = (int) (textSpaceVer * 0.95f);
                        item.height = 5;
                        selectedIndex = RandomUtils.randomIndex(items.size());
                        if (items.size() > 1) {
                            while (selectedIndex == 0) {
                                selectedIndex = RandomUtils.randomIndex(items.size());
                            }
                            item.y = items.get(selectedIndex - 1).y + items.get(selectedIndex - 1).height;
                            items.add(selectedIndex, item);
                        }

                    } else selectedIndex = -1;
                    break;
                case 2:                             //column implementation
                    int textBoxHeightColumn = borderRect.height() / lineSize;
                    for (int i = 0; i < lines.size(); i++) {
                        TextItem item = new TextItem();

                        item.x = (int) (width * 0.05f + 0.95f * speakerOffset) + widthDif;
                        if (i == 0) {
                            item.width = (int) (textSpaceVer * 0.45f);
                        } else if (i == 1) {
                            item.x = (int) (0.5f * width + 10 + 0.95f * speakerOffset) + widthDif;
                            item.width = (int) (textSpaceVer * 0.45f) + 10;
                        } else item.width = (int) (textSpaceVer * 0.9f);
                        if (i == specialColumn) {
                            item.height = textBoxHeightColumn * 2;
                        } else item.height = textBoxHeightColumn;
                        if (specialColumn == 0) {
                            if (i == 0) {
                                item.y = (int) (0.02f * textBoxHeightColumn);
                            } else if (i == 1) {
                                item.y = (int) (0.92f * textBoxHeightColumn + 0.02f * textBoxHeightColumn);
                            } else item.y = i * textBoxHeightColumn + (int) (0.02f * textBoxHeightColumn);
                        } else if (specialColumn == 1) {
                            if (i == 0) {
                                item.y = (int) (0.92f * textBoxHeightColumn + 0.02f * textBoxHeightColumn);
                            } else if (i == 1) {
                                item.y = (int) (0.02f * textBoxHeightColumn);
                            } else item.y = i * textBoxHeightColumn + (int) (0.02f * textBoxHeightColumn);
                        } else {
                            if (i > specialColumn) {
                                item.y = (i - 1) * textBoxHeightColumn + textBoxHeightColumn + (int) (0.08f * textBoxHeightColumn - 10) + 5;
                            } else if (i == 1 || i == 0) {
                                item.y = (int) (0.08f * textBoxHeightColumn);
                            } else item.y = (i - 1) * textBoxHeightColumn + (int) (0.08f * textBoxHeightColumn);
                        }
                        String fontName = styleConfig.getConfig().pickFont(font);
                        font = fontName + ",";
                        item.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "style/" + fontName));
                        item.bold = styleConfig.getConfig().getBold() == 1;
                        item.setText(lines.get(i));
                        items.add(item);

                    }
                    // The column divider draws its index from one fewer item, sits under the item
                    // currently at that index and is inserted in front of it. It is added only
                    // when there are more than two items; otherwise selectedIndex becomes -1.
                    if (styleConfig.getConfig().getDivider() == 1) {
                        TextItem item = new TextItem();
                        item.x = (int) (width * 0.05f + 0.95f * speakerOffset) + widthDif;
                        item.width = (int) (textSpaceVer * 0.95f);
                        item.height = 5;
                        selectedIndex = RandomUtils.randomIndex(items.size() - 1);
                        if (items.size() - 1 > 1) {
                            while (selectedIndex == 0) {
                                selectedIndex = RandomUtils.randomIndex(items.size() - 1);
                            }
                            item.y = items.get(selectedIndex).y + items.get(selectedIndex).height;
                            items.add(selectedIndex, item);
                        } else selectedIndex = -1;
                    } else selectedIndex = -1;
                    break;
            }
        } else if (lines.size() == 1) {
            // A single line fills the text area with 5% margins, 90% of the width and 92% of the
            // height; no divider, speaker or arrangement applies.
            selectedIndex = -1;
            TextItem item = new TextItem();
            item.x = (int) (width * 0.05f) + widthDif;
            item.y = (int) (borderRect.height() * 0.05f);
            item.width = (int) (width * 0.9f);
            item.height = (int) (borderRect.height() * 0.92f);
            item.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "style/" +
                    styleConfig.getConfig().pickFont(null)));
            item.setText(lines.get(0));
            items.add(item);
        }
        // Mode 0 leaves items upright, 1 tilts the first text line, 2 the last item, and 4 sets
        // the angle on every item, though onDraw turns only text items. Other values do nothing.
        switch (styleConfig.getConfig().getRotation().getMode()) {
            case 0:
                break;
            case 1:
                // Index 0 is the decoration when there is one, then comes the speaker when there
                // is one; the first text line follows them.
                if (items.get(0).drawable == null) {
                    items.get(hasSpeaker ? 1 : 0).rotation = styleConfig.getConfig().getRotation().getAngle();
                } else
                    items.get(hasSpeaker ? 2 : 1).rotation = styleConfig.getConfig().getRotation().getAngle();
                break;
            case 2:
                items.get(items.size() - 1).rotation = styleConfig.getConfig().getRotation().getAngle();
                break;
            case 4:
                for (TextItem item : items) {
                    item.rotation = styleConfig.getConfig().getRotation().getAngle();
                }
                break;
        }
    }


    // snaps the rotation to 0, 90 or 180 degrees when it is within 10 degrees of them
    public final void snapRotation() {
        // Each target has a 10-degree window on either side, exclusive at both ends; windows don't
        // overlap, so at most one correction applies. Examples: 85 turns by +5 to 90, 7 by -7 to
        // 0, and -175 by -5 to -180. This must run after the gesture's scale and rotation and
        // before touchMatrix is copied to displayMatrix.
        float[] stepSegment = new float[]{90, 180};
        float[] stepSegmentNegative = new float[]{-90, -180};
        float rotation = matrixAngle(touchMatrix);
        if ((rotation > 0 && rotation < 10) || (rotation < 0 && rotation > -10)) {
            touchMatrix.postRotate(-(rotation), pivot.x, pivot.y);
        } else if (rotation > 0) {
            for (float v : stepSegment) {
                if ((rotation > v - 10 && rotation < v) || (rotation > v && rotation < v + 10)) {
                    touchMatrix.postRotate(v - rotation, pivot.x, pivot.y);
                }
            }
        } else if (rotation < 0) {
            for (float v : stepSegmentNegative) {
                if ((rotation > v && rotation < v + 10) || (rotation < v && rotation > v - 10)) {
                    touchMatrix.postRotate(v - (rotation), pivot.x, pivot.y);
                }
            }
        }
    }

    /**
     * Hit test on the sticker's rotated box. The mapped corners and the touch point are both
     * rotated by minus the sticker's angle around the view origin, so the box becomes axis-aligned
     * while the point keeps its place relative to it. The box is then the min and max of those
     * corners; the method overwrites touchPoint and the border scratch arrays.
     */
    public final boolean containsPoint(float x, float y) {

        touchPoint[0] = x;
        touchPoint[1] = y;


        Matrix absInverseMatrix = new Matrix();
        absInverseMatrix.setRotate(-getCurrentAngle());

// get all four coords of the view

        setRectPoints(borderCorners);
        mapPoints(borderPoints, borderCorners);

// align them to axes

        absInverseMatrix.mapPoints(mappedBorder, borderPoints);
        absInverseMatrix.mapPoints(mappedTouch, touchPoint);

        mappedBounds.set(Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY);

        for (int i = 1; i < mappedBorder.length; i = i + 2) {
            // Rounding to one decimal absorbs float noise from the two mappings, so 99.96 becomes
            // 100.0.
            float x1 = Math.round(mappedBorder[i - 1] * 10f) / 10f;
            float y2 = Math.round(mappedBorder[i] * 10f) / 10f;

            mappedBounds.left = x1 < mappedBounds.left ? x1 : mappedBounds.left;
            mappedBounds.top = y2 < mappedBounds.top ? y2 : mappedBounds.top;
            mappedBounds.right = x1 > mappedBounds.right ? x1 : mappedBounds.right;
            mappedBounds.bottom = y2 > mappedBounds.bottom ? y2 : mappedBounds.bottom;
        }

        mappedBounds.sort();
        // RectF.contains counts the left and top edges as inside and the right and bottom edges as
        // outside.
        return mappedBounds.contains(mappedTouch[0], mappedTouch[1]);
    }

    /**
     * Maps sticker-local points to view coordinates; dst and src hold x,y pairs.
     */
    public final void mapPoints(float[] dst, float[] src) {
        displayMatrix.mapPoints(dst, src);

    }

    /**
     * Centres the sticker in the view and scales it to half of a fit on the view's shorter side.
     * Example: a 1080 by 1920 view and a 500 by 500 sticker translate by (290, 710), startScale =
     * 1080 / 500 = 2.16, then scale by 1.08 about (540, 960). That leaves a 540-pixel sticker in
     * the middle, replacing any position from earlier gestures.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float vw = w;
        float vh = h;

        float width = getSTWidth();
        float height = getSTHeight();

        fitMatrix.reset();

        float startScale;
        fitMatrix.postTranslate((vw - width) / 2.0f, (vh - height) / 2.0f);
        // The shorter view side decides: portrait views fit the width, others the height.
        if (vw < vh) {
            startScale = vw / width;
        } else startScale = vh / height;
        fitMatrix.postScale(startScale / 2.0f, startScale / 2.0f, vw / 2.0f, vh / 2.0f);

        displayMatrix.reset();
        displayMatrix.set(fitMatrix);
        invalidate();
    }

    /**
     * Drives the drag, pinch and icon gestures by rebuilding displayMatrix from the ACTION_DOWN
     * snapshot on each move, and reports touches and double taps to the listener.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returns true for every action except an ACTION_DOWN that misses both the sticker and its
        // icons; returning false there stops the rest of that gesture from reaching this view.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch inside the sticker starts a drag; an icon hit below overrides it with
                // mode 3.
                if (containsPoint(event.getX(), event.getY())) {
                    touchMode = 1;
                }
                downX = event.getX();
                downY = event.getY();

                PointF pivot = this.pivot;
                float[] center = this.center;
                float[] touch = this.touchPoint;

                float w = this.getSTWidth();
                float h = this.getSTHeight();
                // The pivot becomes the sticker's centre, mapped from local (w/2, h/2) into view
                // coordinates.
                pivot.set(w * 1.0f / 2.0f, h * 1.0f / 2.0f);
                touch[0] = pivot.x;
                touch[1] = pivot.y;

                this.mapPoints(center, touch);
                pivot.set(center[0], center[1]);

                // Single-finger references measured from the centre; ACTION_POINTER_DOWN replaces
                // them for two-finger gestures.
                this.startSpacing = this.distance(this.pivot.x, this.pivot.y, downX, downY);
                this.startAngle = this.angleBetween(this.pivot.x, this.pivot.y, downX, downY);

                this.selectedIcon = this.findTouchedIcon();

                if (this.selectedIcon != null) {
                    touchMode = 3;
                    if (this.selectedIcon.touchListener != null) {
                        this.selectedIcon.touchListener.onActionDown(this, event);
                    }
                }

                // Snapshot that every ACTION_MOVE rebuilds from, so moves never compound.
                startMatrix.set(displayMatrix);
                boolean handled;
                if (containsPoint(event.getX(), event.getY()) || this.selectedIcon != null) {
                    if (this.listener != null) {
                        this.listener.onStickerTouched(this);
                    }
                    this.invalidate();
                    handled = true;
                } else handled = false;

                if (!handled) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = SystemClock.uptimeMillis();
                if (touchMode == 3) {
                    StickerIcon icon = this.selectedIcon;
                    if (icon != null) {
                        IconTouchListener t = icon.touchListener;
                        if (t != null) {
                            t.onActionUp(this, event);
                        }
                    }
                }
                // A tap is a drag-mode touch that moved less than touchSlop on both axes and ended
                // inside the sticker. It counts as a double tap when the previous ACTION_UP came
                // less than 200 ms earlier.
                if (touchMode == 1 && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop && this.containsPoint(event.getX(), event.getY())) {
                    touchMode = 4;
                    if (currentTime - this.lastTapTime < 200L) {
                        if (this.listener != null) {
                            this.listener.onStickerDoubleTapped(this);
                        }
                    }
                }
                touchMode = 0;

                // Recorded on every ACTION_UP, not only on taps.
                this.lastTapTime = currentTime;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Second finger: the spacing and angle between the first two pointers become the
                // references, and their midpoint becomes the pivot.
                this.startSpacing = this.pointerSpacing(event);
                this.startAngle = this.pointerAngle(event);

                if (event.getPointerCount() < 2) {
                    this.pivot.set(0.0F, 0.0F);
                } else {
                    float x = (event.getX(0) + event.getX(1)) / 2.0F;
                    float y = (event.getY(0) + event.getY(1)) / 2.0F;
                    this.pivot.set(x, y);
                }
                // Scale-and-rotate mode needs the second pointer inside the sticker and no icon
                // under the first finger's down position, which findTouchedIcon reads from downX
                // and downY.
                if (this.containsPoint(event.getX(1), event.getY(1)) && this.findTouchedIcon() == null) {
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger ends the gesture; the remaining finger does not resume
                // dragging until a new ACTION_DOWN.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (touchMode) {
                    case 1: {
                        // Applies the total offset since ACTION_DOWN to the snapshot.
                        touchMatrix.set(startMatrix);
                        touchMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                        displayMatrix.set(touchMatrix);
                    }
                    break;
                    case 2: {
                        // Applies the scale, then the rotation by the change in pointer angle,
                        // both about the pivot, then the snap, all on a fresh copy of the
                        // snapshot.
                        float nowSpacing = this.pointerSpacing(event);
                        float nowAngle = this.pointerAngle(event);
                        touchMatrix.set(startMatrix);
                        float sx = scaleFactor(nowSpacing);
                        touchMatrix.postScale(sx, sx, this.pivot.x, this.pivot.y);
                        touchMatrix.postRotate(nowAngle - startAngle, this.pivot.x, this.pivot.y);
                        snapRotation();
                        displayMatrix.set(touchMatrix);
                    }
                    break;
                    case 3: {
                        if (this.selectedIcon != null) {
                            IconTouchListener touchEvent = this.selectedIcon.touchListener;
                            if (touchEvent != null) {
                                touchEvent.onActionMove(this, event);
                            }
                        }
                    }
                }
                invalidate();
                break;
        }
        return true;
    }

    // keeps the resulting scale between 0.3 and 8.5
    public final float scaleFactor(float now) {
        // Turns the live pointer spacing into the factor to apply to touchMatrix, which still
        // equals the snapshot here. curScale is the length of the first column, which is the
        // uniform scale whatever the rotation. Example: curScale 0.5, startSpacing 100 and spacing
        // 50 give factor 0.5 and a next scale of 0.25, so factor becomes 0.3 / 0.5 = 0.6. Likewise
        // curScale 4 with factor 3 would reach 12, so factor becomes 8.5 / 4 = 2.125.
        float[] values = new float[9];
        touchMatrix.getValues(values);
        float curScale = (float) Math.sqrt(values[0] * values[0] + values[3] * values[3]);
        float factor = now / startSpacing;
        float nextScale = curScale * factor;
        if (nextScale <= 0.3f && factor < 1.0f) {
            factor = 0.3f / curScale;
        } else {
            final float limit = (8.5f);
            if (nextScale >= limit && factor > 1.0f) {
                factor = limit / curScale;
            }
        }
        return factor;
    }

    /**
     * Returns the first icon in list order whose stored centre lies within twice its radius of the
     * first finger's down point, or null; distances are compared squared. Example: radius 30
     * catches a touch up to 60 pixels from the centre.
     */
    @Nullable
    public final StickerIcon findTouchedIcon() {
        StickerIcon foundedIcon = null;
        // Icons act only where onDraw shows them.
        if (!inEditMode || !iconsVisible) {
            return null;
        }
        Iterator<StickerIcon> iterator = this.icons.iterator();

        while (iterator.hasNext()) {
            StickerIcon icon = iterator.next();
            float localX = icon.x - this.downX;
            float localY = icon.y - this.downY;
            float distance_pow_2 = localX * localX + localY * localY;
            if (distance_pow_2 <= Math.pow(icon.radius + icon.radius, 2)) {
                foundedIcon = icon;
                break;
            }
        }

        return foundedIcon;
    }

    /**
     * Local width is the frame drawable's intrinsic width when there is one, else borderRect's
     * width; one of them must be set.
     */
    public final int getSTWidth() {
        if (borderDrawable != null)
            return borderDrawable.getIntrinsicWidth();
        else return borderRect.width();
    }

    public final int getSTHeight() {
        if (borderDrawable != null)
            return borderDrawable.getIntrinsicHeight();
        else return borderRect.height();
    }

    /**
     * Returns the live list, so changes to it show on the next draw.
     */
    @NonNull
    public final List<StickerIcon> getIcons() {
        return this.icons;
    }

    /**
     * Copies the given icons into the existing list and redraws.
     */
    public final void setIcons(@NonNull List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        this.invalidate();
    }

    public final float getCurrentAngle() {
        return matrixAngle(displayMatrix);
    }

    /**
     * Applies only to the current items and the border paint and does not redraw; nothing here
     * carries the value over to items or paints built by a later setStyleAndText.
     */
    public void setAlpha(int a) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).paint.setAlpha(a);
        }
        if (borderPaint != null) borderPaint.setAlpha(a);
    }

    /**
     * Same scope as setAlpha: current items and the border paint only, with no redraw.
     */
    public void setColor(int color) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).paint.setColor(color);
        }
        if (borderPaint != null) borderPaint.setColor(color);
    }

    /**
     * Does not redraw; call invalidate to show or hide the frame.
     */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    /**
     * Only stores the text; rows and items stay as they were until setStyleAndText runs again.
     */
    public final void setText(@NonNull String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Applies a style and rebuilds in a fixed order: frame drawable, borderRect from its intrinsic
     * size, wrapText, buildItems against that box, then the border paint. Passing null keeps the
     * current text, which must already be set because wrapText splits it. In grouped mode with
     * more than one word, repeating the call gives a different grouping. Color.parseColor throws
     * IllegalArgumentException for an unparsable border colour.
     */
    public final void setStyleAndText(@NonNull StickerStyle style, @Nullable String text) {
        styleConfig = style;
        if (text != null) this.text = text;

        // Grouped text takes its frame from the shape; one word per line always uses its own
        // frame.
        if (styleConfig.getConfig().getOneWordPerLine() == 0) {
            layoutType = styleConfig.getConfig().getShape();
            if (layoutType == 2) {
                borderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.border_portrait);
            } else if (layoutType == 1) {
                borderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.border_landscape);
            } else if (layoutType == 0) {
                borderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.border_square);
            }
        } else {
            borderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.border_one_word_per_line);
        }
        borderRect = new Rect(0, 0, getSTWidth(), getSTHeight());

        wrapText();
        buildItems();
        borderPaint = new Paint();
        if (styleConfig.getConfig().getBorder().getType() == 1) {
            borderPaint.setStyle(Paint.Style.STROKE);
        } else borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        borderPaint.setStrokeWidth(styleConfig.getConfig().getBorder().getWidth());
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor(styleConfig.getConfig().getBorder().getColor()));

    }


    @Nullable
    public OnStickerOperationListener getOnSTOperationListener() {
        return this.listener;
    }

    /**
     * onStickerTouched fires on an ACTION_DOWN that hits the sticker or an icon, and
     * onStickerDoubleTapped fires on the second quick tap.
     */
    public interface OnStickerOperationListener {
        void onStickerRemoved(StickerView stickerView);

        void onStickerTouched(StickerView stickerView);

        void onStickerDoubleTapped(StickerView stickerView);
    }

}
