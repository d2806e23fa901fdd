/*
 * Draws a round selector of eight segments around a center button and turns touches into a
 * selected index. In normal mode each segment shows an icon, a category label and a title. In
 * stats mode, when enabled is false or selectedIndex is 8, segments are shortened and each shows a
 * traffic bar relative to the busiest segment plus its byte count. selectSegment handles a tap,
 * where index 8 toggles the mode. In stats mode a segment tap spins the view with rotateTo, which
 * can post a delayed selection. onDraw counter-rotates by rotationAngle, so icons and the center
 * stay upright during the spin.
 */
package com.jallalor.design.activities.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import com.jallalor.design.activities.R;
import com.jallalor.design.activities.SegmentListener;
import com.jallalor.logic.categories.CategoryManager;
import com.jallalor.stats.FileSizeFormat;
import com.jallalor.storage.TrafficStats;

public class SegmentView extends View {
    /**
     * Gets selectedIndex after every selectSegment call, including -1 after a segment is
     * deselected.
     */
    public SegmentSelectionListener listener;

    String[] segmentLabels;
    SegmentListener segmentListener;
    /**
     * -1 means none and 0 to 7 are segments; getCenterButtonSelected treats 8 as the center.
     */
    int selectedIndex = -1;
    private String centerLabel;
    int centerX, centerY;
    /**
     * Window passed to TrafficStats getReceived and getSent; setStatsRange does not redraw, so a
     * new range shows on the next onDraw.
     */
    private int statsRange = 20;

    public boolean enabled = true; // not in stats mode
    /**
     * Degrees the view was last spun to; onDraw subtracts it so upright parts stay upright.
     */
    private int rotationAngle = 0;

    Drawable activeSegmentDrawable, segmentDrawable;
    Drawable activeButtonDrawable, buttonDrawable;
    Drawable activeCenterDrawable, centerDrawable;

    final int ANIMATION_DURATION = 300; // msec
    /**
     * Milliseconds before the DelayedSelectionRunnable posted by rotateTo runs.
     */
    final int POST_DELAY = 1000;

    private Paint paint;

    /**
     * Applied to every segment and center drawable, and in stats mode to the paint of non-active
     * segments.
     */
    int alpha = 255;

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // Stored in fields on each draw because rotateTo uses them as the rotation pivot.
        centerX = width/2;
        centerY = height/2;
        boolean centerSelected = getCenterButtonSelected();

        // Radius is 95% of the smaller half-size; a 400x600 view gives center 200,300 and r = 190.
        int r = (int) (Math.min(centerX, centerY) * 0.95);
        int textSize = (int) paint.getTextSize();
        // Stats mode leaves three text heights for labels outside the segments; r 190 with
        // textSize 20 gives 130.
        int segmentLen = centerSelected || !enabled ? r - 3 * textSize : r;

        // Max usage stats
        long maxUsage = 0;
        // First pass finds the largest received-plus-sent total so the bars are scaled to it; if
        // all totals are 0, no bars are drawn.
        for(int i = 0; i < 8; i++) {
            TrafficStats trafficStats = FileSizeFormat.getInstance().getStats(i);
            if(trafficStats != null) {
                maxUsage = Math.max(maxUsage, trafficStats.getReceived(statsRange) + trafficStats.getSent(statsRange));
            }
        }

        for(int i = 0; i < 8; i++) {

            // rotate angle
            canvas.save();
            canvas.translate(centerX, centerY);
            // Each segment is turned 45 degrees further; segment 0 points right, and with y
            // pointing down the index increases clockwise.
            canvas.rotate(i * 360 / 8);

            // draw the background
            paint.setColor(Color.BLACK);
            boolean active = (selectedIndex == i);
            Drawable drawable = active ? activeSegmentDrawable : segmentDrawable;
            int drawableWidth = drawable.getMinimumWidth();
            // Keeps the drawable's aspect ratio while stretching its width to segmentLen; a
            // 166x100 minimum size at segmentLen 130 gives a height of 78.
            int drawableHeight = (int) ((double) drawable.getMinimumHeight() / drawableWidth * segmentLen);
            drawable.setBounds(0, -drawableHeight/2,   segmentLen + 0,  -drawableHeight/2 + drawableHeight);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);

            // Draw the icon
            int x = segmentLen * 64 / 166;
            int len = segmentLen * 100 / 166;
            int iconX = x + len / 2;

