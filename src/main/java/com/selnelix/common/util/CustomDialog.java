/*
 * Builds CustomDialog instances. A Builder collects settings into a DialogController.Params, and
 * build creates the dialog, whose constructor pairs it with a DialogController over its window.
 * Params then supplies the content and sizes the window before the cancel, dismiss and key
 * listeners are applied. show is build followed by display.
 */
package com.selnelix.common.util;

import android.app.Dialog;
import android.content.Context;

import com.selnelix.R;

/**
 * @ClassName CustomDialog
 * @Description 自定义Dialog
 */
public class CustomDialog extends Dialog {
    private DialogController controller;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        // The controller must exist here because build passes it to params.apply right after
        // construction.
        controller = new DialogController(this, getWindow());
    }

    public static class Builder {
        private DialogController.Params params;

        public Builder(Context context) {
            // Without an explicit theme, the R.style.Theme_Dialog style is used.
            this(context, R.style.Theme_Dialog);
        }

        public Builder(Context context, int theme) {
            params = new DialogController.Params(context, theme);
        }

        /**
         * 设置对话框的内容布局
         *
         * @param layoutRes 布局id
         * @return 当前Builder
         */
        public Builder setView(int layoutRes) {
            // Clearing customView makes the layout id the content source, because apply checks
            // customView after layoutRes and a leftover view would override this layout.
            params.customView = null;
            params.layoutRes = layoutRes;
            params.viewSet = false;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(params.context, params.theme);
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Cancelable dialogs also close on a touch outside the window; otherwise that setting
            // is left untouched.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // The key listener is set only when one was supplied, while the cancel and dismiss
            // listeners are set even when null.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
