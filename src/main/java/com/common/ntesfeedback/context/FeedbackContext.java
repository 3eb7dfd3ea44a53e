/*
 * Holds process-wide feedback state in a lazily created singleton. Once given a Context, it
 * creates the FeedbackStore, reads manifest metadata into AppConfig and loads the saved UserInfo.
 * getFeedbackStore and getUserInfo return null until setContext has been called with a non-null
 * context.
 */
package com.common.ntesfeedback.context;

import android.content.Context;

import com.common.ntesfeedback.document.AppConfig;
import com.common.ntesfeedback.document.UserInfo;

import plugin.feedback.FeedbackStore;

public class FeedbackContext {

    private static boolean initialized = false;
    private Context context = null;

    private static FeedbackContext instance = null;
    private FeedbackStore feedbackStore;
    private UserInfo userInfo;
    private String sourceTag;

    public static synchronized FeedbackContext getInstance() {
        if (instance == null) {
            instance = new FeedbackContext();
            initialized = true;
        }
        return instance;
    }


    private void initSdk() {
        // The store must exist before AppConfig is first touched, because AppConfig's static block
        // can call getFeedbackStore.
        feedbackStore = FeedbackStore.getInstance();
        feedbackStore.init(context);

        // 初始化AppConfig
        AppConfig.initMetaData(context);
        
        //初始化userinfo
        userInfo = new UserInfo();
        // UserInfo.load reads through getInstance().getFeedbackStore(), so it must run after the
        // store field is assigned above.
        userInfo.load();
    }

    public void setContext(Context context) {
        initialized = true;
        // Re-initializes only when the context changes; a null or identical context leaves the
        // store and the user info untouched.
        if (context != null && this.context != context) {
            this.context = context;
            initSdk();
        }
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public Context getContext() {
        return context;
    }

    public synchronized FeedbackStore getFeedbackStore() {
        return feedbackStore;
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }


    public String getSourceTag() {
        return sourceTag;
    }

}
