/*
 * Lets the user search songs by name and shows the results in a horizontal grid; tapping a result
 * opens ChildSongPlayActivity. Tapping the search icon calls searchVideo, which shows the loading
 * view and asks ChildSongViewModel for the list. The result arrives in onChanged as business code
 * 2, which refills mChildVideoEntityList in place and notifies mAdapter. The adapter and the click
 * handler share that one list, so positions from a click always index the current results.
 */
package com.dalmezo.aiclass.view.childsong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.dalmezo.aiclass.viewadapter.ChildSongListAdapter;
import com.dalmezo.aiclass.viewmodel.ChildSongViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChildSongSearchActivity extends BaseFullActivity implements MultiItemTypeAdapter.OnItemClickListener {

    private EditText mCssaEtEdit;
    private ImageView mCssaIvSearch;

    private RecyclerView mCssaVContent;

    private AiLoadingView mAiLoadingView;

    private ChildSongViewModel mViewModel;

    /**
     * Backing list handed to mAdapter at construction; it is only cleared and refilled in place,
     * never reassigned, so the adapter keeps seeing the same data.
     */
    private List<ChildVideoEntity> mChildVideoEntityList;
    /**
     * recycler 列表 adapter
     */
    private ChildSongListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_song_search);
        // The view model is created before any click listener is set, because searchVideo depends
        // on it.
        mViewModel = this.initViewModel(ChildSongViewModel.class);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFF9DE"));

        ImageView mCssaIvFinish = findViewById(R.id.cssa_iv_finish);
        mCssaIvFinish.setOnClickListener((v) -> finish());
        mCssaIvFinish.setImageResource(R.mipmap.ic_activity_back_yellow);

        findViewById(R.id.cssa_ll_search_layout).setBackgroundResource(R.mipmap.ic_child_song_search_edit);
        mCssaIvSearch = findViewById(R.id.cssa_iv_search);
        mCssaIvSearch.setImageResource(R.mipmap.ic_child_song_search_img);

        findViewById(R.id.cssa_v_top).setBackgroundColor(Color.parseColor("#FEE764"));
        findViewById(R.id.cssa_v_top2).setBackgroundResource(R.mipmap.ic_child_song_search_top_bg);

        // The spacer view is collapsed on screens that need no notch margin, so the layout starts
        // at the top edge.
        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.cssa_v_margin1).setVisibility(View.GONE);
        }

        mCssaEtEdit = findViewById(R.id.cssa_et_edit);
        mCssaIvSearch = findViewById(R.id.cssa_iv_search);
        mCssaVContent = findViewById(R.id.cssa_v_content);
        mAiLoadingView = findViewById(R.id.cssa_alv_loading);

        // Left inset of the result grid in dp: 50 on screens with a notch margin, 20 otherwise,
        // converted to pixels below (for example 20 dp at a density of 2 gives 40 px).
        int leftPadding;
        if (DisplayUtil.showNotchMargin(this)) {
            leftPadding = 50;
        } else {
            leftPadding = 20;
        }

        mCssaVContent.setPadding((int) CommUtil.dp2Px(this, leftPadding), 0, 0 ,0);

        mChildVideoEntityList = new ArrayList<>();
        mAdapter = new ChildSongListAdapter(this, R.layout.item_video_list, mChildVideoEntityList);
        mAdapter.setOnItemClickListener(this);
        // The grid scrolls horizontally, so spanCount is the number of rows: 3 on a pad and 2
        // otherwise.
        int spanCount = AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2;
        mCssaVContent.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.HORIZONTAL, false));
        mCssaVContent.setAdapter(mAdapter);

        // The search runs only when the icon is tapped; typing in the edit box alone sends
        // nothing.
        mCssaIvSearch.setOnClickListener(v -> {
            searchVideo();
        });
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse aPiResponse = baseLiveData.getAPiResponse();

        // Only responses with business code 2 belong to this screen; others are ignored.
        if (baseLiveData.getBuz() == ChildSongViewModel.BUZ_GET_SEARCH_LIST) {
            if (aPiResponse.isResponseOK()) {
                List<ChildVideoEntity> tEntityList = aPiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                // A successful non-null list replaces the results, and an empty list clears them.
                // On failure or a null list the previous results stay on screen.
                if (tEntityList != null) {
                    mChildVideoEntityList.clear();
                    if (tEntityList.size() > 0) {
                        mChildVideoEntityList.addAll(tEntityList);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            // This runs whether or not the request succeeded, so the loading view never stays
            // spinning: it shows the empty state when nothing is listed and hides otherwise.
            if (mChildVideoEntityList.size() == 0) {
                mAiLoadingView.loadEmpty();
            } else {
                mAiLoadingView.hide();
            }
        }
    }

    /**
     * Only a zero-length query is rejected with a toast (TextUtils.isEmpty does not trim, so
     * spaces pass). Otherwise the raw text is sent together with the login token.
     */
    private void searchVideo() {
        if (TextUtils.isEmpty(mCssaEtEdit.getText().toString())) {
            Toastt.tShort(this, "请输入儿歌名称");
            return;
        }
        mAiLoadingView.show();
        mViewModel.httpGetSongListBySearch(AppConfig.getInstance().getAppLoginUserInfo().getToken(), mCssaEtEdit.getText().toString());
    }

    /**
     * Passes both the tapped entity and the whole result list, so the player has the full list.
     * The cast holds because the list was created as an ArrayList in onCreate.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, ChildSongPlayActivity.class);
        intent.putExtra("play", mChildVideoEntityList.get(position));
        intent.putParcelableArrayListExtra("play_list", (ArrayList<? extends Parcelable>) mChildVideoEntityList);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

}
