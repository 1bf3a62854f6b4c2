/*
 * Binds search results to rows with a thumbnail, name, tag, description and formatted time, plus
 * status markers whose set depends on the flag chosen at construction.
 */
package com.selnelix.business.customerservice.adapter;

import android.content.Context;

import com.selnelix.R;
import com.selnelix.model.SearchBean;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.DateUtil;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import app.media.image.load.util.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends CommonAdapter<SearchBean> {
    private Context context;
    /**
     * When true, rows use the new-clue dot and the iv_found badge; when false, they use the
     * yes_find / no_find pair instead.
     */
    private boolean showNewClueMark;
    private String timeFormat;
    public SearchResultAdapter(Context context, int layoutId, List<SearchBean> datas, boolean shouldShowNewClueMark,String timeFormat) {
        super(context, layoutId, datas);
        this.context=context;
        this.showNewClueMark=shouldShowNewClueMark;
        this.timeFormat=timeFormat;
    }

    @Override
    protected void convert(ViewHolder holder, SearchBean bean, int position) {
        // The image URL is the server base plus id and a key taken from create_time, e.g. id 42
        // with create time 1700 gives base + "42&key=1700".
        ImageLoader.display(context, ServerUrls.getImageUrl()+bean.getId()+"&key="+bean.getCreate_time(), holder.getView(R.id.iv_pic));
        if(showNewClueMark){
            // The dot shows only when have_new_clues equals 1; in the other mode it is left
            // untouched.
            holder.setVisible(R.id.view_point,bean.getHave_new_clues()==1);
        }
        holder.setText(R.id.tv_name,bean.getNAME());
        holder.setText(R.id.tv_tag,"#"+bean.getLost_items());
        holder.setText(R.id.tv_des,bean.getDescribing());
        // create_time is made into a string and formatted with the pattern given to the
        // constructor.
        holder.setText(R.id.tv_time, DateUtil.formatMillis(""+bean.getCreate_time(),timeFormat));
        if ("01".equals(bean.getState())) {//寻物状态，已找到
            if(showNewClueMark){
                holder.setVisible(R.id.iv_found,true);
            }else{
                holder.setVisible(R.id.iv_found,false);
                holder.setVisible( R.id.yes_find,true);
                holder.setVisible(R.id.no_find,false);
            }
        } else {
            boolean b=showNewClueMark;
            // Not found: the badge is hidden, and without the clue mark no_find replaces yes_find
            // so a recycled row resets both markers.
            holder.setVisible(R.id.iv_found,false);
            if(!b){
                holder.setVisible( R.id.yes_find,false);
                holder.setVisible(R.id.no_find,true);
            }
        }
    }
}
