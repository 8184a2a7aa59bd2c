/*
 * Builds the feedback shown after a read-along attempt, tests the negative case first and then
 * descending thresholds, so each score matches exactly one branch.
 */
package com.dalmezo.aiclass.util;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.PictbookScoreDataEntity;

/**
 * 绘本跟读得分分档：85 分以上 3 星，60~84 分 2 星，0~59 分 1 星；负分（没有评测结果）0 星
 */
public class PictbookScoreUtil {

    public PictbookScoreDataEntity gePbScoreData(int score) {
        if (score < 0) {
            return new PictbookScoreDataEntity(0, 0, "没有听清，再读一次吧",
                    "sound_result_incorrect.mp3", R.mipmap.ic_ai_test_incorrect);
        }
        if (score >= 85) {
            // Scores above 100 are capped; 120 gives 100 with 3 stars, while 85 stays 85.
            return new PictbookScoreDataEntity(Math.min(score, 100), 3, "太棒了",
                    "sound_welldown.mp3", R.mipmap.ic_pb_anim_front_read_ok);
        }
        if (score >= 60) {
            return new PictbookScoreDataEntity(score, 2, "读得不错",
                    "sound_result_correct.mp3", R.mipmap.ic_pb_anim_front_read_ok);
        }
        return new PictbookScoreDataEntity(score, 1, "继续加油",
                "sound_result_incorrect.mp3", R.mipmap.ic_pb_anim_front_read_ok);
    }
}
