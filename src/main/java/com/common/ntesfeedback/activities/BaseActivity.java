/*
 * Supplies a custom title bar for feedback activities: onCreate requests the window title feature,
 * and a lazily installed title view then serves the left and right buttons, the dividers, the
 * title text and its color. Every accessor first calls initTitleBar, so whichever call comes first
 * after the content view is set creates the bar. With titleBarMode 0 no custom title is used,
 * titleBarView stays null and each getter returns null. The customTheme flag is saved into
 * instance state for subclasses to read back.
 */
package com.common.ntesfeedback.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ntesfeedback.R;

public class BaseActivity extends Activity {
	protected boolean customTheme;
	protected int themeResId = R.style.AppTheme;
	
	// 0: 无标题栏, 其他: 自定义标题栏
	protected int titleBarMode = 1; 
	
	protected int titleLayoutResId = R.layout.custom_title_view;
	protected View titleBarView;
	private CharSequence titleText;
	private int titleColor = -1;
	protected String subtitle  = "";
	PopupWindow popupWindow;
	
	private void initTitleBar(){
		// Runs only while titleBarView is null, so the custom title layout is installed once; a
		// configured title color of 0 keeps the layout's own background.
		if (titleBarMode != 0 && titleBarView == null) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayoutResId);
			titleBarView = this.findViewById(R.id.title_view);
			
			FeedbackController.getInstance().init(getApplicationContext());
			int titleBarColor = FeedbackController.getInstance().getConfig().getTitleBarColor();  //颜色
			if (titleBarColor != 0) {
				titleBarView.setBackgroundColor(titleBarColor);
			}
		}
	}
	
	private void refreshTitle(){
		initTitleBar();
		if (titleBarView != null) {
			TextView text =
				(TextView) titleBarView.findViewById(R.id.title_text);
			if (titleText != null) {
				text.setText(titleText);
			}
			// Only values above zero are applied, so the default -1 leaves the layout's text
			// color.
			if (titleColor > 0) {
				text.setTextColor(titleColor);
			}
		}
	}
	
	
	public Button getLeftButton() {
		initTitleBar();
		Button leftButton = null;
		if (titleBarView != null) {
			leftButton = (Button) titleBarView
					.findViewById(R.id.btn_left);
		}
		return leftButton;
	}
	
	public View getLeftDivider(){
		initTitleBar();
		View leftDivider = null;
		if (titleBarView != null) {
			leftDivider = titleBarView.findViewById(
					R.id.left_divider);
		}
		return leftDivider;
	}
	

	public Button getRightButton() {
		initTitleBar();
		Button rightButton = null;
		if (titleBarView != null) {
			rightButton = (Button) titleBarView.findViewById(
					R.id.btn_right);
		}
		return rightButton;
	}
	
	
	public View getTitleDivider(){
		initTitleBar();
		View divider = null;
		if (titleBarView != null) {
			divider = titleBarView
					.findViewById(R.id.title_divider1);
		}
		return divider;
	}
	
	
	/**
	 * 显示左侧按钮并设置点击监听
	 */
	public void setupLeftButton() {
		getLeftButton().setVisibility(View.VISIBLE);
		getLeftDivider().setVisibility(View.VISIBLE);
		// The listener gets this activity. getLeftButton and getLeftDivider must return non-null
		// here, so this needs titleBarMode other than 0.
		getLeftButton().setOnClickListener(new DismissAndFinishListener(this));
		
	}
	

	
	protected void lockPortrait(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		lockPortrait();
		// Window features must be requested before any content view is set, which is why this
		// happens here and not in initTitleBar.
		if (titleBarMode == 0) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			// Captures the activity label so refreshTitle can show it on start unless a later
			// setTitle call replaces it.
			titleText = getTitle();
		} 
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// AllImageActivity reads this key back in onCreate.
		outState.putBoolean("customTheme", customTheme);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onStart() {
		// Orientation is locked again on each start, and the title is refreshed after
		// super.onStart so the stored text and color are applied.
		lockPortrait();
		super.onStart();
		refreshTitle();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void setTitle(int resId) {
		initTitleBar();
		if (titleBarView != null) {
			titleText = getString(resId);
			TextView text = 
					(TextView) titleBarView.findViewById(R.id.title_text);
			if (titleText != null) {
				text.setText(titleText);
			}
		}
	}
	
	
	@Override
	public void setTitle(CharSequence title){
		initTitleBar();
		if (titleBarView != null) {
			titleText = title.toString();
			TextView text = 
					(TextView) titleBarView.findViewById(R.id.title_text);
			if (title != null) {
				text.setText(title);
			}
		}
	}
	
	@Override
	public void setTitleColor(int color) {
		initTitleBar();
		if (titleBarView != null) {
			titleColor = color;
			TextView text = 
					(TextView) titleBarView.findViewById(R.id.title_text);
			// The color is stored even when no title text exists yet; refreshTitle applies it on
			// the next start.
			if (titleText != null) {
				text.setTextColor(titleColor);
			}
		}
	} 
	
}
