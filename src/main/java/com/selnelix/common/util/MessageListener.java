package com.selnelix.common.util;

import android.os.Message;

/**
 * @ClassName MessageListener
 * @Description 消息回调
 */

public interface MessageListener {
    /**
     * @return void
     * @Description 消息处理接口
     * @Param 消息对象
     */
    void handleMessage(Message msg);
}
