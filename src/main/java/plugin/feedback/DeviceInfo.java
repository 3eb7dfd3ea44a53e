/*
 * Holds one shared instance that reports the running device's API level as decimal text, such as
 * "23".
 */
package plugin.feedback;

import android.os.Build;

public class DeviceInfo {

	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
