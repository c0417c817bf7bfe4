package com.dalranix.phonectrlir.server;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host set-up for the IR-code server stand-in: Robolectric calls this before it creates each test's
 * application, so the server runs and irservice.url is set before GlobalDefine is first read in the
 * sandbox. Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class IrCodeServerPlugin implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		IrCodeServer.ensureStarted();
	}
}
