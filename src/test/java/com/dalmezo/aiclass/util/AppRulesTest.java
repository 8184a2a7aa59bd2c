/*
 * Runs three independent checks under Robolectric, which supplies a real application context with
 * the app's assets: PictbookScoreUtil's score bands, AppVersionUtil.needUpdate's version
 * comparison, and a VIP flag that must survive AppConfig.init being run again.
 */
package com.dalmezo.aiclass.util;

import android.content.Context;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.PictbookScoreDataEntity;
import com.dalmezo.aiclass.model.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: score bands of picture-book reading, the update check, VIP status. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void scoreBandsGiveStarsCommentAndAnExistingSound() throws IOException {
        // Each pair is {score, expected stars}, placed on both sides of each band edge: 85 gives 3
        // but 84 gives 2, 60 gives 2 but 59 gives 1, and only -1 gives 0.
        int[][] scoreStars = {{100, 3}, {85, 3}, {84, 2}, {60, 2}, {59, 1}, {0, 1}, {-1, 0}};
        Context context = RuntimeEnvironment.getApplication();
        PictbookScoreUtil util = new PictbookScoreUtil();
        for (int[] ss : scoreStars) {
            PictbookScoreDataEntity data = util.gePbScoreData(ss[0]);
            assertEquals("stars for " + ss[0], ss[1], data.getStar());
            // Opening the asset throws IOException when the play URL names no bundled file, so
            // this proves every band's sound exists.
            context.getAssets().open(data.getPlayUrl()).close();
        }
        assertEquals("太棒了", util.gePbScoreData(85).getComment());
        assertEquals("读得不错", util.gePbScoreData(60).getComment());
        // My records list shows an empty score with the comment for 0.
        assertEquals("继续加油", util.gePbScoreData(0).getComment());
        assertEquals("sound_result_incorrect.mp3", util.gePbScoreData(-1).getPlayUrl());
    }

    @Test
    public void updateOnlyWhenTheServerVersionIsNewerPartByPart() {
        assertFalse(AppVersionUtil.needUpdate("1.0.0", "1.0.0"));
        // Parts compare as numbers, so 10 beats 9 here, where a plain string comparison would
        // order them the other way.
        assertTrue(AppVersionUtil.needUpdate("1.2.9", "1.2.10"));
        assertFalse(AppVersionUtil.needUpdate("1.10.0", "1.9.0"));
        // A version with an extra part is newer than its shorter prefix, and an empty server
        // version never asks for an update.
        assertTrue(AppVersionUtil.needUpdate("1.0", "1.0.1"));
        assertFalse(AppVersionUtil.needUpdate("1.0.0", "1.0"));
        assertFalse(AppVersionUtil.needUpdate("2.0.0", "1.9.9"));
        assertFalse(AppVersionUtil.needUpdate("1.0.0", ""));
    }

    @Test
    public void vipStatusFromTheServerIsKeptAcrossRestarts() {
        UserEntity user = new UserEntity();
        user.setToken("t");
        AppConfig.getInstance().updateAppUserInfo(user);
        assertFalse(VipUtil.isVip());

        VipUtil.updateVipStatus(1);
        // Running init again stands for a restart, so the status has to come back from what
        // updateVipStatus stored.
        AppConfig.init(RuntimeEnvironment.getApplication());
        assertTrue(VipUtil.isVip());

        VipUtil.updateVipStatus(0);
        AppConfig.init(RuntimeEnvironment.getApplication());
        assertFalse(VipUtil.isVip());
    }
}
