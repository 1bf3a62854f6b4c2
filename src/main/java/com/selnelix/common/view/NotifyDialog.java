/*
 * Message and confirmation dialog built on notify_dialog_layout. Both constructors store their
 * options and call initViews, which shows or hides the title, picks the two-button or
 * single-button layout, sets labels and wires the buttons to ConfirmListener. onCreate then clears
 * the dim, applies the cancelable flag and installs the view. The cancelable flag decides whether
 * a button tap closes the dialog and whether the back key or an outside touch can. With
 * cancelOnDismiss set, a dismissal that comes before any button tap reports cancel to the
 * listener.
 */
package com.selnelix.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.common.util.StringUtils;

public class NotifyDialog extends AlertDialog {

    private Activity activity;
    private View rootView;
    boolean cancelable = true;
    boolean hasTitle = false;
    boolean cancelableMode = true;
    boolean cancelOnDismiss = false;
    ConfirmListener listener;
    String content = "";
    String cancelText;
    String sureText;
    String titleText;
    private View titleLayout;
    private View cancelableLayout;
    private View uncancelableLayout;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button sureButton;

    /**
     * Leaves cancelOnDismiss false, so closing the dialog without a button never notifies the
     * listener.
     */
    public NotifyDialog(Activity activity, String content, boolean cancelable,
                        String cancelText, String sureText, boolean hasTitle,
                        String titleText, boolean cancelableMode,
                        NotifyDialog.ConfirmListener listener) {
        super(activity, R.style.alert_dialog_style);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.notify_dialog_layout,null);
        this.cancelable = cancelable;
        this.cancelableMode = cancelableMode;
        this.content = content;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.titleText = titleText;
        this.hasTitle = hasTitle;
        this.listener = listener;
        initViews();
    }


   /**
    * With cancelOnDismiss true, a back-key close or an outside call to dismiss reports cancel,
    * until a button tap clears the flag.
    */
   public NotifyDialog(Activity activity, String content, boolean cancelable,
                        String cancelText, String sureText, boolean hasTitle,
                        String titleText, boolean cancelableMode, boolean cancelOnDismiss,
                        ConfirmListener listener) {
        super(activity, R.style.alert_dialog_style);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.notify_dialog_layout,null);
        this.cancelable = cancelable;
        this.cancelableMode = cancelableMode;
        this.cancelOnDismiss = cancelOnDismiss;
        this.content = content;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.titleText = titleText;
        this.hasTitle = hasTitle;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        //标题部分
        titleLayout = rootView.findViewById(R.id.alert_dialog_title_layout);
        // The title shows only when hasTitle is set and StringUtils.isNotEmpty accepts titleText;
        // otherwise its layout is GONE.
        if (hasTitle && StringUtils.isNotEmpty(titleText)){
            titleLayout.setVisibility(View.VISIBLE);
            titleView = (TextView) rootView.findViewById(R.id.tv_alert_dialog_title);
            titleView.setText(titleText);
        }else {
            titleLayout.setVisibility(View.GONE);
        }
        //按钮模式
        cancelableLayout = rootView.findViewById(R.id.alert_dialog_cancelable_layout);
        uncancelableLayout = rootView.findViewById(R.id.alert_dialog_uncancelable_layout);
        // The cancel button always comes from the two-button layout, so in single-button mode it
        // sits inside a GONE layout and cannot be tapped.
        cancelButton = (Button) rootView.findViewById(R.id.bt_cancelable_cancel);
        contentView = (TextView) rootView.findViewById(R.id.tv_alert_dialog_content);
        contentView.setText(content);
        // Each mode has its own sure button id, so sureButton points at the one inside the visible
        // layout.
        if (cancelableMode){
            cancelableLayout.setVisibility(View.VISIBLE);
            uncancelableLayout.setVisibility(View.GONE);
            sureButton = (Button) rootView.findViewById(R.id.bt_cancelable_sure);
        }else {
            cancelableLayout.setVisibility(View.GONE);
            uncancelableLayout.setVisibility(View.VISIBLE);
            sureButton = (Button) rootView.findViewById(R.id.bt_uncancelable_sure);
        }
        // Labels are replaced only when StringUtils.isNotEmpty accepts the text; otherwise the
        // layout's own labels stay.
        if (StringUtils.isNotEmpty(cancelText))cancelButton.setText(cancelText);
        if (StringUtils.isNotEmpty(sureText))sureButton.setText(sureText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.cancel();
                // The flag is cleared before dismiss so that the dismiss override does not report
                // cancel a second time.
                cancelOnDismiss = false;
                // When the dialog is not cancelable, the tap is reported but the dialog stays open
                // for the caller to close.
                if (cancelable)
                    dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.commit();
                cancelOnDismiss = false;
                if (cancelable){
                    dismiss();
                }else {
                    // Disabling the button stops repeated commit calls while the dialog stays
                    // open. Because the flag is already cleared, a later dismiss by the caller
                    // reports no cancel.
                    sureButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends in dismiss. So with cancelOnDismiss true, a back press on a
        // cancelable dialog calls listener.cancel here.
        if (listener != null && cancelOnDismiss)
        listener.cancel();
        super.dismiss();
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

        // Clears the dim on this dialog's window, not the host activity's.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        setCancelable(cancelable);
        setContentView(rootView);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * commit follows the sure button. cancel follows the cancel button and, when cancelOnDismiss
     * is set, any dismissal before a button tap.
     */
    public interface ConfirmListener{
        void commit();
        void cancel();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

}
