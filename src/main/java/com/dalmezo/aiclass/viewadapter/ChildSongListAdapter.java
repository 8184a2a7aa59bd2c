/*
 * Binds each ChildVideoEntity to one RecyclerView row built from the given layout id. Each row
 * shows the name text in a fixed colour, a badge image chosen by the entity's free flag, and a
 * cover image that ImageLoader loads into a RoundedImageView using the adapter's context.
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

public class ChildSongListAdapter extends CommonAdapter<ChildVideoEntity> {

    public ChildSongListAdapter(Context context, int layoutId, List<ChildVideoEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChildVideoEntity dataEntity, int position) {
        // Entities whose isFree() is false get the VIP badge, and free ones get the free badge;
        // the badge is set on every bind, so a recycled row never keeps the old one.
        holder.setText(R.id.vli_tv_name,dataEntity.getName())
                .setTextColor(R.id.vli_tv_name, Color.parseColor("#FDB130"))
                .setImageResource(R.id.vli_iv_vip,
                        !dataEntity.isFree()?R.mipmap.ic_video_res_vip:R.mipmap.ic_video_res_free);

        RoundedImageView rivImg = holder.getView(R.id.vli_riv_img);
        ImageLoader.load(mContext,dataEntity.getImgUrl(),rivImg);
    }
}
