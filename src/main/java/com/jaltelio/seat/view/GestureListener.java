/*
 * Turns gestures on an SSView into scrolling and seat taps by reading and writing the view's state
 * through SSView's static accessors. A scroll moves the offset and the translation by the same
 * rounded distance in opposite directions, then clamps both to the content bounds. A single tap
 * maps the touch point to a row and column, changes that cell's state among 1, 2 and 4, and
 * reports the change to the view's listener. Both paths set the ThumDirty flag and invalidate the
 * view so that it redraws.
 */
package com.jaltelio.seat.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

class  GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Hold the last tapped column and row, starting at -1 before any tap; they are updated
		 * even when the tap misses the grid.
		 */
		private int lastColumn = -1;
		private int lastRow = -1;
		private SSView mSsView;

		GestureListener(SSView ssView)
		{
			mSsView = ssView;
		}

		public boolean onDoubleTap(MotionEvent e)
		{
			return super.onDoubleTap(e);
		}

		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return super.onDoubleTapEvent(e);
		}

		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		public boolean onFling(MotionEvent e1,
				MotionEvent e2, float velocityX,
				float velocityY)
		{
			return false;
		}

		public void onLongPress(MotionEvent e)
		{
		}

		/**
		 * GestureDetector gives distances as previous minus current position, so dragging left
		 * yields a positive distanceX, which raises the offset and lowers the translation.
		 */
		public boolean onScroll(MotionEvent ev1, MotionEvent ev2,
				float distanceX, float distanceY)
		{
			// When canDrag is false, no state changes and the method just returns false.
			if (SSView.canDrag(mSsView))
			{
				SSView.setThumDirty(mSsView, true);
				// 横坐标
				boolean canScrollX = true;
				// 纵坐标
				boolean canScrollY = true;
				// An axis is left unscrolled when its content size is below the view's measured size
				// and its translation is zero.
				if ((SSView.contentWidth(mSsView) < mSsView.getMeasuredWidth())
						&& (0.0F == SSView.getTransX(mSsView)))
					canScrollX = false;
				if ((SSView.contentHeight(mSsView) < mSsView.getMeasuredHeight())
						&& (0.0F == SSView.getTransY(mSsView)))
					canScrollY = false;
				if (canScrollX)
				{
					// Rounding keeps the offsets integral; a distance of 2.6 moves 3 pixels and
					// one of 0.4 moves none.
					int move_x = Math.round(distanceX);
					SSView.subtractTransX(mSsView, move_x);
					SSView.addOffX(mSsView,move_x);
					// Clamps the x offset to 0..content width minus measured width; e.g. content width
					// 1200 and width 800 allow at most 400.
					if (SSView.getOffX(mSsView) < 0)
					{
						SSView.setOffX(mSsView,0);
						SSView.setTransX(mSsView, 0.0F);
					}
					if (SSView.getOffX(mSsView)
							+ mSsView.getMeasuredWidth() > SSView
							.contentWidth(mSsView))
					{
						SSView.setOffX(mSsView, SSView
								.contentWidth(mSsView)
								- mSsView.getMeasuredWidth());
						// The translation is kept as the negative of the offset, so a clamped
						// offset of 400 gives a translation of -400.
						SSView.setTransX(mSsView, mSsView.getMeasuredWidth() - SSView.contentWidth(mSsView));
					}
				}
				if (canScrollY)
				{
					int move_y = Math.round(distanceY);
					SSView.subtractTransY(mSsView, move_y);
					SSView.addOffY(mSsView, move_y);
					Log.i("TAG", SSView.getOffY(mSsView)+"");
					if (SSView.getOffY(mSsView) < 0)
					{
						SSView.setOffY(mSsView, 0);
						SSView.setTransY(mSsView, 0.0F);
					}
					// Same clamp vertically, with the content height as the upper extent.
					if (SSView.getOffY(mSsView)
							+ mSsView.getMeasuredHeight() > SSView.contentHeight(mSsView))
					{
						SSView.setOffY(mSsView, SSView.contentHeight(mSsView) - mSsView.getMeasuredHeight());
						SSView.setTransY(mSsView, mSsView.getMeasuredHeight() - SSView.contentHeight(mSsView));
					}
				}
				mSsView.invalidate();
			}
			// Returns false whether or not anything scrolled.
			return false;
		}

		public void onShowPress(MotionEvent e)
		{
		}

		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

		/**
		 * Acts only when the tapped row and column exist in getStates, and reads the seat number
		 * and id from the same position.
		 */
		public synchronized boolean onSingleTapUp(MotionEvent e)
		{
			int x = (int) e.getX();
			int rec_x = SSView.columnAt(mSsView, x);
			int y = (int) e.getY();
			int rec_y = SSView.rowAt(mSsView, y);
			// A tap outside the grid yields an out-of-range index; the parallel getSeatNums and
			// getSeatIds rows are assumed to match getStates' shape.
			if (rec_y >= 0 && rec_y < SSView.getStates(mSsView).size() && rec_x >= 0 && rec_x < SSView.getStates(mSsView).get(rec_y).size()) {
				ArrayList<Integer> rowStates = SSView.getStates(mSsView).get(rec_y);
				ArrayList<String> rowNums = SSView.getSeatNums(mSsView).get(rec_y);
				ArrayList<Integer> rowIds = SSView.getSeatIds(mSsView).get(rec_y);
				Log.e("test", ""+rowNums.toString());
				
					// States 1 and 2 both select, and 4 reverts to 1. State changes need a
					// listener whose canclick is true, but onSelect and onDeselect are called for
					// any non-null listener even when canclick refused the change. Any other state
					// is left alone.
					switch (rowStates.get(rec_x))
					{
					case 2:
						if (SSView.getListener(mSsView) != null && SSView.getListener(mSsView).canclick())
						{
							clearSelection();
							rowStates.set(rec_x, 4);
						}
						if (SSView.getListener(mSsView) != null){
							SSView.getListener(mSsView).onSelect(
									rowNums.get(rec_x),
									rowIds.get(rec_x), false);
						}
	
						break;
					case 4:
						if (SSView.getListener(mSsView) != null && SSView.getListener(mSsView).canclick())
							rowStates.set(rec_x, 1);
						if (SSView.getListener(mSsView) != null){
							SSView.getListener(mSsView).onDeselect(
									rowNums.get(rec_x),
									rowIds.get(rec_x), false);
						}
						break;
					case 1:
						if (SSView.getListener(mSsView) != null && SSView.getListener(mSsView).canclick())
						{
							clearSelection();
							rowStates.set(rec_x, 4);
						}
						if (SSView.getListener(mSsView) != null){
							SSView.getListener(mSsView).onSelect(
									rowNums.get(rec_x),
									rowIds.get(rec_x), false);
						}
						break;
				}
			}
			// These are stored even for a tap outside the grid, so they can hold out-of-range
			// indexes.
			lastColumn = rec_x;
			lastRow = rec_y;
			// Redraws after every tap, including misses.
			SSView.setThumDirty(mSsView, true);
			mSsView.invalidate();
			return false;
		}

		/**
		 * Reverts every cell in state 4 to 1 across all rows, so a selecting tap leaves at most
		 * one cell in state 4. The Integer is unboxed, so the comparison is by value.
		 */
		private void clearSelection() {
			for (int row = 0; row < SSView.getStates(mSsView).size(); row++) {
				ArrayList<Integer> items = SSView.getStates(mSsView).get(row);
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) == 4) {
						items.set(i, 1);
					}
				}
			}
		}
	
}
