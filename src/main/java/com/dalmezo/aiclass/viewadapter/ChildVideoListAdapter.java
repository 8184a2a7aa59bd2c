/*
 * Binds each ChildVideoEntity to a video-list row with name, an episode-count label, a free or VIP
 * badge and a cover image loaded by ImageLoader, using a different fixed name colour from the song
 * list.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;
import android.graphics.Color;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.ChildVideoEntity;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChildVideoListAdapter extends CommonAdapter<ChildVideoEntity> {

    public ChildVideoListAdapter(Context context, int layoutId, List<ChildVideoEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChildVideoEntity dataEntity, int position) {
        // The count label is made visible on every bind before its text is set, so a count of 12
        // shows as 共12集 (12 episodes in total).
        holder.setText(R.id.vli_tv_name,dataEntity.getName())
                .setVisible(R.id.vli_iv_num,true)
                .setText(R.id.vli_iv_num,"共"+dataEntity.getCount()+"集")
                .setTextColor(R.id.vli_tv_name, Color.parseColor("#4375FF"))
                .setImageResource(R.id.vli_iv_vip,
                        !dataEntity.isFree()?R.mipmap.ic_video_res_vip:R.mipmap.ic_video_res_free);

        RoundedImageView rivImg = holder.getView(R.id.vli_riv_img);
        ImageLoader.load(mContext,dataEntity.getImgUrl(),rivImg);
    }
}
