package lib.common.util.math.money;

import java.math.BigDecimal;

/**
 * 金额计算: decimal arithmetic on yuan amounts, so that no binary rounding error reaches an order.
 */
public class PriceUtil {

	/** The price of a rental: the monthly price times the months, in yuan rounded to the fen. */
	public static double calculateAmount(double unitPrice, int months) {
		return BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(months))
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
