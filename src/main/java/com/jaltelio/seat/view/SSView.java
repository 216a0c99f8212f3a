/*
 * Holds the seat grid's per-cell state, seat data, numbers and ids, draws each cell with a
 * drawable chosen by state and occupant, and supports pinch zoom. init replaces all data and
 * resets scrolling. Scrolling lives in two field pairs that must move together: offX/offY, the
 * content position used for hit testing, and transX/transY, the canvas translation used for
 * drawing. The static accessors let other classes in the package read and change them, and the
 * thumbnail is refreshed on the next draw whenever thumDirty is set.
 */
package com.jaltelio.seat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jaltelio.seat.R;
import com.jaltelio.seat.intereface.OnSeatClickListener;
import com.jaltelio.seat.model.Seat;
import com.jaltelio.seat.model.SeatInfo;

import java.util.ArrayList;

/**
 * 座位图: draws the grid by cell state, scrolls and pinch-zooms it; GestureListener handles taps.
 * Cell (row, col) sits at gap + col * (seatW + gap), gap + row * (seatH + gap), shifted by the offset.
 */
public class SSView extends View {

	private int columns;
	private int rows;
	private ArrayList<SeatInfo> seatInfos = new ArrayList<SeatInfo>();
	private ArrayList<ArrayList<Integer>> states = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<String>> seatNums;
	private ArrayList<ArrayList<Integer>> seatIds;
	private SSThumView thumView;
	private OnSeatClickListener listener;
	// 座位宽高(随缩放变化)及间距
	private float seatW, seatH;
	/**
	 * gap surrounds every cell, including before the first and after the last; the min and max
	 * bounds clamp zooming.
	 */
	private final int gap, minW, maxW, minH, maxH;
	// 滚动偏移, and the drawing translation that goes with it (always its negative)
	private int offX, offY;
	/**
	 * Float because subtractTransX takes float distances, while offX and offY move in whole
	 * pixels.
	 */
	private float transX, transY;
	// 缩略图需要刷新
	private boolean thumDirty;
	private final Drawable free, mine, manHere, manLeave, womanHere, womanLeave;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public SSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		seatW = getResources().getDimensionPixelSize(R.dimen.seat_init_width);
		seatH = getResources().getDimensionPixelSize(R.dimen.seat_init_height);
		minW = getResources().getDimensionPixelSize(R.dimen.seat_min_width);
		maxW = getResources().getDimensionPixelSize(R.dimen.seat_max_width);
		minH = getResources().getDimensionPixelSize(R.dimen.seat_min_height);
		maxH = getResources().getDimensionPixelSize(R.dimen.seat_max_height);
		gap = getResources().getDimensionPixelSize(R.dimen.ss_between_offset);
		free = getResources().getDrawable(R.drawable.seatnoperson);
		mine = getResources().getDrawable(R.drawable.seatperson);
		manHere = getResources().getDrawable(R.drawable.seatmanhere);
		manLeave = getResources().getDrawable(R.drawable.seatmanleave);
		womanHere = getResources().getDrawable(R.drawable.womanhere);
		womanLeave = getResources().getDrawable(R.drawable.womanleave);
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				// Width and height scale by the same factor but clamp separately, so at a bound
				// the aspect ratio can change; seatW 40 with max 50 and factor 1.5 gives 50.
				seatW = Math.max(minW, Math.min(maxW, seatW * f));
				seatH = Math.max(minH, Math.min(maxH, seatH * f));
				thumDirty = true;
				invalidate();
				return true;
			}
		});
	}

	/**
	 * @param thumView 缩略图, may be null
	 * @param n        callers pass 5; not used
	 */
	public void init(int columns, int rows, ArrayList<SeatInfo> seatInfos, ArrayList<ArrayList<Integer>> states,
			SSThumView thumView, int n, ArrayList<ArrayList<String>> seatNums, ArrayList<ArrayList<Integer>> seatIds) {
		this.columns = columns;
		this.rows = rows;
		this.seatInfos = seatInfos;
		this.states = states;
		this.thumView = thumView;
		this.seatNums = seatNums;
		this.seatIds = seatIds;
		// New data starts at the top-left, and thumDirty makes the next draw push fresh state and
		// window to the thumbnail.
		offX = offY = 0;
		transX = transY = 0;
		thumDirty = true;
		invalidate();
	}

	public void setOnSeatClickListener(OnSeatClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// All cells are drawn in content coordinates; the translation alone moves them on screen.
		canvas.translate(transX, transY);
		for (int row = 0; row < states.size(); row++) {
			for (int col = 0; col < states.get(row).size(); col++) {
				Seat seat = seatInfos.get(row).getSeat(col);
				// 座位id为-2的不是座位
				if (seat.getSeatId() == -2)
					continue;
				Drawable d;
				switch (states.get(row).get(col)) {
				case 1:// 无人在占
				case 2:// 未下发
					d = free;
					break;
				case 3:// 有人在占
					// Occupied seats pick a man or woman icon by userSex (1 is man, anything else
					// woman) and a here or left icon by leaveFlag (0 is here).
					d = seat.getLeaveFlag() == 0 ? (seat.getUserSex() == 1 ? manHere : womanHere)
							: (seat.getUserSex() == 1 ? manLeave : womanLeave);
					break;
				case 4:// 选中的座位
					d = mine;
					break;
				// Any other state value draws nothing for that cell.
				default:
					continue;
				}
				// Example: gap 4 and seatW 40 put column 2 from 4 + 2 * 44 = 92 to 132.
				int left = Math.round(gap + col * (seatW + gap));
				int top = Math.round(gap + row * (seatH + gap));
				d.setBounds(left, top, left + Math.round(seatW), top + Math.round(seatH));
				d.draw(canvas);
			}
		}
		canvas.restore();
		if (thumDirty && thumView != null) {
			thumDirty = false;
			float w = contentWidth(this), h = contentHeight(this);
			// Window edges are the visible content span as fractions: offX 100, view width 300 and
			// content width 800 give 0.125 to 0.5.
			thumView.update(states, offX / w, offY / h, (offX + getWidth()) / w, (offY + getHeight()) / h);
		}
	}

	// Index of the cell at content position p, or -1 before the grid or in a gap.
	private int cell(int p, float size) {
		// Example with gap 4 and size 40: p 50 gives q 1.045, so cell 1; p 46 gives q 0.955, whose
		// fraction exceeds 40/44 = 0.909, so it is in a gap and the result is -1.
		float q = (p - gap) / (size + gap);
		return q < 0 || q - (int) q > size / (size + gap) ? -1 : (int) q;
	}

	/** 是否可以拖动 (not while pinching) */
	static boolean canDrag(SSView s) {
		// Drags are refused while a pinch is in progress so zoom and pan do not act on the same
		// gesture.
		return !s.scaleDetector.isInProgress();
	}

	/** 标记缩略图需要刷新 */
	static void setThumDirty(SSView s, boolean dirty) {
		s.thumDirty = dirty;
	}

	/** 设置横向平移 */
	static void setTransX(SSView s, float x) {
		s.transX = x;
	}

	/** 内容宽度 */
	static int contentWidth(SSView s) {
		// Example: 10 columns, seatW 40 and gap 4 give 10 * 44 + 4 = 444.
		return Math.round(s.columns * (s.seatW + s.gap) + s.gap);
	}

	/** 横向平移 */
	static float getTransX(SSView s) {
		return s.transX;
	}

	/** 内容高度 */
	static int contentHeight(SSView s) {
		return Math.round(s.rows * (s.seatH + s.gap) + s.gap);
	}

	/** 纵向平移 */
	static float getTransY(SSView s) {
		return s.transY;
	}

	/** 横向平移减去滚动距离 */
	static void subtractTransX(SSView s, float dx) {
		s.transX -= dx;
	}

	/** 横向偏移加上滚动距离 */
	static void addOffX(SSView s, int dx) {
		s.offX += dx;
	}

	/** 横向偏移 */
	static int getOffX(SSView s) {
		return s.offX;
	}

	static void setOffX(SSView s, int x) {
		s.offX = x;
	}

	static void subtractTransY(SSView s, float dy) {
		s.transY -= dy;
	}

	static void addOffY(SSView s, int dy) {
		s.offY += dy;
	}

	/** 纵向偏移 */
	static int getOffY(SSView s) {
		return s.offY;
	}

	static void setOffY(SSView s, int y) {
		s.offY = y;
	}

	static void setTransY(SSView s, float y) {
		s.transY = y;
	}

	/** 触点x所在的列 */
	static int columnAt(SSView s, int x) {
		// Screen x plus the scroll offset gives the content x that cell() expects.
		return s.cell(x + s.offX, s.seatW);
	}

	/** 触点y所在的行 */
	static int rowAt(SSView s, int y) {
		return s.cell(y + s.offY, s.seatH);
	}

	static ArrayList<ArrayList<Integer>> getStates(SSView s) {
		return s.states;
	}

	static ArrayList<ArrayList<String>> getSeatNums(SSView s) {
		return s.seatNums;
	}

	static ArrayList<ArrayList<Integer>> getSeatIds(SSView s) {
		return s.seatIds;
	}

	static OnSeatClickListener getListener(SSView s) {
		return s.listener;
	}
}
