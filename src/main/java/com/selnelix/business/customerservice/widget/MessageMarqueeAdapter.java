/*
 * Turns each MessageInfo into one marquee row by inflating a layout and filling in its title and a
 * shortened creation time.
 */
package com.selnelix.business.customerservice.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.basis.info.MessageInfo;

/**
 * 跑马灯条目：显示消息标题和日期（月.日）
 */
public class MessageMarqueeAdapter extends com.gongwen.marqueen.MarqueeFactory<LinearLayout, MessageInfo> {

    private LayoutInflater inflater;

    public MessageMarqueeAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected LinearLayout generateMarqueeItemView(MessageInfo message) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.item_msg_marquee, null);

        ((TextView) rootView.findViewById(R.id.tv_msg)).setText(message.getMsg_title());

        String createTime = message.getCreate_time();
        // Only strings of 19 or more chars are cut; a value shaped like "YYYY-MM-DD hh:mm:ss"
        // becomes "MM.DD" from indices 5 to 6 and 8 to 9, while null or shorter values are shown
        // unchanged.
        if (createTime != null && createTime.length() >= 19) {
            createTime = createTime.substring(5, 7) + "." + createTime.substring(8, 10);
        }
        ((TextView) rootView.findViewById(R.id.tv_time)).setText(createTime);

        return rootView;
    }

}
