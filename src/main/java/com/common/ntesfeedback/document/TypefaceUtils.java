/*
 * Applies custom typefaces to text views, gated by isCustomFont. The static block sets that flag
 * when the device SDK version, parsed from DeviceInfo, is above 8. changeFont walks a view tree
 * recursively, and getFont loads only the FONT_NUMBER asset, returning null for any other name or
 * on failure.
 */
package com.common.ntesfeedback.document;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import plugin.feedback.DeviceInfo;
import plugin.feedback.StringHelper;

public class TypefaceUtils {

	/**
	 * 特殊字体1
	 */
	public static final String FONT_NUMBER = "Book Antiqua.ttf";

	public static final String FONT_DIGITAL = "digital-7.ttf";


	/**
	 * 特殊字体2
	 */
	public static final String FONT_NORMAL = "font.ttf";

	public static boolean isCustomFont = false;
	
	static {
		if(StringHelper.toInt(DeviceInfo.getInstance().getSdkVersion()) > 8) {
			isCustomFont = true;
		}
	}

	public static void changeFont(ViewGroup viewTree, Typeface typeface) {
		if(!isCustomFont) {
			return;
		}
		for(int i = 0; i < viewTree.getChildCount(); ++i)
		{
			View child = viewTree.getChildAt(i);
			// With a null typeface, a TextView fails this test and, since it is not a ViewGroup,
			// is skipped.
			if(child instanceof TextView && typeface != null) {
				((TextView) child).setTypeface(typeface);
			} else if(child instanceof ViewGroup) {
				changeFont((ViewGroup)child, typeface);
			}
		}
	}

	public static void setFont(TextView textView, Typeface typeface, int style) {
		if (!isCustomFont || textView == null || typeface == null) {
			return;
		}
		textView.setTypeface(typeface, style);
	}

	public static void setFont(TextView textView, Typeface typeface) {
		if (!isCustomFont || textView == null || typeface == null) {
			return;
		}
		textView.setTypeface(typeface);
	}

	public static Typeface getFont(Context context, String fontName) {
		// 返回特殊字体
		if (FONT_NUMBER.equals(fontName)) {
			AssetManager mgr = context.getAssets(); // 得到AssetManager
			try {
				// Creates a new Typeface on each call; a failed load is swallowed and yields null.
				return Typeface.createFromAsset(mgr, fontName); // 根据路径得到Typeface
			} catch (Exception e) {
			}
		}
		return null;
	}
}
