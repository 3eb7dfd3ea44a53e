/*
 * Adapts a fixed list of views to a pager. The page at each position is the list's view at that
 * index: it is added to the pager's container when the page is created and removed when the page
 * is destroyed.
 */
package com.common.ntesfeedback.sendpicture;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per picked picture; a null list has no pages.
 */
class PreviewPagerAdapter extends PagerAdapter {

    final List<View> views;

    PreviewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The views themselves serve as the page keys, so a page matches only its own instance.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager's container gains the view, which is returned as the key that destroyItem
        // later gets.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
