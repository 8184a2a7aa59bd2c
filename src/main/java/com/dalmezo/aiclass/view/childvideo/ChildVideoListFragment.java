/*
 * Shows children's videos in a horizontal grid filtered by five age tabs and opens
 * ChildVideoPlayActivity on tap. onAgeSelect highlights a tab and either copies that tab's cached
 * list into the shared display list or asks ChildVideoViewModel to fetch it, with the age as a
 * string tag. onChanged receives business code 0, uses the tag to store the result in the matching
 * cache, and shows it if that tab is still selected. setBaseData must be called before the view is created, because init
 * uses its age to pick the first tab. A positive open id makes the first non-empty response
 * auto-open that video once.
 */
package com.dalmezo.aiclass.view.childvideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

public class ChildVideoListFragment extends Fragment implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, Observer<BaseLiveData> {

    /**
     * recycler view 的内容
     */
    private RecyclerView mCslfTvContent;
    /**
     * 顶部菜单
     */
    private TextView mCslfTvTopMenu1, mCslfTvTopMenu2, mCslfTvTopMenu3, mCslfTvTopMenu4, mCslfTvTopMenu5;

    /**
     * loading
     */
    private AiLoadingView mAiLoadingView;

    /**
     *
     * 数据
     * 选中菜单
     */
    private int mAutoSelectAge;
    /**
     * Id of the video to open automatically; only compared while mNeedAutoOpenPlay is true.
     */
    private int mAutoOpenId;
    /**
     * One-shot flag: set by setBaseData and cleared on the first non-empty response, whether or
     * not a match is found.
     */
    private boolean mNeedAutoOpenPlay;
    /**
     * For example, setBaseData(3, 42) preselects tab 3 and later opens the entry whose id string
     * equals "42". setBaseData(1, 0) preselects tab 1 with no auto-open. If it is never called,
     * the age is 0 and init falls back to tab 1.
     */
    public void setBaseData(int age, int openId) {
        this.mAutoSelectAge = age;
        this.mAutoOpenId = openId;
        this.mNeedAutoOpenPlay = openId > 0;
    }

    private ChildVideoViewModel mViewModel;

    /**
     * Age of the tab most recently passed to onAgeSelect.
     */
    private int mSelectedAge;

    /**
     * Display list shared with mAdapter; it is refilled in place from a cache or a response.
     */
    private List<ChildVideoEntity> mChildVideoEntityList;
    /**
     * Per-tab caches for ages 1 to 5, filled only by responses tagged "1" to "5".
     */
    private List<ChildVideoEntity> mChildVideoEntityList1;
    private List<ChildVideoEntity> mChildVideoEntityList2;
    private List<ChildVideoEntity> mChildVideoEntityList3;
    private List<ChildVideoEntity> mChildVideoEntityList4;
    private List<ChildVideoEntity> mChildVideoEntityList5;

    /**
     * recycler 列表 adapter
     */
    private ChildVideoListAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered with the fragment as lifecycle owner in onCreate, so LiveData
        // delivers results to onChanged only while the fragment is at least started.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ChildVideoViewModel.class);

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

        // init runs after every view lookup, because it styles the menu, builds the adapter and
        // triggers the first load.
        init();
        return view;
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        ApiResponse aPiResponse = baseLiveData.getAPiResponse();

