/*
 * Binds each park announcement record to one row of item_announcement, showing its title and its
 * publish time as the server sent them.
 */
package com.selnelix.basis.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.basis.info.HorseRunningLampMes;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 首页园区公告: one row per announcement, its title and publish time.
 */
public class AnnouncementAdapter extends CommonAdapter<HorseRunningLampMes.RespBean.RecordsBean> {

    public AnnouncementAdapter(Context context, List<HorseRunningLampMes.RespBean.RecordsBean> datas) {
        // The layout is fixed here, so callers pass only the context and the record list, which
        // the adapter renders in list order.
        super(context, R.layout.item_announcement, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HorseRunningLampMes.RespBean.RecordsBean record, int position) {
        holder.setText(R.id.tv_announcement_title, record.getTitle());
        holder.setText(R.id.tv_announcement_time, record.getPublishTime());
    }
}
