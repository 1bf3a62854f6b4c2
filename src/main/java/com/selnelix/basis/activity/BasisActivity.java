/*
 * Base for these screens. Each instance owns a CallbackHandler on the main looper, and onCreate
 * gives it a listener that forwards every message to the subclass's handler(Message). It also
 * supplies an empty initParam, a typed view lookup and a per-instance debug log.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.CallbackHandler;
import com.selnelix.common.util.MessageListener;

/**
 * 基础模块Activity的基类: main-thread messages go to handler(), as in BasisFragment.
 */
public abstract class BasisActivity extends BaseActivity {

    //Handler接收机制
    protected CallbackHandler handler = new CallbackHandler(Looper.getMainLooper());

    protected abstract void handler(Message msg);

    /**
     * Most screens take nothing from their intent.
     */
    @Override
    public void initParam() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // The view type is inferred from the assignment, so a mismatch fails there with a
        // ClassCastException.
        return (T) findViewById(id);
    }

    protected void lcLog(String log) {
        // Tabs separate the class name, hash code and text; the hash code tells apart two open
        // instances of one screen.
        Log.d("YYT",
                new StringBuffer().append(getClass().getSimpleName()).append("\t")
                        .append(hashCode()).append("\t").append(log).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.setListener(new MessageListener() {
            @Override
            public void handleMessage(Message msg) {
                BasisActivity.this.handler(msg);
            }
        });
        lcLog("onCreate");
    }
}
