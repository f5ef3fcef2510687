// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart), which the package
// registries here do not serve. It is a plain View holding only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the points it is given as a line from left to right, each at its value's height between
 * zero (bottom) and the given maximum (top), with a dot on each point.
 */
public class LineChart extends View {

  private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float[] points = new float[0];
  private float maxValue = 1f;

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    linePaint.setColor(Color.rgb(33, 150, 243));
    linePaint.setStrokeWidth(4f);
  }

  /** Shows these values, in order; {@code maxValue} is the value drawn at the top edge. */
  public void setPoints(float[] values, float maxValue) {
    this.points = values.clone();
    this.maxValue = maxValue > 0 ? maxValue : 1f;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float left = getPaddingLeft();
    float top = getPaddingTop();
    float width = getWidth() - left - getPaddingRight();
    float height = getHeight() - top - getPaddingBottom();
    // One point is drawn in the middle; more are spread evenly over the width.
    float step = points.length > 1 ? width / (points.length - 1) : 0f;
    float prevX = 0f;
    float prevY = 0f;
    for (int i = 0; i < points.length; i++) {
      float x = points.length > 1 ? left + i * step : left + width / 2f;
      float y = top + height * (1f - Math.max(0f, Math.min(points[i], maxValue)) / maxValue);
      if (i > 0) {
        canvas.drawLine(prevX, prevY, x, y, linePaint);
      }
      canvas.drawCircle(x, y, 6f, linePaint);
      prevX = x;
      prevY = y;
    }
  }
}
