/*
 * Lists the picture books of a level. Each item shows its cover image and a small status tag that
 * is derived from the entity's read-status string.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.PictbookInfoEntity;
import com.dalmezo.core.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PictbookLevelAdapter extends CommonAdapter<PictbookInfoEntity> {

    public PictbookLevelAdapter(Context context, int layoutId, List<PictbookInfoEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PictbookInfoEntity entity, int position) {
        RoundedImageView rivImg = holder.getView(R.id.pbi_riv_img);
        ImageLoader.load(mContext,entity.getImgUrl(),rivImg);

        TextView iconText = holder.getView(R.id.pbi_tv_status);
        // Only the exact strings 已录 (recorded) and 已读 (read) show the tag, each in its own colour.
        // The recorded check runs first, and the empty checks keep equals from being called on
        // null.
        if(!TextUtils.isEmpty(entity.getReadStatusStr())&& entity.getReadStatusStr().equals("已录")){
            iconText.setVisibility(View.VISIBLE);
            iconText.setText("已录");
            iconText.setTextColor(Color.parseColor("#F25643"));
        }else if(!TextUtils.isEmpty(entity.getReadStatusStr())&& entity.getReadStatusStr().equals("已读")){
            iconText.setVisibility(View.VISIBLE);
            iconText.setText("已读");
            iconText.setTextColor(Color.parseColor("#2FBB6C"));
        }else {
            // Any other value, including null or empty, hides the tag with GONE so it takes no
            // space, which also clears a tag left on a recycled row.
            iconText.setVisibility(View.GONE);
        }

    }
}
