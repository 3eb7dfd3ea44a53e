package com.common.ntesfeedback.publicservice;

import android.content.Context;

/**
 * The service that the plug-in registers for other bundles. Product and productId must be set
 * through it before the service screen opens.
 */
public interface FeedbackService {

	void updateConfig(String deviceType, String productId, String product, boolean needHelp,
			long fastInterval, long slowInterval);

	void setUserName(String userName);

	void setServicePhone(String servicePhone);

	void setTitleBarColor(int color);

	void setContextParam(String sourceTag);

	void setPollModeAndRefresh(int pollMode);

	void stopPolling();

	void setCustomThemeListener(CustomThemeListener listener);

	void setMainActivityEventListener(MainActivityEventListener listener);

	void setOnMessageListener(OnMessageListener listener);

	void openServiceActivity(Context context, boolean showFaq);
}
