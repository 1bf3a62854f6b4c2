/*
 * Holds a CustomDialog and its Window, and through Params turns the builder's settings into dialog
 * state. apply picks the content source, sets it as the dialog's content, fills texts and click
 * listeners by view id, then applies gravity and size to the window. The resulting ViewHolder is
 * kept in dialogView for later lookups of child views.
 */
package com.selnelix.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * @ClassName DialogController
 * @Description 控制Dialog的加载
 */

public class DialogController {
    private CustomDialog dialog;
    private Window window;
    /**
     * Stays null until Params.apply assigns it.
     */
    public ViewHolder dialogView;

    public DialogController(CustomDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public CustomDialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        return window;
    }

    public static class Params {
        public int layoutRes;// 布局id
        /**
         * Keys are view ids inside the content layout; ids that ViewHolder cannot find are
         * skipped.
         */
        public SparseArray<CharSequence> textMap = new SparseArray<>();// 每个控件中文字内容
        public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();// 每个控件的点击事件
        public View customView;// 当前布局
        public Context context;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public int theme;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;// 内容View的宽
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;// 内容View的高
        public int gravity = Gravity.CENTER;// 对话框的位置

        public boolean viewSet;

        public Params(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public void apply(DialogController dialogController) {
            ViewHolder viewHolder = null;
            // A layout id is inflated first, but a non-null customView then replaces that holder,
            // so customView wins when both are set.
            if (layoutRes != 0) {
                viewHolder = new ViewHolder(context, layoutRes);
            }
            if (customView != null) {
                viewHolder = new ViewHolder();
                viewHolder.setView(customView);
            }
            // Throws when neither a layout id nor a custom view was given.
            if (viewHolder == null) {
                throw new IllegalArgumentException("您没有设置布局");
            } else {
                dialogController.dialogView = viewHolder;
                // 绑定布局
                dialogController.getDialog().setContentView(viewHolder.getView());
            }
            // 赋值每个控件内容
            int textArraySize = textMap.size();
            // Texts are applied in the SparseArray's key order, before click listeners; both go
            // through ViewHolder.findView, so each id is searched once and then cached.
            if (textArraySize != 0) {
                for (int i = 0; i < textArraySize; i++) {
                    viewHolder.setText(textMap.keyAt(i), textMap.valueAt(i));
                }
            }

            // 赋值每个控件的点击事件
            int clickArraySize = clickListeners.size();
            if (clickArraySize != 0) {
                for (int i = 0; i < clickArraySize; i++) {
                    viewHolder.setOnClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
                }
            }

            // 设置Dialog的属性
            Window window = dialogController.getWindow();
            // Window changes come after setContentView; width and height default to WRAP_CONTENT
            // and gravity to CENTER.
            window.setGravity(gravity);
            WindowManager.LayoutParams param = window.getAttributes();

            param.height = height;
            param.width = width;

            // Writing the edited attributes back is what makes the window take the new size.
            window.setAttributes(param);
        }
    }
}
