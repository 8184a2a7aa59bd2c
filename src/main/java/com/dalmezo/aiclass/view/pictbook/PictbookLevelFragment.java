/*
 * Lists the picture books of one level in a horizontal paged grid with pull-to-refresh and
 * load-more, and opens the detail screen for a tapped book. setPictbookLevel must be called before
 * loading, because the level drives both the request and the refresh event key. Pages of 30 are
 * fetched through the view model. Results arrive in onChanged, which finishes the refresh UI,
 * merges the page, and may auto-open one book by id. An EventBus event for this level marks the
 * list stale, and the list is reloaded from page 1 when the detail screen returns.
 */
package com.dalmezo.aiclass.view.pictbook;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.aiclass.viewadapter.PictbookLevelAdapter;
import com.dalmezo.aiclass.viewmodel.PictbookListViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.refresh.SimpleFooter;
import com.dalmezo.aiclass.widget.refresh.SimpleHeader;
import com.dalmezo.core.ui.BaseLazyFragment;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictbookLevelFragment extends BaseLazyFragment implements OnRefreshListener,
        OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener, Observer<BaseLiveData> {

    private SmartRefreshHorizontal mSmartRefreshHorizontal;
    private RecyclerView mRecyclerView;
    private AiLoadingView mAiLoadingView;

    private List<PictbookInfoEntity> mPictBookEntityList;
    private PictbookLevelAdapter mPictbookAdapter;

    private PictbookListViewModel mViewModel;
    /**
     * Page to request next, starting at 1; it is stepped back when a load-more fails.
     */
    private int mPageNum;
    private String mPictbookLevel;
    /**
     * Id of a book to open automatically once it appears in the loaded list.
     */
    private int mAutoOpenId;

    private boolean mNeedAutoOpenPlay;
    /**
     * Set by a matching refresh event and consumed when the detail screen started with request
     * code 0 returns.
     */
    private boolean mBookListNeedRefresh;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pict_book;
    }

    @Override
    protected void initView(View parentView) {
        mSmartRefreshHorizontal = parentView.findViewById(R.id.pbf_srh_refresh_layout);
        mRecyclerView = parentView.findViewById(R.id.pbf_rv_book_content);
        mAiLoadingView = parentView.findViewById(R.id.pbf_alv_loading);

        mSmartRefreshHorizontal.setRefreshHeader(new SimpleHeader(mSmartRefreshHorizontal.getContext()));
        mSmartRefreshHorizontal.setRefreshFooter(new SimpleFooter(mSmartRefreshHorizontal.getContext()));
        mSmartRefreshHorizontal.setOnRefreshListener(this);
        mSmartRefreshHorizontal.setOnLoadMoreListener(this);
        // Load-more is not offered while the content does not fill the view.
        mSmartRefreshHorizontal.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void prepareData() {
        super.prepareData();

        mBookListNeedRefresh = false;
        // NewInstanceFactory builds the view model through its no-argument constructor, scoped to
        // this fragment.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PictbookListViewModel.class);
        mViewModel.liveData.observe(this, this);
    }

    @Override
    protected void lazyLoadData() {
        // Subscribes once data loading begins; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mPictBookEntityList = new ArrayList<>();
        mPictbookAdapter = new PictbookLevelAdapter(getContext(), R.layout.item_pict_book, mPictBookEntityList);
        mPictbookAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mPictbookAdapter);

        mAiLoadingView.show();
        mPageNum = 1;
        refreshData(mViewModel.BUZ_REFRESH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the detail screen (request code 0) after a refresh event reloads the
        // list; other returns keep the current list and page.
        if (requestCode == 0 && mBookListNeedRefresh) {
            mBookListNeedRefresh = false;
            mPageNum = 1;
            refreshData(mViewModel.BUZ_REFRESH);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewRefreshEvent event) {
        // The key includes the level, so only the fragment for the named level reacts, and an
        // event with a false state is ignored.
        if (event.getEventKey().equals("pict_book_list_refresh_" + mPictbookLevel)) {
            if (event.getEventState()) {
                mBookListNeedRefresh = true;
            }
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        // Codes -2 and 0 are treated as failures. The spinner stops and, for load-more, the page
        // counter is rolled back; for example, a failed page 3 returns the counter to 2, so the
        // next load-more asks for 3 again.
        switch (baseLiveData.getCode()) {
            case -2:
            case 0:
                if (baseLiveData.getBuz() == mViewModel.BUZ_REFRESH) {
                    mSmartRefreshHorizontal.finishRefresh();
                } else {
                    mSmartRefreshHorizontal.finishLoadMore();
                    mPageNum--;
                }
                break;
        }

        switch (baseLiveData.getCode()) {
            case 1:
                ApiResponse apiResponse = baseLiveData.getAPiResponse();
                List<PictbookInfoEntity> tempList = apiResponse.getDataTEntityList("data", PictbookInfoEntity.class);
                if (baseLiveData.getBuz() == mViewModel.BUZ_REFRESH) {
                    // A refresh replaces the list, while a load-more appends to it.
                    mPictBookEntityList.clear();
                    mSmartRefreshHorizontal.finishRefresh();
                } else {
                    mSmartRefreshHorizontal.finishLoadMore();
                }
                mPictBookEntityList.addAll(tempList);
                mPictbookAdapter.notifyDataSetChanged();
                // A page shorter than the page size of 30 means the last page was reached, so
                // load-more is switched off.
                if (tempList.size() < 30) {
                    mSmartRefreshHorizontal.setNoMoreData(true);
                }
                break;
        }

        // Auto-open runs once, after the first result that leaves any books in the list. The flag
        // is cleared even if the id is not on this page, so later pages never trigger it.
        if (mPictBookEntityList.size() > 0 && mNeedAutoOpenPlay) {
            mNeedAutoOpenPlay = false;
            for (int i = 0; i < mPictBookEntityList.size(); i++) {
                if (mPictBookEntityList.get(i).getId() == mAutoOpenId) {
                    Intent intent = new Intent(getContext(), PictbookInfoActivity.class);
                    intent.putExtra("pictbook", mPictBookEntityList.get(i));
                    intent.putExtra("refresh_level", mPictbookLevel);
                    // Request code 0 lets onActivityResult reload the list if a refresh event
                    // arrived in the meantime.
                    startActivityForResult(intent, 0);
                }
            }
        }

        // An empty list shows the empty state, including after a failed first load.
        if (mPictBookEntityList.size() == 0) {
            mAiLoadingView.loadEmpty();
        } else {
            mAiLoadingView.hide();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh restarts from page 1 and replaces the list when the result arrives.
        mPageNum = 1;
        refreshData(mViewModel.BUZ_REFRESH);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is advanced before the request and undone in onChanged if the request fails.
        mPageNum++;
        refreshData(mViewModel.BUZ_LOADMORE);
    }

    public void setPictbookLevel(String level, int autoOpenId) {
        mPictbookLevel = level;
        mAutoOpenId = autoOpenId;
        // Any positive id turns on auto-open; 0 or a negative value disables it.
        mNeedAutoOpenPlay = autoOpenId > 0;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        Intent intent = new Intent(getContext(), PictbookInfoActivity.class);
        intent.putExtra("pictbook", mPictBookEntityList.get(position));
        intent.putExtra("refresh_level", mPictbookLevel);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    private void refreshData(int buz) {
        // Requests page mPageNum with a size of 30 for this level. The buz value tells onChanged
        // whether to replace or append, and the last argument is passed as an empty string.
        mViewModel.httpGetPictBookList(buz, AppConfig.getLoginUserToken(), 30, mPageNum, mPictbookLevel, "");
    }

}
