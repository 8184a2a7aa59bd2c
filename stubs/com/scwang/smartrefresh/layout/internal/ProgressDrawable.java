// Stand-in for SmartRefreshLayout 1.x's ProgressDrawable (library not served here): a spinner of
// twelve grey spokes that turns one spoke every 80 ms between start() and stop().
package com.scwang.smartrefresh.layout.internal;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Draws twelve spokes round the centre of its bounds, each more opaque than the one before, and
 * while running reschedules itself every 80 ms to turn them one spoke (30 degrees) further, so the
 * fade appears to spin.
 */
public class ProgressDrawable extends Drawable implements Animatable, Runnable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRotation;
    private boolean mRunning;

    public ProgressDrawable() {
        mPaint.setColor(0xff666666);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        mPaint.setStrokeWidth(r / 6);
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        canvas.rotate(mRotation * 30);
        for (int i = 0; i < 12; i++) {
            mPaint.setAlpha(255 * (i + 1) / 12);
            canvas.drawLine(0, -r * 0.45f, 0, -r * 0.9f, mPaint);
            canvas.rotate(30);
        }
        canvas.restore();
    }

    @Override
    public void run() {
        mRotation = (mRotation + 1) % 12;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + 80);
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + 80);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (20 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
