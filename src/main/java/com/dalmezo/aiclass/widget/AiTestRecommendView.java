/*
 * Builds a vertical, horizontally centred column of tappable recommendation tiles from a list of
 * beans. Each tile's look depends on its recommendid, and taps are reported through
 * OnRecommendItemClickListener. setRecommendList is the entry point: up to four entries are all
 * shown with spacers between them, while five or more show a window of four with an arrow. The
 * down and up arrows call setRecommendDownMode and setRecommendUpMode. Each of these rebuilds
 * every child from the stored list, so the two windows toggle back and forth.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.AiTestRecommendEntity;
import com.dalmezo.core.util.CommUtil;

import java.util.List;

public class AiTestRecommendView extends LinearLayout {

    /**
     * This is the list last passed to setRecommendList, kept as the same reference so the arrow
     * handlers can rebuild from it; changes the caller makes to that list appear at the next arrow
     * tap.
     */
    private List<AiTestRecommendEntity.RecommendinfoBean> mRecommendInfoBeanList;

    private int recommendArrowViewWidth;
    private int recommendImgViewWidth;
    private int recommendTxtViewWidth;
    private int recommendViewHeight;
    private int recommendViewWidth;
    private int recommendSplit10Height;
    private int recommendSplit15Height;

    private OnRecommendItemClickListener mOnRecommendItemClickListener;

    /**
     * Every constructor ends in initView, so sizes are ready whether the view is created from code
     * or from XML.
     */
    public AiTestRecommendView(Context context) {
        super(context);
        initView();
    }

    public AiTestRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AiTestRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AiTestRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Each dp value goes through CommUtil.dp2Px and is cast to int, dropping any fraction.
        // Tiles are 117 by 32 dp, icons 18 dp square, labels 40 dp wide and arrows 28 dp square;
        // spacers share the tile width so the column lines up.
        recommendViewWidth = (int) CommUtil.dp2Px(getContext(), 117);
        recommendViewHeight = (int) CommUtil.dp2Px(getContext(), 32);
        recommendImgViewWidth = (int) CommUtil.dp2Px(getContext(), 18);
        recommendTxtViewWidth = (int) CommUtil.dp2Px(getContext(), 40);
        recommendArrowViewWidth = (int) CommUtil.dp2Px(getContext(), 28);

        recommendSplit15Height = (int) CommUtil.dp2Px(getContext(), 15);
        recommendSplit10Height = (int) CommUtil.dp2Px(getContext(), 10);
    }

    /**
     * Each call replaces what an earlier call showed.
     */
    public void setRecommendList(List<AiTestRecommendEntity.RecommendinfoBean> recommendInfoBeans) {
        mRecommendInfoBeanList = recommendInfoBeans;
        removeAllViews();

        // A null or empty list leaves the view empty, with no arrow to read the stored list.
        if (mRecommendInfoBeanList == null || mRecommendInfoBeanList.size() == 0) {
            return;
        }

        // Fewer than five entries all fit, and each one after the first gets a 15 dp spacer above
        // it. Three entries give tile, spacer, tile, spacer, tile, with no arrow.
        if (mRecommendInfoBeanList.size() < 5) {
            for (int i = 0; i < mRecommendInfoBeanList.size(); i++) {
                if (i > 0) {
                    addView(loadSplitLine(true));
                }
                addView(mRecommendInfoBeanList.get(i));
            }
        } else {
            setRecommendDownMode();
        }
    }

    /**
     * <p>显示前四个推荐</p>
     */
    private void setRecommendDownMode() {
        // Clearing again is needed because this also runs from the up arrow's click handler, while
        // the up-window children are still present.
        removeAllViews();

        // Shows entries 0 to 3, relying on callers reaching here with at least five entries. Each
        // tile is followed by a spacer: 15 dp after the first three and 10 dp after the fourth,
        // just above the arrow.
        for (int i = 0; i < 4; i++) {
            addView(mRecommendInfoBeanList.get(i));
            addView(loadSplitLine(i < 3));
        }

        ImageView arrowDown = loadArrow(true);
        // Tapping the down arrow replaces the whole column with the last four entries; each
        // rebuild creates a new arrow with its own listener.
        arrowDown.setOnClickListener(v -> setRecommendUpMode());
        addView(arrowDown);
    }

    /**
     * <p>显示最后四个推荐</p>
     */
    private void setRecommendUpMode() {
        removeAllViews();

        ImageView arrowUp = loadArrow(false);
        arrowUp.setOnClickListener(v -> setRecommendDownMode());
        addView(arrowUp);

        // markIndex is the first of the last four entries. For seven entries it is 3, so entries 3
        // to 6 show: the spacer before entry 3, right under the arrow, is 10 dp and the others are
        // 15 dp. With five entries the windows overlap, 0 to 3 down and 1 to 4 up.
        int markIndex = mRecommendInfoBeanList.size() - 4;
        for (int i = mRecommendInfoBeanList.size() - 4; i < mRecommendInfoBeanList.size(); i++) {
            addView(loadSplitLine(i > markIndex));
            addView(mRecommendInfoBeanList.get(i));
        }
    }

    /**
     * <p>加载推荐项控件</p>
     */
    private void addView(AiTestRecommendEntity.RecommendinfoBean recommendInfoBean) {
        // This overloads addView by parameter type, and the calls inside pass Views, so they reach
        // LinearLayout.addView. Ids 1 and 5 become text tiles; ids 2, 3 and 4 become
        // icon-and-label tiles with music, video and book icons. Any other id adds nothing, though
        // the callers still add the spacers around it.
        if (recommendInfoBean.getRecommendid() == 1) {
            TextView txtMachine = loadCourse(false, recommendInfoBean.getRecommendname());
            txtMachine.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after setRecommendList still gets
                // taps, and with none set a tap does nothing. Each branch passes the bean its tile
                // was built from.
                if (mOnRecommendItemClickListener != null) {
                    mOnRecommendItemClickListener.onRecommendItemClick(recommendInfoBean);
                }
            });
            addView(txtMachine);
        } else if (recommendInfoBean.getRecommendid() == 2) {
            LinearLayout courseAudio = loadExpand(R.drawable.bg_recommend_exp, R.mipmap.ic_ai_test_done_music, recommendInfoBean.getRecommendname());
            courseAudio.setOnClickListener(v -> {
                if (mOnRecommendItemClickListener != null) {
                    mOnRecommendItemClickListener.onRecommendItemClick(recommendInfoBean);
                }
            });
            addView(courseAudio);
        } else if (recommendInfoBean.getRecommendid() == 3) {
            LinearLayout courseVideo = loadExpand(R.drawable.bg_recommend_exp, R.mipmap.ic_ai_test_done_video, recommendInfoBean.getRecommendname());
            courseVideo.setOnClickListener(v -> {
                if (mOnRecommendItemClickListener != null) {
                    mOnRecommendItemClickListener.onRecommendItemClick(recommendInfoBean);
                }
            });
            addView(courseVideo);
        } else if (recommendInfoBean.getRecommendid() == 4) {
            LinearLayout textBook = loadExpand(R.drawable.bg_recommend_exp, R.mipmap.ic_ai_test_done_book, recommendInfoBean.getRecommendname());
            textBook.setOnClickListener(v -> {
                if (mOnRecommendItemClickListener != null) {
                    mOnRecommendItemClickListener.onRecommendItemClick(recommendInfoBean);
                }
            });
            addView(textBook);
        } else if (recommendInfoBean.getRecommendid() == 5) {
            TextView txtDomain = loadCourse(true, recommendInfoBean.getRecommendname());
            txtDomain.setOnClickListener(v -> {
                if (mOnRecommendItemClickListener != null) {
                    mOnRecommendItemClickListener.onRecommendItemClick(recommendInfoBean);
                }
            });
            addView(txtDomain);
        }
    }

    /**
     * <p>加载分割线控件</p>
     */
    private View loadSplitLine(boolean marginBottom15) {
        View splitView = new View(getContext());
        // A spacer is an empty View that only takes up space; true picks 15 dp and false picks 10
        // dp.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(recommendViewWidth, marginBottom15 ? recommendSplit15Height : recommendSplit10Height);
        splitView.setLayoutParams(layoutParams);
        return splitView;
    }

    /**
     * <p>加载箭头控件</p>
     */
    private ImageView loadArrow(boolean arrowDown) {
        ImageView imgArrow = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(recommendArrowViewWidth, recommendArrowViewWidth);
        imgArrow.setLayoutParams(layoutParams);
        imgArrow.setImageResource(arrowDown ? R.mipmap.ic_ai_test_done_arrow_down : R.mipmap.ic_ai_test_done_arrow_up);
        return imgArrow;
    }

    /**
     * <p>加载直接文本控件</p>
     */
    private TextView loadCourse(boolean fromSys, String name) {
        TextView txtCourse = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(recommendViewWidth, recommendViewHeight);
        txtCourse.setLayoutParams(layoutParams);
        // true is used for recommendid 5 and gives bg_recommend_sys; false is used for id 1 and
        // gives bg_recommend_san.
        txtCourse.setBackgroundResource(fromSys ? R.drawable.bg_recommend_sys : R.drawable.bg_recommend_san);
        txtCourse.setText(name);
        txtCourse.setTextColor(Color.WHITE);
        txtCourse.setGravity(Gravity.CENTER);
        return txtCourse;
    }

    /**
     * <p>加载展开型控件</p>
     */
    private LinearLayout loadExpand(int resBgId, int resImgId, String name) {
        LinearLayout linearLayout = new LinearLayout(getContext());

        // The row matches a text tile's 117 by 32 dp. It centres the 18 dp icon followed by a
        // label that is 40 dp wide and the full tile height, so the name is laid out within those
        // 40 dp.
        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(recommendViewWidth, recommendViewHeight);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(resBgId);

        ImageView imgIcon = new ImageView(getContext());
        LinearLayout.LayoutParams iconLayoutParams = new LayoutParams(recommendImgViewWidth, recommendImgViewWidth);
        imgIcon.setLayoutParams(iconLayoutParams);
        imgIcon.setImageResource(resImgId);

        TextView txtContent = new TextView(getContext());
        LinearLayout.LayoutParams txtLayoutParams = new LayoutParams(recommendTxtViewWidth, recommendViewHeight);
        txtContent.setLayoutParams(txtLayoutParams);
        txtContent.setText(name);
        txtContent.setTextColor(Color.WHITE);
        txtContent.setGravity(Gravity.CENTER);

        linearLayout.addView(imgIcon);
        linearLayout.addView(txtContent);

        return linearLayout;
    }

    public void setOnRecommendItemClickListener(OnRecommendItemClickListener onRecommendItemClickListener) {
        mOnRecommendItemClickListener = onRecommendItemClickListener;
    }

    /**
     * Fires for taps on any tile with that tile's bean; arrows never call it.
     */
    public interface OnRecommendItemClickListener {

        void onRecommendItemClick(AiTestRecommendEntity.RecommendinfoBean recommendinfoBean);
    }
}
