/*
 * Process-wide coordinator for message polling. init stores the context and loads the shared
 * config and a persisted first-message flag. A PollHandler built on this instance carries the poll
 * timer. Each poll anchors its request on the newest stored message from the service, then hands
 * the result to MessagePollCallback. That callback reschedules through message code 1 using
 * pollMode and the config intervals. The listeners and pollMode are package fields read by the
 * callback, and several getters delegate to the config, so init must run before them.
 */
package com.common.ntesfeedback.activities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.common.ntesfeedback.context.FeedbackContext;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.requests.PollFeedbackRequest;
import com.common.ntesfeedback.sendpicture.ImagePickListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import plugin.feedback.FeedbackMessageStore;

public class FeedbackController {

	/**
	 * Created eagerly, so context and config stay null until init.
	 */
	private static FeedbackController instance = new FeedbackController();
	private static Object lock = new Object();
	Context context;
	FeedbackConfig config = null;
	MessageListener countListener = null;
	MessageListener messageListener = null;

	private ImagePickListener imagePickListener = null;
	/**
	 * 0 reschedules after fastInterval, 1 after slowInterval; other values queue no further poll.
	 */
	int pollMode = 0;
	private HashMap<String, String> stringMap;
	private String sessionKey;
	private String sessionToken;
	private String sessionValue;
	/**
	 * Cached copy of the persisted flag; poll results report counts to listeners only once it is
	 * true.
	 */
	private boolean firstMsgSet = false;

	SharedPreferences preferences;

	public static FeedbackController getInstance() {
		return FeedbackController.instance;

	}

	private FeedbackController() {

	}

	/**
	 * Field initializers run before the constructor body, so the handler exists as soon as the
	 * singleton does.
	 */
	Handler handler = new PollHandler(FeedbackController.this);

	private void loadPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		firstMsgSet = preferences.getBoolean("sp_key_mm_first_msg_set",
				false);

	}

	// Polls the server only while the app is in the foreground; otherwise reschedules at the slow interval.
	final void requestMessages() {
		if (context == null || !isAppForeground(context)) {
				// Removing before re-posting keeps at most one pending poll message of code 1.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, config.slowInterval);
				return;
			}
		PollFeedbackRequest pollFeedbackRequest;
		// With no service message stored yet, the request is built without a message id.
		FeedbackMessage lastMsg = findLastServiceMessage();
		if (lastMsg != null) {
			pollFeedbackRequest = new PollFeedbackRequest(lastMsg.getMsgId());
		} else {
			pollFeedbackRequest = new PollFeedbackRequest();
		}

		pollFeedbackRequest.execute(new MessagePollCallback(FeedbackController.this));
	}

		private FeedbackMessage findLastServiceMessage() {

			List<FeedbackMessage> allMsgList = FeedbackMessageStore.getInstance()
					.getMessages();		
			// Sorts the list returned by the store in place, then walks from the end so the first
			// match is the latest in that order.
			Collections.sort(allMsgList, new MessageTimeComparator());
			for (int i = allMsgList.size() - 1; i >= 0; i--) {
				FeedbackMessage msg = allMsgList.get(i);
				// User messages and auto responses are skipped, so the anchor is a real service
				// reply.
				if (!msg.getIsUser() && !msg.isAutoResponse) {
					return msg;
				}
			}
			
			
			return null;
		}

	public FeedbackController setUserName(String userName) {
		config.setUserName(userName);
		// Returns the singleton for chaining; needs init because it writes through config.
		return FeedbackController.instance;
	}

	public void setPollModeAndRefresh(int pollMode) {

		this.pollMode = pollMode;
		// Drops any pending poll and posts one at once, so the new mode takes effect from the next
		// reschedule.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}

	
	public void init(Context context) {
	
		// Only the first init takes effect; later calls with other contexts are ignored.
		if (this.context==null)
		{
		this.context = context;
		FeedbackContext.getInstance().setContext(context);
		config = FeedbackConfig.getInstance(context);
		loadPreferences(context);
		}
	}

	protected void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}


	public void setImagePickListener(
			ImagePickListener imagePickListener) {
		this.imagePickListener = imagePickListener;
	}

	public void setFirstMsgSet(boolean firstMsgSet) {

		this.firstMsgSet = firstMsgSet;

		// commit writes synchronously, so the flag is on disk when this returns; needs preferences
		// loaded by init.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("sp_key_mm_first_msg_set", firstMsgSet);
		edit.commit();

	}

	public boolean isFirstMsgSet() {
		
		return firstMsgSet;
	}

	public void setPollMode(int pollMode) {
	
		this.pollMode = pollMode;
	}

	public void setContextParam(String key) {
		FeedbackContext.getInstance().setSourceTag(key);
	}

	public boolean isAppForeground(Context context) { 
		   try{
			   ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
			   // Only the top task is checked; any exception counts as background.
			   List<ActivityManager.RunningTaskInfo> runningTasks=am.getRunningTasks(10);
			   if(runningTasks == null || runningTasks.isEmpty()){
				   return false;
			   }
			   ComponentName topActivity = runningTasks.get(0).topActivity; 
			   String packageName = topActivity.getPackageName(); 
			   if (context.getPackageName().equals(packageName)) { 
				   return true; 
			   } 
		   }catch(Exception e){
			   return false;
		   }
		   return false; 
	} 
	
	public FeedbackConfig getConfig() {
		return config;
	}

	public MessageListener getCountListener() {
		return countListener;
	}

	public void flushPictures()
	{
	 // Requires an image pick listener to have been set first.
	 imagePickListener.sendPreviewPictures();
	}

	public void stopPolling() {
		// Mode 1 together with clearing every pending message and callback halts the queued cycle.
		setPollMode(1);
		handler.removeCallbacksAndMessages(null);
		
	}

	public String getUserName() {
		return config.getUserName();
	}

	public String getExtraInfo() {
		return config.getExtraInfo();
	}

	public String getProduct() {
		return config.getProduct();
	}

	public String getProductId() {
		return config.getProductId();
	}



	public String getSessionValue() {
		return sessionValue;
	}

	public HashMap<String, String> getStringMap() {
		return stringMap;
	}

	public String getContextParam() {
		return FeedbackContext.getInstance().getSourceTag();
	}

	public boolean isNeedHelp() {
		return config.isNeedHelp();
	}
	
	
	
}
