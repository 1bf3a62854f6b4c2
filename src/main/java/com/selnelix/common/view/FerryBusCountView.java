/*
 * A counter widget that pairs minus and plus image buttons with an editable number field, keeping
 * an integer count between 0 and a maximum and reporting each new value to an IndexListener.
 * Clicks go through increment or decrement and then refresh, which sets button states, rewrites
 * the text and notifies. Typed text is parsed and clamped in afterTextChanged, then finished by
 * normalizeInput. setCallback must be called before any click or edit, since both paths call the
 * listener directly.
 */
package com.selnelix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnelix.R;
import com.selnelix.common.util.IndexListener;

public class FerryBusCountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private ImageView minusButton;
    private ImageView addButton;
    public EditText countEdit;
    /**
     * Current value, kept in step with the text in countEdit.
     */
    private int count = 0;
    private int maxValue = 0;
    private IndexListener callback;
    private Context context;

    public FerryBusCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * 递减count并更新外观
     */
    private void decrement() {
        count--;
        refresh();
    }

    /**
     * 递增count并更新外观
     */
    private void increment() {
        count++;
        refresh();
    }

    /**
     * 更新添加按钮和移除按钮的可否点击状态，并显示count值
     */
    private void refresh() {
        // The button states are what keep clicks inside 0..maxValue, since increment and decrement
        // do not check bounds themselves.
        minusButton.setEnabled(count > 0);
        addButton.setEnabled(count < maxValue);
        // The watcher is still attached here, so this setText re-enters afterTextChanged, which
        // parses the same value back into count.
        countEdit.setText(String.valueOf(count));
        countEdit.setSelection(countEdit.getText().toString().trim().length());
        callback.onIndexChange(count);
    }

    /**
     * 规范化表单
     * @param fixInputEdit 是否修复数据
     */
    private void normalizeInput(boolean fixInputEdit) {
        if (fixInputEdit) {
            // Detaching the watcher stops the corrective setText below from re-entering
            // afterTextChanged.
            countEdit.removeTextChangedListener(this);
            // Non-empty text is replaced by the clamped count; empty text is left empty while
            // count is still reported as 0.
            if (!TextUtils.isEmpty(countEdit.getText().toString().trim())) {
                countEdit.setText(String.valueOf(count));
            } else if ((maxValue + "").equals(countEdit.getText().toString().trim())) {
                countEdit.setText(String.valueOf(maxValue));
            }
            countEdit.addTextChangedListener(this);
        }

        // Keeps the cursor after the last character.
        countEdit.setSelection(countEdit.getText().toString().trim().length());
        callback.onIndexChange(count);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.my_counter_size);
        // Reads attribute index 0 of the styleable, defaulting to 100.
        int maxValue = ta.getInt(0, 100);// 设置最大值
        setMaxValue(maxValue);
        LayoutInflater.from(this.context).inflate(R.layout.activity_ferrybusbycount_view, this);
        minusButton = findViewById(R.id.iv_count_minus);
        minusButton.setOnClickListener(this);
        addButton = findViewById(R.id.iv_count_add);
        addButton.setOnClickListener(this);
        countEdit = findViewById(R.id.et_count);
        countEdit.addTextChangedListener(this);
        ta.recycle();
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean fixInputEdit = false;
        if (!TextUtils.isEmpty(s)) {
            int layNumber;
            try {
                layNumber = Integer.valueOf(s.toString());
            } catch (NumberFormatException e) {
                // Overflowing or non-numeric input maps to an extreme so the clamping below
                // applies, e.g. "99999999999" becomes MAX_VALUE and then maxValue.
                layNumber = s.toString().startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
            }
            count = layNumber;
            if (layNumber > 0) {
                // Typing exactly maxValue also shows the toast; with maxValue 100, "150" gives
                // count 100 and the field is rewritten to "100".
                if (layNumber >= maxValue) {
                    count = maxValue;
                    minusButton.setEnabled(true);
                    addButton.setEnabled(false);
                    Toast.makeText(context, "最多可选" + maxValue + "张", Toast.LENGTH_SHORT).show();
                    fixInputEdit = true;
                } else {
                    minusButton.setEnabled(true);
                    addButton.setEnabled(true);
                }
            } else {
                // Zero or negative input, e.g. "-5", is clamped to 0 and the field is rewritten to
                // "0".
                count = 0;
                minusButton.setEnabled(false);
                addButton.setEnabled(true);
                fixInputEdit = true;
            }
        } else {
            count = 0;
            minusButton.setEnabled(false);
            addButton.setEnabled(true);
            fixInputEdit = true;
        }
        normalizeInput(fixInputEdit);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_count_minus:
                decrement();
                break;
            case R.id.iv_count_add:
                increment();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void setCallback(IndexListener callback) {
        this.callback = callback;
    }

    /**
     * Only stores the limit; current count and buttons are not rechecked until the next edit or
     * click.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
