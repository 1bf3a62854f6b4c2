/*
 * Lists ferry lines grouped by price, with each line's timetable coloured by whether each
 * departure has passed. getView shows a price header on a row only when getPositionForPrice
 * returns that row as the first one with its price. The list must already be ordered by price for
 * each group to get exactly one header at its top. The SectionIndexer methods use the character
 * code of the price's last character as the section key, so fast scroll can jump to the first line
 * whose price ends in that character.
 */
package com.selnelix.business.bustrip.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryLineEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FerryLineGroupAdapter extends BaseAdapter implements SectionIndexer {

    private String[] times;
    private String[] timeSlots;
    /**
     * timeTable and timeText are overwritten on every getView and hold only the last bound row's
     * timetable and markup.
     */
    private String timeTable;
    private String timeText;
    private Context context;
    private List<FerryLineEntity> lines;

    public FerryLineGroupAdapter(Context context, List<FerryLineEntity> lines) {
        this.context = context;
        this.lines = lines;
    }

    // 已过去的发车时间显示为灰色，其余为深色
    private String buildTimeHtml(String timetable) {
        // Times are compared as HHmm integers. With slot "08:30" (830) and now "09:05" (905), 830
        // < 905, so that slot is grey. A slot equal to now stays dark. A slot that is not exactly
        // "HH:mm" is skipped, so an empty timetable shows no times.
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        // The current time is formatted in the device's default time zone, so the grey and dark
        // split follows the phone clock.
        Date d = new Date();
        String timeString = sf.format(d);
        String strBright = "";
        String strDark = "";
        times = timetable.split(",");
        // Removing the colons turns "08:30,09:00" into "0830,0900", so the slots and the current
        // time can be parsed as whole numbers.
        String tempTimetable = timetable.replace(":", "");
        timeSlots = tempTimetable.split(",");
        String tempTime = timeString.replace(":", "");
        for (int i = 0; i < timeSlots.length; i++) {
            if (!timeSlots[i].matches("\\d{4}")) {
                continue;
            }
            if(Integer.parseInt(timeSlots[i].toString())<Integer.parseInt(tempTime)){
                // Passed slots are separated by one space and upcoming slots by two, and substring
                // puts back the colon removed above.
                strDark = strDark +timeSlots[i].toString().substring(0, 2)+":"+timeSlots[i].toString().substring(2, 4)+" ";
            }else{
                strBright = strBright +timeSlots[i].toString().substring(0, 2)+":"+timeSlots[i].toString().substring(2, 4)+"  ";
            }
        }
        String html ="<font color='#999999'>"+ strDark+"</font>"+"<font color='#333333'>"+strBright+"</font>";
        return html;
    }

    /**
     * Scans the list in order and returns the first line whose price equals the given string, or
     * -1 if none does. With prices 2, 2, 3, a query of "3" returns 2.
     */
    public int getPositionForPrice(String price) {
        if (lines.size() > 0) {
            for (int i = 0; i < getCount(); i++) {
                if (lines.get(i).getPrice().equals(price)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getPriceAt(int position) {
        return lines.get(position).getPrice().toString();
    }

    public void setLines(List<FerryLineEntity> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // section is compared with the character code of the upper-cased last price character. For
        // price "12" the last character '2' has code 50, so section 50 maps to the first line
        // whose price ends in 2. A section with no match gives -1.
        if (lines.size() > 0) {
            for (int i = 0; i < getCount(); i++) {
                String price = lines.get(i).getPrice();
                char lastPriceChar = price.toUpperCase().charAt(price.length() - 1);
                if (lastPriceChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of that last character without upper-casing it. For a digit this is the
        // same key that getPositionForSection searches for.
        return lines.get(position).getPrice().charAt(lines.get(position).getPrice().length() - 1);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ferrytrain_item, parent, false);
            holder = new LineGroupViewHolder();
            holder.titleView = convertView.findViewById(R.id.group_title);
            holder.titleLayout = convertView.findViewById(R.id.linear_title);
            holder.startView = convertView.findViewById(R.id.tv_linestart);
            holder.endView = convertView.findViewById(R.id.tv_linestop);
            holder.nameView = convertView.findViewById(R.id.tv_linename);
            holder.timeView = convertView.findViewById(R.id.tv_linetime);
            convertView.setTag(holder);
        } else {
            holder = (LineGroupViewHolder) convertView.getTag();
        }
        holder.startView.setText(lines.get(position).getStartStationName());
        holder.endView.setText(lines.get(position).getEndStationName());
        holder.nameView.setText(lines.get(position).getLineName());
        timeTable = lines.get(position).getTimeTable();
        timeText=buildTimeHtml(timeTable);
        holder.timeView.setText(Html.fromHtml(timeText));
        // With prices 2, 2, 3, rows 0 and 2 show headers for 2 and 3 yuan and row 1 hides its
        // header. Visibility is set in both branches because rows are recycled.
        if (position == getPositionForPrice(getPriceAt(position))) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(lines.get(position).getPrice() + "元线路");
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class LineGroupViewHolder {
        TextView titleView;
        LinearLayout titleLayout;
        TextView startView;
        TextView endView;
        TextView nameView;
        TextView timeView;
    }
}
