/*
 * Shows the books suggested after playback ends. Each row binds only the cover image of a
 * PictBookPlayEntity, which ImageLoader loads into a RoundedImageView with the adapter's context.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.PictBookPlayEntity;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PictbookPlayFinishSuggestAdapter extends CommonAdapter<PictBookPlayEntity> {

    public PictbookPlayFinishSuggestAdapter(Context context, int layoutId, List<PictBookPlayEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PictBookPlayEntity entity, int position) {
        RoundedImageView rivImg = holder.getView(R.id.pbsii_riv_img);
        // No other view in the row is set here.
        ImageLoader.load(mContext,entity.getImgUrl(),rivImg);
    }
}
