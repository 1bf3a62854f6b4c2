// Stand-in for Android-PickerView (under the package name the app uses): a date/time picker with
// one wheel per field that setType turns on (year, month, day, hours, minutes, seconds), kept
// within setRangDate; confirming reports the chosen date.
package ui.widget.picker.view;

import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

import ui.widget.picker.configure.PickerOptions;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] mWheelOf = new NumberPicker[FIELDS.length];
    private final Calendar mStart;
    private final Calendar mEnd;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = options.startDate != null ? options.startDate : defaultBound(1900, 0, 1);
        mEnd = options.endDate != null ? options.endDate : defaultBound(2100, 11, 31);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                String label = i < options.timeLabels.length ? options.timeLabels[i] : null;
                mWheelOf[i] = addWheel(label, false);
            }
        }
        setRange(0, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR));
        setRange(1, 1, 12);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        NumberPicker.OnValueChangeListener dayFix = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange(chosen());
            }
        };
        if (mWheelOf[0] != null) {
            mWheelOf[0].setOnValueChangedListener(dayFix);
        }
        if (mWheelOf[1] != null) {
            mWheelOf[1].setOnValueChangedListener(dayFix);
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        Calendar c = clamp((Calendar) date.clone());
        mOptions.date = c;
        updateDayRange(c);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheelOf[i] != null) {
                mWheelOf[i].setValue(c.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }

    @Override
    protected void onConfirm(View v) {
        Calendar c = clamp(chosen());
        mOptions.date = c;
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelect(c.getTime(), v);
        }
    }

    /** The date the wheels show; fields without a wheel come from the last set date. */
    private Calendar chosen() {
        Calendar c = (Calendar) mOptions.date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheelOf[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                c.set(FIELDS[i], mWheelOf[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = mWheelOf[2] != null
                ? mWheelOf[2].getValue() : mOptions.date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void updateDayRange(Calendar c) {
        setRange(2, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void setRange(int index, int min, int max) {
        NumberPicker wheel = mWheelOf[index];
        if (wheel != null) {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
    }

    private Calendar clamp(Calendar c) {
        if (c.before(mStart)) {
            return (Calendar) mStart.clone();
        }
        if (c.after(mEnd)) {
            return (Calendar) mEnd.clone();
        }
        return c;
    }

    private static Calendar defaultBound(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c;
    }
}
