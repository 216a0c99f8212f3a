/*
 * Draws a miniature of the seat grid, one small cell per state entry with cell sizes from
 * resources, and frames the part SSView currently shows. update receives the state lists and a
 * visible window given as fractions, then re-measures and redraws; onMeasure sizes the view from
 * the first row's length and the row count.
 */
package com.jaltelio.seat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.seat.R;

import java.util.ArrayList;

/**
 * 座位缩略图: the whole grid in small cells, with the part SSView shows framed.
 */
public class SSThumView extends View {

	private final int cellW, cellH;
	private final Paint paint = new Paint();
	private final RectF window = new RectF();
	private ArrayList<ArrayList<Integer>> states = new ArrayList<ArrayList<Integer>>();

	public SSThumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cellW = getResources().getDimensionPixelSize(R.dimen.ss_seat_thum_size_w);
		cellH = getResources().getDimensionPixelSize(R.dimen.ss_seat_thum_size_h);
	}

	/** 座位状态, and the visible part as fractions of the grid */
	void update(ArrayList<ArrayList<Integer>> states, float left, float top, float right, float bottom) {
		this.states = states;
		// Fractions, not pixels, so the frame scales with the thumbnail: a left of 0.5 puts the
		// frame's left edge halfway across.
		window.set(left, top, right, bottom);
		requestLayout();
		invalidate();
	}

	private int columns() {
		return states.isEmpty() ? 0 : states.get(0).size();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(columns() * cellW, widthSpec), resolveSize(states.size() * cellH, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		for (int row = 0; row < states.size(); row++) {
			for (int col = 0; col < states.get(row).size(); col++) {
				int state = states.get(row).get(col);
				paint.setColor(state == 3 ? Color.RED : state == 4 ? Color.GREEN : Color.LTGRAY);
				// Each rectangle is inset 1 px on every side, leaving 2 px gaps between
				// neighbouring cells.
				canvas.drawRect(col * cellW + 1, row * cellH + 1, (col + 1) * cellW - 1, (row + 1) * cellH - 1, paint);
			}
		}
		int w = columns() * cellW, h = states.size() * cellH;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		// Example: 10 columns of 8 px give w = 80, so a window left of 0.25 draws the frame from x
		// = 20.
		canvas.drawRect(window.left * w, window.top * h, window.right * w, window.bottom * h, paint);
	}
}
