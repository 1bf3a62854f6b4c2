// Stand-in for Android-PickerView (under the package name the app uses): called with the chosen
// option indexes when the options picker is confirmed.
package ui.widget.picker.listener;

import android.view.View;

public interface OptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
