/*
 * A circular progress ring with centered hint text, drawn as a background arc and a progress arc
 * on the same rect. Colors, sizes, angles and the hint come from the ProgressView styleable at
 * construction. onMeasure forces a square and insets the rect so the stroke fits inside. Each
 * setProgressNum call stores the target and restarts CircleBarAnim, which grows the progress sweep
 * from zero to progressNum/maxNum of sweepAngle and redraws every frame.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.CommUtil;

/**
 * 功能: 圆形进度
 */
public class ProgressView extends View {

    /**
     * 进度条宽度
     */
    private float barWidth;
    /**
     * 进度条颜色
     */
    private int progressColor;
    /**
     * 背景颜色
     */
    private int bgColor;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 字体大小
     */
    private float textSize;
    /**
     * 外接圆弧区域
     */
    private RectF mRectF;
    /**
     * 当前进度
     */
    private float progressNum;
    /**
     * 最大进度
     */
    private float maxNum;
    /**
     * 起始角度 顺时针
     */
    private float startAngle;
    /**
     * 总扫过的角度 顺时针
     */
    private float sweepAngle;
    /**
     * 画构件
     */
    private Paint progressPaint;
    private Paint bgPaint;
    private Paint textPaint;
    /**
     * 默认大小
     */
    private int defaultSize;
    /**
     * 文字提示
     */
    private String textHint;
    /**
     * progressSweepAngle
     * val=progressNum * sweepAngle / maxNum ;
     */
    private float progressSweepAngle;
    /**
     * 动画对象
     */
    private CircleBarAnim anim;

    /**
     * This is the only constructor, so the view can't be created in code from a Context alone.
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by numeric index, so each index has to match its position in the
        // styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        progressColor = ta.getColor(2, Color.parseColor("#16A0F8"));
        bgColor = ta.getColor(1, Color.parseColor("#DADCE0"));
        textColor = ta.getColor(5, Color.parseColor("#333333"));
        textSize = ta.getDimensionPixelSize(7,14);
        // The defaults give a full ring starting at the top: -90 degrees is 12 o'clock on the
        // canvas, and 360 goes all the way round clockwise.
        startAngle = ta.getFloat(3,-90);
        sweepAngle = ta.getFloat(4,360);
        barWidth = ta.getDimension(0,CommUtil.dp2Px(context,10));
        // A missing hint becomes an empty string, so drawText never receives null.
        textHint = ta.getString(6) == null ? "":ta.getString(6);
        ta.recycle();

        progressNum = 0;
        // With maxNum 100, a progress of 40 fills 40% of sweepAngle. A maxNum of 0 makes the
        // division in CircleBarAnim give infinity or NaN.
        maxNum = 100;
        defaultSize = (int) CommUtil.dp2Px(context,100);
        mRectF = new RectF();

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // 背景画笔
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(barWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        // 字体画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        // 文字水平居中
        textPaint.setTextAlign(Paint.Align.CENTER);

        anim = new CircleBarAnim();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureSize(defaultSize, heightMeasureSpec);
        int width = measureSize(defaultSize, widthMeasureSpec);
        // The smaller side wins, so the view is always square. An exact 200x150 spec gives
        // 150x150, and wrap_content on both sides gives the 100dp default.
        int finalSize = Math.min(width, height);
        setMeasuredDimension(finalSize, finalSize);

        // The rect is inset by half the stroke so the whole stroke stays inside the view. Below
        // two stroke widths the rect keeps its previous value, which is empty before the first
        // large-enough measure.
        if (finalSize >= barWidth * 2) {
            // mRectF.set(起点x,起点y,终点x,终点y)
            mRectF.set(barWidth / 2, barWidth / 2,
                    finalSize - barWidth / 2, finalSize - barWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算文字居中的坐标
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        // Centers the glyph box vertically: the baseline is centerY minus the average of top
        // (negative) and bottom (positive). For example, top -30 and bottom 8 with centerY 100
        // give a baseline of 111.
        int baseY = (int) (mRectF.centerY() - top / 2 - bottom / 2);
        canvas.drawText(textHint,mRectF.centerX(),baseY,textPaint);
        // The text is drawn first, so the arcs paint over it where they overlap. The progress arc
        // shares the start angle and is drawn over the full background arc.
        canvas.drawArc(mRectF,startAngle, sweepAngle, false, bgPaint);
        canvas.drawArc(mRectF,startAngle,progressSweepAngle,false,progressPaint);
    }

    /**
     * EXACTLY takes the offered size, AT_MOST caps the default at the offered size, and
     * UNSPECIFIED uses the default.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int wrap_content = defaultSize;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int result;
        if (mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            // 实际的值不能超过 specSize
            result = Math.min(wrap_content, size);
        } else {
            result = wrap_content;
        }
        return result;
    }


    /**
     * 设置最大进度
     * @param max 最大进度
     */
    public void setMaxNum(float max) {
        this.maxNum = max;
    }

    /**
     * 设置进度
     * @param progress 进度
     */
    public void setProgressNum(float progress) {
        // Every overload only stores values and restarts the shared animation. The sweep is
        // recomputed from zero each time, so the ring refills from empty instead of from the
        // previous value.
        this.progressNum = progress;
        anim.setDuration(200);
        startAnimation(anim);
    }

    /**
     * 设置进度
     * @param progress 进度
     * @param duration 时长
     */
    public void setProgressNum(float progress, int duration) {
        this.progressNum = progress;
        anim.setDuration(duration);
        startAnimation(anim);
    }

    /**
     * 设置提示语
     * @param progress 进度
     * @param textHint 提示语
     */
    public void setProgressNum(float progress, String textHint) {
        // The new hint shows on the first frame the animation redraws.
        this.textHint = textHint;
        this.progressNum = progress;
        anim.setDuration(200);
        startAnimation(anim);
    }

    /**
     * 设置
     * @param progress 进度
     * @param duration 时长
     * @param textHint 提示语
     */
    public void setProgressNum(float progress, int duration, String textHint) {
        this.textHint = textHint;
        this.progressNum = progress;
        anim.setDuration(duration);
        startAnimation(anim);
    }

    public void stopAnim() {
        if(anim != null) {
            anim.cancel();
        }
    }

    public class CircleBarAnim extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Scales the target angle by animation progress. With sweepAngle 360, progressNum 25
            // and maxNum 100, this gives 45 degrees at interpolatedTime 0.5 and 90 at the end.
            // postInvalidate schedules the onDraw that reads this field.
            progressSweepAngle =  (interpolatedTime * sweepAngle * progressNum) / maxNum;
            postInvalidate();
        }
    }

}
