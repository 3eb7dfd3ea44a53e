/*
 * Bottom popup with three buttons for attaching a picture: take a photo, pick from the album, or
 * cancel. The photo button starts CircleImageCropActivity and the album button starts
 * AllImageActivity, and each then dismisses the popup. Cancel presses, and touches above the
 * button panel, are handled by PopupCancelListener and PopupTouchListener, which dismiss this
 * window.
 */
package com.common.ntesfeedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.activities.AllImageActivity;
import com.common.ntesfeedback.context.FeedbackContext;
import com.common.ntesfeedback.picturecrop.CircleImageCropActivity;

public class PicturePopupWindow extends PopupWindow implements View.OnClickListener {
    private Button photoButton; //拍照
    private Button albumButton;  //相册
    private Button cancelButton;  //取消
    private Activity activity;
    /**
     * Package-visible so that PopupTouchListener can find the button panel inside it.
     */
    View contentView;

    public PicturePopupWindow(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.cloneInContext(context).inflate(R.layout.pic_popup, null);
        //取得按鈕并添加监听器
        photoButton = (Button) contentView.findViewById(R.id.btn_photograph);
        albumButton = (Button) contentView.findViewById(R.id.btn_user_album);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        photoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new PopupCancelListener(this));

        setContentView(contentView);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        contentView.setOnTouchListener(new PopupTouchListener(this));

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photograph:
                // The intent names the activity inside the package of the context that
                // FeedbackContext holds, rather than by a class reference built from this
                // activity.
                String packageName = FeedbackContext.getInstance().getContext().getPackageName();
                Intent photoIntent = new Intent();
                photoIntent.setClassName(packageName, CircleImageCropActivity.class.getName());
                activity.startActivity(photoIntent);
                // The popup closes after starting the new screen, so the menu is gone when the
                // user comes back.
                dismiss();
                break;
            case R.id.btn_user_album:
                Intent albumIntent = new Intent(activity, AllImageActivity.class);
                activity.startActivity(albumIntent);
                dismiss();
                break;
            default:
                break;
        }
    }

}
