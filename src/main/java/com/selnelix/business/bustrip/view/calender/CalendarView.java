/*
 * Builds its whole view tree in code: a title row, a seven-column week header starting on Sunday,
 * and a body that refresh() rebuilds from scratch each time. State lives in the month shown,
 * always pinned to day 1, and in string lists of selected, marked, disabled and optionally enabled
 * days, each compared against cells by their "yyyy-MM-dd" key. Clicks on the arrows or on a day
 * change that state, call refresh() themselves and then tell the listener. The public setters
 * change state without redrawing.
 */
package com.selnelix.business.bustrip.view.calender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月历: a title row with the month and arrows to the previous and next month, a week header and a
 * grid of the month's days. Days are named by "yyyy-MM-dd" strings. A day may be marked (a trip on
 * it), disabled (never selectable) or, when a list of enabled days is set, selectable only if it is
 * in that list. SINGLE mode keeps one selected day, MULTIPLE toggles days on and off. Setters only
 * store; refresh() redraws.
 */
public class CalendarView extends LinearLayout {

    public enum SelectionMode {
        SINGLE, MULTIPLE
    }

    public interface OnChangeMonthListener {
        /** The calendar has moved to the next month; body is the day grid, title the month title. */
        void onNextMonth(View body, View title);

        void onPreviousMonth(View body, View title);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /**
     * Sunday-first order; refresh() counts leading blank cells on the same assumption.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_OFF_TEXT = 0xFFBBBBBB;
    private static final int COLOR_DISABLED_BG = 0xFFE0E0E0;
    private static final int COLOR_ENABLED_BG = 0xFFE3F2FD;
    private static final int COLOR_SELECTED_BG = 0xFF1E88E5;
    private static final int COLOR_MARK = 0xFFFF8F00;

    /**
     * Locale.US keeps the keys in ASCII digits whatever the device locale, so they match the
     * strings passed to the setters.
     */
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The constructor and setDisplayDate both reset DAY_OF_MONTH to 1, and refresh() relies on
     * that to find the weekday the month starts on.
     */
    private final Calendar mDisplayMonth = Calendar.getInstance();
    /**
     * Holds at most one key in SINGLE mode; setSelectedDate keeps it free of duplicates.
     */
    private final List<String> mSelectedDates = new ArrayList<>();
    private final List<String> mMarkedDates = new ArrayList<>();
    private final List<String> mDisabledDates = new ArrayList<>();
    /**
     * null means no restriction, while an empty list makes every day unselectable.
     */
    private List<String> mEnabledDates;
    private SelectionMode mSelectionMode = SelectionMode.SINGLE;

    private OnChangeMonthListener mChangeMonthListener;
    private OnDateSelectedListener mDateSelectedListener;