            if (centerSelected || !enabled) {
                if (!active) {
                    drawable.setAlpha(alpha);
                    paint.setAlpha(alpha);
                }
                if(maxUsage > 0) {
                    TrafficStats trafficStats = FileSizeFormat.getInstance().getStats(i);
                    if(trafficStats != null) {
                        double progress = (double) (trafficStats.getReceived(statsRange) + trafficStats.getSent(statsRange)) / maxUsage;
                        // The bar grows from x outward, so the busiest segment fills to
                        // segmentLen. For example, usage 50 of a 200 maximum with segmentLen 130
                        // and x 50 gives progressEndX 20, clipped at 70. Bars of 3 px or less are
                        // not drawn.
                        int progressEndX = (int) (progress * (segmentLen - x));
                        if (progressEndX>3) {
                            canvas.save();
                            canvas.clipRect(0, -drawableHeight / 2, 0 + x + progressEndX, -drawableHeight / 2 + drawableHeight);
                            Drawable progressDrawableBg = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_segment_stats);
                            progressDrawableBg.setBounds(0, -drawableHeight / 2, segmentLen + 0, -drawableHeight / 2 + drawableHeight);
                            progressDrawableBg.setAlpha(alpha);
                            progressDrawableBg.draw(canvas);
                            // restore clip area
                            canvas.restore();
                        }
                    }
                }
                // STATS
                canvas.translate(r - textSize, 0);
                // The origin was just moved to r - textSize along the segment, past the shortened
                // segment, so the label and byte count sit in the free ring.
                String label = segmentLabels[i];
                float labelWidth = paint.measureText(label, 0, label.length());
                String bytes = formatSegmentUsage(i);
                float bytesWidth = paint.measureText(bytes, 0, bytes.length());

