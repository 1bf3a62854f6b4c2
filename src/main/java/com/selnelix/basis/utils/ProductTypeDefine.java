package com.selnelix.basis.utils;

/**
 * 支付的产品类型, as the bus orders' "BM0005000x" codes.
 */
public enum ProductTypeDefine {

	EMPLOYEECARDPAY("BM00050004"),
	CONSUMECARDPAY("BM00050005"),
	BALANCEPAY("BM00050006"),
	PARKING("BM00050007");

	private final String code;

	ProductTypeDefine(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
