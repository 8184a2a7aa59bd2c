/*
 * Searches child videos by the title typed in the edit box and shows the matches in a horizontally
 * scrolling grid. Tapping the search icon calls searchVideo, which shows the loading view and asks
 * ChildVideoViewModel for results. onChanged then refills the shared list, refreshes the adapter,
 * and either hides the loader or shows its empty state. Tapping a grid item opens
 * ChildVideoPlayActivity with that item's entity.
 */
package com.dalmezo.aiclass.view.childvideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.ChildVideoEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewadapter.ChildVideoListAdapter;
import com.dalmezo.aiclass.viewmodel.ChildVideoViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChildVideoSearchActivity extends BaseFullActivity implements MultiItemTypeAdapter.OnItemClickListener {

    private ChildVideoViewModel mViewModel;
    private EditText mCssaEtEdit;
    private ImageView mCssaIvSearch;
    private RecyclerView mCssaVContent;
    private AiLoadingView mAiLoadingView;
    /**
     * Backing list handed to the adapter when it is created. It is cleared and refilled in place,
     * so positions in onItemClick index the same data the grid shows.
     */
    private List<ChildVideoEntity> mChildVideoEntityList;
    private ChildVideoListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_song_search);

        mViewModel = initViewModel(ChildVideoViewModel.class);

        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#EEF3FF"));

        ImageView mCssaIvFinish = findViewById(R.id.cssa_iv_finish);
        mCssaIvFinish.setOnClickListener(v -> finish());

        mCssaIvFinish.setImageResource(R.mipmap.ic_activity_back_blue);

        findViewById(R.id.cssa_ll_search_layout).setBackgroundResource(R.mipmap.ic_child_video_search_edit);
        ((ImageView) findViewById(R.id.cssa_iv_search)).setImageResource(R.mipmap.ic_child_video_search_img);

        findViewById(R.id.cssa_v_top).setBackgroundColor(Color.parseColor("#769CFF"));
        findViewById(R.id.cssa_v_top2).setBackgroundResource(R.mipmap.ic_child_video_search_top_bg);

        // Without the notch margin the spacer view is removed, and the content padding set below
        // drops from 50 dp to 20 dp to match.
        if (!DisplayUtil.showNotchMargin(this))
            findViewById(R.id.cssa_v_margin1).setVisibility(View.GONE);

        mCssaEtEdit = findViewById(R.id.cssa_et_edit);
        mCssaIvSearch = findViewById(R.id.cssa_iv_search);
        mCssaVContent = findViewById(R.id.cssa_v_content);
        mAiLoadingView = findViewById(R.id.cssa_alv_loading);

        mCssaVContent.setPadding((int) CommUtil.dp2Px(this, DisplayUtil.showNotchMargin(this) ? 50 : 20), 0, 0, 0);

        mChildVideoEntityList = new ArrayList<>();
        mAdapter = new ChildVideoListAdapter(this, R.layout.item_video_list, mChildVideoEntityList);
        mAdapter.setOnItemClickListener(this);
        // In a horizontal grid the span count sets the number of rows: 3 rows on a pad and 2
        // otherwise, with columns scrolling sideways.
        mCssaVContent.setLayoutManager(new GridLayoutManager(this, AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2, RecyclerView.HORIZONTAL, false));
        mCssaVContent.setAdapter(mAdapter);

        mCssaIvSearch.setOnClickListener(v -> searchVideo());
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // Only the search-list result is handled. A failed response or a null list leaves the
        // previous results in place, while an empty list clears them.
        if (baseLiveData.getBuz() == ChildVideoViewModel.BUZ_GET_SEARCH_LIST) {
            if (apiResponse.isResponseOK()) {
                List<ChildVideoEntity> list = apiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                if (list != null) {
                    mChildVideoEntityList.clear();
                    if (list.size() > 0) {
                        mChildVideoEntityList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            // This check runs even when the request failed, so the loader always ends. It shows
            // the empty state when nothing is listed and is hidden otherwise.
            if (mChildVideoEntityList.size() == 0)
                mAiLoadingView.loadEmpty();
            else
                mAiLoadingView.hide();
        }
    }

    private void searchVideo() {
        // Blank input stops here with a toast and no request is sent. Text made only of spaces is
        // not empty, so it is sent as is.
        if (TextUtils.isEmpty(mCssaEtEdit.getText().toString())) {
            Toastt.tShort(this, "请输入动画名称");
            return;
        }

        mAiLoadingView.show();
        // The logged-in user's token is sent along with the raw query text, and the results arrive
        // later through onChanged.
        mViewModel.httpGetVideoListBySearch(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mCssaEtEdit.getText().toString());
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, ChildVideoPlayActivity.class);
        // The tapped entity travels to the player screen under the "play" extra key.
        intent.putExtra("play", mChildVideoEntityList.get(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }
}
