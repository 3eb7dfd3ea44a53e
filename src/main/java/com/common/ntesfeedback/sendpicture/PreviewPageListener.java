package com.common.ntesfeedback.sendpicture;

import android.support.v4.view.ViewPager;

/**
 * The pager shows each page itself; nothing else follows a page change.
 */
class PreviewPageListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