    private TextView mTitleView;
    private LinearLayout mBodyView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pinned to day 1 before the first refresh so the grid starts on the right weekday.
        mDisplayMonth.set(Calendar.DAY_OF_MONTH, 1);
        initTitle();
        initWeekHeader();
        mBodyView = new LinearLayout(context);
        mBodyView.setOrientation(VERTICAL);
        addView(mBodyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private int dp(float value) {
        // Converts dp to pixels, truncating any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView newText(String text, float sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    private void initTitle() {
        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = newText("上月", 14, COLOR_SELECTED_BG);
        TextView next = newText("下月", 14, COLOR_SELECTED_BG);
        mTitleView = newText("", 16, COLOR_TEXT);
        previous.setPadding(dp(16), dp(10), dp(16), dp(10));
        next.setPadding(dp(16), dp(10), dp(16), dp(10));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        titleRow.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the title take all the space between the two arrows.
        titleRow.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void initWeekHeader() {
        LinearLayout weekRow = new LinearLayout(getContext());
        for (String day : WEEK) {
            TextView textView = newText(day, 13, 0xFF666666);
            textView.setPadding(0, dp(6), 0, dp(6));
            weekRow.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void changeMonth(int amount) {
        // Calendar.add rolls the year over, so January minus one month gives December of the year
        // before.
        mDisplayMonth.add(Calendar.MONTH, amount);
        // The redraw comes before the listener, so the body and title it receives already show the
        // new month.
        refresh();
        if (mChangeMonthListener != null) {
            if (amount > 0) {
                mChangeMonthListener.onNextMonth(mBodyView, mTitleView);
            } else {
                mChangeMonthListener.onPreviousMonth(mBodyView, mTitleView);
            }
        }
    }

    public void setOnChangeMonthListener(OnChangeMonthListener listener) {
        mChangeMonthListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    /** Changing the mode drops the current selection. */
    public void setSelectionMode(SelectionMode mode) {
        // A null mode falls back to SINGLE.
        mSelectionMode = mode == null ? SelectionMode.SINGLE : mode;
        // Cleared so a MULTIPLE selection never carries several days into SINGLE mode.
        mSelectedDates.clear();
    }

    /** Shows the month of the given date. */
    public void setDate(Date date) {
        setDisplayDate(date);
    }

    /** Shows the month of the given date. */
    public void setDisplayDate(Date date) {
        if (date != null) {
            mDisplayMonth.setTime(date);
            mDisplayMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Selects one "yyyy-MM-dd" day; in SINGLE mode it replaces the selection. */
    public void setSelectedDate(String date) {
        if (date == null) {
            return;
        }
        if (mSelectionMode == SelectionMode.SINGLE) {
            mSelectedDates.clear();
        }
        // Duplicate keys are ignored. Unlike a click, this does not consult isSelectable, so code
        // can select a disabled day.
        if (!mSelectedDates.contains(date)) {
            mSelectedDates.add(date);
        }
    }

    public void setMarkedDates(List<String> dates) {
        mMarkedDates.clear();
        if (dates != null) {
            mMarkedDates.addAll(dates);
        }
    }

    public void setDisabledDates(List<String> dates) {
        mDisabledDates.clear();
        if (dates != null) {
            mDisabledDates.addAll(dates);
        }
    }

    /** When set (not null), only these days can be selected. */
    public void setEnabledDates(List<String> dates) {
        // Copied, so later changes to the caller's list have no effect until the list is set
        // again.
        mEnabledDates = dates == null ? null : new ArrayList<>(dates);
    }

    private boolean isSelectable(String day) {
        // Disabled wins: a day that is in both lists is not selectable.
        return !mDisabledDates.contains(day) && (mEnabledDates == null || mEnabledDates.contains(day));
    }

    /** Redraws the title and the day grid of the month shown. */
    public void refresh() {
        mTitleView.setText(mDisplayMonth.get(Calendar.YEAR) + "年" + (mDisplayMonth.get(Calendar.MONTH) + 1) + "月");
        mBodyView.removeAllViews();
        Calendar day = (Calendar) mDisplayMonth.clone();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a month starting on a Wednesday (4)
        // gets 3 leading blank cells.
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = leading + days;
        // Rounds up to whole weeks: 3 leading blanks plus 31 days make 34 cells, and (34 + 6) / 7
        // = 5 rows, leaving one blank cell at the end.
        int rows = (cells + 6) / 7;
        for (int row = 0; row < rows; row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            for (int column = 0; column < 7; column++) {
                int index = row * 7 + column;
                View cell;
                // Blank views before day 1 and after the last day keep every row at seven equal
                // columns.
                if (index < leading || index >= cells) {
                    cell = new View(getContext());
                } else {
                    // The one cloned Calendar is reused for each day; because it is a clone,
                    // mDisplayMonth stays on day 1.
                    day.set(Calendar.DAY_OF_MONTH, index - leading + 1);
                    cell = createDayCell(day.getTime());
                }
                // Fixed 40dp height, with equal weights sharing the row width among the seven
                // cells.
                LayoutParams params = new LayoutParams(0, dp(40), 1);
                params.setMargins(dp(2), dp(2), dp(2), dp(2));
                rowView.addView(cell, params);
            }
            mBodyView.addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createDayCell(final Date date) {
        final String key = mDayFormat.format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day number, with a bullet on a second line for marked days.
        String text = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        boolean marked = mMarkedDates.contains(key);
        if (marked) {
            text += "\n•";
        }
        TextView cell = newText(text, 14, COLOR_TEXT);
        cell.setTag(key);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        boolean selectable = isSelectable(key);
        // Background precedence is selected, then disabled, then outside the enabled list, then
        // normal. The enabled tint shows only while an enabled list is set, and the mark colour
        // shows only on normal days.
        if (mSelectedDates.contains(key)) {
            background.setColor(COLOR_SELECTED_BG);
            cell.setTextColor(Color.WHITE);
        } else if (mDisabledDates.contains(key)) {
            background.setColor(COLOR_DISABLED_BG);
            cell.setTextColor(COLOR_OFF_TEXT);
        } else if (!selectable) {
            background.setColor(Color.TRANSPARENT);
            cell.setTextColor(COLOR_OFF_TEXT);
        } else {
            background.setColor(mEnabledDates != null ? COLOR_ENABLED_BG : Color.TRANSPARENT);
            cell.setTextColor(marked ? COLOR_MARK : COLOR_TEXT);
        }
        cell.setBackground(background);
        cell.setEnabled(selectable);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClick(key, date);
            }
        });
        return cell;
    }

    private void onDayClick(String key, Date date) {
        // Checked again because the lists may have changed through the setters since the cell was
        // drawn.
        if (!isSelectable(key)) {
            return;
        }
        // Only MULTIPLE toggles a day off; in SINGLE mode, clicking the selected day selects it
        // again and reports onDateSelected.
        boolean unselect = mSelectionMode == SelectionMode.MULTIPLE && mSelectedDates.contains(key);
        if (unselect) {
            mSelectedDates.remove(key);
        } else {
            setSelectedDate(key);
        }
        // Redraws before notifying, so the listener sees the new selection already on screen.
        refresh();
        if (mDateSelectedListener != null) {
            if (unselect) {
                mDateSelectedListener.onDateUnselected(date);
            } else {
                mDateSelectedListener.onDateSelected(date);
            }
        }
    }
}
