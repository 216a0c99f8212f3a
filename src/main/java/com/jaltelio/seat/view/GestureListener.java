package com.jaltelio.seat.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Turns drags into scroll offsets and taps into cell state changes on the SSView grid.
 */
class  GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private int lastColumn = -1;
		private int lastRow = -1;
		private SSView mSsView;

		GestureListener(SSView sSview)
		{
			mSsView = sSview;
		}

		public boolean onDoubleTap(MotionEvent paramMotionEvent)
		{
			return super.onDoubleTap(paramMotionEvent);
		}

		public boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
		{
			return super.onDoubleTapEvent(paramMotionEvent);
		}

		public boolean onDown(MotionEvent paramMotionEvent)
		{
			return false;
		}

		public boolean onFling(MotionEvent paramMotionEvent1,
				MotionEvent paramMotionEvent2, float paramFloat1,
				float paramFloat2)
		{
			return false;
		}

		public void onLongPress(MotionEvent paramMotionEvent)
		{
		}

		public boolean onScroll(MotionEvent ev1, MotionEvent ev2,
				float paramFloat1, float paramFloat2)
		{
			if (SSView.ifmove(mSsView))
			{
				SSView.a(mSsView, true);
				// 横坐标
				boolean bool1 = true;
				// 纵坐标
				boolean bool2 = true;
				// An axis is left unscrolled when sWith is below the view's measured size and v is
				// zero.
				if ((SSView.sWith(mSsView) < mSsView.getMeasuredWidth())
						&& (0.0F == SSView.v(mSsView)))
					bool1 = false;
				if ((SSView.u(mSsView) < mSsView.getMeasuredHeight())
						&& (0.0F == SSView.w(mSsView)))
					bool2 = false;
				if (bool1)
				{
					int move_x = Math.round(paramFloat1);
					SSView.c(mSsView, (float) move_x);
					SSView.k(mSsView,move_x);
					// Clamps r to 0..sWith minus measured width; e.g. sWith 1200 and width 800
					// allow at most 400.
					if (SSView.r(mSsView) < 0)
					{
						SSView.i(mSsView,0);
						SSView.a(mSsView, 0.0F);
					}
					if (SSView.r(mSsView)
							+ mSsView.getMeasuredWidth() > SSView
							.sWith(mSsView))
					{
						SSView.i(mSsView, SSView
								.sWith(mSsView)
								- mSsView.getMeasuredWidth());
						SSView.a(mSsView, mSsView.getMeasuredWidth() - SSView.sWith(mSsView));
					}
				}
				if (bool2)
				{
					int move_y = Math.round(paramFloat2);
					SSView.d(mSsView, (float) move_y);
					SSView.l(mSsView, move_y);
					Log.i("TAG", SSView.t(mSsView)+"");
					if (SSView.t(mSsView) < 0)
					{
						SSView.j(mSsView, 0);
						SSView.b(mSsView, 0.0F);
					}
					// Same clamp vertically, with u as the upper extent.
					if (SSView.t(mSsView)
							+ mSsView.getMeasuredHeight() > SSView.u(mSsView))
					{
						SSView.j(mSsView, SSView.u(mSsView) - mSsView.getMeasuredHeight());
						SSView.b(mSsView, (float) (mSsView.getMeasuredHeight() - SSView.u(mSsView)));
					}
				}
				mSsView.invalidate();
			}
			return false;
		}

		public void onShowPress(MotionEvent paramMotionEvent)
		{
		}

		public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
		{
			return false;
		}

		public synchronized boolean onSingleTapUp(MotionEvent paramMotionEvent)
		{
			int int1 = (int) paramMotionEvent.getX();
			int rec_x = SSView.aWhichrec(mSsView, int1);
			int int2 = (int) paramMotionEvent.getY();// y
			int rec_y = SSView.b(mSsView, int2);
			// A tap outside the grid yields an out-of-range index; the parallel getsetnum and
			// getsetID rows are assumed to match b's shape.
			if (rec_y >= 0 && rec_y < SSView.b(mSsView).size() && rec_x >= 0 && rec_x < SSView.b(mSsView).get(rec_y).size()) {
				ArrayList<Integer> localArrayList = SSView.b(mSsView).get(rec_y);
				ArrayList<String> localArrayListNum = SSView.getsetnum(mSsView).get(rec_y);
				ArrayList<Integer> localArrayListTid = SSView.getsetID(mSsView).get(rec_y);
				Log.e("test", ""+localArrayListNum.toString());
				
					// Cells in state 1 or 2 become 4 after every other 4 is reset, so one cell
					// holds 4; a second tap on 4 returns it to 1. Only canclick() gates the
					// change; the callback runs even when it is false.
					switch (((Integer) localArrayList.get(rec_x)).intValue())
					{
					case 2:
						if (SSView.d(mSsView) != null && SSView.d(mSsView).canclick())
						{
							setArrayListValue();
							localArrayList.set(rec_x, 4);
						}
						if (SSView.d(mSsView) != null){
							SSView.d(mSsView).onSelect(
									localArrayListNum.get(rec_x),
									localArrayListTid.get(rec_x), false);
						}
	
						break;
					case 4:
						if (SSView.d(mSsView) != null && SSView.d(mSsView).canclick())
							localArrayList.set(rec_x, 1);
						if (SSView.d(mSsView) != null){
							SSView.d(mSsView).onDeselect(
									localArrayListNum.get(rec_x),
									localArrayListTid.get(rec_x), false);
						}
						break;
					case 1:
						if (SSView.d(mSsView) != null && SSView.d(mSsView).canclick())
						{
							setArrayListValue();
							localArrayList.set(rec_x, 4);
						}
						if (SSView.d(mSsView) != null){
							SSView.d(mSsView).onSelect(
									localArrayListNum.get(rec_x),
									localArrayListTid.get(rec_x), false);
						}
						break;
				}
			}
			// Recorded even when the tap missed the grid.
			lastColumn = rec_x;
			lastRow = rec_y;
			SSView.a(mSsView, true);
			mSsView.invalidate();
			return false;
		}

		private void setArrayListValue() {
			for (int row = 0; row < SSView.b(mSsView).size(); row++) {
				ArrayList<Integer> items = SSView.b(mSsView).get(row);
				for (int i = 0; i < items.size(); i++) {
					// Comparing unboxes the Integer, so a null cell would throw.
					if (items.get(i) == 4) {
						items.set(i, 1);
					}
				}
			}
		}
	
}
