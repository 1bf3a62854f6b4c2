/*
 * Single-field text input dialog built on edit_dialog_layout. The constructor inflates and wires
 * the layout at once, so the field exists before onCreate, which only clears the dim and installs
 * the view. The OK button passes the trimmed text to InputListener but leaves the dialog open, so
 * the listener or caller must close it. Every dismiss, including the one from the Cancel button,
 * hides the soft keyboard first.
 */
package com.selnelix.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.selnelix.R;

public class EditDialog extends Dialog {

    private AppCompatActivity activity;
    private View rootView;
    private EditText inputField;
    private InputListener listener;

    public EditDialog(AppCompatActivity activity, InputListener listener, String content) {
        super(activity, R.style.alert_dialog_style);
        this.activity = activity;
        this.listener = listener;
        initView(content);
    }

    private void initView(String content) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.edit_dialog_layout,null);
        inputField = (EditText) rootView.findViewById(R.id.et_input);
        inputField.setText(content);
        // Puts the caret after the prefilled text: "abc" gives position 3, and null content gives
        // 0.
        inputField.setSelection(content == null?0:content.length());
        Button addMemberCancel = (Button) rootView.findViewById(R.id.bt_cancel);
        addMemberCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button ok = (Button) rootView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trim strips outer whitespace, so "  Bob " arrives as "Bob" and blank input
                // arrives as an empty string; the listener may be called once per tap.
                listener.onSubmit(inputField.getText().toString().trim());
            }
        });
        // Only outside taps are blocked; the back key can still cancel, which ends in dismiss and
        // so also hides the keyboard.
        setCanceledOnTouchOutside(false);
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, while the field is still attached and its window token is
        // still valid.
        hideKeyboard(inputField);
        super.dismiss();
    }
    public void showKeyboard(){
        // The field is made focusable first so that requestFocus can succeed; SHOW_FORCED keeps
        // the keyboard up until something hides it, as dismiss does.
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }

        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        setContentView(rootView);
    }

    public interface InputListener{
        void onSubmit(String text);
    }
}
