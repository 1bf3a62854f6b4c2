package com.selnelix.common.util;

/**
 * @ClassName IndexListener
 * @Description 角标变化回调
 */
public interface IndexListener {
    /**
     * @Description 角标变化时
     * @Param index 角标
     */
    void onIndexChange(int index);
}
