/*
 * Draws colored rounded-rectangle markers ("ticks") on top of a standard seek bar at chosen
 * progress values. Callers fill the tick list through the set, add and remove methods, and each of
 * these requests a redraw. onMeasure caches the track's left edge, its usable width and the view
 * height. After the base bar is drawn, onDraw maps each tick's progress to an x position on that
 * track. Ticks lying within two progress units of the current progress are left undrawn.
 */
package com.dalmezo.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dalmezo.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 可设置进度刻度的Seekbar
 * </pre>
 */
public class TickSeekBar extends AppCompatSeekBar {

    /**
     * Left padding in pixels, which is the x where progress 0 lies; it is set in onMeasure and
     * stays 0 until the first measure.
     */
    private float mLeft;
    /**
     * Track width in pixels with left and right padding removed; ticks are spread along this
     * length in proportion to getMax().
     */
    private float mSeekLength; // 总长度
    private int mMeasureHeight;// 总高度
    /**
     * Half the drawn tick width: the rectangle reaches this many pixels on each side of the tick's
     * x.
     */
    private int mTickWith; // 刻度宽度（dp转成px）
    private int mTickHeight;// 刻度高度（dp转成px）
    private int mTickRadius;// 刻度圆角半径
    private Paint mStockPaint;// 画笔
    private int mTickColorDef;// 刻度默认颜色
    /**
     * In progress units; a tick is hidden while the current progress is strictly less than this
     * distance from it, on either side.
     */
    private int mNotDrawTickRange;// 进度在此范围内时不绘制刻度
    private List<TickData> mTickDataList; // 数据集合

    /**
     * One marker: a position in the same units as the seek bar's progress and max, plus the color
     * used to fill it.
     */
    public static class TickData {
        public TickData(float progress, int tickColor) {
            this.progress = progress;
            this.tickColor = tickColor;
        }

        private float progress;

        private int tickColor;// 颜色

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public int getTickColor() {
            return tickColor;
        }

        public void setTickColor(int tickColor) {
            this.tickColor = tickColor;
        }
    }

    public TickSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TickSeekBar);
            // Both attributes are read as integers and treated as dp, defaulting to 2 and 16; the
            // one-argument constructor skips this block and leaves both at 0.
            mTickWith = dp2Px(context, typedArray.getInt(R.styleable.TickSeekBar_tick_with, 2));
            mTickHeight = dp2Px(context, typedArray.getInt(R.styleable.TickSeekBar_tick_height, 16));
            typedArray.recycle();
        }
        mTickRadius = 5;
        mNotDrawTickRange = 2;
        // Default color used by the int-only addTick and addOnlyTick overloads.
        mTickColorDef = 0xffffaf1a;
        mStockPaint = new Paint();
        mTickDataList = new ArrayList<>();
        mStockPaint.setAntiAlias(true);//设置平整
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because drawTicks reads these values instead of measuring on its own.
        this.mMeasureHeight = getMeasuredHeight();
        this.mSeekLength = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        this.mLeft = getPaddingLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTicks(canvas);
    }

    private void drawTicks(Canvas canvas) {
        if (mTickDataList == null || mTickDataList.size() == 0) {
            return;
        }
        for (int i = 0; i < mTickDataList.size(); i++) {
            TickData tickData = mTickDataList.get(i);
            // Skips ticks near the thumb: with progress 50, a tick at 51 gives a difference of -1,
            // which lies inside (-2, 2), so it is hidden; a tick at 52 gives -2, which is not
            // greater than -2, so it is drawn.
            if (!(getProgress() - tickData.getProgress() > -mNotDrawTickRange && getProgress() - tickData.getProgress() < mNotDrawTickRange)) {
                // Linear map from progress to pixels: a track of 960 px with max 480 and left
                // padding 20 places a tick at 240 at 960/480*240+20 = 500.
                float left = (mSeekLength / getMax() * tickData.getProgress()) + mLeft;
                // Centers the tick vertically, e.g. view 48 px and tick 32 px gives top 8 and
                // bottom 40; a tick taller than the view starts at 0 and is cut off at the view
                // height.
                float top = mTickHeight >= mMeasureHeight ? 0 : (mMeasureHeight - mTickHeight) / 2f;
                float bottom = Math.min(mTickHeight + top, mMeasureHeight);
                RectF rectF = new RectF(left - mTickWith, top, left + mTickWith, bottom);
                mStockPaint.setColor(tickData.getTickColor());
                canvas.drawRoundRect(rectF, mTickRadius, mTickRadius, mStockPaint);
            }
        }
    }

    /**
     * 判断是否拥有数据集合
     */
    public boolean hasTicks() {
        return !mTickDataList.isEmpty();
    }

    /**
     * 设置List<TickData>
     *
     * @param tickLists 刻度集合
     */
    public void setTicks(List<TickData> tickLists) {
        // Copies the items into the internal list instead of keeping the caller's list; a null
        // argument makes ArrayList.addAll throw.
        mTickDataList.clear();
        mTickDataList.addAll(tickLists);
        invalidate();
    }

    /**
     * 添加一个 TickData
     *
     * @param tickInfo 刻度信息
     */
    public void addTick(TickData tickInfo) {
        mTickDataList.add(tickInfo);
        invalidate();
    }

    /**
     * 添加一个 TickData
     *
     * @param tickProgress 刻度位置
     */
    public void addTick(int tickProgress) {
        mTickDataList.add(new TickData(tickProgress, mTickColorDef));
        invalidate();
    }

    /**
     * 清空添加一个 TickData
     *
     * @param tickInfo 刻度信息
     */
    public void addOnlyTick(TickData tickInfo) {
        // Replaces every existing tick with this single one.
        mTickDataList.clear();
        mTickDataList.add(tickInfo);
        invalidate();
    }

    /**
     * 清空添加一个 TickData
     *
     * @param tickProgress 刻度位置
     */
    public void addOnlyTick(int tickProgress) {
        mTickDataList.clear();
        mTickDataList.add(new TickData(tickProgress, mTickColorDef));
        invalidate();
    }

    /**
     * 删除所有的刻度
     */
    public void removeAllTicks() {
        if (mTickDataList != null) {
            mTickDataList.clear();
        }
        invalidate();
    }

    public int dp2Px(Context context, float dpValue) {
        // densityDpi/160 gives the dp-to-px factor: at 480 dpi it is 3, so 2 dp becomes 6 px; the
        // fractional part is truncated.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dpValue * scale);
    }

}
