/*
 * Binds the user's picture-book reading records: cover image, book name, recording time, and a
 * score line whose wording comes from PictbookScoreUtil.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.PictbookRecordEntity;
import com.dalmezo.aiclass.util.PictbookScoreUtil;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PbMyRecordAdapter extends CommonAdapter<PictbookRecordEntity> {

    /**
     * One score helper per adapter, reused for every bound row.
     */
    private PictbookScoreUtil util = new PictbookScoreUtil();

    public PbMyRecordAdapter(Context context, int layoutId, List<PictbookRecordEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PictbookRecordEntity entity, int position) {
        RoundedImageView rivImg = holder.getView(R.id.pbmri_riv_img);
        ImageLoader.load(mContext,entity.getImgUrl(),rivImg);

        String scoreTxt = "";

        // Any status other than 2 shows the score's comment followed by the score, so score "85"
        // gives that comment plus " 85分". An empty score looks up the comment for 0 and shows no
        // number. Integer.parseInt throws NumberFormatException on a non-numeric score.
        if(entity.getReadStatus()!=2){
            scoreTxt = TextUtils.isEmpty(entity.getScore())?
                    util.gePbScoreData(0).getComment():
                    util.gePbScoreData(Integer.parseInt(entity.getScore())).getComment() +
                            " " + entity.getScore() + "分";
        }else {
            // Status 2 shows the draft label 草稿 in place of any score.
            scoreTxt = "草稿";
        }

        holder.setText(R.id.pbmri_tv_name,entity.getName())
                .setText(R.id.pbmri_tv_score,scoreTxt)
                .setText(R.id.pbmri_tv_time,entity.getSoundRecordTime());

    }
}
