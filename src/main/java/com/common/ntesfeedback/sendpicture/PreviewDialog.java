/*
 * Full-screen popup that pages through the bitmaps in BitmapUtils.bitmaps with a ViewPager and
 * offers a send button. The constructor does all the work: it takes a snapshot of the shared
 * bitmap list and builds one page per bitmap. It also applies the optional send-button theme from
 * FeedbackServiceImpl and shows the popup at the bottom of parent. A send press goes to
 * PreviewSendListener together with the given callback.
 */
package com.common.ntesfeedback.sendpicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.publicservice.CustomThemeListener;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class PreviewDialog extends PopupWindow {

    private ViewPager viewPager;
    private Button sendButton;
    private Context context;
    private PreviewPagerAdapter pagerAdapter;
    private ArrayList<View> pageViews = null;
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<String> paths = new ArrayList<String>();
    public List<String> fileNames = new ArrayList<String>();

    public PreviewDialog(Context context, View parent, View contentView,
                         PreviewSendCallback callback) {
        super(contentView);
        this.context = context;
        contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        // Copies the references into this dialog's own list, so later adds or removes on the
        // shared list do not change the page count; the bitmap objects themselves stay shared.
        for (int i = 0; i < BitmapUtils.bitmaps.size(); i++) {
            bitmaps.add(BitmapUtils.bitmaps.get(i));
        }
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        // pageListener is declared further down, but its initializer runs before the constructor
        // body, so it is already set here.
        viewPager.setOnPageChangeListener(this.pageListener);
        sendButton = (Button) contentView.findViewById(R.id.preview_send_btn);
        CustomThemeListener customThemeListener = FeedbackServiceImpl.getInstance().getCustomThemeListener();
        if (customThemeListener != null) {
            // Each theme override is applied only when the listener returns a non-null value;
            // otherwise the layout's default stays.
            if (customThemeListener.getBtnSendBackground() != null) {
                sendButton.setBackgroundDrawable(customThemeListener.getBtnSendBackground());
            }
            if (customThemeListener.getBtnSendTextColor() != null) {
                sendButton.setTextColor(customThemeListener.getBtnSendTextColor());
            }
        }
        sendButton.setOnClickListener(new PreviewSendListener(this, callback));
        for (int j = 0; j < bitmaps.size(); j++) {
            addPageView(bitmaps.get(j));
        }
        // With an empty bitmap list, addPageView never runs, so pageViews is still null when it is
        // handed to the adapter.
        pagerAdapter = new PreviewPagerAdapter(pageViews);
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.setCurrentItem(0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        // Constructing the popup is enough to display it at the bottom of parent.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
    }

    private ViewPager.OnPageChangeListener pageListener = new PreviewPageListener();

    /**
     * Creates pageViews on the first call. A null bitmap becomes a black page with centered white
     * text instead of an image, so page positions still match the bitmap indexes.
     */
    private void addPageView(Bitmap bitmap) {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        if (bitmap == null) {
            TextView tv = new TextView(context);
            tv.setBackgroundColor(Color.BLACK);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            tv.setText("图片已被删除");
            tv.setTextColor(context.getResources().getColorStateList(R.color.mm_white_text));
            tv.setGravity(Gravity.CENTER);
            pageViews.add(tv);
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageViews.add(imageView);
        }
    }
}
