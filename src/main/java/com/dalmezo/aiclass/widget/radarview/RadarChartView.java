/*
 * Draws a radar chart from an appended list of axes. onDraw finds the centre and a radius that
 * leaves room for the labels, then draws the concentric grid, the spokes, the filled and outlined
 * data polygon, and the labels. One Paint is reused, with its style and color changed between
 * steps. drawPolygon builds each shape in the shared Path, and the static x and y helpers place
 * axis i at angle 2πi/count. Nothing is drawn with fewer than three axes, and Config holds the
 * colors, sizes and grid layer count.
 */
package com.dalmezo.aiclass.widget.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图：每项数据一条轴（从正上方顺时针），按 value / max 画出数据区域
 */
public class RadarChartView extends View {

    private final List<TypeData> mDataList = new ArrayList<>();
    private Config mConfig = new Config();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RadarChartView(Context context) {
        super(context);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(List<TypeData> dataList) {
        // Appends rather than replaces, so each call adds more axes to the chart.
        mDataList.addAll(dataList);
        invalidate();
    }

    public void setConfig(Config config) {
        mConfig = config;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mDataList.size();
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Labels sit one textSize beyond the radius, so subtracting 1.5 × textSize keeps them
        // inside the view.
        float radius = Math.min(cx, cy) - mConfig.textSize * 1.5f;
        //网格和轴线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mConfig.lineWidth);
        mPaint.setColor(mConfig.lineColor);
        for (int layer = 1; layer <= mConfig.layerCount; layer++) {
            // Layer k of n has k/n of the full radius; with 4 layers that is 25%, 50%, 75% and
            // 100%.
            drawPolygon(canvas, cx, cy, radius * layer / mConfig.layerCount, null);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), mPaint);
        }
        //数据区域
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mConfig.dataFillColor);
        // The same polygon is drawn twice: first filled with the fill color, then outlined with
        // the data line color.
        drawPolygon(canvas, cx, cy, radius, mDataList);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mConfig.dataLineColor);
        drawPolygon(canvas, cx, cy, radius, mDataList);
        //标签
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mConfig.textColor);
        mPaint.setTextSize(mConfig.textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float labelRadius = radius + mConfig.textSize;
            // drawText's y is the text baseline, so adding a third of the text size moves the
            // label's middle nearer the axis point.
            canvas.drawText(mDataList.get(i).label, x(cx, labelRadius, i, count),
                    y(cy, labelRadius, i, count) + mConfig.textSize / 3, mPaint);
        }
    }

    private void drawPolygon(Canvas canvas, float cx, float cy, float radius, List<TypeData> data) {
        mPath.reset();
        // The vertex count always comes from mDataList, so a non-null data list must be at least
        // that long; the only list passed in is mDataList itself.
        int count = mDataList.size();
        for (int i = 0; i < count; i++) {
            float r = radius;
            if (data != null) {
                TypeData typeData = data.get(i);
                // The value is clamped to [0, max] and scaled. Value 3 of max 5 gives 0.6 of the
                // radius, and 7 of 5 gives the full radius; a max of 0 or below puts the vertex at
                // the centre.
                r = typeData.max > 0 ? radius * Math.max(0, Math.min(typeData.value, typeData.max)) / typeData.max : 0;
            }
            if (i == 0) {
                mPath.moveTo(x(cx, r, i, count), y(cy, r, i, count));
            } else {
                mPath.lineTo(x(cx, r, i, count), y(cy, r, i, count));
            }
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private static float x(float cx, float r, int i, int count) {
        // Sine for x and minus cosine for y put i = 0 straight up and step clockwise, since screen
        // y grows downward; with 4 axes, i = 1 points right.
        return (float) (cx + r * Math.sin(2 * Math.PI * i / count));
    }

    private static float y(float cy, float r, int i, int count) {
        return (float) (cy - r * Math.cos(2 * Math.PI * i / count));
    }

    /**
     * 画图的样式
     */
    public static class Config {
        public int layerCount = 4;
        public float lineWidth = 2;
        public int lineColor = 0xffdddddd;
        /**
         * The colors are ARGB; alpha 0x80 leaves the grid visible through the filled area.
         */
        public int dataFillColor = 0x80ffc111;
        public int dataLineColor = 0xffffc111;
        public int textColor = 0xff4a4a4a;
        public float textSize = 28;
    }

    /**
     * 一条轴：标签、数值和最大值
     */
    public static class TypeData {
        private String label;
        private int value;
        private int max;

        public TypeData(String label, int value, int max) {
            this.label = label;
            this.value = value;
            this.max = max;
        }
    }
}
