package plugin.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.ntesfeedback.context.FeedbackContext;

/**
 * The plug-in's settings, in the shared preferences of FeedbackContext's context. "newMsg" is
 * the unread count and "FAQ" the last FAQ the server sent, as JSON.
 */
public class SettingsStore {

	private static final SettingsStore instance = new SettingsStore();

	public static SettingsStore getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return FeedbackContext.getInstance().getContext()
				.getSharedPreferences("feedback_settings", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return preferences().getString(key, null);
	}

	public void setString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return preferences().getInt(key, 0);
	}

	public void setInt(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}
}