        // Only business code 0 is handled. A null or empty list becomes a new empty list, so the
        // clear/addAll steps below always receive a list.
        if (baseLiveData.getBuz() == ChildVideoViewModel.BUZ_GET_VIDEO_LIST) {
            if (aPiResponse.isResponseOK()) {
                List<ChildVideoEntity> tEntityList = aPiResponse.getDataTEntityList("data", ChildVideoEntity.class);
                if (tEntityList == null || tEntityList.size() == 0) {
                    tEntityList = new ArrayList<>();
                }
                // The tag is the age string given by onAgeSelect and picks which cache to
                // overwrite. A tag outside "1" to "5" updates no cache but is still displayed
                // below.
                if (baseLiveData.getTag().equals("1")) {
                    mChildVideoEntityList1.clear();
                    mChildVideoEntityList1.addAll(tEntityList);
                } else if (baseLiveData.getTag().equals("2")) {
                    mChildVideoEntityList2.clear();
                    mChildVideoEntityList2.addAll(tEntityList);
                } else if (baseLiveData.getTag().equals("3")) {
                    mChildVideoEntityList3.clear();
                    mChildVideoEntityList3.addAll(tEntityList);
                } else if (baseLiveData.getTag().equals("4")) {
                    mChildVideoEntityList4.clear();
                    mChildVideoEntityList4.addAll(tEntityList);
                } else if (baseLiveData.getTag().equals("5")) {
                    mChildVideoEntityList5.clear();
                    mChildVideoEntityList5.addAll(tEntityList);
                }

                if (!baseLiveData.getTag().equals(String.valueOf(mSelectedAge))) {
                    return;
                }

                // Whatever a response for the selected tab carries becomes the displayed list,
                // including an empty one.
                mChildVideoEntityList.clear();
                mChildVideoEntityList.addAll(tEntityList);
                mAdapter.notifyDataSetChanged();

                // The loop does not stop at the first match, so it compares every entry's string
                // id against String.valueOf(mAutoOpenId).
                if (mChildVideoEntityList.size() > 0 && mNeedAutoOpenPlay) {
                    mNeedAutoOpenPlay = false;
                    for (int i = 0; i < mChildVideoEntityList.size(); ++i) {
                        ChildVideoEntity childVideoEntity = mChildVideoEntityList.get(i);
                        if (childVideoEntity.getId().equals(String.valueOf(mAutoOpenId))) {
                            Intent intent = new Intent(getContext(), ChildVideoPlayActivity.class);
                            intent.putExtra("play", childVideoEntity);
                            startActivity(intent);
                        }
                    }
                }
            }

            /// 处理loading问题
            resetLoadingState();
        }
    }

    @Override
    public void onClick(View view) {
        // Each top menu view maps to the tab age of its position, 1 to 5.
        switch (view.getId()) {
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

        // The display list and caches are created here, in the view setup, so every call to
        // onCreateView starts with empty caches.
        mChildVideoEntityList = new ArrayList<>();
        mChildVideoEntityList1 = new ArrayList<>();
        mChildVideoEntityList2 = new ArrayList<>();
        mChildVideoEntityList3 = new ArrayList<>();
        mChildVideoEntityList4 = new ArrayList<>();
        mChildVideoEntityList5 = new ArrayList<>();

        mAdapter = new ChildVideoListAdapter(getContext(), R.layout.item_video_list, mChildVideoEntityList);
        mAdapter.setOnItemClickListener(this);
        // Horizontal grid: spanCount is the row count, 3 on a pad and 2 otherwise.
        int spanCount = AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? 3 : 2;
        mCslfTvContent.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.HORIZONTAL, false));
        mCslfTvContent.setAdapter(mAdapter);

        // A preset age of 0 or less falls back to tab 1.
        onAgeSelect(mAutoSelectAge > 0 ? mAutoSelectAge : 1);
    }

    /**
     * The highlight and the data lookup use different rules. Age 1 or less highlights tab 1 and
     * any other age above 4 highlights tab 5. The cache branches match only ages 1 to 5 exactly.
     * For example, age 7 highlights tab 5 but matches no cache, so it always fetches with tag "7",
     * which onChanged stores in no cache.
     */
    private void onAgeSelect(int age) {
        mSelectedAge = age;
        int defaultColor = Color.parseColor("#769CFF");
        int[] imgId;
        int[] textColors;

        if (age <= 1) {
            imgId = new int[]{R.mipmap.ic_child_video_age_select, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un};
            textColors = new int[]{Color.WHITE, defaultColor, defaultColor, defaultColor, defaultColor};
        } else if (age == 2) {
            imgId = new int[]{R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_select, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un};
            textColors = new int[]{defaultColor, Color.WHITE, defaultColor, defaultColor, defaultColor};
        } else if (age == 3) {
            imgId = new int[]{R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_select, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un};
            textColors = new int[]{defaultColor, defaultColor, Color.WHITE, defaultColor, defaultColor};
        } else if (age == 4) {
            imgId = new int[]{R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_select, R.mipmap.ic_child_video_age_un};
            textColors = new int[]{defaultColor, defaultColor, defaultColor, Color.WHITE, defaultColor};
        } else {
            imgId = new int[]{R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_un, R.mipmap.ic_child_video_age_select};
            textColors = new int[]{defaultColor, defaultColor, defaultColor, defaultColor, Color.WHITE};
        }

        mCslfTvTopMenu1.setBackgroundResource(imgId[0]);
        mCslfTvTopMenu2.setBackgroundResource(imgId[1]);
        mCslfTvTopMenu3.setBackgroundResource(imgId[2]);
        mCslfTvTopMenu4.setBackgroundResource(imgId[3]);
        mCslfTvTopMenu5.setBackgroundResource(imgId[4]);

        mCslfTvTopMenu1.setTextColor(textColors[0]);
        mCslfTvTopMenu2.setTextColor(textColors[1]);
        mCslfTvTopMenu3.setTextColor(textColors[2]);
        mCslfTvTopMenu4.setTextColor(textColors[3]);
        mCslfTvTopMenu5.setTextColor(textColors[4]);

        // An empty cache means the tab was never loaded or came back empty, so empty tabs are
        // requested again each time they are selected.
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

        /// 远程获取
        mChildVideoEntityList.clear();
        mAdapter.notifyDataSetChanged();

        mAiLoadingView.show();
        // The age goes in as both the query value and the tag, so onChanged can route the response
        // to that tab's cache.
        mViewModel.httpGetVideoList(AppConfig.getInstance().getAppLoginUserInfo().getToken(), age, String.valueOf(age));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Taps are ignored for 1000 ms after an accepted tap, so quick repeated taps open only one
        // player. The Handler is tied to the calling thread's looper, which is the main thread for
        // click callbacks.
        if (!_temp_enable_click) {
            return;
        }
        _temp_enable_click = false;
        new Handler().postDelayed(() -> {
            _temp_enable_click = true;
        }, 1000);

        Intent intent = new Intent(getContext(), ChildVideoPlayActivity.class);
        intent.putExtra("play", mChildVideoEntityList.get(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Click gate read and reset by onItemClick; it starts open.
     */
    private boolean _temp_enable_click = true;

    /**
     * The same rule as in onChanged: an empty display list shows the empty state, otherwise the
     * loading view hides.
     */
    private void resetLoadingState() {
        /// 处理loading问题
        if (mChildVideoEntityList.size() == 0) {
            mAiLoadingView.loadEmpty();
        } else {
            mAiLoadingView.hide();
        }
    }
}
