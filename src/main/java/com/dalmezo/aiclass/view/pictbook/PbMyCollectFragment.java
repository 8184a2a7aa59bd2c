/*
 * Shows the logged-in user's collected picture books in a horizontally scrolling grid, loaded page
 * by page, and lets the user remove a book through a context menu. Pull-to-refresh and load-more
 * set mPageNum and ask PbMyCollectViewModel for a page. Every reply comes back through onChanged,
 * which this fragment observes. onChanged replaces or extends the shared list, ends the refresh
 * layout's animation and switches the loading view to hidden or empty. lazyLoadData uses the view
 * model set up in prepareData, and returning from a book's detail screen with RESULT_OK reloads
 * page 1.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.viewadapter.PbMyCollectAdapter;
import com.dalmezo.aiclass.viewmodel.PbMyCollectViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.refresh.SimpleFooter;
import com.dalmezo.aiclass.widget.refresh.SimpleHeader;
import com.dalmezo.core.ui.BaseLazyFragment;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.RecyclerViewImplContextMenu;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PbMyCollectFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener,
        MultiItemTypeAdapter.OnItemClickListener,
        Observer<BaseLiveData> {

    /**
     * Sent with every request and also used to detect the last page: a reply with fewer than 30
     * items turns load-more off.
     */
    private static final int PAGE_SIZE = 30;

    private SmartRefreshHorizontal mSmartRefreshHorizontal;

    private RecyclerViewImplContextMenu mRecyclerView;

    private AiLoadingView mAiLoadingView;

    private List<PictbookInfoEntity> mPictBookEntityList;

    private PbMyCollectAdapter mPictbookAdapter;

    /**
     * 1-based index of the last requested page: set to 1 by every refresh, raised by onLoadMore,
     * and lowered again when a load-more fails.
     */
    private int mPageNum;

    private PbMyCollectViewModel mViewModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pict_book_my;
    }

    @Override
    protected void initView(View v) {
        mSmartRefreshHorizontal = v.findViewById(R.id.pbf_srh_refresh_layout);
        mRecyclerView = v.findViewById(R.id.pbf_rv_book_content);
        mAiLoadingView = v.findViewById(R.id.pbf_alv_loading);

        mSmartRefreshHorizontal.setRefreshHeader(new SimpleHeader(mSmartRefreshHorizontal.getContext()));
        mSmartRefreshHorizontal.setRefreshFooter(new SimpleFooter(mSmartRefreshHorizontal.getContext()));
        mSmartRefreshHorizontal.setOnRefreshListener(this);
        mSmartRefreshHorizontal.setOnLoadMoreListener(this);
        // With this off, load-more cannot fire while the loaded items do not fill the grid, so a
        // short first page ends paging by itself.
        mSmartRefreshHorizontal.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used in onItemClick, so only a return from the detail
        // screen with RESULT_OK reloads from page 1; the loading view is not shown for this
        // reload.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mPageNum = 1;
            mViewModel.httpGetMyCollectionList(mViewModel.BUZ_REFRESH, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
        }
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        // NewInstanceFactory builds the view model through its no-argument constructor, scoped to
        // this fragment; observing with the fragment as owner delivers replies only while its
        // lifecycle is active.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PbMyCollectViewModel.class);
        mViewModel.liveData.observe(this, this);
    }

    @Override
    protected void lazyLoadData() {
        mPictBookEntityList = new ArrayList<>();
        mPictbookAdapter = new PbMyCollectAdapter(getContext(), R.layout.item_pict_book, mPictBookEntityList);
        mPictbookAdapter.setOnItemClickListener(this);
        // In a horizontal grid the span count is the number of rows: 3 on a pad, 2 otherwise.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2, GridLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mPictbookAdapter);
        registerForContextMenu(mRecyclerView);

        // The loading view stays up until the first reply reaches onChanged, which then hides it
        // or shows the empty state.
        mAiLoadingView.show();
        mPageNum = 1;
        mViewModel.httpGetMyCollectionList(mViewModel.BUZ_REFRESH, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // Buz 2 is the un-collect reply. Its tag carries the book id sent from
        // onContextItemSelected. The book is looked up by id, so nothing is removed if it is no
        // longer shown.
        if (baseLiveData.getBuz() == PbMyCollectViewModel.BUZ_UPDATE_LIKE) {
            // the tag holds the id of the book to remove
            if (apiResponse.isResponseOK() && !TextUtils.isEmpty(baseLiveData.getTag())) {
                for (int i = 0; i < mPictBookEntityList.size(); i++) {
                    if (baseLiveData.getTag().equals(String.valueOf(mPictBookEntityList.get(i).getId()))) {
                        mPictBookEntityList.remove(i);
                        mPictbookAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The server's pages have shifted by one, so the list reloads from page 1.
                onRefresh(mSmartRefreshHorizontal);
            }
        } else {
            // Codes 1, 0 and -2 are handled; any other code leaves the list and the refresh layout
            // untouched.
            switch (baseLiveData.getCode()) {
                case 1:
                    List<PictbookInfoEntity> infoEntityList = apiResponse.getDataTEntityList("data", PictbookInfoEntity.class);
                    // A refresh reply replaces the whole list; a load-more reply is appended after
                    // the items already shown.
                    if (baseLiveData.getBuz() == mViewModel.BUZ_REFRESH) {
                        mPictBookEntityList.clear();
                        mSmartRefreshHorizontal.finishRefresh();
                    } else {
                        mSmartRefreshHorizontal.finishLoadMore();
                    }
                    mPictBookEntityList.addAll(infoEntityList);
                    mPictbookAdapter.notifyDataSetChanged();
                    // Example: with PAGE_SIZE 30, a page of 12 items sets no-more-data at once; a
                    // full page of 30 leaves load-more on, so the next request may return 0 items
                    // and only then end paging.
                    if (infoEntityList.size() < PAGE_SIZE) {
                        mSmartRefreshHorizontal.setNoMoreData(true);
                    }
                    break;
                case -2:
                case 0:
                    if (baseLiveData.getBuz() == mViewModel.BUZ_REFRESH) {
                        mSmartRefreshHorizontal.finishRefresh();
                    } else {
                        mSmartRefreshHorizontal.finishLoadMore();
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        mPageNum--;
                    }
                    break;
            }
        }

        // Runs after every reply, including the un-collect one, so the empty view always matches
        // the list as it now stands.
        if (mPictBookEntityList.size() == 0)
            mAiLoadingView.loadEmpty();
        else {
            mAiLoadingView.hide();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageNum = 1;
        mViewModel.httpGetMyCollectionList(mViewModel.BUZ_REFRESH, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request is sent; onChanged lowers it again if the
        // request fails.
        mPageNum++;
        mViewModel.httpGetMyCollectionList(mViewModel.BUZ_LOADMORE, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(getContext(), PictbookInfoActivity.class);
        // position indexes mPictBookEntityList directly, the same list that was handed to the
        // adapter.
        intent.putExtra("pictbook", mPictBookEntityList.get(position));
        // Request code 0 is what onActivityResult checks before reloading.
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed by this listener.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds one item with group id 1, item id 0 and order 0; onContextItemSelected recognises
        // it by the group id alone.
        menu.add(1, 0, 0, "取消收藏");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info is cast to read the position of the row that was long-pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getGroupId()) {
            case 1:
                // The book id is sent as the tag so the reply can remove the same book; the third
                // argument 0 is passed to httpAddMyCollect as is.
                if (info.position < mPictBookEntityList.size()) {
                    mViewModel.httpAddMyCollect(AppConfig.getLoginUserToken(), mPictBookEntityList.get(info.position).getId(), 0, String.valueOf(mPictBookEntityList.get(info.position).getId()));
                }
                break;
        }
        return super.onContextItemSelected(item);
    }
}
