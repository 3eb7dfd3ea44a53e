package org.osgi.framework;

/**
 * Stand-in for the host's service reference (stubs/): the registered class name and service.
 */
public class ServiceReference {

	final String clazz;
	final Object service;

	ServiceReference(String clazz, Object service) {
		this.clazz = clazz;
		this.service = service;
	}
}
