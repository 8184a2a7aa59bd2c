/*
 * Fetches a song list through a view model using the login token, shows it in a horizontal grid,
 * and opens a player for a tapped item. onCreate binds the view model and observes its live data.
 * onCreateView then finds the views and calls init, which sets up one visible tab and an adapter
 * over a shared list, then sends the first request. Responses with the matching business code
 * replace the list in place and switch the loading view between empty and hidden. A RESULT_OK
 * return from the player on request code 0 sends the request again.
 */
package com.dalmezo.aiclass.view.childsong;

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
import com.dalmezo.aiclass.viewadapter.ChildSongListAdapter;
import com.dalmezo.aiclass.viewmodel.ChildSongViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChildSongMineFragment extends Fragment implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, Observer<BaseLiveData> {


    private TextView mCslfTvTopMenu1;
    private TextView mCslfTvTopMenu2;
    private TextView mCslfTvTopMenu3;
    private TextView mCslfTvTopMenu4;
    private TextView mCslfTvTopMenu5;
    private RecyclerView mCslfTvContent;
    private AiLoadingView mAiLoadingView;

    private List<ChildVideoEntity> mChildVideoEntityList;

    private ChildSongListAdapter mAdapter;

    private ChildSongViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the store owner, so the same view model instance is kept across
        // configuration changes. NewInstanceFactory builds it through its no-argument constructor.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ChildSongViewModel.class);
        // The fragment itself is the lifecycle owner, and LiveData delivers only once it is
        // started. That comes after onCreateView, so init has already created the list and adapter
        // that onChanged uses.
        mViewModel.liveData.observe(this, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_song_list, container, false);

        mCslfTvTopMenu1 = view.findViewById(R.id.cslf_tv_top_menu_1);
        mCslfTvTopMenu2 = view.findViewById(R.id.cslf_tv_top_menu_2);
        mCslfTvTopMenu3 = view.findViewById(R.id.cslf_tv_top_menu_3);
        mCslfTvTopMenu4 = view.findViewById(R.id.cslf_tv_top_menu_4);
        mCslfTvTopMenu5 = view.findViewById(R.id.cslf_tv_top_menu_5);
        mCslfTvContent = view.findViewById(R.id.cslf_tv_content);
        mAiLoadingView = view.findViewById(R.id.cslf_alv_loading);


        // Must run after the findViewById calls above, because init reads every one of those
        // fields.
        init();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed to startActivityForResult in onItemClick.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // Deliveries carrying any other business code are ignored, including their loading-state
        // update.
        if (baseLiveData.getBuz() == ChildSongViewModel.BUZ_GET_LIKE_LIST) {
            if (apiResponse.isResponseOK()) {
                List _tmp = apiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                // A null list leaves the current items as they are. An empty list clears them:
                // with 3 items shown and [] returned, the grid empties and the loading view
                // switches to its empty state.
                if (_tmp != null) {
                    // The adapter holds this same list instance, so it is refilled in place rather
                    // than replaced.
                    mChildVideoEntityList.clear();
                    if (_tmp.size() > 0) {
                        mChildVideoEntityList.addAll(_tmp);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
            // Runs on failed responses too, so the loading view always reflects whatever items
            // remain.
            resetLoadingState();
        }
    }

    private void init() {

        mCslfTvTopMenu1.setText("我喜欢的");
        // Only the first tab stays visible, and onAgeSelect skips hidden tabs.
        mCslfTvTopMenu2.setVisibility(View.GONE);
        mCslfTvTopMenu3.setVisibility(View.GONE);
        mCslfTvTopMenu4.setVisibility(View.GONE);
        mCslfTvTopMenu5.setVisibility(View.GONE);

        mCslfTvTopMenu1.setOnClickListener(this);


        mChildVideoEntityList = new ArrayList<>();
        mAdapter = new ChildSongListAdapter(getContext(), R.layout.item_video_list, mChildVideoEntityList);
        mAdapter.setOnItemClickListener(this);

        // Uses 3 spans on a pad and 2 otherwise. With horizontal orientation the spans are rows,
        // and the grid scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2, RecyclerView.HORIZONTAL, false);
        mCslfTvContent.setLayoutManager(layoutManager);
        mCslfTvContent.setAdapter(mAdapter);

        // 0 falls into the age <= 1 branch, which highlights the first tab.
        onAgeSelect(0);
        refreshData();

    }

    public void refreshData() {
        mViewModel.httpGetSongLikeList(AppConfig.getInstance().getAppLoginUserInfo().getToken());
    }

    /**
     * Picks which of five tabs is highlighted: age <= 1 selects the first, 2 to 4 select the
     * second to fourth, and anything larger selects the fifth. The selected tab gets the select
     * background and white text. The rest get the un background and the amber colour parsed from
     * _text, so age 3 highlights only the third tab.
     */
    private void onAgeSelect(int age) {
        String _text = "#FFC400";

        int[] unSelectAgeBack;
        int[] color;
        if (age <= 1) {
            unSelectAgeBack = new int[]{R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un};
            color = new int[]{0xFFFFFFFF, Color.parseColor(_text), Color.parseColor(_text), Color.parseColor(_text), Color.parseColor(_text)};
        } else if (age == 2) {
            unSelectAgeBack = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un};
            color = new int[]{Color.parseColor(_text), 0xFFFFFFFF, Color.parseColor(_text), Color.parseColor(_text), Color.parseColor(_text)};
        } else if (age == 3) {
            unSelectAgeBack = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un};
            color = new int[]{Color.parseColor(_text), Color.parseColor(_text), 0xFFFFFFFF, Color.parseColor(_text), Color.parseColor(_text)};
        } else if (age == 4) {
            unSelectAgeBack = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un};
            color = new int[]{Color.parseColor(_text), Color.parseColor(_text), Color.parseColor(_text), 0xFFFFFFFF, Color.parseColor(_text)};
        } else {
            unSelectAgeBack = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select};
            color = new int[]{Color.parseColor(_text), Color.parseColor(_text), Color.parseColor(_text), Color.parseColor(_text), 0xFFFFFFFF};
        }
        // Each tab is styled only if visible, which here means only the first.
        if (mCslfTvTopMenu1.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu1.setBackgroundResource(unSelectAgeBack[0]);
            mCslfTvTopMenu1.setTextColor(color[0]);
        }
        if (mCslfTvTopMenu2.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu2.setBackgroundResource(unSelectAgeBack[1]);
            mCslfTvTopMenu2.setTextColor(color[1]);
        }
        if (mCslfTvTopMenu3.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu3.setBackgroundResource(unSelectAgeBack[2]);
            mCslfTvTopMenu3.setTextColor(color[2]);
        }
        if (mCslfTvTopMenu4.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu4.setBackgroundResource(unSelectAgeBack[3]);
            mCslfTvTopMenu4.setTextColor(color[3]);
        }
        if (mCslfTvTopMenu5.getVisibility() == View.VISIBLE) {
            mCslfTvTopMenu5.setBackgroundResource(unSelectAgeBack[4]);
            mCslfTvTopMenu5.setTextColor(color[4]);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Cleared on a tap and set again one second later, so taps in between are dropped.
     */
    private boolean _temp_enable_click = true;

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        if (!_temp_enable_click) {
            return;
        }
        _temp_enable_click = false;
        // The no-argument Handler binds to the calling thread's looper, the main thread here. A
        // second tap within 1000 ms returns early above.
        new Handler().postDelayed(() -> _temp_enable_click = true, 1000);

        Intent intent = new Intent(getContext(), ChildSongPlayActivity.class);
        // position indexes the same list the adapter shows, so it matches the tapped cell.
        intent.putExtra("play", mChildVideoEntityList.get(position));
        // The cast holds because init creates the list as an ArrayList. The whole list is passed
        // along with the tapped entry.
        intent.putParcelableArrayListExtra("play_list", (ArrayList<? extends Parcelable>) mChildVideoEntityList);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    private void resetLoadingState() {
        // An empty list shows the empty state, and any items hide the loading view.
        if (mChildVideoEntityList.size() == 0) {
            mAiLoadingView.loadEmpty();
        } else {
            mAiLoadingView.hide();
        }
    }
}
