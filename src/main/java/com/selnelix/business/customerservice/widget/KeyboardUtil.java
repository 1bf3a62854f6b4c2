/*
 * init must run before showKeyboard or hideKeyboard, since it finds keyboard_view; isShowing stays
 * false until it has. Keys are built in code as weighted TextViews in rows of total weight 10, and
 * a page is rebuilt only when it changes. Every key edits the EditText at its cursor and then
 * picks the page: typing always goes to the letter page, and deleting back to position 0 returns
 * to the provinces.
 */
package com.selnelix.business.customerservice.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.common.util.DensityUtils;

/**
 * 车牌号软键盘: fills the layout's keyboard_view with a licence-plate keyboard for one EditText,
 * in place of the system keyboard. At the start of the plate it shows the province characters;
 * after one is entered it turns to digits and letters (without I and O, which plates do not use).
 * A plate has at most 8 characters (7, or 8 for a new-energy car).
 */
public class KeyboardUtil {

    /**
     * input refuses any key once the text has this many characters, wherever the cursor is.
     */
    private static final int MAX_LENGTH = 8;
    /**
     * Each string is one row, one key per character. A full row of 10 weight-1 keys fills the
     * weight of 10 exactly.
     */
    private static final String[] PROVINCE_ROWS = {"京津沪渝冀豫云辽黑湘", "皖鲁新苏浙赣鄂桂甘晋", "蒙陕吉闽贵粤青藏川宁", "琼"};
    /**
     * The rows have 10, 8, 9 and 7 keys; the shorter rows are centred by the row gravity.
     */
    private static final String[] LETTER_ROWS = {"1234567890", "QWERTYUP", "ASDFGHJKL", "ZXCVBNM"};

    private final Activity activity;
    private final EditText editText;
    /** Editing a stored plate: the cursor starts after its last character. */
    private final boolean editing;
    private LinearLayout keyboardView;
    /** The page on show: true for the provinces, false for the digits and letters. */
    private Boolean provincePage;

    public KeyboardUtil(Activity activity, EditText editText, boolean editing) {
        this.activity = activity;
        this.editText = editText;
        this.editing = editing;
    }

    public void init() {
        keyboardView = (LinearLayout) activity.findViewById(R.id.keyboard_view);
        // The plate is typed on this keyboard only.
        editText.setShowSoftInputOnFocus(false);
        if (editing) {
            // The cursor moves to the end, so an existing plate is extended rather than
            // overwritten at the front.
            editText.setSelection(editText.length());
        }
    }

    /** Shows the keyboard with the page for the cursor's place: the provinces at the start. */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes any system keyboard already open for this window before this one appears.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // An empty field, or a cursor at the start, opens on the province page; anywhere else
        // opens on letters.
        showPage(cursor() == 0);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    private int cursor() {
        int start = editText.getSelectionStart();
        // getSelectionStart is negative when the field has no selection; the end of the text is
        // used then.
        return start < 0 ? editText.length() : start;
    }

    private void showPage(boolean province) {
        // Asking for the page already on show does nothing, so keys are not rebuilt on every
        // keystroke.
        if (provincePage != null && provincePage == province) {
            return;
        }
        provincePage = province;
        keyboardView.removeAllViews();
        String[] rows = province ? PROVINCE_ROWS : LETTER_ROWS;
        for (String row : rows) {
            LinearLayout line = newRow();
            for (int i = 0; i < row.length(); i++) {
                final String key = row.substring(i, i + 1);
                line.addView(newKey(key, 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        input(key);
                    }
                }));
            }
            keyboardView.addView(line);
        }
        // On the province page the function keys join the last row after 琼, giving weights 1 + 2 +
        // 2 + 2 = 7 of 10. On the letter page they get a row of their own, added after the key
        // rows.
        LinearLayout line = province ? (LinearLayout) keyboardView.getChildAt(rows.length - 1) : newRow();
        line.addView(newKey(province ? "ABC" : "省份", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches pages by hand without touching the text.
                showPage(!provincePage);
            }
        }));
        line.addView(newKey("删除", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        }));
        line.addView(newKey("完成", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        }));
        if (!province) {
            keyboardView.addView(line);
        }
    }

    private void input(String key) {
        Editable text = editText.getText();
        if (text.length() >= MAX_LENGTH) {
            return;
        }
        int start = cursor();
        // Inserts at the cursor, not at the end, so a character can be fixed in the middle; the
        // cursor then moves past it.
        text.insert(start, key);
        editText.setSelection(start + 1);
        // Any key, a province included, switches to letters. For example, typing 京 into an empty
        // field gives 京 and the letter page.
        showPage(false);
    }

    private void delete() {
        Editable text = editText.getText();
        int start = cursor();
        // Removes the character before the cursor; at position 0 nothing is removed.
        if (start > 0) {
            text.delete(start - 1, start);
        }
        // Provinces return only when the cursor reaches 0. For example, from 京A one delete leaves
        // 京 on letters, and a second leaves an empty field on provinces.
        if (cursor() == 0) {
            showPage(true);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        // With a weight sum of 10, each weight-1 key takes a tenth of the row.
        row.setWeightSum(10);
        return row;
    }

    private TextView newKey(String label, int weight, View.OnClickListener listener) {
        TextView key = new TextView(activity);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(16);
        key.setTextColor(Color.parseColor("#333333"));
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first matching state, and the empty set matches every state,
        // so the pressed grey must be added before the white.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#BDBDBD")));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        key.setBackground(background);
        key.setOnClickListener(listener);
        int margin = DensityUtils.dip2px(activity, 2);
        // A width of 0 with a weight lets the weight alone decide the width; the height is fixed
        // at 42dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(activity, 42), weight);
        params.setMargins(margin, margin, margin, margin);
        key.setLayoutParams(params);
        return key;
    }
}
