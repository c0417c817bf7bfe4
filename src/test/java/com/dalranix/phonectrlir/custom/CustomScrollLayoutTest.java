/*
 * Builds a three-page CustomScrollLayout, records every page number passed to its
 * PageChangeListener, and drives it three ways: direct jumps, an animated snap run to its end on
 * the paused main looper, and synthetic swipes. setUp must measure and lay out the layout before
 * any test, because the page width it sets is what scroll positions are computed from.
 */
package com.dalranix.phonectrlir.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalranix.phonectrlir.listener.PageChangeListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pager reports every page it goes to: jumps (setToScreen, MyKong's current remote), animated
 * snaps (the page dots) and flings.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomScrollLayoutTest {
	/**
	 * Created fresh for each test by setUp, so no scroll position carries over between tests.
	 */
	private CustomScrollLayout layout;
	/**
	 * Every page reported, in order; tests compare the whole list, so an extra or missing report
	 * fails them.
	 */
	private List<Integer> pages = new ArrayList<Integer>();

	@Before
	public void setUp() {
		layout = new CustomScrollLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 3; i++) {
			layout.addView(new View(RuntimeEnvironment.getApplication()));
		}
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		// A 300 px width makes each child one 300 px page, so page 2 sits at 2 × 300 = 600.
		layout.layout(0, 0, 300, 500);
		layout.setPageListener(new PageChangeListener() {
			@Override
			public void onPageChanged(int curPos) {
				pages.add(curPos);
			}
		});
	}

	@Test
	public void jumpsAndSnapsReportThePage() {
		layout.setToScreen(2);
		assertEquals(600, layout.getScrollX());
		// Page 7 does not exist among the three; the expected list 2, 2, 0 shows it is reported as
		// page 2, the last page.
		layout.setToScreen(7);
		layout.snapToScreen(0);
		// The snap animates, so its time has to pass on the main looper before the end position is
		// reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Called directly so the finished scroll is applied to scrollX before the check.
		layout.computeScroll();
		assertEquals(0, layout.getScrollX());
		assertEquals(List.of(2, 2, 0), pages);
	}

	@Test
	public void flingLeftGoesToNextPageUnlessTheListenerConsumesIt() {
		// A 100 px drag to the left within 40 ms counts as a fling to the next page, page 1.
		swipe(250, 150);
		assertEquals(List.of(1), pages);

		// the screen lock's listener takes the touches for itself
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The listener returns true, so the view's own touch handling never sees the swipe and no
		// page is reported.
		swipe(250, 50);
		assertEquals(List.of(1), pages);
	}

	/**
	 * Sends down, a move to the midpoint, a move to toX and up, all at y 100 and all within 50 ms,
	 * so the swipe is fast.
	 */
	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}
}
