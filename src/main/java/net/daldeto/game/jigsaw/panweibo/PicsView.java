/*
 * Draws a grid of bitmaps that fills the screen and records which cell was last touched. The
 * constructor sets the grid from the display size and swaps the column and row counts in
 * landscape. onDraw reads the bitmaps row by row, so the array must hold at least countX×countY
 * entries, and select() gives the touched cell, or -1 before any touch.
 */
package net.daldeto.game.jigsaw.panweibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class PicsView extends View {
	private static final String TAG = "PicsView";
	private Paint paint = new Paint();
	private int countX, countY;
	private int padding = 1;
	private int width, height;
	private int bmpW, bmpH;
	private Bitmap[] bitmaps;
	private int select = -1;

	public PicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs before layout, so getWidth() is still 0 and the display size is used. Example: 480 px
	 * wide with 4 columns gives (480 − 5)/4 = 118 px per cell.
	 */
	public PicsView(Context context, int x, int y, Bitmap[] bmps) {
		this(context, null);
		width = getWidth(context);
		height = getHeight(context);
		countX = width > height ? y : x;
		countY = width > height ? x : y;
		Log.i(TAG, "countX=" + countX + " countY=" + countY);
		bitmaps = bmps;
		bmpW = (width - (countX + 1) * padding) / countX;
		bmpH = (height - (countY + 1) * padding) / countY;
		Log.i(TAG, "bmpW=" + bmpW + " bmpH=" + bmpH);
	}

	public PicsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrids(canvas);
	}

	private int getWidth(Context cx) {
		DisplayMetrics dm = cx.getApplicationContext().getResources()
				.getDisplayMetrics();
		return getWidth() != 0 ? getWidth() : dm.widthPixels;
	}

	private int getHeight(Context cx) {
		DisplayMetrics dm = cx.getApplicationContext().getResources()
				.getDisplayMetrics();
		return getHeight() != 0 ? getHeight() : dm.heightPixels;
	}

	/**
	 * Each cell starts one padding in from its slot and ends on the slot edge, which leaves a
	 * one-pixel line between cells; the index countX×j + i walks the rows from top to bottom.
	 */
	private void drawGrids(Canvas canvas) {
		for (int j = 0; j < countY; j++) {
			for (int i = 0; i < countX; i++) {
				int top = bmpH * j + padding;
				int left = bmpW * i + padding;
				int bottom = bmpH + top - padding;
				int right = bmpW + left - padding;
				Rect rect = new Rect(left, top, right, bottom);
				canvas.drawBitmap(bitmaps[countX * j + i], null, rect, paint);
			}
		}
	}

	public Bundle saveState() {
		return new Bundle();
	}

	public void restoreState(Bundle icicle) {
	}

	/**
	 * Updates the selection on every event, moves included, so the cell under the latest event
	 * counts; returning true keeps the rest of the gesture coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int x = (int) event.getX();
		int y = (int) event.getY();
		select = getRectIndex(x, y);
		return true;
	}

	public int select() {
		return select;
	}

	/**
	 * Integer division maps a point to its cell. Example: x = 479 and bmpW = 118 give 4, which is
	 * clamped to column 3 when countX is 4.
	 */
	private int getRectIndex(int x, int y) {
		int cX = x / bmpW;
		int cY = y / bmpH;
		// touches in the leftover border beyond the last cell belong to the last cell
		if (cX >= countX)
			cX = countX - 1;
		if (cY >= countY)
			cY = countY - 1;
		return countX * cY + cX;
	}

}
