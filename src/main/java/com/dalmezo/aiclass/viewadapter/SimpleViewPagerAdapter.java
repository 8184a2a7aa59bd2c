/*
 * Pages a ViewPager through a fixed list of prebuilt views. It adds a page's view to the container
 * when the page is created and removes that same view when the page is destroyed.
 */
package com.dalmezo.aiclass.viewadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SimpleViewPagerAdapter extends PagerAdapter {
    /**
     * The list is held by reference, so getCount follows its current size; PagerAdapter needs
     * notifyDataSetChanged after it changes.
     */
    private List<View> viewList;

    public SimpleViewPagerAdapter(List<View> viewList){
        this.viewList = viewList;
    }
    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(viewList.get(position));//删除页卡
    }



    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewList.get(position));//添加页卡
        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }
}
