package com.netease.tech.uibus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the host's UI bus router type (stubs/): a router opens the URIs it knows and
 * answers false for the others.
 */
public interface UIRouter {

	boolean openUri(Context context, Uri uri, Bundle extras);
}
