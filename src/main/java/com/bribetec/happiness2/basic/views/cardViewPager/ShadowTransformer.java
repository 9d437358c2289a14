package com.bribetec.happiness2.basic.views.cardViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Scales the card in the middle of the pager up and its neighbours down while paging.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = mScalingEnabled ? 1.1f - 0.1f * offset : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
