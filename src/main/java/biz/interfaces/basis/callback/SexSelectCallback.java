package biz.interfaces.basis.callback;

/**
 * 性别选择回调: SelectMaleActivity 选中后通知信息页, "1" 男, "2" 女
 */
public interface SexSelectCallback {

	void transformSex(String sex);
}
