/*
 * Tests AdYouMi. getAppVersionName turns the package's versionName into a double: "v1.5" gives
 * 1.5, while empty, null or non-numeric names give 1.0. init sets the banner SDK's appId and
 * request interval only once.
 */
package com.norvero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import net.youmi.android.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdYouMiTest
{
	private static double versionFor(String versionName)
	{
		Context context = RuntimeEnvironment.getApplication();
		// The versionName is written straight into Robolectric's stored package info.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versionName;
		return AdYouMi.getAppVersionName(context);
	}

	@Test
	public void versionNameBecomesANumber()
	{
		assertEquals(1.5, versionFor("v1.5"), 0);
		assertEquals(1.0, versionFor(""), 0);
		assertEquals(1.0, versionFor(null), 0);
		assertEquals(1.0, versionFor("beta"), 0);
	}

	@Test
	public void initRunsTheBannerSdksInitOnce()
	{
		// inited is static and is cleared so this call really initializes.
		AdYouMi.inited = false;
		AdYouMi.init(RuntimeEnvironment.getApplication());
		assertEquals("YOUR_APP_ID", AdManager.appId);
		assertEquals(30, AdManager.requestInterval);
		assertEquals(1.5, AdManager.appVersion, 0);

		// The second call must leave appId null, which proves init is skipped once inited is set.
		AdManager.appId = null;
		AdYouMi.init(RuntimeEnvironment.getApplication());
		assertNull(AdManager.appId);
	}
}
