package org.osgi.framework;

import android.content.Context;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's bundle context (stubs/): it wraps the plug-in's APK context and keeps
 * the services that bundles register, by class name, until they are taken back.
 */
public class BundleContext {

	private final Context apkContext;
	private final Map<String, ServiceReference> services = new HashMap<String, ServiceReference>();

	public BundleContext(Context apkContext) {
		this.apkContext = apkContext;
	}

	public Context getAPKContext() {
		return apkContext;
	}

	public synchronized ServiceRegistration registerService(String clazz, Object service,
			Dictionary<String, ?> properties) {
		ServiceReference reference = new ServiceReference(clazz, service);
		services.put(clazz, reference);
		return new ServiceRegistration(reference);
	}

	public synchronized ServiceReference getServiceReference(String clazz) {
		return services.get(clazz);
	}

	public Object getService(ServiceReference reference) {
		return reference == null ? null : reference.service;
	}

	public synchronized boolean ungetService(ServiceReference reference) {
		return services.remove(reference.clazz) != null;
	}
}
