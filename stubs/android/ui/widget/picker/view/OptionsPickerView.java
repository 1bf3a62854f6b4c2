// Stand-in for Android-PickerView (under the package name the app uses): a one-level options
// picker. Each item shows its toString(); confirming reports the chosen index as options1.
package ui.widget.picker.view;

import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import ui.widget.picker.configure.PickerOptions;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker mWheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel = addWheel(options.label1, options.cyclic1);
    }

    public void setPicker(List<T> items) {
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        if (items == null || items.isEmpty()) {
            mWheel.setMaxValue(0);
            return;
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        mWheel.setMaxValue(values.length - 1);
        mWheel.setDisplayedValues(values);
        mWheel.setValue(0);
    }

    @Override
    protected void onConfirm(View v) {
        if (mOptions.optionsSelectListener != null) {
            mOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, v);
        }
    }
}
