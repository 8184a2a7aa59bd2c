/*
 * Shows the signed-in user's liked child videos in a horizontally scrolling grid and opens a
 * player when one is tapped. In onCreate the fragment subscribes to the view model's live data. In
 * onCreateView it binds the views, then init builds the adapter over one shared list and requests
 * the like list with the login token. Each like-list response refills that list in place and
 * switches the loading view between its empty state and hidden. A player closed with RESULT_OK
 * triggers the same request again.
 */
package com.dalmezo.aiclass.view.childvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.ChildVideoEntity;
import com.dalmezo.aiclass.viewadapter.ChildVideoListAdapter;
import com.dalmezo.aiclass.viewmodel.ChildVideoViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, item listener and live-data observer, so every callback
 * below lands in this one instance.
 */
public class ChildVideoMineFragment extends Fragment
        implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, Observer<BaseLiveData> {

    private ChildVideoViewModel mViewModel;

    private TextView mCslfTvTopMenu1;
    private TextView mCslfTvTopMenu2;
    private TextView mCslfTvTopMenu3;
    private TextView mCslfTvTopMenu4;
    private TextView mCslfTvTopMenu5;
    private RecyclerView mCslfTvContent;
    private AiLoadingView mAiLoadingView;

    private List<ChildVideoEntity> mChildVideoEntityList;
    private ChildVideoListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as owner scopes the view model to the fragment, and observing with this
        // delivers updates only while the fragment's lifecycle is active.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ChildVideoViewModel.class);
        mViewModel.liveData.observe(this, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout supplies five top-menu text views, the grid and the loading view. Only the
        // first menu entry is used here.
        View view = inflater.inflate(R.layout.fragment_child_song_list, container, false);

        mCslfTvTopMenu1 = view.findViewById(R.id.cslf_tv_top_menu_1);
        mCslfTvTopMenu2 = view.findViewById(R.id.cslf_tv_top_menu_2);
        mCslfTvTopMenu3 = view.findViewById(R.id.cslf_tv_top_menu_3);
        mCslfTvTopMenu4 = view.findViewById(R.id.cslf_tv_top_menu_4);
        mCslfTvTopMenu5 = view.findViewById(R.id.cslf_tv_top_menu_5);
        mCslfTvContent = view.findViewById(R.id.cslf_tv_content);
        mAiLoadingView = view.findViewById(R.id.cslf_alv_loading);

        // init dereferences every field found above, so it must run after these lookups.
        init();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one onItemClick passes to startActivityForResult. Only an OK
        // result from the player reloads the liked list.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                refreshData();
            }
        }
    }

    /**
     * The first menu entry is registered with this listener, but taps on it have no effect.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse aPiResponse = baseLiveData.getAPiResponse();
        // Responses for any other business code are ignored entirely and leave the loading view
        // untouched.
        if (baseLiveData.getBuz() == ChildVideoViewModel.BUZ_GET_LIKE_LIST) {
            if (aPiResponse.isResponseOK()) {
                // A null list leaves the current items as they were. The list is cleared and
                // refilled rather than replaced because the adapter holds this same list object.
                List<ChildVideoEntity> res = aPiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                if (res != null) {
                    mChildVideoEntityList.clear();
                    if (res.size() > 0) {
                        mChildVideoEntityList.addAll(res);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            // This runs after both successful and failed responses, so the loading view always
            // reflects whatever the list holds now.
            resetLoadingState();
        }
    }

    private void init() {
        // Only the first entry stays visible. The hidden ones are skipped by onAgeSelect, which
        // styles only visible views.
        mCslfTvTopMenu1.setText("我喜欢的");
        mCslfTvTopMenu2.setVisibility(View.GONE);
        mCslfTvTopMenu3.setVisibility(View.GONE);
        mCslfTvTopMenu4.setVisibility(View.GONE);
        mCslfTvTopMenu5.setVisibility(View.GONE);

        mCslfTvTopMenu1.setOnClickListener(this);

        // This list is shared by the adapter, onChanged and onItemClick. It must remain an
        // ArrayList for the cast in onItemClick.
        mChildVideoEntityList = new ArrayList<>();
        mAdapter = new ChildVideoListAdapter(getContext(), R.layout.item_video_list, mChildVideoEntityList);
        mAdapter.setOnItemClickListener(this);

        // With HORIZONTAL orientation the span count is the number of rows, and items fill column
        // by column. For example, 7 items on a phone give 2 rows and 4 columns; on a pad they give
        // 3 rows and 3 columns.
        GridLayoutManager manager = new GridLayoutManager(
                getContext(),
                AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2,
                RecyclerView.HORIZONTAL,
                false
        );
        mCslfTvContent.setLayoutManager(manager);
        mCslfTvContent.setAdapter(mAdapter);

        // This must come after the visibility changes above, so that only the first entry receives
        // the selected style. The request is then sent, and its result arrives later through
        // onChanged.
        onAgeSelect(0);
        refreshData();
    }

    /**
     * The call is asynchronous; the list changes only when onChanged receives the response.
     */
    public void refreshData() {
        mViewModel.httpGetVideoLikeList(AppConfig.getInstance().getAppLoginUserInfo().getToken());
    }

    /**
     * Positions 0 and 1 both select the first entry, 2 through 4 select entries 2 through 4, and
     * anything larger selects the fifth. For example, position 3 gives the third entry the
     * selected background and white text, and the others get the unselected background and #769CFF
     * text.
     */
    private void onAgeSelect(int position) {
        int[] res;
        int select = Color.WHITE;
        int normal = Color.parseColor("#769CFF");
        int[] colorRes;
        if (position <= 1) {
            res = new int[]{
                    R.mipmap.ic_child_video_age_select,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un
            };
            colorRes = new int[]{
                    select,
                    normal,
                    normal,
                    normal,
                    normal
            };
        } else if (position == 2) {
            res = new int[]{
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_select,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un
            };
            colorRes = new int[]{
                    normal,
                    select,
                    normal,
                    normal,
                    normal
            };
        } else if (position == 3) {
            res = new int[]{
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_select,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un
            };
            colorRes = new int[]{
                    normal,
                    normal,
                    select,
                    normal,
                    normal
            };
        } else if (position == 4) {
            res = new int[]{
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_select,
                    R.mipmap.ic_child_video_age_un
            };
            colorRes = new int[]{
                    normal,
                    normal,
                    normal,
                    select,
                    normal
            };
        } else {
            res = new int[]{
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_un,
                    R.mipmap.ic_child_video_age_select
            };
            colorRes = new int[]{
                    normal,
                    normal,
                    normal,
                    normal,
                    select
            };
        }
        // Each entry is restyled only if visible. Here that means only the first one.
        if (mCslfTvTopMenu1.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu1.setBackgroundResource(res[0]);
            mCslfTvTopMenu1.setTextColor(colorRes[0]);
        }
        if (mCslfTvTopMenu2.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu2.setBackgroundResource(res[1]);
            mCslfTvTopMenu2.setTextColor(colorRes[1]);
        }

        if (mCslfTvTopMenu3.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu3.setBackgroundResource(res[2]);
            mCslfTvTopMenu3.setTextColor(colorRes[2]);
        }

        if (mCslfTvTopMenu4.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu4.setBackgroundResource(res[3]);
            mCslfTvTopMenu4.setTextColor(colorRes[3]);
        }
        if (mCslfTvTopMenu5.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu5.setBackgroundResource(res[4]);
            mCslfTvTopMenu5.setTextColor(colorRes[4]);
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps are throttled: the flag drops on a tap and is restored 1000 ms later by a Handler
        // on the current thread's looper. A second tap within that second is ignored.
        if (!_temp_enable_click) {
            return;
        }
        _temp_enable_click = false;
        new Handler().postDelayed(() -> {
            _temp_enable_click = true;
        }, 1000);

        Intent intent = new Intent(getContext(), ChildVideoPlayActivity.class);
        // The tapped entity and the whole list are passed as parcelables, so the player receives
        // both the item to start with and its neighbours.
        intent.putExtra("play", mChildVideoEntityList.get(position));
        intent.putParcelableArrayListExtra("play_list", (ArrayList<? extends Parcelable>) mChildVideoEntityList);
        // Request code 0 pairs with the check in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * Starts true, so the first tap always goes through.
     */
    private boolean _temp_enable_click = true;

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    private void resetLoadingState() {
        // An empty list shows the empty placeholder; otherwise the loading view is hidden and the
        // grid shows.
        if (mChildVideoEntityList.size() == 0) {
            mAiLoadingView.loadEmpty();
        } else {
            mAiLoadingView.hide();
        }
    }
}
