/*
 * Hands the chosen company's name and id back to the info page.
 */
package biz.interfaces.basis.callback;

/**
 * 所属公司选择回调: CompanyListActivity 选中后通知信息页公司名称和id
 */
public interface CompanySelectCallback {

	void transformData(String name, int id);
}
