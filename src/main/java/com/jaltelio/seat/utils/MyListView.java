/*
 * Adds a pull-to-refresh header to a ListView. The header is hidden by a top padding of minus its
 * own height; onTouchEvent measures how far the finger has pulled down since the list reached its
 * top and moves through DONE, PULL, RELEASE and REFRESHING via setState, which sets padding, icons
 * and text together. Lifting the finger in RELEASE with a listener set calls onRefresh and holds
 * the header open until onRefreshComplete.
 */
package com.jaltelio.seat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.seat.R;

/**
 * 下拉刷新的 ListView: 在顶部下拉超过头部高度后松手, 回调 OnRefreshListener.onRefresh()
 */
public class MyListView extends ListView {

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final View head, arrow, progress;
	private final TextView tips;
	private final int headHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		arrow = head.findViewById(R.id.head_arrowImageView);
		progress = head.findViewById(R.id.head_progressBar);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		// measure(0, 0) passes UNSPECIFIED for both sides, so headHeight is the header's natural
		// height.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		addHeaderView(head, null, false);
		setState(DONE, 0);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		setState(DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top mid-gesture, the pull is counted from that point rather
			// than from the down event.
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			int pull = (int) (ev.getY() - startY);
			if (tracking && state != REFRESHING && (pull > 0 || state != DONE)) {
				// With headHeight 60: a pull of 30 gives PULL and top padding -30, a pull of 70
				// gives RELEASE, and moving back to the start or above returns to DONE.
				setState(pull <= 0 ? DONE : pull >= headHeight ? RELEASE : PULL, pull);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE && refreshListener != null) {
				setState(REFRESHING, headHeight);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** pull: 头部露出的高度 */
	private void setState(int state, int pull) {
		this.state = state;
		head.setPadding(0, Math.max(pull, 0) - headHeight, 0, 0);
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tips.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
	}
}
