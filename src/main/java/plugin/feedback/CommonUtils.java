/*
 * Forwards to StringHelper's null-or-empty check and to DisplayUtil's rounded dp-to-pixel
 * conversion, under one class name.
 */
package plugin.feedback;

import android.content.Context;

public class CommonUtils {

	public static boolean isEmpty(String s) {
		return StringHelper.isEmpty(s);
	}

	public static int dipToPx(Context context, float dp) {
		return DisplayUtil.dpToPx(context, dp);
	}
}
