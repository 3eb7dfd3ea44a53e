/*
 * Checks the plug-in's start and stop through TestHost, whose constructor runs MyActivator.onStart
 * on a bundle context that already holds a UI bus. The first test follows one URI through the bus
 * before and after stop. The second test builds FeedbackConfig from a context without app assets.
 * It resets the static singleton through reflection on both sides, so no other test sees or
 * supplies that instance.
 */
package com.common.ntesfeedback.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;

import com.common.ntesfeedback.publicservice.FeedbackService;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;
import com.common.ntesfeedback.publicserviceImpl.FeedbackUriRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyActivatorTest {

	/** Job 1: start registers the service and the router; stop takes both back. */
	@Test
	public void startRegistersServiceAndRouterAndStopTakesThemBack() throws Exception {
		TestHost host = new TestHost();
		// The service handed out by the bundle context is the same object as the
		// FeedbackServiceImpl singleton, so host calls and plug-in code share one state.
		assertSame(FeedbackServiceImpl.getInstance(), host.service);
		Uri uri = Uri.parse(FeedbackUriRouter.SERVICE_URI);
		// UIBusService tries routers in registration order and returns true only when one of them
		// accepts the URI, so true means the plug-in's router is registered.
		assertTrue(host.uiBus.openUri(host.app, uri, null));
		// The router answers by starting the service screen, which Robolectric's shadow
		// application records as the next started intent.
		assertTrue(host.nextStarted().getComponent().getClassName().endsWith("ServiceActivity"));

		host.stop();
		// After stop, the service lookup gives null and no router takes the URI, so openUri falls
		// through to false.
		assertNull(host.bundleContext.getServiceReference(FeedbackService.class.getName()));
		assertFalse(host.uiBus.openUri(host.app, uri, null));
	}

	/** Rule of job 1: with cywt.json in neither the host's nor the plug-in's assets, the config keeps its defaults. */
	@Test
	public void configWithoutAssetKeepsDefaults() throws Exception {
		// Without this reset, getInstance would return a config cached by an earlier test instead
		// of building one from the context below.
		ReflectionHelpers.setStaticField(FeedbackConfig.class, "instance", null);
		FeedbackServiceImpl.getInstance().setBundleContext(null);
		FeedbackConfig config = FeedbackConfig.getInstance(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				// System resources carry only framework assets, so cywt.json cannot be found
				// through this context.
				return Resources.getSystem();
			}
		});
		// Reset again so this defaults-only instance does not reach later tests.
		ReflectionHelpers.setStaticField(FeedbackConfig.class, "instance", null);
		assertNull(config.getAutoReplyInfo());
	}
}
