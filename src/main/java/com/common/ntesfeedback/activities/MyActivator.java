/*
 * Hooks the feedback plugin into the bundle framework. On start it binds the FeedbackServiceImpl
 * singleton to the bundle and application contexts and registers it as FeedbackService. It also
 * adds a FeedbackUriRouter to the UI bus when that service is found. On stop it releases the
 * registration and removes the router.
 */
package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.context.FeedbackContext;
import com.common.ntesfeedback.publicservice.FeedbackService;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;
import com.common.ntesfeedback.publicserviceImpl.FeedbackUriRouter;
import com.netease.tech.uibus.UIBusService;
import com.netease.tech.uibus.UIRouter;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

import plugin.feedback.ServiceHelper;

public class MyActivator implements BundleActivator {

	static BundleContext context;
	ServiceRegistration serviceRegistration;

	private UIBusService uiBusService;
	UIRouter webUIRouter;

	public void onStart(BundleContext context) {
		// The context field is static, so this assignment is shared by all instances;
		// registerService below reads it through the class.
		this.context = context;
		FeedbackServiceImpl feedbackService = FeedbackServiceImpl.getInstance();
		feedbackService.setBundleContext(context);
		FeedbackContext.getInstance().setContext(
				context.getAPKContext().getApplicationContext());
		feedbackService.init(context.getAPKContext().getApplicationContext());
		serviceRegistration =	MyActivator.context.registerService(
				FeedbackService.class.getName(), feedbackService, null); //注册Service供其他Bundle引用

		// The UI bus is optional: when it is absent, no router is registered and onStop skips
		// unregistering.
		uiBusService = (UIBusService) ServiceHelper.getService(UIBusService.class.getName());
		if(uiBusService != null){
			webUIRouter = new FeedbackUriRouter();
			uiBusService.register(webUIRouter);
		}
	}

	public void onStop(BundleContext context) {
		context.ungetService(serviceRegistration.getReference());

		if(uiBusService != null){
			uiBusService.unregister(webUIRouter);
		}
	}
}
