package com.ixleto.stopwatch.timer;

import static java.lang.Math.toDegrees;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixleto.stopwatch.R;

import theme.ThemeColors;

import util.ThemeHelper;

import units.DpUtil;

import data.TimerRepository;
import data.TimerState;

import java.util.List;

/**
 * The view displays a progress ring on a selected timer circle.
 */
public final class TimerCircleView extends View {

    /**
     * Paint used to draw the arc indicating the selected time.
     */
    private final Paint primaryPaint = new Paint();

    /**
     * Paint used to draw the arc indicating the unselected time.
     */
    private final Paint secondaryPaint = new Paint();

    /**
     * The rectangle initialized once and reused on every invalidation.
     */
    private final RectF arcBounds = new RectF();

    /**
     * Converts density-independent sizes to pixels.
     */
    private final DisplayMetrics metrics = getResources().getDisplayMetrics();

    /**
     * Timer whose ring is to be drawn.
     */
    private TimerState timer;

    /**
     * The distance the ring is inset from the edge of the view.
     */
    private final float inset;

    public TimerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final float outerMargin = DpUtil.dpToPx(10, metrics);
        // The ring is 8dp thick with a single timer and 6dp otherwise. This is decided once here,
        // so a later change in timer count keeps the old thickness.
        final float thickness = DpUtil.dpToPx(isSingleTimer() ? 8 : 6, metrics);
        inset = ThemeHelper.calculateInset(thickness, outerMargin, 0);

        final int unselectedColor = ThemeColors.resolveColor(context, R.attr.colorOnSurfaceVariant, Color.BLACK);
        final int selectedColor = ThemeColors.resolveColor(context, R.attr.colorPrimaryInverse, Color.BLACK);

        primaryPaint.setAntiAlias(true);
        primaryPaint.setStyle(Paint.Style.STROKE);
        primaryPaint.setStrokeCap(Cap.ROUND);
        primaryPaint.setStrokeWidth(thickness);
        primaryPaint.setColor(selectedColor);

        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.STROKE);
        secondaryPaint.setStrokeCap(Cap.ROUND);
        secondaryPaint.setStrokeWidth(thickness);
        secondaryPaint.setColor(unselectedColor);
    }

    private boolean isSingleTimer() {
        final TimerRepository timerRepository = TimerRepository.getInstance();
        final List<TimerState> timers = timerRepository.getTimers();
        return timers.size() == 1;
    }

    /**
     * @param timer the timer to draw on this view
     */
    void setTimer(TimerState timer) {
        if (this.timer != timer) {
            this.timer = timer;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        final TimerState timer = this.timer;
        if (timer == null) {
            return;
        }

        final int cx = this.getWidth() / 2;
        final int cy = this.getHeight() / 2;
        // The ring fits the shorter half-side. A 200x300 view gives cx 100, cy 150 and size 100,
        // so the radius is 100 minus the inset.
        final int size = Math.min(cx, cy);

        // Determine the radius of the circle described in the center of the arc.
        final float radius = size - inset;

        final float gap = DpUtil.dpToPx(isSingleTimer() ? 14 : 12, metrics);

        // Determine the angle that compensates for the linear gap.
        final float gapAngle = (float) toDegrees(gap / radius);

        final RectF arcBounds = this.arcBounds;
        arcBounds.set(cx - radius,  cy - radius, cx + radius, cy + radius);
        // A reset timer draws a full unselected circle and an expired timer a full selected
        // circle. Only other states draw the progress arcs.
        final Paint paint = timer.isReset() ? secondaryPaint :
                timer.isExpired() ? primaryPaint : null;

        if (paint == null) {
            final float totalTime = timer.getTotalLength();
            final float remainingTime = timer.getRemainingTime();
            // The multiplier is capped at 1, and a zero total length gives 0 instead of dividing
            // by zero.
            final float multiplier = totalTime > 0f ? Math.min(1f, remainingTime / totalTime) : 0f;

            // The angular distance the entire arc is rotated clockwise from due east.
            final float offset = 270f - gapAngle / 2f;

            // Calculate the length of the arc indicating the selected ring.
            final float selectedLength = (360f - gapAngle * 2) * multiplier;

            // Calculate the length of the arc indicating the unselected ring.
            final float unselectedLength = (360f - gapAngle * 2) * (1 - multiplier);

            // Above 99% a full ring is drawn with no gaps, so a near-full ring does not show two
            // tiny gaps.
            if (multiplier > .99f) {
                canvas.drawArc(arcBounds, 0, 360f, false, primaryPaint);
            } else {
                // A negative sweep draws counter-clockwise from the offset, and the unselected arc
                // starts one gap further along.
                canvas.drawArc(arcBounds, offset, -selectedLength, false, primaryPaint);
                canvas.drawArc(arcBounds, offset - selectedLength - gapAngle, -unselectedLength, false, secondaryPaint);
            }
            // While the timer runs, the view is redrawn every animation frame.
            if (timer.isRunning()) {
                // Transition has not ended. Schedule redraw immediately.
                postInvalidateOnAnimation();
            }
        } else {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
