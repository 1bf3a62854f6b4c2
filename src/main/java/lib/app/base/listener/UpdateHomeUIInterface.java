/*
 * Declares a single no-argument callback, UpdateUI, with no parameters or return value.
 */
package lib.app.base.listener;

/**
 * 由宿主Activity实现: 个人信息变化后刷新首页界面
 */
public interface UpdateHomeUIInterface {

	void UpdateUI();
}
