package org.osgi.framework;

/**
 * Stand-in for the host's bundle activator type (stubs/): the host calls onStart when it loads
 * the plug-in and onStop when it unloads it.
 */
public interface BundleActivator {

	void onStart(BundleContext context);

	void onStop(BundleContext context);
}
