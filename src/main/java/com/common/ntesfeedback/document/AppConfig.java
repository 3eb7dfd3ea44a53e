/*
 * Global configuration for the feedback module. It holds environment flags and host constants, a
 * static block that chooses the log level and online or test mode, and accessors for channel, user
 * agent and version. Each accessor prefers a registered AppInfoService and otherwise falls back to
 * values that initMetaData reads from manifest metadata.
 */
package com.common.ntesfeedback.document;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.ntesfeedback.context.FeedbackContext;
import com.netease.tech.baseservice.AppInfoService;

import plugin.feedback.LogUtil;
import plugin.feedback.ServiceRegistry;
import plugin.feedback.StringHelper;

/**
 * app全局配置管理
 * 
 */
public class AppConfig {

	// 域名或IP切换
	public static boolean	fake	= false;
	public static boolean	test	= false;
	public static boolean	build	= false;
	public static boolean	order	= false;
	
	public static final String OS_TYPE_ANDROID = "android";
	public static final String YX_APP_ID = "YOUR_YX_APP_ID"; // 易信开放平台appid
	public static final String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信appId
	public static final String URS_PRODUCT = "movie_client";
	public static final String POLL_PRODUCT = "movie_client";
	public static final String API_PRODUCT = "4";

	public static final String	URL_TEST  = "203.0.113.26"; // 测试
	public static final String	URL_LOOKUP  = "lookup.example";   // android客户端wifi切换链接测试的地址
	
	public static final String URL_ONLINE = "tickets.example"; // 上线域名
	public static final String URL_CONFIRM = "203.0.113.184"; // 测试验收服务

	private static String	VERSION	= "1.0";
	private static String channel = "";

	public static boolean isCurrentOnline = true;   // 当前返回数据环境是否是线上，默认是true


	public static final String DEVICE_TYPE = OS_TYPE_ANDROID;
	public final static String API_VER_INT = "12";
	public static final int MAX_DESC_LENGTH = 100;
	static {
		// Runs once, when the class is first loaded. Because test is initialized to false above,
		// this takes the else branch and sets log level 0.
		if (test) {
			order = true;
			isCurrentOnline = false;
			// 日志级别
			LogUtil.level = 3;

			String domainShort = FeedbackContext.getInstance().getFeedbackStore().getDomain();
			// An empty stored domain falls back to URL_TEST; a domain equal to the confirm or
			// online host switches back to online data.
			if(StringHelper.isEmpty(domainShort)) {
				domainShort = URL_TEST;
			}
			if(URL_CONFIRM.equals(domainShort) || URL_ONLINE.equals(domainShort)) {
				fake =false;
				isCurrentOnline = true;
			}
		} else {
			LogUtil.level = 0;
		}
	}

	public static String domain = "";
	public static String IP_ONLINE = "";
	
	public static String getChannel() {
		// Looks up an AppInfoService by its class name. When none is registered, this returns the
		// channel from initMetaData, or an empty string if that never set one.
		AppInfoService info = (AppInfoService) ServiceRegistry.getService(AppInfoService.class.getName());
		if(info!=null) {
			return info.getChannel();
		} else {
			return channel;
		}
	}
	
	public static String getUserAgent() {
		AppInfoService info = (AppInfoService) ServiceRegistry.getService(AppInfoService.class.getName());
		if(info!=null) {
			return info.getUserAgent();
		} else {
			return getUserAgentInner();
		}
	}
	/**
	 * Example with release 9, display X, manufacturer "unknown", model M and a 1080*1920 screen:
	 * NTES(android 9 X;M;1080*1920) 4/1.0, where 1.0 is the current VERSION.
	 */
	private static String getUserAgentInner() {
		String manufact;
		StringBuilder sb = new StringBuilder();
		sb.append("NTES(");  
		sb.append("android ");
		sb.append(Build.VERSION.RELEASE);
		sb.append(" ");
		sb.append(Build.DISPLAY);
		sb.append(";");  
		manufact = Build.MANUFACTURER;
		if(!StringHelper.isEmpty(manufact) && !"unknown".equals(manufact) ) {
			sb.append(Build.MANUFACTURER);
			sb.append(" ");
		}
		sb.append(Build.MODEL);
		sb.append(";");
		// Requires FeedbackContext to hold a context; getContext is null before setContext.
		sb.append(FeedbackContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels); 
		sb.append("*");
		sb.append(FeedbackContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels);  
		sb.append(") "); 
		sb.append(API_PRODUCT);
		sb.append("/");
		sb.append(VERSION);
		return sb.toString();
	}
	
	public static String getVersion() {
		AppInfoService info = (AppInfoService) ServiceRegistry.getService(AppInfoService.class.getName());
		if(info!=null) {
			return info.getVersion();
		} else {
			return VERSION;
		}
	}

	public static void initMetaData(Context context) {
		try {
			String packageName = context.getPackageName(); // 包名
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// A missing key makes toString fail. The catch then keeps the current VERSION and
			// channel, and when VERSION is missing, Channel is never read.
			Object v = info.metaData.get("VERSION");
			VERSION = v.toString();

			Object c = info.metaData.get("Channel");
			String channelTemp = c.toString();

			channel = StringHelper.isEmpty(channelTemp) ? "netease" : channelTemp;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
