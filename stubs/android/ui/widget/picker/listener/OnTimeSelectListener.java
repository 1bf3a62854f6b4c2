// Stand-in for Android-PickerView (under the package name the app uses): called with the chosen
// date when the time picker is confirmed.
package ui.widget.picker.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
