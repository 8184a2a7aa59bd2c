/*
 * Shows the lessons and tests of one course level as a horizontal strip of cards, and lets the
 * user switch level, open a lesson, practice or test, or go to VIP payment. The "study" entity
 * from the intent gives the course, the level and the heading; loadRemoteData asks the view model
 * for the course list, and onChanged takes the response and rebuilds both the level dropdown and
 * the card strip. Each card click writes ids into that same shared entity before passing it to the
 * next activity. Three flags decide whether a returning child activity triggers a reload and
 * whether the strip scrolls to the furthest unlocked item: isFirstLoad, mPageListAutoFocusUnLock
 * and mPageListNeedRefresh. They are set by a level pick, by activity results and by an EventBus
 * refresh event.
 */
package com.dalmezo.aiclass.view.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ActivityFinishEvent;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.model.LessonEntity;
import com.dalmezo.aiclass.model.SelfAdaptionIntentEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.viewmodel.CourseListViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.CourseItemView;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.DisplayUtil;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListActivity extends BaseFullActivity implements View.OnClickListener {
    private CourseListViewModel mViewModel;

    private ImageView mClaIvCourseLevelTriangle;
    private ScrollView mClaSvCourseLevelScroll;
    private LinearLayout mClaLvCourseLevelSelection;
    private TextView mClaIvCourseName, mClaTvCourseLevelText;
    private LinearLayout mClaLlCourseList;
    private HorizontalScrollView mClaHsvScroll;
    private AiLoadingView mAiLoadingView;

    /**
     * Lessons parsed from the last non-empty "data" array. Whether it holds items decides between
     * hiding the loader and showing the empty state when a later request fails or returns nothing.
     */
    private List<LessonEntity> mLessonEntityList;
    /**
     * Entity received in the intent and forwarded to every child activity. Card clicks overwrite
     * its id, and sometimes its test type, in place.
     */
    private SelfAdaptionIntentEntity mSelfAdaptionIntentEntity;
    /**
     * Level id used by every reload. It starts as the entity's level and is replaced when the user
     * picks another level.
     */
    private String mCurrentSelectLevelId;
    /**
     * isFirstLoad allows the jump to the last item only once. mPageListAutoFocusUnLock allows any
     * auto-scroll after a rebuild. mPageListNeedRefresh is set by ViewRefreshEvent and consumed in
     * onActivityResult.
     */
    private boolean isFirstLoad, mPageListAutoFocusUnLock, mPageListNeedRefresh;
    /**
     * Debounce flag shared by every card in the strip. A click clears it, and it is restored 1000
     * ms later.
     */
    private boolean enableClick = true;

    /**
     * Hides the four spacer views whenever DisplayUtil reports that the screen needs no notch
     * margin.
     */
    private void setupNotchMargin() {
        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.cla_v_tl_margin).setVisibility(View.GONE);
            findViewById(R.id.cla_v_tr_margin).setVisibility(View.GONE);
            findViewById(R.id.cla_v_cl_margin).setVisibility(View.GONE);
            findViewById(R.id.cla_v_br_margin).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        mViewModel = initViewModel(CourseListViewModel.class);

        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only run
        // during the activity's lifetime.
        EventBus.getDefault().register(this);
        ((ImageView) findViewById(R.id.cla_iv_bg)).setImageResource(AppConfig.getInstance().getDeviceEntity().isDeviceIsPad() ? R.mipmap.ic_course_list_bg_pad : R.mipmap.ic_course_list_bg);

        findViewById(R.id.cla_iv_finish).setOnClickListener((v) -> finish());
        mAiLoadingView = findViewById(R.id.cla_alv_loading);
        mClaIvCourseName = findViewById(R.id.cla_iv_course_name);
        mClaTvCourseLevelText = findViewById(R.id.cla_tv_course_level_text);
        mClaIvCourseLevelTriangle = findViewById(R.id.cla_iv_course_level_triangle);
        mClaSvCourseLevelScroll = findViewById(R.id.cla_sv_course_level_scroll);
        mClaLvCourseLevelSelection = findViewById(R.id.cla_ll_course_level_selection);
        mClaLlCourseList = findViewById(R.id.cla_ll_course_list);
        mClaHsvScroll = findViewById(R.id.cla_hsv_scroll);

        findViewById(R.id.cla_ll_course_level_layout).setOnClickListener(this);
        findViewById(R.id.cla_iv_grade_info).setOnClickListener(this);

        setupNotchMargin();

        // Initial state: the first load may auto-scroll, including jumping to the last item, and
        // no refresh is pending.
        isFirstLoad = true;
        mPageListAutoFocusUnLock = true;
        mPageListNeedRefresh = false;
        // May be null. In that case loadRemoteData requests nothing and the page keeps its initial
        // views.
        mSelfAdaptionIntentEntity = getIntent().getParcelableExtra("study");
        // A positive id means the caller wants one item opened at once. Test type 5 opens
        // AiClassActivity and any other type opens AiTestActivity, using request code 0 so that
        // the return passes through the refresh check.
        if (mSelfAdaptionIntentEntity != null && mSelfAdaptionIntentEntity.getId() > 0) {
            Class testClass = mSelfAdaptionIntentEntity.getTestTypeId() == 5 ? AiClassActivity.class : AiTestActivity.class;
            Intent intent  = new Intent(this, testClass);
            intent.putExtra("study", mSelfAdaptionIntentEntity);
            startActivityForResult(intent, 0);
        }

        // The list request runs even when a child activity was just started, so the strip is
        // already filled when the user comes back.
        loadRemoteData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used by every lesson, practice and test launch. The list reloads only
        // if a ViewRefreshEvent arrived meanwhile, and auto-scroll is turned off for that reload,
        // so the rebuilt strip gets no programmatic scroll.
        if (requestCode == 0 && mPageListNeedRefresh) {
            mPageListNeedRefresh = false;
            mPageListAutoFocusUnLock = false;
            mViewModel.httpGetCourseList(AppConfig.getLoginUserToken(), String.valueOf(mSelfAdaptionIntentEntity.getCourseId()), mCurrentSelectLevelId);
        }
        if (requestCode == 99) { //VIP支付回调
            // The reload happens only when VipUtil now reports VIP. Auto-scroll is re-enabled so
            // the strip moves to the furthest unlocked item again.
            if (VipUtil.isVip()) {
                mPageListAutoFocusUnLock = true;
                mViewModel.httpGetCourseList(AppConfig.getLoginUserToken(), String.valueOf(mSelfAdaptionIntentEntity.getCourseId()), mCurrentSelectLevelId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityFinishEvent event) {
        // Finishes only when the event names this screen, which lets other screens close it by
        // posting ActivityFinishEvent.
        if (event.getActivityName().equals("CourseListActivity")) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewRefreshEvent event) {
        // Only marks a refresh as pending. The reload itself waits until a child activity returns
        // with request code 0.
        if (event.getEventKey().equals("CourseListActivity")) {
            mPageListNeedRefresh = true;
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // On success, the VIP status from the response is stored first, and then the dropdown is
        // rebuilt from "levellist"/"currentlevel" and the strip from "data".
        if (apiResponse.isResponseOK()) {
            VipUtil.updateVipStatus(apiResponse.getVipStatus());
            JSONArray levelList = apiResponse.getDataArray("levellist");
            setupLevelList(apiResponse.optString("currentlevel"), levelList);
            setupLessonList(apiResponse.getDataArray("data"));
        } else {
            // On failure, cards that are already shown stay visible and only the loader is hidden.
            // The empty state appears only when nothing was ever loaded.
            if (mLessonEntityList != null && mLessonEntityList.size() > 0) {
                mAiLoadingView.hide();
            } else {
                mAiLoadingView.setBgVisible(false).loadEmpty();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the level dropdown. The triangle icon, the list and its scroll container are
        // always switched together so they stay in step.
        if (v.getId() == R.id.cla_ll_course_level_layout) {
            if (mClaLvCourseLevelSelection.getVisibility() == View.GONE) {
                mClaIvCourseLevelTriangle.setImageResource(R.mipmap.ic_triangle_up);
                mClaLvCourseLevelSelection.setVisibility(View.VISIBLE);
                mClaSvCourseLevelScroll.setVisibility(View.VISIBLE);
            } else {
                mClaIvCourseLevelTriangle.setImageResource(R.mipmap.ic_triangle_down);
                mClaLvCourseLevelSelection.setVisibility(View.GONE);
                mClaSvCourseLevelScroll.setVisibility(View.GONE);
            }
        }
    }

    private void loadRemoteData() {
        if (mSelfAdaptionIntentEntity != null) {
            mClaIvCourseName.setText(mSelfAdaptionIntentEntity.getRecommendName());

            mAiLoadingView.setBgVisible(true).show();
            // Stored as a string, so that later reloads send the same form that level picks
            // produce from "levelid".
            mCurrentSelectLevelId = String.valueOf(mSelfAdaptionIntentEntity.getLevelId());
            mViewModel.httpGetCourseList(AppConfig.getLoginUserToken(), String.valueOf(mSelfAdaptionIntentEntity.getCourseId()), mCurrentSelectLevelId);
        }
    }

    /**
     * Rebuilds the dropdown from "levellist" entries carrying "levelid" and "levelname". A missing
     * or empty list returns early and keeps the previous dropdown and header text.
     */
    private void setupLevelList(String currentLevelId, JSONArray levelList) {
        if (levelList == null || levelList.length() <= 0) return;

        // With more than four levels the dark background goes on the scroll container, otherwise
        // on the inner list.
        if (levelList.length() > 4) {
            mClaSvCourseLevelScroll.setBackgroundResource(R.drawable.bg_dark_6);
        } else {
            mClaLvCourseLevelSelection.setBackgroundResource(R.drawable.bg_dark_6);
        }

        mClaLvCourseLevelSelection.removeAllViews();
        for (int i = 0; i < levelList.length(); i++) {
            JSONObject jsonObject = levelList.optJSONObject(i);
            String levelId = jsonObject.optString("levelid");
            String levelName = jsonObject.optString("levelname");

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_course_level_select, null);
            TextView itemText = itemView.findViewById(R.id.clsi_tv_level);
            itemText.setText(levelName);
            // The entry whose id equals the server's "currentlevel" sets the header text and gets
            // the highlight colour, and every other entry gets the other colour. If none match,
            // the header keeps its previous text.
            if (currentLevelId.equals(levelId)) {
                mClaTvCourseLevelText.setText(levelName);
                itemText.setTextColor(Color.parseColor("#573CEC"));
            } else {
                itemText.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Picking an entry closes the dropdown exactly as onClick does, then reloads the strip
            // for that level.
            itemText.setOnClickListener((tv) -> {
                mClaIvCourseLevelTriangle.setImageResource(R.mipmap.ic_triangle_down);
                mClaLvCourseLevelSelection.setVisibility(View.GONE);
                mClaSvCourseLevelScroll.setVisibility(View.GONE);
                onLevelSelect(levelId, levelName);
            });
            mClaLvCourseLevelSelection.addView(itemView);
        }
    }

    private void onLevelSelect(String levelId, String levelName) {
        mCurrentSelectLevelId = levelId;
        mClaTvCourseLevelText.setText(levelName);

        mAiLoadingView.setBgVisible(true).show();
        // After a level switch isFirstLoad is false. So if the furthest unlocked item is the last
        // card, the strip scrolls to the start instead of the end.
        isFirstLoad = false;
        mPageListAutoFocusUnLock = true;
        mViewModel.httpGetCourseList(AppConfig.getLoginUserToken(), String.valueOf(mSelfAdaptionIntentEntity.getCourseId()), levelId);
    }

    /**
     * Converts the "data" array into LessonEntity objects and then cards. A missing or empty array
     * leaves the previous list and cards untouched.
     */
    private void setupLessonList(JSONArray lessonArray) {
        if (lessonArray == null || lessonArray.length() == 0) {
            if (mLessonEntityList != null && mLessonEntityList.size() > 0) {
                mAiLoadingView.hide();
            } else {
                mAiLoadingView.setBgVisible(false).loadEmpty();
            }
            return;
        }

        if (mLessonEntityList == null) {
            mLessonEntityList = new ArrayList<>();
        }
        // The list is cleared and reused, so it only ever holds the items of the current response.
        mLessonEntityList.clear();
        // Ends as the index of the last item with any unlocked part, because later unlocked items
        // overwrite earlier ones. It stays 0 when everything is locked.
        int learnPosition = 0;
        for (int i = 0; i < lessonArray.length(); i++) {
            JSONObject lessonObject = lessonArray.optJSONObject(i);
            LessonEntity lessonEntity = new LessonEntity();
            lessonEntity.setLessonId(lessonObject.optInt("id"));
            lessonEntity.setLessonName(lessonObject.optString("name"));

            boolean isLock = lessonObject.optBoolean("islock");
            int testTypeId = lessonObject.optInt("testTypeId");
            lessonEntity.setLessonType(testTypeId);
            lessonEntity.setVipCourse(lessonObject.optBoolean("isVipCourse"));
            // Each lesson entry of type 1 describes the study part and type 2 the practice part.
            // The state is -1 when locked, 0 when unlocked with an empty remark, and 2 when the
            // remark is non-empty, in which case the remark is kept for display.
            if (testTypeId == 4) { //LESSON
                JSONArray contentArray = lessonObject.optJSONArray("lessoncontent");
                if (contentArray != null && contentArray.length() > 0) {
                    for (int j = 0; j < contentArray.length(); j++) {
                        JSONObject contentObject = contentArray.optJSONObject(j);
                        int type = contentObject.optInt("type");
                        boolean contentLocked = contentObject.optBoolean("islock");
                        // One unlocked content entry is enough to count the whole lesson at index
                        // i as reachable for scrolling.
                        if (!contentLocked) {
                            learnPosition = i;
                        }
                        String reMark = contentObject.optString("remark"); //为空则待学习，否则为已得的金币或分值
                        boolean canStudy = contentObject.optBoolean("canstudy");
                        if (type == 1) {
                            lessonEntity.setCanStudy(canStudy);
                            lessonEntity.setHaveStudy(true);
                            if (contentLocked) {
                                lessonEntity.setStudyState(-1);
                            } else {
                                if (TextUtils.isEmpty(reMark)) {
                                    lessonEntity.setStudyState(0); //可以继续学习
                                } else {
                                    lessonEntity.setStudyState(2);
                                    lessonEntity.setStudyCoin(reMark);
                                }
                            }
                        } else if (type == 2) {
                            lessonEntity.setHavePractice(true);
                            if (contentLocked) {
                                lessonEntity.setPracticeState(-1);
                            } else {
                                if (TextUtils.isEmpty(reMark)) {
                                    lessonEntity.setPracticeState(0); //可以继续学习
                                } else {
                                    lessonEntity.setPracticeState(2);
                                    lessonEntity.setPracticeScore(reMark);
                                }
                            }
                        }
                    }
                }
            } else if (testTypeId == 3) { //UNIT
                // Unit (3) and level (2) tests use the item's own "islock": -1 when locked, 0 when
                // open.
                if (!isLock) {
                    learnPosition = i;
                }
                lessonEntity.setUnitTestState(isLock ? -1 : 0);
            } else if (testTypeId == 2) { //LEVEL
                if (!isLock) {
                    learnPosition = i;
                }
                lessonEntity.setLevelTestState(isLock ? -1 : 0);
            }
            // Items of any other type are still added to the list, but the loop below creates no
            // card for them.
            mLessonEntityList.add(lessonEntity);
        }
        mClaLlCourseList.removeAllViews();
        for (int i = 0; i < mLessonEntityList.size(); i++) {
            LessonEntity lessonEntity = mLessonEntityList.get(i);
            int type = lessonEntity.getLessonType();
            // Cards are added in response order, so card index equals list index, and
            // learnPosition can be turned into a scroll offset.
            if (type == 2 || type == 3) {
                mClaLlCourseList.addView(inflateTest(lessonEntity));
            } else if (type == 4) {
                mClaLlCourseList.addView(inflateLesson(lessonEntity));
            }
        }
        // Offsets use 340 dp per card and are posted so they apply after the new children are laid
        // out. For example, with 6 items and learnPosition 3, the strip scrolls to 3*340-80 = 940
        // dp. With learnPosition 5, the last item, the first load scrolls to 1700 dp and later
        // loads scroll to 0. Positions 0 or 1 scroll to 0.
        if (mPageListAutoFocusUnLock) {
            //scroll to the last unlocked item; when it is the last item, only on the first load
            if (learnPosition == mLessonEntityList.size() - 1) {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    int position = learnPosition;
                    int showItemWidth = (int) CommUtil.dp2Px(this, position * 340);
                    mClaHsvScroll.post(() -> mClaHsvScroll.scrollTo(showItemWidth, 0));
                } else {
                    mClaHsvScroll.post(() -> mClaHsvScroll.scrollTo(0, 0));
                }
            } else {
                if (learnPosition > 1) {
                    int position = learnPosition;
                    int showItemWidth = (int) CommUtil.dp2Px(this, position * 340 - 80);
                    mClaHsvScroll.post(() -> mClaHsvScroll.scrollTo(showItemWidth, 0));
                } else {
                    mClaHsvScroll.post(() -> mClaHsvScroll.scrollTo(0, 0));
                }
            }
        }
        if (mLessonEntityList != null && mLessonEntityList.size() > 0) {
            mAiLoadingView.hide();
        } else {
            mAiLoadingView.setBgVisible(false).loadEmpty();
        }
    }

    /**
     * Builds a lesson card whose study item and optional practice item each carry their own state
     * and click handling.
     */
    private View inflateLesson(LessonEntity lessonEntity) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_course_list_lesson, null);
        TextView tvLessonNum = itemView.findViewById(R.id.clli_tv_lesson_num);
        CourseItemView civStudy = itemView.findViewById(R.id.clli_civ_lesson_study);
        CourseItemView civPractice = itemView.findViewById(R.id.clli_civ_lesson_practice);

        tvLessonNum.setText(lessonEntity.getLessonName());
        civStudy.setState(lessonEntity.getStudyState()).setOnCourseItemClickListener((v) -> {
            // Taps arriving within 1000 ms of an accepted tap on any card are ignored. The Handler
            // restores the flag on the main thread.
            if (!enableClick) return;

            enableClick = false;
            new Handler().postDelayed(() -> enableClick = true, 1000);

            // A VIP-only lesson without VIP opens payment with request code 99, whose result
            // reloads the list once VIP is active.
            if (lessonEntity.isVipCourse() && !VipUtil.isVip()) {
                Intent intent = new Intent(this, VipPayActivity.class);
                startActivityForResult(intent, 99);
                return;
            }
            if (lessonEntity.getStudyState() != -1) {
                // An unlocked study part can still be unavailable when the server sent "canstudy"
                // false; a toast is shown instead of opening the lesson.
                if (!lessonEntity.isCanStudy()) {
                    Toastt.tShort(this, "暂时没有课程，复习一下前面的课程吧!");
                    return;
                }
                Intent intent  = new Intent(this, AiClassActivity.class);
                // Only the id of the shared entity is changed here, and its test type keeps
                // whatever value it already had.
                mSelfAdaptionIntentEntity.setId(lessonEntity.getLessonId());
                intent.putExtra("study", mSelfAdaptionIntentEntity);
                startActivityForResult(intent, 0);
            } else {
                Toastt.tShort(this, "请学完前面的课程,再来学习吧!");
            }
        });
        // The earned-coin text is shown only for a completed study part (state 2).
        if (lessonEntity.getStudyState() == 2) civStudy.setCoinNum(lessonEntity.getStudyCoin());

        // The practice item exists only when the response had a type 2 content entry; otherwise it
        // is hidden.
        if (lessonEntity.isHavePractice()) {
            civPractice.setState(lessonEntity.getPracticeState()).setOnCourseItemClickListener((v) -> {
                if (!enableClick) return;

                enableClick = false;
                new Handler().postDelayed(() -> enableClick = true, 1000);

                if (lessonEntity.isVipCourse() && !VipUtil.isVip()) {
                    Intent intent = new Intent(this, VipPayActivity.class);
                    startActivityForResult(intent, 99);
                    return;
                }
                if (lessonEntity.getPracticeState() != -1) {
                    Intent intent  = new Intent(this, AiTestActivity.class);
                    mSelfAdaptionIntentEntity.setId(lessonEntity.getLessonId());
                    // The lesson type, which is 4 for lesson cards, is passed on as the test type
                    // for AiTestActivity.
                    mSelfAdaptionIntentEntity.setTestTypeId(lessonEntity.getLessonType());
                    intent.putExtra("study", mSelfAdaptionIntentEntity);
                    startActivityForResult(intent, 0);
                } else {
                    Toastt.tShort(this, "请学完前面的课程,再来学习吧!");
                }
            });
            if (lessonEntity.getPracticeState() == 2) civPractice.setScoreRate(lessonEntity.getPracticeScore());
        } else {
            civPractice.setVisibility(View.GONE);
        }
        return itemView;
    }

    /**
     * Builds a card for a unit test (type 3) or, for any other type, a level test. The action
     * image reflects the lock state stored in the matching field.
     */
    private View inflateTest(LessonEntity lessonEntity) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_course_list_unit, null);
        TextView tvUnitName = itemView.findViewById(R.id.clui_tv_unit_name);
        ImageView ivUnitTitle = itemView.findViewById(R.id.clui_tv_unit_title);
        TextView tvUnitInfo = itemView.findViewById(R.id.clui_tv_unit_info);
        ImageView ivUnitAction = itemView.findViewById(R.id.clui_tv_unit_action);

        tvUnitName.setText(lessonEntity.getLessonName());
        int type = lessonEntity.getLessonType();
        if (type == 3) {
            ivUnitTitle.setImageResource(R.mipmap.ic_unit_test);
            tvUnitInfo.setText("快来看看宝贝这个单元学的怎么样吧");
            ivUnitAction.setImageResource(lessonEntity.getUnitTestState() != -1 ? R.mipmap.ic_unit_test_go : R.mipmap.ic_unit_test_go_lock);
        } else {
            ivUnitTitle.setImageResource(R.mipmap.ic_level_test);
            tvUnitInfo.setText("快来看看宝贝这个级别学的怎么样吧");
            ivUnitAction.setImageResource(lessonEntity.getLevelTestState() != -1 ? R.mipmap.ic_unit_test_go : R.mipmap.ic_unit_test_go_lock);
        }
        ivUnitAction.setOnClickListener((v) -> {
            if (!enableClick) return;

            enableClick = false;
            new Handler().postDelayed(() -> enableClick = true, 1000);

            // The state is read from the unit-test field for type 3 and from the level-test field
            // otherwise, matching the choice made when the card was drawn.
            int state = lessonEntity.getLessonType() == 3 ? lessonEntity.getUnitTestState() : lessonEntity.getLevelTestState();
            if (lessonEntity.isVipCourse() && !VipUtil.isVip()) {
                Intent intent = new Intent(this, VipPayActivity.class);
                startActivityForResult(intent, 99);
                return;
            }
            // -1 means locked. A toast is shown and nothing opens.
            if (state != -1) {
                Intent intent  = new Intent(this, AiTestActivity.class);
                mSelfAdaptionIntentEntity.setId(lessonEntity.getLessonId());
                mSelfAdaptionIntentEntity.setTestTypeId(lessonEntity.getLessonType());
                intent.putExtra("study", mSelfAdaptionIntentEntity);
                startActivityForResult(intent, 0);
            } else {
                Toastt.tShort(this, "请学完前面的课程,再来学习吧!");
            }
        });
        return itemView;
    }
}
