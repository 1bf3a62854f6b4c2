/*
 * Checks that Robolectric starts the application class named in the manifest, that getInstance
 * returns that same object, and that starting it initialises the shared ImageLoader.
 */
package com.selnelix.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YYTApplicationTest {

	@Test
	public void applicationFromTheManifestStartsAndSetsUpImageLoading() {
		assertSame(RuntimeEnvironment.getApplication(), YYTApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
