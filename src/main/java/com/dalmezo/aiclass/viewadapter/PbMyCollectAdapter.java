/*
 * Shows each collected picture book only as its cover image, loaded by ImageLoader into a
 * RoundedImageView.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PbMyCollectAdapter extends CommonAdapter<PictbookInfoEntity> {

    public PbMyCollectAdapter(Context context, int layoutId, List<PictbookInfoEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PictbookInfoEntity entity, int position) {
        RoundedImageView rivImg = holder.getView(R.id.pbi_riv_img);
        ImageLoader.load(mContext,entity.getImgUrl(),rivImg);
        // The pbi_tv_status view, which PictbookLevelAdapter shows for read or recorded books,
        // stays hidden in this list on every bind.
        holder.setVisible(R.id.pbi_tv_status,false);
    }
}
