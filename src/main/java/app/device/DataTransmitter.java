package app.device;

/**
 * 卡片管理列表的按钮回调: the row's position, the card id and the action (1 = report loss,
 * 2 = unbind).
 */
public interface DataTransmitter {

	void transmit(int position, int id, int status);
}