                // Segments 1, 2 and 3 sit at 45, 90 and 135 degrees, below the center on screen;
                // they get a -90 turn with the byte count above the label, plus another -180
                // whenever selectedIndex is above 0. All other segments get a +90 turn with the
                // byte count below.
                if(i == 1 || i == 2 || i == 3) {
                    if (selectedIndex > 0) {
                        canvas.rotate(-180);
                    }
                    canvas.rotate(-90);
                    canvas.drawText(label, -labelWidth/2, textSize, paint);
                    paint.setColor(Color.RED);
                    if (!active) {
                        paint.setAlpha(alpha);
                    }
                    canvas.drawText(bytes, -bytesWidth/2, -textSize/2, paint);
                } else {
                    canvas.rotate(90);
                    canvas.drawText(label, -labelWidth/2, 0, paint);
                    paint.setColor(Color.RED);
                    if (!active) {
                        paint.setAlpha(alpha);
                    }
                    canvas.drawText(bytes, -bytesWidth/2, textSize * 3 / 2, paint);
                }
            } else {
                canvas.translate(iconX, 0);
                // Undoes the segment's own turn and the view's rotationAngle, so the icon and its
                // text are drawn level.
                canvas.rotate(i * -360 / 8);
                canvas.rotate(-rotationAngle);
                Drawable icon = active ? activeButtonDrawable : buttonDrawable;
                // The button is 40% of the icon area and its height 16/40 of that; len 100 gives
                // diameter 40, iconHeight 16 and y -3, so the bounds run from 3 to 19.
                int diameter = len * 40 / 100;
                int iconHeight = diameter * 16 / 40;
                int y = - iconHeight / 5;
                icon.setBounds(-diameter / 2,  -y, diameter / 2, -y + iconHeight);
                icon.draw(canvas);
                // Reduce the font size a little
                paint.setTextSize(iconHeight * 0.8f);
                textSize = (int) paint.getTextSize();
                paint.setColor(Color.DKGRAY);

                // text
                String categoryText = CategoryManager.getLabel(CategoryManager.getInstance().getCategory((byte)i), getContext());
                float textWidth = paint.measureText(categoryText, 0, categoryText.length());
                canvas.drawText(categoryText, -textWidth / 2, -y + iconHeight - iconHeight / 5, paint);

                // draw icon title
                String label = segmentLabels[i];
                float labelWidth = paint.measureText(label, 0, label.length());
                if (active) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(Color.BLACK);
                }
                canvas.drawText(label, -labelWidth / 2, y, paint);
            }
            canvas.restore();
        }

        // center
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(-rotationAngle);
        // Stats mode uses the active center drawable; the bounds span 30% of segmentLen on each
        // side of the center, with the height kept to the drawable's aspect ratio.
        Drawable drawable = centerSelected || !enabled ? activeCenterDrawable : centerDrawable;
        int drawableWidth = (int)(segmentLen * 0.3);
        int drawableHeight = (int) ((double) drawable.getMinimumHeight() / drawable.getMinimumWidth() * drawableWidth);
        drawable.setBounds(-drawableWidth, -drawableHeight, drawableWidth, + drawableHeight);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        String label = centerLabel;
        float labelWidth = paint.measureText(label, 0, label.length());
        if (centerSelected || !enabled) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        // Moving the baseline down by half the text size, less 2 px, roughly centers the label
        // vertically on the button.
        canvas.drawText(label, -labelWidth / 2, paint.getTextSize() / 2 - 2, paint);
        canvas.restore();
    }

    /**
     * Index 8 only toggles enabled and leaves selectedIndex unchanged; leaving stats mode also
     * resets rotationAngle to 0. Tapping the segment that is already selected sets selectedIndex
     * to -1.
     */
    protected void selectSegment(int index) {
        if(index == 8) {
            // Center selected
            if (!enabled) {
                rotationAngle = 0;
            }
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            toggleEnabled();
        } else if (selectedIndex != index) {
            if (!enabled) {
                // Spin to the correct position!!!
                switch (index) {
                    case 0: {
                        rotationAngle = -90;
                        break;
                    }
                    case 1: {
                        rotationAngle = -135;
                        break;
                    }
                    case 2: {
                        rotationAngle = -180;
                        break;
                    }
                    case 3: {
                        rotationAngle = 135;
                        break;
                    }
                    case 4: {
                        rotationAngle = 90;
                        break;
                    }
                    case 5: {
                        rotationAngle = 45;
                        break;
                    }
                    case 6: {
                        rotationAngle = 0;
                        break;
                    }
                    case 7: {
                        rotationAngle = -45;
                        break;
                    }
                }
                // changeState is true and immediateSelect false, so a DelayedSelectionRunnable is
                // also posted POST_DELAY later.
                rotateTo(0, rotationAngle, true, false);
            }
            selectedIndex = index;
        } else {
            // Unselect
            selectedIndex = -1;
        }
        if (listener != null) {
            listener.onSegmentSelected(selectedIndex);
        }

        // Redraws only when selectedIndex is not 8.
        if (!getCenterButtonSelected()) {
            invalidate();
        }
    }

    public void setStatsRange(final int statsRange) {
        this.statsRange = statsRange;
    }

    /**
     * Трафик сегмента в читаемом виде
     */
    private String formatSegmentUsage(final int segment) {
        // Выборка в байтах
        TrafficStats trafficStats = FileSizeFormat.getInstance().getStats(segment);
        // Missing stats count as zero.
        long stat = trafficStats == null ? 0 : trafficStats.getReceived(statsRange) + trafficStats.getSent(statsRange);
        if(stat == 0) {
            // Zero is returned as a fixed text and does not go through FileSizeFormat.formatSize.
            return "0 Bytes";
        }
        return FileSizeFormat.formatSize(stat);
    }

    /**
     * Spin
     */
    public void rotateTo(float fromAngle, float toAngle, boolean changeState, boolean immediateSelect) {
        // Pivots on centerX and centerY as last stored; fillAfter keeps the view at toAngle after
        // the 300 ms animation ends.
        Animation animation = new RotateAnimation(fromAngle, toAngle, centerX, centerY);
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
        animation.setAnimationListener(new RotationAnimationListener(this, changeState));
        // When immediateSelect is false, a DelayedSelectionRunnable is also posted to run
        // POST_DELAY (1000 ms) later.
        if(!immediateSelect) {
            // Post after...
            postDelayed(new DelayedSelectionRunnable(this), POST_DELAY);
        }
    }

    /**
     * Animates from the current angle back to 0 without the delayed runnable, then resets the
     * fields. The closing selectSegment(8) flips enabled from the true set here to false and
     * reports -1 to the listener.
     */
    public void resetSelection() {
        alpha = 255;
        rotateTo(rotationAngle, 0, false, true);
        rotationAngle = 0;
        enabled = true;
        selectedIndex = -1;
        selectSegment(8);
    }

    public SegmentView(Context context, String centerName, String[] segmentNames, int selectedIndex, SegmentListener segmentListener) {
        super(context);
        this.segmentListener = segmentListener;
        this.centerLabel = centerName;
        this.segmentLabels = segmentNames;
        this.selectedIndex = selectedIndex;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // A software layer turns off hardware acceleration for this view's drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        activeSegmentDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_segment_active);
        segmentDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_segment);
        activeButtonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_hexo_io_button_active2);
        buttonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_hexo_io_button2);
        activeCenterDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_stat_center_button_active);
        centerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_vector_stat_center_button);

        // Touch input is handled by SegmentTouchListener, which receives this view.
        setOnTouchListener(new SegmentTouchListener(this));
    }

    private void toggleEnabled() {
        enabled = !enabled;
    }

    public boolean getCenterButtonSelected() {
        // True only when selectedIndex is 8; selectSegment(8) never sets that value itself, so
        // only the constructor argument can make it true.
        return selectedIndex == 8;
    }
}
