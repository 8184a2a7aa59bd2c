/*
 * Implements all three ViewPager page-change callbacks with empty bodies. Subclasses override only
 * the ones they need, for example just onPageSelected.
 */
package com.dalmezo.aiclass.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * viewpager 封装，主要是为了实现方法重写选择性
 */
public class OnPageChangeSimpleListener implements ViewPager.OnPageChangeListener {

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
