package plugin.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the device's network state, for the given host, in the log.
 */
public class NetDiagnoser {

	public static void diagnose(Context context, String host) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		String state = info == null ? "no network"
				: info.getTypeName() + (info.isConnected() ? " connected" : " not connected");
		Logger.info("NetDiagnoser", host + ": " + state);
	}
}
