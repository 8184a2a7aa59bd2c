/*
 * Binds each ClassGuideContentEntity as a title and content pair of text views, with every colour
 * taken from the entity instead of from the layout.
 */
package com.dalmezo.aiclass.viewadapter;

import android.content.Context;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.ClassGuideContentEntity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ClassGuideContentAdapter extends CommonAdapter<ClassGuideContentEntity> {

    public ClassGuideContentAdapter(Context context, int layoutId, List<ClassGuideContentEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ClassGuideContentEntity dataEntity, int position) {
        // The title gets a trailing " :  " separator, so title Goal shows as "Goal :  ". The
        // content colour switches between the entity's highlight colour and its default colour by
        // isHighLight().
        holder.setText(R.id.acai_tv_guide_name,dataEntity.getTitle() + " :  ")
                .setText(R.id.acai_tv_guide_info, dataEntity.getContent())
                .setTextColor(R.id.acai_tv_guide_name,dataEntity.getTitleColor())
                .setTextColor(R.id.acai_tv_guide_info,
                        dataEntity.isHighLight()?dataEntity.getContentHighLightColor():
                                dataEntity.getContentDefultColor());
    }
}
