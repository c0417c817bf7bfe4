/*
 * Lays the children side by side and scrolls the layout itself so that one page fills it.
 * mCurScreen is the page last scrolled or snapped to, and the Scroller animates each snap frame by
 * frame through computeScroll. A touch first goes to the external listener in dispatchTouchEvent,
 * then onInterceptTouchEvent takes the gesture away from the children once it passes the slop.
 * onTouchEvent then drags the pages, and on release it picks the target page from the fling speed
 * or the position.
 */
package com.dalranix.phonectrlir.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dalranix.phonectrlir.listener.PageChangeListener;

/**
 * Horizontal pager: each child is one page as wide as the layout. A drag longer than the touch
 * slop moves the pages, and on release it settles on the nearest page (or the next one when
 * flung). Every page change is reported to the PageChangeListener.
 * An OnTouchListener set on the layout sees every touch first; when it consumes one (MyKong's
 * screen lock turns swipes into commands), neither the pages nor their keys get it.
 */
public class CustomScrollLayout extends ViewGroup {
	/**
	 * This is the fling threshold in pixels per second, matching the velocity computed over 1000
	 * ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private PageChangeListener pageListener = null;
	private View.OnTouchListener touchListener = null;

	public CustomScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTouchSlop(int touchSlop) {
		mTouchSlop = touchSlop;
	}

	public void setPageListener(PageChangeListener listener) {
		pageListener = listener;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured exactly at the layout's own size, so each page is exactly one
		// layout width.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans from i*width to (i+1)*width; with a width of 480, page 2 covers 960 to
			// 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// After a layout pass the view is re-aligned to the current page, but not while a snap is
		// running, since that would cut the snap short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	private int bound(int whichScreen) {
		// With no children this returns 0, because min gives -1 and max raises it back to 0.
		return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	}

	/**
	 * show a page at once
	 * @param whichScreen page index
	 */
	public void setToScreen(int whichScreen) {
		mScroller.forceFinished(true);
		mCurScreen = bound(whichScreen);
		// Before the first layout getWidth is 0 and the scroll stays at 0; onLayout later aligns
		// the view to mCurScreen.
		scrollTo(mCurScreen * getWidth(), 0);
		if (pageListener != null) {
			pageListener.onPageChanged(mCurScreen);
		}
	}

	/**
	 * scroll to a page
	 * @param whichScreen page index
	 */
	public void snapToScreen(int whichScreen) {
		mCurScreen = bound(whichScreen);
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration in milliseconds is twice the distance, so 480 px takes 960 ms and a zero
		// distance takes no time.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// The listener is called when the snap starts, even if the page did not change.
		if (pageListener != null) {
			pageListener.onPageChanged(mCurScreen);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// This rounds to the nearest page: with a width of 480, scrollX 700 gives (700+240)/480 =
		// 1 and scrollX 740 gives 2. A zero width keeps the current page.
		snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen);
	}

	@Override
	public void computeScroll() {
		// This returns true while a snap is animating; postInvalidate schedules the next frame,
		// which calls computeScroll again.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the listener returns true, neither interception nor the children see the event.
		if (touchListener != null && touchListener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down event that arrives during a snap is taken at once, so the finger catches the
			// moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once set to scrolling, the state stays that way until up or cancel. Returning true
			// hands the rest of the gesture to onTouchEvent and cancels it for the child.
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// The scroll is clamped between the first and the last page; for example, 3 pages of
			// width 480 give a maximum of 960.
			int toX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(toX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, which shows the previous page; 800
			// px/s on page 1 goes to page 0.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is recycled and cleared so that the next gesture obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// This returns true every time, so the layout keeps receiving the moves that follow a down
		// on an area no child handles.
		return true;
	}
}
