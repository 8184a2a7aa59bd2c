/*
 * Lists children's songs for one of five age tabs in a horizontal grid. Results from the ViewModel
 * carry the age as a string tag. onChanged stores each result in that age's cache and shows it
 * only when the tag matches the selected tab. Selecting a tab with a non-empty cache shows it at
 * once; otherwise the display is cleared and a request is sent. setBaseData should run before the
 * view is created, because init reads the initial age from it. A pending open id opens the player
 * for that song once, on the first non-empty list for the selected tab.
 */
package com.dalmezo.aiclass.view.childsong;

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

public class ChildSongListFragment extends Fragment implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, Observer<BaseLiveData> {

    private TextView mCslfTvTopMenu1;
    private TextView mCslfTvTopMenu2;
    private TextView mCslfTvTopMenu3;
    private TextView mCslfTvTopMenu4;
    private TextView mCslfTvTopMenu5;
    private RecyclerView mCslfTvContent;
    private AiLoadingView mAiLoadingView;

    private ChildSongViewModel mViewModel;

    private ChildSongListAdapter mAdapter;
    /**
     * This is the adapter's backing list. It is always refilled in place, because a new list
     * object would not reach the adapter.
     */
    private List<ChildVideoEntity> mChildVideoEntityList;
    /**
     * The per-age caches 1 to 5 are created in init together with the display list, so they exist
     * only after onCreateView.
     */
    private List<ChildVideoEntity> mChildVideoEntityList1;
    private List<ChildVideoEntity> mChildVideoEntityList2;
    private List<ChildVideoEntity> mChildVideoEntityList3;
    private List<ChildVideoEntity> mChildVideoEntityList4;
    private List<ChildVideoEntity> mChildVideoEntityList5;

    /**
     * A value of 0 or below falls back to age 1 in init.
     */
    private int mAutoSelectAge;
    /**
     * Tag that a result must carry to be displayed; onChanged compares it as
     * String.valueOf(mSelectedAge).
     */
    private int mSelectedAge;
    private int mAutoOpenId;
    /**
     * A one-shot flag that is true only when a positive open id was given.
     */
    private boolean mNeedAutoOpenPlay;

    public void setBaseData(int selectAge, int autoOpenId) {
        mAutoSelectAge = selectAge;
        mAutoOpenId = autoOpenId;
        mNeedAutoOpenPlay = autoOpenId > 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NewInstanceFactory builds the ViewModel with its no-argument constructor. Scoping it to
        // this fragment keeps it across configuration changes.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ChildSongViewModel.class);
        // With the fragment as lifecycle owner, results arrive only while it is started, by which
        // time init has created the lists.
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

        init();

        return view;
    }

    @Override
    public void onChanged(BaseLiveData liveData) {
        ApiResponse apiResponse = liveData.getAPiResponse();
        // Results for any other business code are ignored, including the loading-state reset.
        if (liveData.getBuz() == ChildSongViewModel.BUZ_GET_SONG_LIST) {
            if (apiResponse.isResponseOK()) {
                List<ChildVideoEntity> videoEntityList = apiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                // A null or empty result becomes an empty list. An empty cache then causes a new
                // fetch the next time that tab is picked.
                if (videoEntityList == null || videoEntityList.size() == 0) {
                    videoEntityList = new ArrayList<>();
                }
                // Tags "1" to "5" go into their cache; any other tag is cached nowhere but can
                // still be displayed if it matches mSelectedAge.
                if (liveData.getTag().equals("1")) {
                    mChildVideoEntityList1.clear();
                    mChildVideoEntityList1.addAll(videoEntityList);
                } else if (liveData.getTag().equals("2")) {
                    mChildVideoEntityList2.clear();
                    mChildVideoEntityList2.addAll(videoEntityList);
                } else if (liveData.getTag().equals("3")) {
                    mChildVideoEntityList3.clear();
                    mChildVideoEntityList3.addAll(videoEntityList);
                } else if (liveData.getTag().equals("4")) {
                    mChildVideoEntityList4.clear();
                    mChildVideoEntityList4.addAll(videoEntityList);
                } else if (liveData.getTag().equals("5")) {
                    mChildVideoEntityList5.clear();
                    mChildVideoEntityList5.addAll(videoEntityList);
                }

                // A result for an age other than the selected tab only fills its cache.
                if (!liveData.getTag().equals(String.valueOf(mSelectedAge))) {
                    return;
                }

                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(videoEntityList);
                mAdapter.notifyDataSetChanged();

                // The flag is cleared before the scan, so if no id matches, the auto-open is not
                // tried again. For example, open_id 12 matches an entity whose id is "12".
                if (mChildVideoEntityList.size() > 0 && mNeedAutoOpenPlay) {
                    mNeedAutoOpenPlay = false;
                    for (int i = 0; i < mChildVideoEntityList.size(); i++) {
                        ChildVideoEntity entity = mChildVideoEntityList.get(i);
                        if (entity.getId().equals(String.valueOf(mAutoOpenId))) {
                            Intent intent = new Intent(getContext(), ChildSongPlayActivity.class);
                            intent.putExtra("play", entity);
                            // The cast holds because init creates the display list as an
                            // ArrayList.
                            intent.putParcelableArrayListExtra("play_list", (ArrayList<? extends Parcelable>) mChildVideoEntityList);
                            startActivity(intent);
                        }
                    }
                }
            }
            // Runs on failure too. After a cache miss, onAgeSelect has already cleared the display
            // list, so the empty state is shown.
            resetLoadingState();
        }
    }

