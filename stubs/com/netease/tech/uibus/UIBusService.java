package com.netease.tech.uibus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's UI bus (stubs/): it keeps the routers that bundles register and opens a
 * URI through the first one that takes it.
 */
public class UIBusService {

	private final List<UIRouter> routers = new ArrayList<UIRouter>();

	public synchronized void register(UIRouter router) {
		routers.add(router);
	}

	public synchronized void unregister(UIRouter router) {
		routers.remove(router);
	}

	public synchronized boolean openUri(Context context, Uri uri, Bundle extras) {
		for (UIRouter router : routers) {
			if (router.openUri(context, uri, extras)) {
				return true;
			}
		}
		return false;
	}
}
