package com.garvotia.hopes.cura.view.dressingchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records finger strokes and draws them in red at width 5, plus hotspot dots of radius 20. Touch
 * input is ignored until setDrawingEnabled(true).
 */
public class LineDrawingView extends View {
    private Paint paint;
    /**
     * Each inner list is one stroke. Each point is a map with the keys "x" and "y". Neighbouring
     * points are joined by straight segments.
     */
    private List<List<Map<String, Integer>>> lines = new ArrayList<List<Map<String, Integer>>>();
    private List<Map<String, Integer>> currentLine = null;
    private List<Point> hotspots = new ArrayList<>();

    // Flag to enable/disable drawing
    private boolean drawingEnabled = false; // Initially disabled

    public LineDrawingView(Context context) {
        super(context);
        init();
    }

    public LineDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw all lines
        for (List<Map<String, Integer>> line : lines) {
            // A stroke with a single point draws nothing, because the loop runs size() - 1 times.
            for (int i = 0; i < line.size() - 1; i++) {
                Map<String, Integer> start = line.get(i);
                Map<String, Integer> end = line.get(i + 1);
                // Every point must hold both "x" and "y". A missing key unboxes null and throws.
                canvas.drawLine(start.get("x"), start.get("y"), end.get("x"), end.get("y"), paint);
            }
        }
        // Draw all hotspots as dots
        for (Point dot : hotspots) {
            canvas.drawCircle(dot.x, dot.y, 20, paint); // Draw each dot as a small circle
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int X = (int) event.getX();
        int Y = (int) event.getY();

        // Only draw if the flag is set to true
        if (!drawingEnabled) {
            // Returning false lets touches pass through to views underneath while drawing is off.
            return false;  // Don't handle any touch events if drawing is disabled
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start a new line
                currentLine = new ArrayList<>();
                Map<String, Integer> startPoint = new HashMap<>();
                startPoint.put("x", X);
                startPoint.put("y", Y);
                currentLine.add(startPoint);
                // The stroke is added at touch-down so it is drawn while it grows. Later moves
                // append to the same list.
                lines.add(currentLine);
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // Continue the current line
                if (currentLine != null) {
                    Map<String, Integer> movePoint = new HashMap<>();
                    movePoint.put("x", X);
                    movePoint.put("y", Y);
                    currentLine.add(movePoint);
                    invalidate(); // Re-draw the view with new point
                }
                return true;

            case MotionEvent.ACTION_UP:
                currentLine = null;
                return true;
        }
        return false;
    }


    /**
     * Null keeps the current lines. The outer list is copied, but the inner stroke lists are
     * shared with the caller.
     */
    public void setLines(List<List<Map<String, Integer>>> allLines) {
        if (allLines != null) {
            lines.clear();
            lines.addAll(allLines); // Add all lines at once
            invalidate(); // Re-draw the view with the new line data
        }
    }

    // Clear lines method to reset the drawing
    public void clearDrawing() {
        // Hotspot dots are kept; only the strokes are removed.
        lines.clear();
        currentLine = null;
        invalidate();
    }

    // Method to add a dot (hotspot)
    public void addDot(int x, int y) {
        hotspots.add(new Point(x, y));
        invalidate(); // Redraw the view to show the new hotspot dot
    }

    // Method to enable/disable drawing
    public void setDrawingEnabled(boolean enabled) {
        this.drawingEnabled = enabled;
    }

    // Method to get the lines (traced points)
    public List<List<Map<String, Integer>>> getLines() {
        // Returns the live list, so changes made by the caller alter the drawing without a redraw.
        return lines;  // Return the list of lines (traced points)
    }
}
