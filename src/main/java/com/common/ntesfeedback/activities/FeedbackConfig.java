/*
 * Holds the process-wide feedback settings, created once through a double-checked lock and filled
 * from a bundled JSON asset during construction. The asset is looked up first in the given
 * context's assets, then in the plugin bundle's APK assets. Its "autoreply" array becomes the
 * auto-reply info, and its "config" object sets device type, product, product id, the help flag
 * and the two poll intervals. Callers may later overwrite those settings with updateConfig or
 * single setters. The poll intervals are public fields that the polling code reads directly.
 */
package com.common.ntesfeedback.activities;

import android.content.Context;

import com.common.ntesfeedback.document.AutoReply;
import com.common.ntesfeedback.document.AutoReplyInfo;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.feedback.Logger;

public class FeedbackConfig {

	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
	 */
	private static volatile FeedbackConfig instance = null;
	private static Object lock = new Object();

	private String product = null; 
	private String deviceType = "android"; 
	private String userName = null; 
	private String extraInfo = null; 
	private String productId = null;
	
	private String servicePhone="02000000000";	
	private int titleBarColor = 0;
	/**
	 * Only stored here; the controller keeps its own pollMode for scheduling.
	 */
	private int pollMode = 0;
	/**
	 * Poll delays in milliseconds, 10 s and 120 s, unless the asset or updateConfig sets others.
	 */
	public long fastInterval = 10000;
	public long slowInterval = 120000;
	private boolean needHelp = false;
	
	private AutoReplyInfo autoReplyInfo=null;
	private Context context;
	
	/**
	 * The context is used only by the call that builds the instance; later calls return it and
	 * ignore theirs.
	 */
	public static FeedbackConfig getInstance(Context context) {
		if(FeedbackConfig.instance != null) {
			return FeedbackConfig.instance;
		}
		synchronized(FeedbackConfig.lock) {
			// The second check inside the lock keeps two racing first callers from building two
			// instances.
			if(FeedbackConfig.instance == null) {
				FeedbackConfig.instance = new FeedbackConfig(context);
			}
		}
		return FeedbackConfig.instance;
	}
	
	private FeedbackConfig(Context context) {
		
		this.context = context;
		// Loading runs in the constructor, so the asset is read once per process.
		loadConfig();
	}
	
	private FeedbackConfig() {
		
	}
	
	private void setProduct(String product) {
		this.product = product;
	}
	
	private void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	// Reads the auto replies and settings from the bundled cywt.json asset,
	// falling back to the plugin's APK assets.
	private void loadConfig() {
		
		try {
			InputStream stream = null;
			
			try{
				// A missing asset here is only printed, and the plugin fallback below is tried
				// next.
				stream = context.getResources().getAssets()
				.open("cywt.json");
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if(stream == null)
			{
				try {
					// The fallback is tried only when the plugin service has a bundle context.
					if(FeedbackServiceImpl.getInstance().getBundleContext() != null)
						stream = FeedbackServiceImpl.getInstance().getBundleContext()
						.getAPKContext().getResources().getAssets()
						.open("cywt.json");
				} catch (IOException e) {
					Logger.error("msgId", "plugin assets error 1");
				}
			}
			// With neither asset the field defaults stay.
			if (stream == null) {
				return;
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
			String line;
			StringBuffer sbf = new StringBuffer();
			// Lines are joined without separators; JSON treats the dropped newlines as whitespace.
			while ((line = in.readLine()) != null) {
				sbf.append(line);
			}
			in.close();
			String configStr = sbf.toString();
			JSONObject root=new JSONObject(configStr);
			
			
			
			// getJSONArray throws if "autoreply" is missing, which also skips the config block and
			// leaves every default.
			JSONArray autoRepliesJsonArray=root.getJSONArray("autoreply");
			if (autoReplyInfo==null) {
				autoReplyInfo=new AutoReplyInfo();
			}
			// Each entry needs string index, question and reply keys; a missing key aborts the
			// load before setAutoreply runs.
			AutoReply[]autoReplies=new AutoReply[autoRepliesJsonArray.length()];
			for (int i = 0; i < autoRepliesJsonArray.length(); i++) {
				JSONObject autoReplyJO=autoRepliesJsonArray.getJSONObject(i);
				AutoReply autoReply=new AutoReply();
				autoReply.setIndex(autoReplyJO.getString("index"));
				autoReply.setQuestion(autoReplyJO.getString("question"));
				autoReply.setReply(autoReplyJO.getString("reply"));
				autoReplies[i]=autoReply;	
			}
			
			autoReplyInfo.setAutoreply(autoReplies);
			
			
       

			{
				// Keys are applied as read, so a missing later key such as schedule_slow leaves
				// earlier ones set and later ones at their defaults.
				JSONObject configJS = root.getJSONObject("config");
				setDeviceType(configJS.getString("deviceType"));
	   
				setProduct(configJS.getString("product"));
				
				needHelp = configJS.getBoolean("needHelp");
				
				setProductId(configJS.getString("productId"));
				
				fastInterval  = configJS.getLong("schedule_fast");
				
				slowInterval = configJS.getLong("schedule_slow");
				
			}
			
		} catch (IOException e) {
			// Read and parse errors are only printed; the instance is still created with whatever
			// was applied.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public String getServicePhone() {
		return servicePhone;
	}

	public void setPollMode(int pollMode) {
		this.pollMode = pollMode;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	/**
	 * 0 means none: the title bar keeps its layout's background.
	 */
	public int getTitleBarColor() {
		return titleBarColor;
	}

	public void setTitleBarColor(int titleBarColor) {
		this.titleBarColor = titleBarColor;
	}
	
	/**
	 * This overwrites every setting loaded from the asset but leaves autoReplyInfo untouched.
	 */
	public void updateConfig(String deviceType, String productId ,String product,
	 boolean needHelp , long fastInterval,long slowInterval ) {  
		setDeviceType(deviceType);
		setProduct(product);
		this.needHelp = needHelp;
		setProductId(productId);
		this.fastInterval = fastInterval;
		this.slowInterval = slowInterval;
	}

	public int getPollMode() {
		return pollMode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	protected String getProduct() {
		return product;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getUserName() {
		return userName;
	}
	public String getExtraInfo() {
		return extraInfo;
	}

	protected boolean isNeedHelp() {
		return needHelp;
	}

	public AutoReplyInfo getAutoReplyInfo() {
		return autoReplyInfo;
	}
	public String getProductId() {
		return productId;
	}
	
	
}
