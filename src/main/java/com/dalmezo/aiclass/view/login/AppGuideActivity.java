/*
 * Shows a four-page guide in a ViewPager before the app proper. setupVp builds one page view per
 * GuideImg up front, and the adapter adds and removes those same prebuilt views, so each position
 * always maps to one fixed view. Only the last page's bottom image is clickable; tapping it stores
 * the current app version name in AppGuideEntity, which AppSplashActivity checks to skip the guide
 * next time. It then opens MainActivity or LoginActivity by login state and finishes.
 */
package com.dalmezo.aiclass.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.AppGuideEntity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：App安装后首次启动引导页
 */
public class AppGuideActivity extends BaseActivity {
    //view
    private ViewPager mViewPager;

    //Activity基本配置，可修改Activity状态栏样式
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_guide, BaseConfig.StatusBarMode.LIGHT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化view
        mViewPager = findViewById(R.id.ga_vp_content);
        setupVp();
    }

    private void setupVp() {
        List<GuideImg> guideImgList = new ArrayList<>();
        guideImgList.add(new GuideImg(R.mipmap.ic_guide_10, R.mipmap.ic_guide_11, R.mipmap.ic_guide_12, R.mipmap.ic_guide_13));
        guideImgList.add(new GuideImg(R.mipmap.ic_guide_20, R.mipmap.ic_guide_21, R.mipmap.ic_guide_22, R.mipmap.ic_guide_23));
        guideImgList.add(new GuideImg(R.mipmap.ic_guide_30, R.mipmap.ic_guide_31, R.mipmap.ic_guide_32, R.mipmap.ic_guide_33));
        guideImgList.add(new GuideImg(R.mipmap.ic_guide_40, R.mipmap.ic_guide_41, R.mipmap.ic_guide_42, R.mipmap.ic_guide_43));

        // Final because the anonymous adapter below reads it; it holds one inflated page per
        // GuideImg, in list order.
        final List<View> viewList = new ArrayList<>();
        for (int i = 0; i < guideImgList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_app_guide, null);
            //初始化view
            ImageView gaiIvBg = view.findViewById(R.id.gai_iv_bg);
            ImageView gaiIvImg1 = view.findViewById(R.id.gai_iv_img1);
            ImageView gaiIvImg2 = view.findViewById(R.id.gai_iv_img2);
            ImageView gaiIvImg3 = view.findViewById(R.id.gai_iv_img3);
            //设置内容图片
            gaiIvBg.setImageResource(guideImgList.get(i).bg);
            gaiIvImg1.setImageResource(guideImgList.get(i).img1);
            gaiIvImg2.setImageResource(guideImgList.get(i).img2);
            // Only the last page scales its bottom image with FIT_CENTER; with four entries that
            // is index 3, while indexes 0 to 2 use CENTER, which does not scale.
            if (i == guideImgList.size() - 1) {
                gaiIvImg3.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                gaiIvImg3.setScaleType(ImageView.ScaleType.CENTER);
            }
            gaiIvImg3.setImageResource(guideImgList.get(i).img3);
            if (i == guideImgList.size() - 1) {
                // The last page's bottom image is the only way to leave the guide.
                gaiIvImg3.setOnClickListener(view1 -> go2Activity());
            }
            viewList.add(view);
        }

        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the prebuilt view for this position rather than the passed object; this
                // works because instantiateItem returns that same view.
                container.removeView(viewList.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(viewList.get(position));
                // The page view itself serves as the key object, which isViewFromObject compares
                // by identity.
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
    }

    //跳转到其他页面
    private void go2Activity() {
        //更改每次版本更新进入后，开启引导页
        String appVersion = AppConfig.getInstance().getAppVersionName();
        AppGuideEntity appGuideInfo = new AppGuideEntity();
        appGuideInfo.setAppVersion(appVersion);
        // Updates the row whose appVersion matches or saves a new one, so repeat runs for one
        // version keep a single record.
        appGuideInfo.saveOrUpdate("appVersion = ?", appVersion);
        //根据用户是否登录，跳转页面
        if (AppConfig.getInstance().isAppUserLogin()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        // Finishing removes the guide from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * Holds the four drawable resource ids for one guide page: background plus top, middle and
     * bottom images.
     */
    class GuideImg {
        int bg;         //背景图
        int img1;       //最上方图片
        int img2;       //中间图片
        int img3;       //最下方图片

        GuideImg(int bg, int img1, int img2, int img3) {
            this.bg = bg;
            this.img1 = img1;
            this.img2 = img2;
            this.img3 = img3;
        }
    }

}
