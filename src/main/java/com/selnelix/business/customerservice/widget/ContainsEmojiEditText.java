/*
 * Keeps inserted text that holds characters outside the allowed set out of the field by rolling
 * the whole text back. A TextWatcher saves the text before each change, checks each insert of two
 * or more chars, and on a match calls setText with the saved copy; the restoringText flag makes
 * the watcher skip the nested callbacks that setText itself fires.
 */
package com.selnelix.business.customerservice.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContainsEmojiEditText extends EditText {

    /**
     * 是否正在还原剔除表情前的文本
     */
    private boolean restoringText;
    private String previousText;
    private int lastSelectionEnd;

    public ContainsEmojiEditText(Context context) {
        super(context);
        setupWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWatcher();
    }

    /**
     * 检测是否包含emoji表情
     */
    public static boolean containsEmoji(String text) {
        // Returns true at the first char that fails isValidChar; an empty string returns false and
        // a null one throws NullPointerException.
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char hs = text.charAt(i);
            if (!isValidChar(hs)) {
                return true;
            }
        }
        return false;
    }

    private void setupWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!restoringText) {
                    lastSelectionEnd = getSelectionEnd();
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!restoringText) {
                    // An emoji outside the Basic Multilingual Plane arrives as a surrogate pair,
                    // so inserting it gives count 2; with text "ab" and the cursor at the end,
                    // start is 2, input holds both surrogates, they fail isValidChar, and the
                    // field returns to "ab" with the cursor at its end. Single-char inserts skip
                    // the check.
                    if (count >= 2) { //表情符号的字符长度最小为2
                        // Takes the inserted chars starting at the position where the edit
                        // began.
                        CharSequence input = s.subSequence(start, start + count);
                        if (containsEmoji(input.toString())) {
                            restoringText = true;
                            setText(previousText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Selection.setSelection((Spannable) text, text.length());
                            }
                        }
                    }
                } else {
                    // The nested onTextChanged fired by setText lands here and clears the flag, so
                    // the next real edit is checked again.
                    restoringText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks if character is valid:
     * <p>
     * #x0 | #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * <p>
     * any Unicode character, excluding the surrogate blocks, FFFE, and FFFF
     */
    private static boolean isValidChar(char currentChar) {
        return (currentChar == 0x0) ||
                (currentChar == 0x9) ||
                (currentChar == 0xA) ||
                (currentChar == 0xD) ||
                ((currentChar >= 0x20) && (currentChar <= 0xD7FF)) ||
                ((currentChar >= 0xE000) && (currentChar <= 0xFFFD)) ||
                ((currentChar >= 0x10000) && (currentChar <= 0x10FFFF));
    }
}
