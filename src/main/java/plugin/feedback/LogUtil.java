package plugin.feedback;

/**
 * The log level that AppConfig sets: above 0, debug lines are written too.
 */
public class LogUtil {

	public static int level = 0;

	public static void d(String tag, String msg) {
		Logger.debug(tag, msg);
	}
}
