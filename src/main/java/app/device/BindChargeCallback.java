package app.device;

/**
 * 消费卡列表的按钮回调: a row's charge or bind button, with the row's position in the shown list.
 */
public interface BindChargeCallback {

	void toCharge(int position);

	void toBind(int position);
}
