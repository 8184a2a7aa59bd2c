/*
 * Shows a grading result by making one of eight level images visible and listing description lines
 * under them. onCreateView must have run before setGradeLevel, because it looks up every view that
 * setGradeLevel uses.
 */
package com.dalmezo.aiclass.view.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.util.DisplayUtil;

import org.json.JSONArray;

public class PreStudyGradingFragment extends Fragment {
    private ImageView mPstdaIvLevel1, mPstdaIvLevel2, mPstdaIvLevel3, mPstdaIvLevel4, mPstdaIvLevel5, mPstdaIvLevel6, mPstdaIvLevel7, mPstdaIvLevel8;
    private LinearLayout mPsgfIvLevelContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pre_study_grading, container, false);

        // The two side spacers are hidden when DisplayUtil reports that no notch margin is needed.
        if (!DisplayUtil.showNotchMargin(getContext())) {
            rootView.findViewById(R.id.psgf_v_cl_margin).setVisibility(View.GONE);
            rootView.findViewById(R.id.psgf_v_cr_margin).setVisibility(View.GONE);
        }

        mPstdaIvLevel1 = rootView.findViewById(R.id.pstda_iv_level_1);
        mPstdaIvLevel2 = rootView.findViewById(R.id.pstda_iv_level_2);
        mPstdaIvLevel3 = rootView.findViewById(R.id.pstda_iv_level_3);
        mPstdaIvLevel4 = rootView.findViewById(R.id.pstda_iv_level_4);
        mPstdaIvLevel5 = rootView.findViewById(R.id.pstda_iv_level_5);
        mPstdaIvLevel6 = rootView.findViewById(R.id.pstda_iv_level_6);
        mPstdaIvLevel7 = rootView.findViewById(R.id.pstda_iv_level_7);
        mPstdaIvLevel8 = rootView.findViewById(R.id.pstda_iv_level_8);
        mPsgfIvLevelContent = rootView.findViewById(R.id.psgf_iv_level_content);
        return rootView;
    }

    /**
     * Levels of 1 or below, including 0 or negative values, show image 1; levels 2 to 7 show their
     * own image; any value of 8 or more shows image 8. Views are only made visible and rows only
     * added, so repeated calls add to what is already shown.
     */
    public void setGradeLevel(int gradeLevel, JSONArray gradeDescArray) {
        if (gradeLevel <= 1) {
            mPstdaIvLevel1.setVisibility(View.VISIBLE);
        } else if (gradeLevel == 2) {
            mPstdaIvLevel2.setVisibility(View.VISIBLE);
        } else if (gradeLevel == 3) {
            mPstdaIvLevel3.setVisibility(View.VISIBLE);
        } else if (gradeLevel == 4) {
            mPstdaIvLevel4.setVisibility(View.VISIBLE);
        } else if (gradeLevel == 5) {
            mPstdaIvLevel5.setVisibility(View.VISIBLE);
        } else if (gradeLevel == 6) {
            mPstdaIvLevel6.setVisibility(View.VISIBLE);
        } else if (gradeLevel == 7) {
            mPstdaIvLevel7.setVisibility(View.VISIBLE);
        } else {
            mPstdaIvLevel8.setVisibility(View.VISIBLE);
        }

        // Each array element is read with optString and gets one inflated row, in array order. A
        // null or empty array adds nothing.
        if (gradeDescArray != null && gradeDescArray.length() > 0) {
            for (int i = 0; i < gradeDescArray.length(); i++) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_pre_study_test_done_content, null);
                TextView itemText = itemView.findViewById(R.id.pstdi_tv_text);
                itemText.setText(gradeDescArray.optString(i));
                mPsgfIvLevelContent.addView(itemView);
            }
        }
    }
}
