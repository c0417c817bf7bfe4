package com.dalranix.phonectrlir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tab group shows the pages opened in it (GlobalValue.onShowForm) and goes back through them: the
 * help pages (IntroduceKongTabGroup) open over the help index and return to it, by back() or the
 * back key.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseGroupActivityTest {

	@Test
	public void switchesPagesAndGoesBack() {
		GlobalValue gApp = (GlobalValue) RuntimeEnvironment.getApplication();
		IntroduceKongTabGroup group = Robolectric.buildActivity(IntroduceKongTabGroup.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) group.findViewById(R.id.content);
		IntroduceKongIndexActivity index = (IntroduceKongIndexActivity) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("IntroduceKongIndexActivity", group.getCurActivity());

		gApp.onShowForm(IntroduceManageActivity.class, "IntroduceManageActivity", null, group);
		shadowOf(Looper.getMainLooper()).idle();
		Activity manage = group.getLocalActivityManager().getCurrentActivity();
		assertEquals(IntroduceManageActivity.class, manage.getClass());
		assertEquals("IntroduceManageActivity", group.getCurActivity());
		assertSame(manage.getWindow().getDecorView(), flipper.getCurrentView());

		// back returns to the same index page, and the page left is closed
		group.back();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IntroduceKongIndexActivity", group.getCurActivity());
		assertSame(index, group.getLocalActivityManager().getCurrentActivity());
		assertSame(index.getWindow().getDecorView(), flipper.getCurrentView());
		assertNull(group.getLocalActivityManager().getActivity("IntroduceManageActivity"));

		// the back key does the same from a page opened again
		gApp.onShowForm(IntroduceLearnActivity.class, "IntroduceLearnActivity", null, group);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IntroduceLearnActivity", group.getCurActivity());
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IntroduceKongIndexActivity", group.getCurActivity());
		assertSame(index, group.getLocalActivityManager().getCurrentActivity());
		assertEquals(1, flipper.getChildCount());
	}
}
