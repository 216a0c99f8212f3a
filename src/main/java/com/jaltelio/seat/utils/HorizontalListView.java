/*
 * Lays every adapter item out end to end in one strip moved by drag and fling. Adapter changes
 * only set dataChanged, so the next onMeasure rebuilds all children, and onLayout then places them
 * shifted left by offset and recomputes maxOffset. Touches go only to a GestureDetector: drags
 * call moveTo, flings start the Scroller that computeScroll polls, and taps become item clicks;
 * all three share offset, which stays within 0 to maxOffset.
 */
package com.jaltelio.seat.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表: 子项横排, 可拖动和快速滑动, 点击交给 OnItemClickListener;
 * 设置 ViewPager 后, 在本控件上的拖动不会被 ViewPager 拦截
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private ViewPager viewPager;
	private boolean dataChanged;
	/**
	 * offset is how many pixels the content is shifted left; maxOffset is the largest shift that
	 * still keeps the last child's right edge inside the padded width.
	 */
	private int offset, maxOffset;
	private final Scroller scroller;
	private final GestureDetector gesture;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch catches the strip; returning true makes
				// dispatchTouchEvent claim the down event, so the rest of the gesture arrives.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current x, positive when the finger moves left,
				// so offset grows and the content follows the finger.
				moveTo(offset + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// vx is negated because a leftward fling has negative velocity but must raise
				// offset; the scroller's x is bounded to 0..maxOffset.
				scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child index equals adapter position because onMeasure adds exactly one child
					// per item, in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		offset = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
			}
		}
		int pad = getPaddingTop() + getPaddingBottom(), height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, pad, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height + pad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Example: three children 120 px wide make 360; a 300 px view with 10 px padding on each
		// side shows 280, so maxOffset is 80.
		maxOffset = Math.max(0, total - (r - l - getPaddingLeft() - getPaddingRight()));
		offset = Math.min(offset, maxOffset);
		int x = getPaddingLeft() - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void moveTo(int x) {
		x = Math.max(0, Math.min(x, maxOffset));
		for (int i = 0; i < getChildCount(); i++) {
			// Moves the laid-out children by the change in offset instead of laying them out
			// again; going from 30 to 50 shifts each child 20 px left.
			getChildAt(i).offsetLeftAndRight(offset - x);
		}
		offset = x;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrX());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (viewPager != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Keeps the ViewPager from intercepting the horizontal drag for the rest of this
			// gesture.
			viewPager.requestDisallowInterceptTouchEvent(true);
		}
		return gesture.onTouchEvent(ev);
	}
}
