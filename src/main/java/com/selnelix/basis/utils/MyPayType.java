package com.selnelix.basis.utils;

/**
 * 支付方式 (the code is the bus orders' payMode: 3 = 钱包)
 */
public enum MyPayType {

	BALANCE("3", "余额支付");

	private final String code;
	private final String name;

	MyPayType(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
