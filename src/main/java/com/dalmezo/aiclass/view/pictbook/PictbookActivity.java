/*
 * Builds a picture-book screen: a left column with three action icons, a horizontal menu strip,
 * and a pager of content pages below it. The strip shows one of two menus. The level menu has
 * fourteen entries and the mine menu has two. The pager holds one level fragment per level entry,
 * then a record fragment and a collect fragment, so mine item i maps to page 14 + i. Which item is
 * selected is stored in each CommonEntity's isSelect flag: the adapters read it when binding and
 * the click handlers rewrite it. setupPage must run before setupViewpager, because the adapters
 * and fragments are built from the lists setupPage fills.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.CommonEntity;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.widget.NoScrollViewPager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PictbookActivity extends BaseFullActivity implements View.OnClickListener {

    /** 绘本级别 */
    private List<CommonEntity> mPictbookLevelList;
    /** 我的 */
    private List<CommonEntity> mPictbookMineList;

    private View mPbaVPadding;
    private LinearLayout mPbaLlLeftAction;
    private View mPbaVLeftRound;
    private ImageView mPbaIvFun;
    private TextView mPbaTvFunText;
    private ImageView mPbaIvSearch;
    private TextView mPbaTvSearchText;
    private ImageView mPbaIvMine;
    private TextView mPbaTvMineText;
    /**
     * This one strip swaps its adapter between mMenuLevelAdapter and mMenuMineAdapter, and onClick
     * checks the current adapter's type to tell which menu is showing.
     */
    private RecyclerView mMenuContent;
    private NoScrollViewPager mViewPager;

    /**
     * Both adapters are created once and reused on every switch, so each menu keeps its selection
     * while the other one is shown.
     */
    private LevelAdapter mMenuLevelAdapter;
    private MineAdapter mMenuMineAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pict_book);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#F5FFFC"));
        findViewById(R.id.pba_iv_finish).setOnClickListener((view) -> {
            finish();
        });
        mPbaVPadding = findViewById(R.id.pba_v_padding);
        mPbaLlLeftAction = findViewById(R.id.pba_ll_left_action);
        mPbaVLeftRound = findViewById(R.id.pba_v_left_round);
        mPbaIvFun = findViewById(R.id.pba_iv_fun);
        mPbaTvFunText = findViewById(R.id.pba_tv_fun_text);
        mPbaIvSearch = findViewById(R.id.pba_iv_search);
        mPbaTvSearchText = findViewById(R.id.pba_tv_search_text);
        mPbaIvMine = findViewById(R.id.pba_iv_mine);
        mPbaTvMineText = findViewById(R.id.pba_tv_mine_text);
        mMenuContent = findViewById(R.id.pba_rv_menu);
        mViewPager = findViewById(R.id.pba_vp_content);

        mPbaIvFun.setOnClickListener(this);
        mPbaIvSearch.setOnClickListener(this);
        mPbaIvMine.setOnClickListener(this);

        // setupPage fills the entity lists and setupViewpager reads them, so these two calls must
        // stay in this order.
        setupPage();
        setupViewpager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pba_iv_fun:
                // Tapping the level icon while the level menu is already showing does nothing,
                // which avoids a pointless rebind.
                if (mMenuContent.getAdapter() instanceof LevelAdapter) {
                    return;
                }
                mPbaIvFun.setImageResource(R.mipmap.ic_pict_book_list_select);
                mPbaIvMine.setImageResource(R.mipmap.ic_pict_book_mine_un);
                mMenuContent.setAdapter(mMenuLevelAdapter);
                mMenuLevelAdapter.notifyDataSetChanged();
                // Returns the pager to the selected level, whose index is also its page. If no
                // level is selected, the pager stays on its current page.
                for (int i = 0; i < mPictbookLevelList.size(); i++) {
                    if (mPictbookLevelList.get(i).isSelect()) {
                        mViewPager.setCurrentItem(i, false);
                        // Only indexes above 5 scroll the strip. For example, P1 at index 8 is
                        // brought into view, while K3 at index 3 leaves the strip where it is.
                        if (i > 5) {
                            mMenuContent.scrollToPosition(i);
                        }
                        break;
                    }
                }
                break;

            case R.id.pba_iv_mine: // 我的
                if (mMenuContent.getAdapter() instanceof MineAdapter) {
                    return;
                }
                mPbaIvFun.setImageResource(R.mipmap.ic_pict_book_list_un);
                mPbaIvMine.setImageResource(R.mipmap.ic_pict_book_mine_select);
                mMenuContent.setAdapter(mMenuMineAdapter);
                mMenuMineAdapter.notifyDataSetChanged();
                for (int i = 0; i < mPictbookMineList.size(); i++) {
                    if (mPictbookMineList.get(i).isSelect()) {
                        // Offsets by the level count, so 我的收藏 at index 1 opens page 14 + 1 = 15.
                        mViewPager.setCurrentItem(mPictbookLevelList.size() + i, false);
                        break;
                    }
                }
                break;

            case R.id.pba_iv_search:
                // Opens search on top of this screen and leaves the menu and pager state
                // unchanged.
                startActivity(new Intent(this, PictbookSearchActivity.class));
                break;
        }
    }

    private void setupPage() {
        // The padding view is hidden when DisplayUtil reports no notch margin. Its colour is still
        // set below, which is harmless once it is GONE.
        if (!DisplayUtil.showNotchMargin(this)) {
            mPbaVPadding.setVisibility(View.GONE); // 异形屏幕顶部padding
        }
        mPbaVPadding.setBackgroundColor(Color.parseColor("#40CB7D"));
        mPbaLlLeftAction.setBackgroundColor(Color.parseColor("#40CB7D"));
        mPbaVLeftRound.setBackgroundResource(R.mipmap.ic_pict_book_left);

        mPbaIvFun.setImageResource(R.mipmap.ic_pict_book_list_select);
        mPbaTvFunText.setText("读绘本");

        mPbaIvSearch.setImageResource(R.mipmap.ic_pict_book_search);
        mPbaTvSearchText.setText("搜索");

        mPbaIvMine.setImageResource(R.mipmap.ic_pict_book_mine_un);
        mPbaTvMineText.setText("我的");

        mPictbookLevelList = new ArrayList<>();
        mPictbookMineList = new ArrayList<>();


        // Defaults to 1, so when this extra is missing the first level, Ks with id "1", starts
        // selected.
        int expand_id = getIntent().getIntExtra("expand_id", 1);

        mPictbookLevelList.add(new CommonEntity("1", "Ks", "", false));
        mPictbookLevelList.add(new CommonEntity("2", "K1", "", false));
        mPictbookLevelList.add(new CommonEntity("3", "K2", "", false));
        mPictbookLevelList.add(new CommonEntity("4", "K3", "", false));
        mPictbookLevelList.add(new CommonEntity("5", "K4", "", false));
        mPictbookLevelList.add(new CommonEntity("6", "K5", "", false));
        mPictbookLevelList.add(new CommonEntity("7", "K6", "", false));
        mPictbookLevelList.add(new CommonEntity("8", "Ps", "", false));
        mPictbookLevelList.add(new CommonEntity("9", "P1", "", false));
        mPictbookLevelList.add(new CommonEntity("10", "P2", "", false));
        mPictbookLevelList.add(new CommonEntity("11", "P3", "", false));
        mPictbookLevelList.add(new CommonEntity("12", "P4", "", false));
        mPictbookLevelList.add(new CommonEntity("13", "P5", "", false));
        mPictbookLevelList.add(new CommonEntity("14", "P6", "", false));
        // Ids are compared as strings, so expand_id 9 matches "9" (P1). A value that matches no
        // id, such as 0 or 20, leaves every level unselected.
        for (CommonEntity entity : mPictbookLevelList) {
            if (entity.getId().equals(String.valueOf(expand_id))) {
                entity.setSelect(true);
                break;
            }
        }

        // The first mine entry starts selected, so the first switch to the mine menu lands on the
        // record page.
        mPictbookMineList.add(new CommonEntity("15", "我的录音", "", true));
        mPictbookMineList.add(new CommonEntity("16", "我的收藏", "", false));
    }

    private void setupViewpager() {
        mMenuLevelAdapter = new LevelAdapter(this, R.layout.item_pict_book_top_menu, mPictbookLevelList);
        mMenuLevelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Selects only the clicked position and clears all the others, then rebinds the
                // whole strip so the highlight moves. The pager jumps without animation.
                for (int i = 0; i < mPictbookLevelList.size(); i++) {
                    if (position == i) {
                        mPictbookLevelList.get(i).setSelect(true);
                    } else {
                        mPictbookLevelList.get(i).setSelect(false);
                    }
                }
                mMenuLevelAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mMenuMineAdapter = new MineAdapter(this, R.layout.item_pict_book_top_menu_big, mPictbookMineList);
        mMenuMineAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                for (int i = 0; i < mPictbookMineList.size(); i++) {
                    if (position == i) {
                        mPictbookMineList.get(i).setSelect(true);
                    } else {
                        mPictbookMineList.get(i).setSelect(false);
                    }
                }
                mMenuMineAdapter.notifyDataSetChanged();
                // Mine pages come after the fourteen level pages, so position 0 opens page 14.
                mViewPager.setCurrentItem(position + mPictbookLevelList.size(), false);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The strip starts on the level menu, which matches the selected level icon set in
        // setupPage.
        mMenuContent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mMenuContent.setAdapter(mMenuLevelAdapter);


        // This reads the same extra with the same default as setupPage, so the opening page
        // matches the entry already selected.
        int expand_id = getIntent().getIntExtra("expand_id", 1);
        // 指定打开的绘本
        int open_id = getIntent().getIntExtra("open_id", 0);

        // The order of this list defines the page mapping used elsewhere: 14 level fragments on
        // pages 0–13, the record fragment on page 14, and the collect fragment on page 15.
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mPictbookLevelList.size(); i++) {
            PictbookLevelFragment fragment = new PictbookLevelFragment();
            fragment.setPictbookLevel(mPictbookLevelList.get(i).getId(), open_id);
            fragmentList.add(fragment);
        }
        fragmentList.add(new PbMyRecordFragment());
        fragmentList.add(new PbMyCollectFragment());

        // The fragments are created in advance, and getItem returns the same instance for a given
        // position. The behaviour argument 0 is FragmentPagerAdapter's
        // BEHAVIOR_SET_USER_VISIBLE_HINT mode.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), 0) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mViewPager.setAdapter(adapter);
        // A limit of size − 1 (here 15) keeps all 16 pages alive, so switching pages never
        // recreates a fragment.
        mViewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        // expand_id is 1-based, so expand_id 9 opens page 8 (P1). A value outside 1–14 leaves the
        // pager on page 0.
        if (expand_id > 0 && expand_id <= mPictbookLevelList.size()) {
            mViewPager.setCurrentItem(expand_id - 1);
        }
    }

    /**
     * Binds each level entry to the item_pict_book_top_menu layout. Selected entries get white
     * text on the select background, and the rest get green text on the unselected background.
     */
    static class LevelAdapter extends CommonAdapter<CommonEntity> {

        public LevelAdapter(Context context, int layoutId, List<CommonEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CommonEntity commonEntity, int position) {
            // The style is rewritten in both branches, so a recycled view never keeps a previous
            // item's highlight.
            TextView tvMenu = holder.getView(R.id.pbtmi_tv_menu);
            tvMenu.setText(commonEntity.getName());
            if (commonEntity.isSelect()) {
                tvMenu.setTextColor(Color.WHITE);
                tvMenu.setBackgroundResource(R.mipmap.ic_pict_book_menu_select);
            } else {
                tvMenu.setTextColor(Color.parseColor("#40CB7D"));
                tvMenu.setBackgroundResource(R.mipmap.ic_pict_book_menu_un);
            }
        }
    }

    /**
     * Works like LevelAdapter but uses the larger item layout, its own text view id, and the big
     * background images.
     */
    static class MineAdapter extends CommonAdapter<CommonEntity> {

        public MineAdapter(Context context, int layoutId, List<CommonEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CommonEntity commonEntity, int position) {
            TextView tvMenu = holder.getView(R.id.pbtmbi_tv_menu);
            tvMenu.setText(commonEntity.getName());
            if (commonEntity.isSelect()) {
                tvMenu.setTextColor(Color.WHITE);
                tvMenu.setBackgroundResource(R.mipmap.ic_pict_book_menu_select_big);
            } else {
                tvMenu.setTextColor(Color.parseColor("#40CB7D"));
                tvMenu.setBackgroundResource(R.mipmap.ic_pict_book_menu_un_big);
            }
        }
    }
}
