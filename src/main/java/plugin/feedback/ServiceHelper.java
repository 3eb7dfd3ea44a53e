/*
 * Forwards a service lookup by name to ServiceRegistry and returns its result, which may be null.
 */
package plugin.feedback;

public class ServiceHelper {

	public static Object getService(String name) {
		return ServiceRegistry.getService(name);
	}
}
