/*
 * Relays each message handled on the supplied Looper's thread to the MessageListener most recently
 * passed to setListener.
 */
package com.selnelix.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 将消息转发给回调的Handler
 */
public class CallbackHandler extends Handler {
    private MessageListener listener;

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    /**
     * 设置消息回调
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no listener set, the message is consumed with no further effect.
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}
