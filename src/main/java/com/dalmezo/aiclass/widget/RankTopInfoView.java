/*
 * A header card for one of the top three ranking places, inflated from a layout. It is filled
 * either from XML attributes at construction or later through chained setters that return this.
 * The rank position picks a matching background and crown image, and any position other than 1 or
 * 2 gets the third-place look. The avatar comes from a resource id in XML or from a URL through
 * ImageLoader.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.ImageLoader;

/**
 * 功能: 排行榜头部信息
 */
public class RankTopInfoView extends FrameLayout {

    private View mRankBg;
    private ImageView mIvStuImg;
    private TextView mTvStuName;
    private TextView mTvTodayTime;
    private TextView mTvAllTime;
    private ImageView mIvRankCrown;

    public RankTopInfoView(Context context) {
        super(context);
        // With null attrs initView still runs, and the getter defaults apply: the rank-1 look, the
        // default avatar and empty texts.
        initView(context,null);
    }

    public RankTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public RankTopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public RankTopInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rank_list_top_info, this, true);
        mRankBg = view.findViewById(R.id.rltii_v_rank_bg);
        mIvStuImg = view.findViewById(R.id.rltii_iv_stu_img);
        mIvRankCrown = view.findViewById(R.id.rltii_iv_rank_crown);
        mTvStuName = view.findViewById(R.id.rltii_tv_stu_name);
        mTvTodayTime = view.findViewById(R.id.rltii_tv_today_time);
        mTvAllTime = view.findViewById(R.id.rltii_tv_all_time);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RankTopInfoView);
        if (typedArray != null) {
            // Index 4 fills today's time and index 3 fills the total time, which is the reverse of
            // the order the values are declared.
            int rankPos = typedArray.getInteger(0,1);
            int imgId = typedArray.getResourceId(1,R.mipmap.ic_def_girl);
            String name = typedArray.getString(2);
            String todayTime = typedArray.getString(4);
            String allTime = typedArray.getString(3);

            // Uses the same mapping as setRankPosition: 0, negative values and 3 or higher all get
            // the rank-3 background and crown.
            if(rankPos == 1){
                mRankBg.setBackgroundResource(R.drawable.bg_rank_top1);
                mIvRankCrown.setImageResource(R.mipmap.ic_crown_1);
            }else if(rankPos == 2){
                mRankBg.setBackgroundResource(R.drawable.bg_rank_top2);
                mIvRankCrown.setImageResource(R.mipmap.ic_crown_2);
            }else{
                mRankBg.setBackgroundResource(R.drawable.bg_rank_top3);
                mIvRankCrown.setImageResource(R.mipmap.ic_crown_3);
            }
            mIvStuImg.setImageResource(imgId);
            mTvStuName.setText(name);
            mTvTodayTime.setText(todayTime);
            mTvAllTime.setText(allTime);
            // Recycled only after every read, because a recycled TypedArray can't be read.
            typedArray.recycle();
        }
    }

    /**
     * Changes only the background and the crown; name, times and avatar are left as they are.
     */
    public RankTopInfoView setRankPosition(int rankPosition){
        if(rankPosition == 1){
            mRankBg.setBackgroundResource(R.drawable.bg_rank_top1);
            mIvRankCrown.setImageResource(R.mipmap.ic_crown_1);
        }else if(rankPosition == 2){
            mRankBg.setBackgroundResource(R.drawable.bg_rank_top2);
            mIvRankCrown.setImageResource(R.mipmap.ic_crown_2);
        }else{
            mRankBg.setBackgroundResource(R.drawable.bg_rank_top3);
            mIvRankCrown.setImageResource(R.mipmap.ic_crown_3);
        }
        return this;
    }

    public RankTopInfoView setStudentName(String name){
        mTvStuName.setText(name);
        return this;
    }

    /**
     * Calls ImageLoader.load with the given resource id, while the one-argument overload calls
     * loadRound and passes no id.
     */
    public RankTopInfoView setStudentImg(String imgUrl, int resId){
        ImageLoader.load(getContext(),imgUrl,mIvStuImg,resId);
        return this;
    }

    public RankTopInfoView setStudentImg(String imgUrl){
        ImageLoader.loadRound(getContext(),imgUrl,mIvStuImg);
        return this;
    }

    public RankTopInfoView setRankTimeToday(String time){
        mTvTodayTime.setText(time);
        return this;
    }

    public RankTopInfoView setRankTimeAll(String time){
        mTvAllTime.setText(time);
        return this;
    }

}
