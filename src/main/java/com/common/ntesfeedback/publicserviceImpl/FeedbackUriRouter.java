package com.common.ntesfeedback.publicserviceImpl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.netease.tech.uibus.UIRouter;

/**
 * Opens the service screen for ntesfeedback://service. The extras may carry "data_show_faq";
 * without it the FAQ is shown.
 */
public class FeedbackUriRouter implements UIRouter {

	public static final String SERVICE_URI = "ntesfeedback://service";

	@Override
	public boolean openUri(Context context, Uri uri, Bundle extras) {
		if (uri == null || !SERVICE_URI.equals(uri.getScheme() + "://" + uri.getHost())) {
			return false;
		}
		FeedbackServiceImpl.getInstance().openServiceActivity(context,
				extras == null || extras.getBoolean("data_show_faq", true));
		return true;
	}
}
