package plugin.feedback;

import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;

import org.osgi.framework.BundleContext;

/**
 * Looks a service up by class name in the host's bundle context; null without a context or such
 * a service.
 */
public class ServiceRegistry {

	public static Object getService(String name) {
		BundleContext context = FeedbackServiceImpl.getInstance().getBundleContext();
		if (context == null) {
			return null;
		}
		return context.getService(context.getServiceReference(name));
	}
}