    @Override
    public void onClick(View v) {
        // Each top menu maps to ages 1 to 5 in order.
        switch (v.getId()) {
            case R.id.cslf_tv_top_menu_1:
                onAgeSelect(1);
                break;
            case R.id.cslf_tv_top_menu_2:
                onAgeSelect(2);
                break;
            case R.id.cslf_tv_top_menu_3:
                onAgeSelect(3);
                break;
            case R.id.cslf_tv_top_menu_4:
                onAgeSelect(4);
                break;
            case R.id.cslf_tv_top_menu_5:
                onAgeSelect(5);
                break;
            default:
                break;
        }
    }

    private void init() {
        mCslfTvTopMenu1.setText("0-3岁");
        mCslfTvTopMenu2.setText("4-6岁");
        mCslfTvTopMenu3.setText("7-9岁");
        mCslfTvTopMenu4.setText("10-12岁");
        mCslfTvTopMenu5.setText("12岁以上");
        mCslfTvTopMenu1.setOnClickListener(this);
        mCslfTvTopMenu2.setOnClickListener(this);
        mCslfTvTopMenu3.setOnClickListener(this);
        mCslfTvTopMenu4.setOnClickListener(this);
        mCslfTvTopMenu5.setOnClickListener(this);

        mChildVideoEntityList = new ArrayList<>();
        mChildVideoEntityList1 = new ArrayList<>();
        mChildVideoEntityList2 = new ArrayList<>();
        mChildVideoEntityList3 = new ArrayList<>();
        mChildVideoEntityList4 = new ArrayList<>();
        mChildVideoEntityList5 = new ArrayList<>();
        mAdapter = new ChildSongListAdapter(getContext(), R.layout.item_video_list, mChildVideoEntityList);
        mAdapter.setOnItemClickListener(this);
        // The grid scrolls horizontally, so the span count of 3 on pads and 2 otherwise sets the
        // number of rows.
        mCslfTvContent.setLayoutManager(new GridLayoutManager(getContext(), AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2, GridLayoutManager.HORIZONTAL, false));
        mCslfTvContent.setAdapter(mAdapter);

        // This first selection triggers the initial fetch or cache display, so the lists and
        // adapter must be set up before it.
        onAgeSelect(mAutoSelectAge > 0 ? mAutoSelectAge : 1);
    }

