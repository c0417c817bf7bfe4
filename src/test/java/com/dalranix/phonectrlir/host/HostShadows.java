package com.dalranix.phonectrlir.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up, not app code: Robolectric's own TabHost shadows do not start tab activities, and
 * under SDK 35 LocalActivityManager fails in SdkSandboxActivityAuthority. These let the real
 * TabHost / ActivityGroup / LocalActivityManager stack run, and Robolectric's Activity shadow
 * answers getParent() only for parents it set itself, not for a LocalActivityManager's children,
 * and its SystemClock.sleep does not block.
 * robolectric.properties registers them for every test.
 */
public class HostShadows {
	@Implements(Activity.class)
	public static class RealParent extends ShadowActivity {
		@RealObject
		private Activity self;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(self, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealParentGroup extends RealParent {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Robolectric's SystemClock.sleep only moves the virtual clock, so the app's polling threads
	 * (MainActivity's IR device check) spin and carry the clock past every pending time-out
	 * (StudyDialog's 20 s learn limit). As on a device, sleep here blocks the thread; the main
	 * looper's clock moves when the test runs it.
	 */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			long end = System.nanoTime() + ms * 1000000L;
			boolean interrupted = false;
			for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1000000L)
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					interrupted = true;
				}
			if (interrupted)
				Thread.currentThread().interrupt();
		}
	}
}
