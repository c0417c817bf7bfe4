package com.dalranix.phonectrlir.host;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up, not app code: Robolectric's own TabHost shadows do not start tab activities, and
 * under SDK 35 LocalActivityManager fails in SdkSandboxActivityAuthority. These let the real
 * TabHost / ActivityGroup / LocalActivityManager stack run. Register with @Config(shadows=...).
 */
public class HostShadows {
	public static final Class<?>[] ALL = {RealTabHost.class, RealTabSpec.class, NoSdkSandbox.class};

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
}
