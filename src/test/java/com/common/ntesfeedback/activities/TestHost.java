package com.common.ntesfeedback.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.common.ntesfeedback.document.AppConfig;
import com.common.ntesfeedback.publicservice.FeedbackService;

import feedbackserver.FeedbackServer;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.netease.tech.uibus.UIBusService;

/**
 * Plays the host for the tests: a bundle context with a UI bus, the feedback server stand-in that
 * AppConfig.domain points at, and the plug-in started through MyActivator.
 */
class TestHost {
	final Application app = RuntimeEnvironment.getApplication();
	final BundleContext bundleContext = new BundleContext(app);
	final UIBusService uiBus = new UIBusService();
	final MyActivator activator = new MyActivator();
	final FeedbackServer server;
	final FeedbackService service;
	ActivityController<ServiceActivity> screen;

	TestHost() throws Exception {
		// The controller binds the first context only; each test has a new application.
		FeedbackController.getInstance().context = null;
		server = FeedbackServer.start(0);
		AppConfig.domain = server.getAddress();
		bundleContext.registerService(UIBusService.class.getName(), uiBus, null);
		activator.onStart(bundleContext);
		service = (FeedbackService) bundleContext.getService(
				bundleContext.getServiceReference(FeedbackService.class.getName()));
		service.updateConfig("android", "7", "movie", false, 10000, 120000);
		service.setTitleBarColor(0);
	}

	void stop() {
		activator.onStop(bundleContext);
		FeedbackController.getInstance().stopPolling();
		server.stop();
	}

	/** The intent the plug-in last started, as Android would deliver it. */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the service screen through the service and waits for the FAQ request's answer. */
	ServiceActivity open(boolean showFaq) {
		service.openServiceActivity(app, showFaq);
		screen = Robolectric.buildActivity(ServiceActivity.class, nextStarted()).setup();
		ServiceActivity activity = screen.get();
		waitFor(() -> activity.autoReplyInfo != null);
		return activity;
	}

	/** Makes the app the foreground task, so polling reaches the server. */
	void foreground() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ServiceActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper until the condition holds (background requests post to it). */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in 15 s");
	}
}
