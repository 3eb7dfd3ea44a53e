/*
 * Keeps one instance that stores the host's three listeners and the bundle context for code
 * elsewhere to read through the getters. The other service calls pass straight through to
 * FeedbackController or its config. Opening the screen is the one call that builds an intent
 * itself.
 */
package com.common.ntesfeedback.publicserviceImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.ntesfeedback.activities.FeedbackController;
import com.common.ntesfeedback.activities.ServiceActivity;
import com.common.ntesfeedback.publicservice.CustomThemeListener;
import com.common.ntesfeedback.publicservice.FeedbackService;
import com.common.ntesfeedback.publicservice.MainActivityEventListener;
import com.common.ntesfeedback.publicservice.OnMessageListener;

import org.osgi.framework.BundleContext;

/**
 * The FeedbackService that MyActivator registers. Each call hands on to the controller or its
 * config, so init must come first.
 */
public class FeedbackServiceImpl implements FeedbackService {

	private static final FeedbackServiceImpl instance = new FeedbackServiceImpl();
	private BundleContext bundleContext;
	private CustomThemeListener customThemeListener;
	private MainActivityEventListener mainActivityEventListener;
	private OnMessageListener onMessageListener;

	public static FeedbackServiceImpl getInstance() {
		return instance;
	}

	/**
	 * Binds the controller and sends the first poll tick, in slow mode until a screen resumes.
	 */
	public void init(Context context) {
		// Binding comes first so that the controller holds a context before the refresh below sets
		// polling going.
		FeedbackController.getInstance().init(context);
		FeedbackController.getInstance().setPollModeAndRefresh(1);
	}

	@Override
	public void updateConfig(String deviceType, String productId, String product,
			boolean needHelp, long fastInterval, long slowInterval) {
		// Requests copy product, productId and needHelp from the controller when they are built,
		// so a request already constructed keeps the old values.
		FeedbackController.getInstance().getConfig().updateConfig(deviceType, productId, product,
				needHelp, fastInterval, slowInterval);
	}

	@Override
	public void setUserName(String userName) {
		// Later requests read this from the controller in their constructor and send it as the
		// userName parameter.
		FeedbackController.getInstance().setUserName(userName);
	}

	@Override
	public void setServicePhone(String servicePhone) {
		FeedbackController.getInstance().getConfig().setServicePhone(servicePhone);
	}

	@Override
	public void setTitleBarColor(int color) {
		FeedbackController.getInstance().getConfig().setTitleBarColor(color);
	}

	@Override
	public void setContextParam(String sourceTag) {
		// Becomes the source parameter of every request built after this call.
		FeedbackController.getInstance().setContextParam(sourceTag);
	}

	@Override
	public void setPollModeAndRefresh(int pollMode) {
		FeedbackController.getInstance().setPollModeAndRefresh(pollMode);
	}

	@Override
	public void stopPolling() {
		FeedbackController.getInstance().stopPolling();
	}

	/**
	 * A context that is not an activity starts the screen in a new task.
	 */
	@Override
	public void openServiceActivity(Context context, boolean showFaq) {
		Intent intent = new Intent(context, ServiceActivity.class);
		// FeedbackUriRouter passes the same key, defaulting it to true when no extras are given.
		intent.putExtra("data_show_faq", showFaq);
		// Android refuses to start an activity from an application or service context without
		// FLAG_ACTIVITY_NEW_TASK, hence the flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public BundleContext getBundleContext() {
		return bundleContext;
	}

	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	/**
	 * Null until the host calls setCustomThemeListener; readers must handle that, and also null
	 * values returned by the listener.
	 */
	public CustomThemeListener getCustomThemeListener() {
		return customThemeListener;
	}

	@Override
	public void setCustomThemeListener(CustomThemeListener customThemeListener) {
		this.customThemeListener = customThemeListener;
	}

	/**
	 * Null until the host sets one, so the screen must check before reporting its events.
	 */
	public MainActivityEventListener getMainActivityEventListener() {
		return mainActivityEventListener;
	}

	@Override
	public void setMainActivityEventListener(MainActivityEventListener listener) {
		this.mainActivityEventListener = listener;
	}

	/**
	 * Null until the host sets one, so unread counts go nowhere before then.
	 */
	public OnMessageListener getOnMessageListener() {
		return onMessageListener;
	}

	@Override
	public void setOnMessageListener(OnMessageListener onMessageListener) {
		this.onMessageListener = onMessageListener;
	}
}
