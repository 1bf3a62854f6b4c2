// Stand-in for Android-PickerView (under the package name the app uses): the settings that the
// builders collect and the picker views read.
package ui.widget.picker.configure;

import android.content.Context;
import android.graphics.Color;

import java.util.Calendar;

import ui.widget.picker.listener.OnTimeSelectListener;
import ui.widget.picker.listener.OptionsSelectListener;

public class PickerOptions {

    public Context context;
    public OptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle = "";
    public int textColorConfirm = Color.BLUE;
    public int textColorCancel = Color.BLUE;
    public int textColorTitle = Color.BLACK;
    public int bgColorTitle = Color.LTGRAY;
    public int bgColorWheel = Color.WHITE;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isCenterLabel = true;
    public boolean cancelable = true;
    public boolean isDialog;
    public boolean isRestoreItem;

    // options picker
    public String label1, label2, label3;
    public boolean cyclic1, cyclic2, cyclic3;

    // time picker: year, month, day, hours, minutes, seconds
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] timeLabels = new String[]{"", "", "", "", "", ""};
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
