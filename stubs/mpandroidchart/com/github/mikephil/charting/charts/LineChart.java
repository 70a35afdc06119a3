// Stand-in for MPAndroidChart 2.x (not served here): a view that draws its data set as a line over
// the x labels, or the no-data text when it has none. The touch settings are kept as set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

/**
 * Draws only the description at top left, the x labels and straight segments scaled from zero to
 * the largest value, with no axes, grid, circles or value labels; the stored touch, drag, scale
 * and pinch settings are never read, so the chart ignores gestures.
 */
public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "", noDataTextDescription = "";
    private boolean touchEnabled, dragEnabled, scaleEnabled, drawGridBackground, highlightPerDragEnabled, pinchZoom;
    private float dragDecelerationFrictionCoef;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String noDataTextDescription) {
        this.noDataTextDescription = noDataTextDescription;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(24f);
        paint.setColor(Color.DKGRAY);
        List<Entry> entries = data == null ? null : data.getDataSet().getYVals();
        if (entries == null || entries.isEmpty()) {
            // Only the no-data description is drawn here, not the library's own no-data text.
            canvas.drawText(noDataTextDescription, 8f, getHeight() / 2f, paint);
            return;
        }
        float max = 0f;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        float bottom = getHeight() - 32f, step = getWidth() / (float) Math.max(1, data.getXVals().size());
        canvas.drawText(description, 8f, 24f, paint);
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), i * step, getHeight() - 4f, paint);
        }
        paint.setColor(data.getDataSet().getColor());
        paint.setStrokeWidth(data.getDataSet().getLineWidth() * 2f);
        for (int i = 1; i < entries.size(); i++) {
            Entry a = entries.get(i - 1), b = entries.get(i);
            canvas.drawLine(a.getXIndex() * step, bottom - bottom * a.getVal() / Math.max(max, 1e-6f),
                    b.getXIndex() * step, bottom - bottom * b.getVal() / Math.max(max, 1e-6f), paint);
        }
    }
}