    private void onAgeSelect(int age) {
        // Set before any fetch, so the result's tag can be matched against it in onChanged.
        mSelectedAge = age;
        int uncolor = Color.parseColor("#FFC400");
        int[] resId;
        int[] textColors;
        // An age of 1 or below highlights the first tab, and anything above 4 highlights the
        // fifth. For example, age 7 highlights tab 5, matches no cache below, and is fetched with
        // tag "7".
        if (age <= 1) {
            resId = new int[]{R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un};
            textColors = new int[]{Color.WHITE, uncolor, uncolor, uncolor, uncolor};
        } else if (age == 2) {
            resId = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un};
            textColors = new int[]{uncolor, Color.WHITE, uncolor, uncolor, uncolor};
        } else if (age == 3) {
            resId = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un};
            textColors = new int[]{uncolor, uncolor, Color.WHITE, uncolor, uncolor};
        } else if (age == 4) {
            resId = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select, R.mipmap.ic_child_song_age_un};
            textColors = new int[]{uncolor, uncolor, uncolor, Color.WHITE, uncolor};
        } else {
            resId = new int[]{R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_un, R.mipmap.ic_child_song_age_select};
            textColors = new int[]{uncolor, uncolor, uncolor, uncolor, Color.WHITE};
        }
        mCslfTvTopMenu1.setBackgroundResource(resId[0]);
        mCslfTvTopMenu2.setBackgroundResource(resId[1]);
        mCslfTvTopMenu3.setBackgroundResource(resId[2]);
        mCslfTvTopMenu4.setBackgroundResource(resId[3]);
        mCslfTvTopMenu5.setBackgroundResource(resId[4]);
        mCslfTvTopMenu1.setTextColor(textColors[0]);
        mCslfTvTopMenu2.setTextColor(textColors[1]);
        mCslfTvTopMenu3.setTextColor(textColors[2]);
        mCslfTvTopMenu4.setTextColor(textColors[3]);
        mCslfTvTopMenu5.setTextColor(textColors[4]);

        // Cache hit: the display is refilled from the cache and no request is made.
        if (age == 1) {
            if (!mChildVideoEntityList1.isEmpty()) {
                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(mChildVideoEntityList1);
                mAdapter.notifyDataSetChanged();
                resetLoadingState();
                return;
            }
        } else if (age == 2) {
            if (!mChildVideoEntityList2.isEmpty()) {
                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(mChildVideoEntityList2);
                mAdapter.notifyDataSetChanged();
                resetLoadingState();
                return;
            }
        } else if (age == 3) {
            if (!mChildVideoEntityList3.isEmpty()) {
                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(mChildVideoEntityList3);
                mAdapter.notifyDataSetChanged();
                resetLoadingState();
                return;
            }
        } else if (age == 4) {
            if (!mChildVideoEntityList4.isEmpty()) {
                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(mChildVideoEntityList4);
                mAdapter.notifyDataSetChanged();
                resetLoadingState();
                return;
            }
        } else if (age == 5) {
            if (!mChildVideoEntityList5.isEmpty()) {
                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(mChildVideoEntityList5);
                mAdapter.notifyDataSetChanged();
                resetLoadingState();
                return;
            }
        }

        // Cache miss: the previous tab's songs are cleared first, so they are not shown while
        // loading.
        mChildVideoEntityList.clear();
        mAdapter.notifyDataSetChanged();

        mAiLoadingView.show();
        // The age is sent both as the request parameter and as the string tag that routes the
        // result in onChanged.
        mViewModel.httpGetSongList(AppConfig.getInstance().getAppLoginUserInfo().getToken(), age, String.valueOf(age));
    }

    /**
     * Click debounce flag. Taps are ignored while it is false.
     */
    private boolean _temp_enable_click = true;

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (!_temp_enable_click) return;
        _temp_enable_click = false;
        // The flag is set again 1000 ms later on the looper of the thread that built the Handler,
        // so a double tap opens the player once.
        new Handler().postDelayed(() -> _temp_enable_click = true, 1000);

        Intent intent = new Intent(getContext(), ChildSongPlayActivity.class);
        // The position indexes the display list that the adapter shows.
        intent.putExtra("play", mChildVideoEntityList.get(position));
        intent.putParcelableArrayListExtra("play_list", (ArrayList<? extends Parcelable>) mChildVideoEntityList);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // false leaves long clicks unhandled.
        return false;
    }

    private void resetLoadingState() {
        // An empty display list shows the loading view's empty state; otherwise the loading view
        // is hidden.
        if (mChildVideoEntityList.size() == 0) {
            mAiLoadingView.loadEmpty();
        } else {
            mAiLoadingView.hide();
        }
    }
}
