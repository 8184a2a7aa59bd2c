/*
 * Hosts the children's-song screen: a two-page pager holding a song-list fragment and a "mine"
 * fragment, beside a column of buttons. onCreate binds the views and click listeners, then
 * setupPage styles the side column, reuses or creates both fragments, passes the launching
 * intent's extras to the list fragment, and installs the adapter. The fun and mine buttons swap
 * their icons and jump to page 0 or 1 without animation. Switching to "mine" first asks that
 * fragment to refresh. The search button opens a separate activity.
 */
package com.dalmezo.aiclass.view.childsong;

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

public class ChildSongActivity extends BaseFullActivity implements View.OnClickListener {

    private View mCsaVPadding;
    private LinearLayout mCsaLlLeftAction;
    private View mCsaVLeftRound;
    private ImageView mCsaIvFun;
    private TextView mCsaTvFunText;
    private ImageView mCsaIvSearch;
    private TextView mCsaTvSearchText;
    private ImageView mCsaIvMine;
    private TextView mCsaTvMineText;
    private NoScrollViewPager mViewPager;

    /**
     * The adapter returns these two instances, and onClick calls into the mine fragment, so they
     * must be assigned before the adapter is set.
     */
    private ChildSongListFragment mChildSongListFragment;
    private ChildSongMineFragment mChildSongMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_song);
        // Sets the window background behind the whole layout.
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFF9DE"));

        // The close button only finishes this activity.
        findViewById(R.id.csa_iv_finish).setOnClickListener(v -> {
            finish();
        });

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
        // The padding strip stays visible only when DisplayUtil reports that a notch margin is
        // needed; otherwise GONE removes its space.
        if (!DisplayUtil.showNotchMargin(this)) {
            mCsaVPadding.setVisibility(View.GONE);
        }

        mCsaVPadding.setBackgroundColor(Color.parseColor("#FFC400"));
        mCsaLlLeftAction.setBackgroundColor(Color.parseColor("#FFC400"));
        mCsaVLeftRound.setBackgroundResource(R.mipmap.ic_child_song_left);

        // The initial icons mark the list page as selected, which matches setCurrentItem(0) below,
        // including after recreation.
        mCsaIvFun.setImageResource(R.mipmap.ic_child_song_list_select);
        mCsaTvFunText.setText("学儿歌");

        mCsaIvSearch.setImageResource(R.mipmap.ic_child_song_search);
        mCsaTvSearchText.setText("搜索");

        mCsaIvMine.setImageResource(R.mipmap.ic_child_song_mine_un);
        mCsaTvMineText.setText("我的");

        // After recreation the pager reuses the fragments it saved under its own tags, so the
        // fields must point at those instances rather than new, never attached ones.
        Fragment restoredList = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.csa_vp_content + ":0");
        Fragment restoredMine = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.csa_vp_content + ":1");
        // A restored fragment is reused only if it has the expected type; otherwise a fresh
        // instance is created.
        mChildSongListFragment = restoredList instanceof ChildSongListFragment ? (ChildSongListFragment) restoredList : new ChildSongListFragment();
        // The list fragment receives its settings before the pager attaches it. An "expand_id"
        // extra selects the initial age tab (default 1), and a positive "open_id" asks it to
        // auto-open that song once loaded; a restored list does not open it again.
        mChildSongListFragment.setBaseData(getIntent().getIntExtra("expand_id", 1), restoredList == null ? getIntent().getIntExtra("open_id", 0) : 0);

        // The same reuse-or-create rule applies to the mine fragment, which takes no launch data.
        mChildSongMineFragment = restoredMine instanceof ChildSongMineFragment ? (ChildSongMineFragment) restoredMine : new ChildSongMineFragment();

        // Both pages return the fragment instances held in the fields rather than new ones, so
        // this activity can call into the "mine" fragment directly. Behavior flag 0 keeps the legacy
        // lifecycle handling of FragmentPagerAdapter.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), 0) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the list. Every other position, here only 1, gives the mine
                // fragment.
                if (position == 0) {
                    return mChildSongListFragment;
                }

                return mChildSongMineFragment;
            }

            @Override
            public int getCount() {
                // The page count is fixed at two, matching the two branches of getItem.
                return 2;
            }
        });
        // The screen always opens on the list page, even when state is restored.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csa_iv_fun:
                // A tap on the tab already shown does nothing, so the icons are not reset.
                if (mViewPager.getCurrentItem() == 0) return;
                mCsaIvFun.setImageResource(R.mipmap.ic_child_song_list_select);
                mCsaIvMine.setImageResource(R.mipmap.ic_child_song_mine_un);
                // false switches pages without the smooth-scroll animation.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.csa_iv_mine:
                // The early return also means that tapping "mine" while it is shown does not
                // refresh it again.
                if (mViewPager.getCurrentItem() == 1) return;
                // The refresh is requested before the page becomes current, so the fragment
                // updates as it appears.
                mChildSongMineFragment.refreshData();
                mCsaIvFun.setImageResource(R.mipmap.ic_child_song_list_un);
                mCsaIvMine.setImageResource(R.mipmap.ic_child_song_mine_select);
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.csa_iv_search:
                // Opening search leaves the pager page and the icons unchanged.
                startActivity(new Intent(this, ChildSongSearchActivity.class));
                break;
            default:
                break;
        }
    }
}
