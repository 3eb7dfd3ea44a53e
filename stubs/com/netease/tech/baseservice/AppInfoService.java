package com.netease.tech.baseservice;

/**
 * Stand-in for the host's app information service (stubs/): a host that registers one gives the
 * user agent, version and channel that the requests send.
 */
public interface AppInfoService {

	String getChannel();

	String getUserAgent();

	String getVersion();
}
