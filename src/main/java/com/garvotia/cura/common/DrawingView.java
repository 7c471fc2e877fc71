/*
 * A freehand drawing view. Touch moves build a smoothed Path, which is drawn live on top of an
 * offscreen bitmap. When the finger lifts, the path is painted into that bitmap and then reset, so
 * finished strokes build up there. clearDrawing wipes the bitmap to transparent.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View{

	/**
	 * Shared by the live path and the committed strokes: red, anti-aliased, 20 px wide, with round
	 * joins and caps.
	 */
	Paint mPaint;
	Bitmap mBitmap;
	Canvas mCanvas;
	Path	mPath;
	Paint   mBitmapPaint;
	
	public DrawingView(Context context, int width, int height) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);
		
		mPath = new Path();
		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(0xFFFF0000);
		// Holds the committed strokes. It is sized from the constructor arguments, not from the
		// view's measured size.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		mCanvas = new Canvas(mBitmap);
	}
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
	
	
	/**
	 * The bitmap is drawn first and the in-progress path on top, so the current stroke shows
	 * before it is committed.
	 */
	public void draw(Canvas canvas) {
	        super.draw(canvas);

	        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	        canvas.drawPath(mPath, mPaint);
	 }
	
	  /**
	   * Minimum movement in pixels, on either axis, before a new point is added to the path.
	   */
	  private static final float TOUCH_TOLERANCE = 4;

	    private float mX, mY;

	    private void touch_start(float x, float y) {
	        mPath.moveTo(x, y);
	        mX = x;
	        mY = y;
	    }
	    /**
	     * Each accepted point adds a quadratic curve that uses the previous point as control and
	     * ends at the midpoint. For example, a move from (0,0) to (10,0) ends the curve at (5,0).
	     * Moves under 4 px on both axes are dropped, and mX/mY stay unchanged.
	     */
	    private void touch_move(float x, float y) {
	        float dx = Math.abs(x - mX);
	        float dy = Math.abs(y - mY);
	        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
	            mX = x;
	            mY = y;
	        }
	    }

	    /**
	     * The stroke ends at the last accepted point, not at the exact lift position.
	     */
	    private void touch_up() {
	        mPath.lineTo(mX, mY);
	        // commit the path to our offscreen
	        mCanvas.drawPath(mPath, mPaint);
	        // kill this so we don't double draw
	        mPath.reset();
	    }
	  /**
	   * Returns true for every event so the view keeps receiving the rest of the gesture. Other
	   * actions, such as cancel, cause no change and no redraw.
	   */
	  public boolean onTouchEvent(MotionEvent event) {
	        float x = event.getX();
	        float y = event.getY();
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                touch_start(x, y);
	                invalidate();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                touch_move(x, y);
	                invalidate();
	                break;
	            case MotionEvent.ACTION_UP:
	                touch_up();
	                invalidate();
	                break;
	        }
	        return true;
	    }
	  
	  public void clearDrawing() {
		  // CLEAR mode zeroes every pixel of the committed bitmap. A path still in progress is not
		  // touched.
		  mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		  invalidate();
		}
}
