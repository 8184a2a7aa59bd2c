/*
 * Hosts the video section as a two-page pager with swiping disabled: page 0 is the age-filtered
 * list fragment and page 1 is the "mine" fragment. The sidebar icons switch pages by hand and swap
 * their selected and unselected images. The search icon opens ChildVideoSearchActivity instead of
 * a page. The intent extras expand_id and open_id are passed to the list fragment before the pager
 * attaches it, so that fragment can preselect an age tab and auto-open a video.
 */
package com.dalmezo.aiclass.view.childvideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.widget.NoScrollViewPager;

public class ChildVideoActivity extends BaseFullActivity implements View.OnClickListener {

    /**
     * 看动画
     */
    private ImageView mCsaIvFun;
    private TextView mCsaTvFunText;
    /**
     * 搜索
     */
    private ImageView mCsaIvSearch;
    private TextView mCsaTvSearchText;
    /**
     * 我的
     */
    private ImageView mCsaIvMine;
    private TextView mCsaTvMineText;
    /**
     * page 切换
     */
    private View mCsaVLeftRound;
    private LinearLayout mCsaLlLeftAction;
    private View mCsaVPadding;

    /**
     * page
     */
    private NoScrollViewPager mViewPager;
    /**
     * 看动画
     */
    private ChildVideoListFragment mChildVideoListFragment;
    /**
     * 我的
     */
    private ChildVideoMineFragment mChildVideoMineFragment;

    /**
     * All views are looked up before setupPage runs, because setupPage styles them and builds the
     * pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_song);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#EEF3FF"));
        findViewById(R.id.csa_iv_finish).setOnClickListener((v) -> finish());

        mCsaVPadding = findViewById(R.id.csa_v_padding);
        mCsaLlLeftAction = findViewById(R.id.csa_ll_left_action);
        mCsaVLeftRound = findViewById(R.id.csa_v_left_round);

        mCsaIvFun = findViewById(R.id.csa_iv_fun);
        mCsaTvFunText = findViewById(R.id.csa_tv_fun_text);

        mCsaIvSearch = findViewById(R.id.csa_iv_search);
        mCsaTvSearchText = findViewById(R.id.csa_tv_search_text);

        mCsaIvMine = findViewById(R.id.csa_iv_mine);
        mCsaTvMineText = findViewById(R.id.csa_tv_mine_text);

        mViewPager = findViewById(R.id.csa_vp_content);

        mCsaIvFun.setOnClickListener(this);
        mCsaIvSearch.setOnClickListener(this);
        mCsaIvMine.setOnClickListener(this);

        setupPage();
    }

    private void setupPage() {
        // Without a notch margin the padding strip is collapsed. It is still colored below, which
        // has no visible effect while it is gone.
        if (!DisplayUtil.showNotchMargin(this)) {
            mCsaVPadding.setVisibility(View.GONE);
        }
        mCsaVPadding.setBackgroundColor(Color.parseColor("#769CFF"));
        mCsaLlLeftAction.setBackgroundColor(Color.parseColor("#769CFF"));
        mCsaVLeftRound.setBackgroundResource(R.mipmap.ic_child_video_left);
        // The initial icons show page 0 as selected, matching setCurrentItem(0) at the end of this
        // method.
        mCsaIvFun.setImageResource(R.mipmap.ic_child_video_list_select);
        mCsaTvFunText.setText("看动画");
        mCsaIvSearch.setImageResource(R.mipmap.ic_child_video_search);
        mCsaTvSearchText.setText("搜索");
        mCsaIvMine.setImageResource(R.mipmap.ic_child_video_mine_un);
        mCsaTvMineText.setText("我的");

        // After recreation the pager reuses the fragments it saved under its own tags, so the
        // fields must point at those instances rather than new, never attached ones.
        Fragment restoredList = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.csa_vp_content + ":0");
        Fragment restoredMine = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.csa_vp_content + ":1");
        mChildVideoListFragment = restoredList instanceof ChildVideoListFragment ? (ChildVideoListFragment) restoredList : new ChildVideoListFragment();
        // expand_id defaults to 1 (the first age tab). open_id defaults to 0, and setBaseData arms
        // auto-open only for values above 0; a restored list does not open the video again. This
        // must run before the fragment builds its view, because its init reads the age.
        mChildVideoListFragment.setBaseData(getIntent().getIntExtra("expand_id", 1), restoredList == null ? getIntent().getIntExtra("open_id", 0) : 0);
        mChildVideoMineFragment = restoredMine instanceof ChildVideoMineFragment ? (ChildVideoMineFragment) restoredMine : new ChildVideoMineFragment();
        // getItem returns the instances held in the fields, so onClick can call refreshData on the
        // same mine fragment the pager shows.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return mChildVideoListFragment;
                } else {
                    return mChildVideoMineFragment;
                }
            }

            @Override
            public int getCount() {
                // Exactly two pages, matching the two branches of getItem: position 0 is the list
                // and any other position is mine.
                return 2;
            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.csa_iv_fun:
                // Tapping the tab that is already shown does nothing, so icons and page are not
                // reset.
                if (mViewPager.getCurrentItem() == 0) {
                    return;
                }
                mCsaIvFun.setImageResource(R.mipmap.ic_child_video_list_select);
                mCsaIvMine.setImageResource(R.mipmap.ic_child_video_mine_un);
                mViewPager.setCurrentItem(0, false);
                break;
            // Search leaves the current page and icon state unchanged.
            case R.id.csa_iv_search:
                startActivity(new Intent(this, ChildVideoSearchActivity.class));
                break;
            case R.id.csa_iv_mine:
                if (mViewPager.getCurrentItem() == 1) {
                    return;
                }
                /// 刷新
                mChildVideoMineFragment.refreshData();

                mCsaIvFun.setImageResource(R.mipmap.ic_child_video_list_un);
                mCsaIvMine.setImageResource(R.mipmap.ic_child_video_mine_select);
                // false switches pages without a smooth scroll, consistent with the pager not
                // scrolling by swipe.
                mViewPager.setCurrentItem(1, false);
                break;
        }
    }
}
