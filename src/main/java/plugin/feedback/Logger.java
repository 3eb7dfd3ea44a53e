/*
 * Writes to the Android log at info, debug and error levels. Debug lines are written only while
 * LogUtil.level is above 0.
 */
package plugin.feedback;

import android.util.Log;

public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (LogUtil.level > 0) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
