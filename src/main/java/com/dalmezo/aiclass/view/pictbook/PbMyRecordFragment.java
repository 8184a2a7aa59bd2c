/*
 * Shows the logged-in user's picture-book sound recordings in a horizontally scrolling grid,
 * loaded page by page, and lets the user delete a recording through a context menu. Refresh and
 * load-more set mPageNum and ask PbMyRecordViewModel for a page. Replies arrive in onChanged,
 * which rebuilds or extends the shared list, ends the refresh layout's animation and switches the
 * loading view to hidden or empty. Tapping an item opens one of two screens, chosen by its read
 * status. The list and adapter are created in lazyLoadData, which relies on the view model set up
 * in prepareData.
 */
package com.dalmezo.aiclass.view.pictbook;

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
import com.dalmezo.aiclass.model.PictbookRecordEntity;
import com.dalmezo.aiclass.viewadapter.PbMyRecordAdapter;
import com.dalmezo.aiclass.viewmodel.PbMyRecordViewModel;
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

public class PbMyRecordFragment extends BaseLazyFragment implements OnRefreshListener, OnLoadMoreListener,
        Observer<BaseLiveData>, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Page size for every request; a reply shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 30;

    private SmartRefreshHorizontal mSmartRefreshHorizontal;
    private RecyclerViewImplContextMenu mRecyclerView;
    private AiLoadingView mAiLoadingView;

    /**
     * Holds PictbookRecordEntity items. It is handed to the adapter and edited in place by
     * onChanged, followed each time by notifyDataSetChanged.
     */
    private List<PictbookRecordEntity> mPictBookEntityList;
    private PbMyRecordAdapter mPictbookAdapter;

    /**
     * 1-based page of the last request: reset to 1 on refresh, raised by onLoadMore, lowered again
     * if that load fails.
     */
    private int mPageNum;

    private PbMyRecordViewModel mViewModel;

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
        // Keeps load-more from firing while the loaded items do not fill the grid.
        mSmartRefreshHorizontal.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        // The view model comes from NewInstanceFactory and is scoped to this fragment; replies
        // reach onChanged only while the fragment's lifecycle is active.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PbMyRecordViewModel.class);
        mViewModel.liveData.observe(this, this);
    }

    @Override
    protected void lazyLoadData() {
        mPictBookEntityList = new ArrayList<>();
        mPictbookAdapter = new PbMyRecordAdapter(getContext(), R.layout.item_pict_book_my_record, mPictBookEntityList);
        mPictbookAdapter.setOnItemClickListener(this);
        // The span count of a horizontal grid sets the number of rows: 5 on a pad, 3 otherwise.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 5 : 3, GridLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mPictbookAdapter);
        registerForContextMenu(mRecyclerView);

        // The loading view is shown only for this first load; later refreshes rely on the refresh
        // header instead.
        mAiLoadingView.show();
        mPageNum = 1;
        mViewModel.httpGetMySoundRecordList(mViewModel.BUZ_REFRESH, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // Buz 2 is the delete reply. Its tag carries the sound recording id sent from
        // onContextItemSelected. Nothing is removed if that recording is no longer in the list.
        if (baseLiveData.getBuz() == PbMyRecordViewModel.BUZ_DELETE_RECORD) {
            // the tag holds the sound recording id of the item to remove
            if (apiResponse.isResponseOK() && !TextUtils.isEmpty(baseLiveData.getTag())) {
                for (int i = 0; i < mPictBookEntityList.size(); i++) {
                    if (baseLiveData.getTag().equals(String.valueOf(mPictBookEntityList.get(i).getSoundRecordingId()))) {
                        mPictBookEntityList.remove(i);
                        mPictbookAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // The server's pages have shifted by one, so the list reloads from page 1.
                onRefresh(mSmartRefreshHorizontal);
            }
        } else {
            // Only codes 1, 0 and -2 are acted on; any other code changes neither the list nor the
            // refresh layout.
            switch (baseLiveData.getCode()) {
                case 1:
                    List<PictbookRecordEntity> infoEntityList = apiResponse.getDataTEntityList("data", PictbookRecordEntity.class);
                    // A refresh reply clears the list first; a load-more reply is appended to it.
                    if (baseLiveData.getBuz() == mViewModel.BUZ_REFRESH) {
                        mPictBookEntityList.clear();
                        mSmartRefreshHorizontal.finishRefresh();
                    } else {
                        mSmartRefreshHorizontal.finishLoadMore();
                    }
                    mPictBookEntityList.addAll(infoEntityList);
                    mPictbookAdapter.notifyDataSetChanged();
                    // Example: a page of 30 leaves load-more enabled, so a further request is
                    // made; if it returns 0 or any count below 30, no-more-data is set.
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
                        // Rolls back the increment from onLoadMore so the failed page is requested
                        // again next time.
                        mPageNum--;
                    }
                    break;
            }
        }

        // Checked after every reply, the delete reply included, so removing the last recording
        // shows the empty state.
        if (mPictBookEntityList.size() == 0)
            mAiLoadingView.loadEmpty();
        else {
            mAiLoadingView.hide();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageNum = 1;
        mViewModel.httpGetMySoundRecordList(mViewModel.BUZ_REFRESH, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request; onChanged lowers it again if the request fails.
        mPageNum++;
        mViewModel.httpGetMySoundRecordList(mViewModel.BUZ_LOADMORE, AppConfig.getLoginUserToken(), mPageNum, PAGE_SIZE);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        PictbookRecordEntity pictbookRecordEntity = mPictBookEntityList.get(position);
        // Read status 2 opens PictbookRecordActivity with a new PictbookInfoEntity carrying only
        // the id and name. Any other status first sends httpAddBrowseVolume for the book id, then
        // opens PictbookListenRecordActivity with the full record entity.
        if (pictbookRecordEntity.getReadStatus() == 2) {
            PictbookInfoEntity pictbookInfoEntity = new PictbookInfoEntity();
            pictbookInfoEntity.setId(pictbookRecordEntity.getId());
            pictbookInfoEntity.setName(pictbookRecordEntity.getName());
            Intent intent = new Intent(getContext(), PictbookRecordActivity.class);
            intent.putExtra("pictbook", pictbookInfoEntity);
            // Started with startActivity, so coming back from either screen does not reload the
            // list.
            startActivity(intent);
        } else {
            mViewModel.httpAddBrowseVolume(AppConfig.getLoginUserToken(), pictbookRecordEntity.getId());
            Intent intent = new Intent(getContext(), PictbookListenRecordActivity.class);
            intent.putExtra("pictbook", pictbookRecordEntity);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed by this listener.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds one item in group 2; onContextItemSelected acts only on that group id.
        menu.add(2, 0, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast gives the adapter position of the long-pressed row, which is checked against
        // the list size below.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getGroupId()) {
            case 2:
                // Deletion goes by the sound recording id, not the book id. The recording id is
                // sent as the tag so the reply removes the same row.
                if (info.position < mPictBookEntityList.size()) {
                    mViewModel.httpDeleteMySoundRecord(AppConfig.getLoginUserToken(), mPictBookEntityList.get(info.position).getSoundRecordingId(), String.valueOf(mPictBookEntityList.get(info.position).getSoundRecordingId()));
                }
                break;
        }
        return super.onContextItemSelected(item);
    }
}
