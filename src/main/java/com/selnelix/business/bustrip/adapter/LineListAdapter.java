/*
 * Binds each LinelistInfo into one bus-line row by filling the line name and the morning and
 * evening times. It shows the icon when no seats remain, then lays out the station rows. The list
 * library calls convert for each bound position, and the holder may be recycled, so every branch
 * sets the visibility of every row it uses. The station layout is one of four cases: there is no
 * matching station, the match is the start station, the match is the end station, or the match
 * lies between them. Every displayed time goes through formatTime.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LinelistInfo;
import com.selnelix.common.util.StringUtils;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class LineListAdapter extends CommonAdapter<LinelistInfo> {

    public LineListAdapter(Context context, int layoutId, List<LinelistInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final LinelistInfo linelistInfo, int position) {

        TextView busLineItemNameTv = holder.getView(R.id.tv_bus_line_item_name);
        TextView busLineItemMorningTv = holder.getView(R.id.tv_bus_line_item_morning);
        TextView busLineItemEveningTv = holder.getView(R.id.tv_bus_line_item_evening);

        View busLineItemStartLl = holder.getView(R.id.ll_bus_line_item_startstation);
        TextView busLineItemStartNameTv = holder.getView(R.id.tv_bus_line_item_startstation_name);
        TextView busLineItemStartTimeTv = holder.getView(R.id.tv_bus_line_item_startstation_time);
        View busLineItemMatchLl = holder.getView(R.id.ll_bus_line_item_matchstation);
        TextView busLineItemMatchNameTv = holder.getView(R.id.tv_bus_line_item_matchstation_name);
        TextView busLineItemMatchTimeTv = holder.getView(R.id.tv_bus_line_item_matchstation_time);
        View busLineItemEndLl = holder.getView(R.id.ll_bus_line_item_endstation);
        TextView busLineItemEndNameTv = holder.getView(R.id.tv_bus_line_item_endstation_name);
        TextView busLineItemEndTimeTv = holder.getView(R.id.tv_bus_line_item_endstation_time);
        View busLineItemMatchupLineV = holder.getView(R.id.v_bus_line_item_matchstation_upline);
        View busLineItemMatchdownLineV = holder.getView(R.id.v_bus_line_item_matchstation_downline);
        View busLineItemEnlistingIv = holder.getView(R.id.iv_bus_line_item_enlisting);

        busLineItemNameTv.setText(linelistInfo.getLineName());
        busLineItemMorningTv.setText(formatTime(linelistInfo.getAmTime()));
        busLineItemEveningTv.setText(formatTime(linelistInfo.getPmTime()));

        // Only a seat count of exactly 0 shows the icon, and every other value hides it; both
        // branches set visibility so that a recycled row does not keep the icon.
        if (linelistInfo.getSeatNum() == 0) {
            busLineItemEnlistingIv.setVisibility(View.VISIBLE);
        } else {
            busLineItemEnlistingIv.setVisibility(View.GONE);
        }

        //没有匹配站点，直接展示起始站点和终点站点
        if (!StringUtils.isNotEmpty(linelistInfo.getMatchStationName())) {
            busLineItemStartLl.setVisibility(View.VISIBLE);
            busLineItemMatchLl.setVisibility(View.GONE);
            busLineItemEndLl.setVisibility(View.VISIBLE);

            busLineItemStartNameTv.setText(linelistInfo.getStartStationName());
            busLineItemStartTimeTv.setText(formatTime(linelistInfo.getUpDepartTime()));

        } else {
            // This is an exact String.equals match, so a null start station name never matches and
            // falls through to the later cases.
            if (linelistInfo.getMatchStationName().equals(linelistInfo.getStartStationName())) {
                //起点站点和匹配点一样，直接展示匹配点和终点站
                busLineItemStartLl.setVisibility(View.GONE);
                busLineItemMatchLl.setVisibility(View.VISIBLE);
                busLineItemEndLl.setVisibility(View.VISIBLE);

                // INVISIBLE hides the upper connector but keeps its layout space, while the lower
                // connector still leads to the end row.
                busLineItemMatchupLineV.setVisibility(View.INVISIBLE);
                busLineItemMatchdownLineV.setVisibility(View.VISIBLE);

                busLineItemMatchNameTv.setText(linelistInfo.getMatchStationName());
                busLineItemMatchTimeTv.setText(formatTime(linelistInfo.getUpDepartTime()));

            } else {
                if (linelistInfo.getMatchStationName().equals(linelistInfo.getEndStationName())) {
                    //匹配点和终点站一样，只展示起点站点和匹配点
                    busLineItemEndLl.setVisibility(View.GONE);

                    busLineItemStartLl.setVisibility(View.VISIBLE);
                    busLineItemStartNameTv.setText(linelistInfo.getStartStationName());
                    busLineItemStartTimeTv.setText(formatTime(linelistInfo.getUpDepartTime()));

                    busLineItemMatchLl.setVisibility(View.VISIBLE);
                    busLineItemMatchupLineV.setVisibility(View.VISIBLE);
                    busLineItemMatchdownLineV.setVisibility(View.INVISIBLE);
                    busLineItemMatchNameTv.setText(linelistInfo.getMatchStationName());
                    // Here the match station is the end station, so it takes the down departure
                    // time that the end row would otherwise show.
                    busLineItemMatchTimeTv.setText(formatTime(linelistInfo.getDownDepartTime()));
                    // Returning skips the end-row text at the bottom, since the end row is GONE in
                    // this case.
                    return;
                } else {
                    //正常情况展示起点站点、匹配点、终点站
                    busLineItemEndLl.setVisibility(View.VISIBLE);

                    busLineItemStartLl.setVisibility(View.VISIBLE);
                    busLineItemStartNameTv.setText(linelistInfo.getStartStationName());
                    busLineItemStartTimeTv.setText(formatTime(linelistInfo.getUpDepartTime()));

                    busLineItemMatchLl.setVisibility(View.VISIBLE);
                    busLineItemMatchNameTv.setText(linelistInfo.getMatchStationName());
                    // In the middle-station case the match row uses the down departure time, the
                    // same value the end row gets below.
                    busLineItemMatchTimeTv.setText(formatTime(linelistInfo.getDownDepartTime()));

                    busLineItemMatchupLineV.setVisibility(View.VISIBLE);
                    busLineItemMatchdownLineV.setVisibility(View.VISIBLE);
                }
            }
        }


        // Reached in the no-match, match-at-start and middle cases, which all keep the end row
        // visible.
        busLineItemEndNameTv.setText(linelistInfo.getEndStationName());
        busLineItemEndTimeTv.setText(formatTime(linelistInfo.getDownDepartTime()));

    }

    /**
     * 展示时间时，若长度不足5位（小时只有一位），时间前位补0
     */
    private String formatTime(String time) {
        // Pads any non-empty string shorter than 5 characters with one leading zero, e.g. "7:30"
        // (length 4) becomes "07:30" and "07:30" stays as it is; null or empty input is returned
        // unchanged.
        if (StringUtils.isNotEmpty(time))
            if (time.length() < 5) {
                return "0" + time;
            }
        return time;
    }
}
